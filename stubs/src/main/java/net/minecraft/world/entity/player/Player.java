// Stand-in for Minecraft's Player (not Mojang's code): a living entity with an inventory (equipment comes from it),
// abilities, item cooldowns, food, experience, an open menu, and the messages it received kept in a list.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    protected FoodData f_36097_ = new FoodData();
    private final SimpleContainer enderChestInventory = new SimpleContainer(27);
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    private int containerCounter;
    public int f_36078_;
    public int f_36079_;
    public float f_36080_;
    private boolean fallFlying;
    private final List<Component> receivedMessages = Collections.synchronizedList(new ArrayList<>());

    protected Player(EntityType<? extends Player> type, Level level) {
        super(type, level);
        this.f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36096_ = f_36095_;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    public FoodData m_36324_() {
        return f_36097_;
    }

    public SimpleContainer m_36327_() {
        return enderChestInventory;
    }

    /**
     * A new profile is built from the UUID and name on each call; Minecraft returns the one the
     * player was created with, properties such as the skin included.
     */
    public GameProfile m_36316_() {
        return new GameProfile(m_20148_(), m_7755_().getString());
    }

    public boolean m_7500_() {
        return abilities.f_35937_;
    }

    /** isSpectator: nothing here (nor the mod) sets a game mode, so no player spectates */
    @Override
    public boolean m_5833_() {
        return false;
    }

    public boolean m_36341_() {
        return m_6144_();
    }

    // --- messages (kept so a run can read them) ---
    public void m_5661_(Component message, boolean actionBar) {
        receivedMessages.add(message);
    }

    public void m_213846_(Component message) {
        receivedMessages.add(message);
    }

    /** Every message this player received (system messages and action-bar/chat messages), oldest first. */
    public List<Component> receivedMessages() {
        return receivedMessages;
    }

    // --- equipment from the inventory ---
    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    @Override
    public Iterable<ItemStack> m_6167_() {
        return List.of(m_21205_(), m_21206_());
    }

    // --- dropping ---
    /** drop(stack, includeThrowerName): throws the stack; unless Forge's ItemTossEvent is cancelled, it is added to the level. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        captureDrops(new ArrayList<>());
        ItemEntity item = m_7197_(stack, false, includeThrowerName);
        captureDrops(null);
        if (item == null) return null;
        ItemTossEvent event = new ItemTossEvent(item, this);
        if (MinecraftForge.EVENT_BUS.post(event)) return null;
        if (!m_9236_().f_46443_) m_9236_().m_7967_(event.getEntity());
        return event.getEntity();
    }

    /** drop(stack, scatter, includeThrowerName): the item entity, thrown forward or scattered; caught by captureDrops. */
    public ItemEntity m_7197_(ItemStack stack, boolean scatter, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        if (includeThrowerName) item.m_32052_(m_20148_());
        if (scatter) {
            float f = f_19796_.m_188501_() * 0.5F;
            float a = f_19796_.m_188501_() * (float) (Math.PI * 2);
            item.m_20334_(-Math.sin(a) * f, 0.2, Math.cos(a) * f);
        } else {
            Vec3 look = m_20154_();
            item.m_20334_(look.f_82479_ * 0.3, look.f_82480_ * 0.3 + 0.1, look.f_82481_ * 0.3);
        }
        if (!m_9236_().f_46443_) {
            if (captureDrops() != null) captureDrops().add(item);
            else m_9236_().m_7967_(item);
        }
        return item;
    }

    @Override
    protected void m_5907_() {
        super.m_5907_();
        // Curse of Vanishing items drop too here; Minecraft destroys them first.
        if (!m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) inventory.m_36071_();
    }

    // --- menus ---
    public OptionalInt m_5893_(MenuProvider provider) {
        // Minecraft's base player returns empty here; its server player counts the id the same way
        // but also sends the opened menu to the client.
        if (provider == null) return OptionalInt.empty();
        if (f_36096_ != f_36095_) m_6915_();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, inventory, this);
        if (menu == null) return OptionalInt.empty();
        this.f_36096_ = menu;
        return OptionalInt.of(containerCounter);
    }

    public void m_6915_() {
        f_36096_.m_6877_(this);
        f_36096_ = f_36095_;
    }

    // --- attacking and interacting ---
    /**
     * attack: Forge's AttackEntityEvent (cancel stops it), then the target takes the player's attack damage; a living
     * target that took it is the held item's hurt enemy. Critical hits, sweeps and knockback are not rebuilt.
     */
    public void m_5706_(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target)) || !target.m_6097_()) return;
        ItemStack held = m_21205_();
        if (target.m_6469_(m_269291_().m_269075_(this), (float) m_21133_(Attributes.f_22281_))
                && target instanceof LivingEntity living && !held.m_41619_()) held.m_41720_().m_7579_(held, living, this);
    }

    /** interactOn: Forge's EntityInteract (cancel stops it), then the entity's own interaction. */
    public InteractionResult m_36157_(Entity entity, InteractionHand hand) {
        // When the entity passes, Minecraft goes on to use the held item on a living target; this
        // stub stops at the entity's answer.
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, entity))) return InteractionResult.PASS;
        return entity.m_6096_(this, hand);
    }

    /** getDestroySpeed: the main hand item's speed on the block, with Haste and Mining Fatigue, a fifth off the ground. */
    public float m_36281_(BlockState state) {
        // Efficiency, Conduit Power, the underwater slowdown and Forge's BreakSpeed event are left
        // out here, all of which Minecraft applies.
        float speed = m_21205_().m_41720_().m_8102_(m_21205_(), state);
        MobEffectInstance haste = m_21124_(MobEffects.f_19598_), fatigue = m_21124_(MobEffects.f_19599_);
        if (haste != null) speed *= 1.0F + (haste.m_19564_() + 1) * 0.2F;
        if (fatigue != null) speed *= new float[] {0.3F, 0.09F, 0.0027F, 8.1E-4F}[Math.min(fatigue.m_19564_(), 3)];
        return m_20096_() ? speed : speed / 5.0F;
    }

    /** hasCorrectToolForDrops: the block needs no tool, or the main hand item is the right one. */
    public boolean m_36298_(BlockState state) {
        return !state.m_60834_() || m_21205_().m_41720_().m_8096_(state);
    }

    // --- abilities, flight ---
    public void m_6885_() {
    }

    @Override
    public boolean m_21255_() {
        return fallFlying;
    }

    public void m_36320_() {
        this.fallFlying = true;
    }

    public void m_36321_() {
        this.fallFlying = false;
    }

    @Override
    public void m_7023_(Vec3 input) {
        if (abilities.f_35935_ && !m_20159_()) {
            double y = m_20184_().f_82480_;
            super.m_7023_(input);
            Vec3 motion = m_20184_();
            m_20334_(motion.f_82479_, y * 0.6, motion.f_82481_);
            f_19789_ = 0.0F;
        } else {
            super.m_7023_(input);
        }
    }

    @Override
    protected float flyingSpeed() {
        // The abilities value is always doubled while flying here and sprinting is ignored;
        // Minecraft doubles it only while sprinting, and gives a sprinting non-flier 0.026 rather
        // than 0.02.
        return abilities.f_35935_ ? abilities.m_35942_() * 2.0F : 0.02F;
    }

    public void m_36399_(float exhaustion) {
        if (!abilities.f_35934_ && !m_9236_().f_46443_) f_36097_.m_38703_(exhaustion);
    }

    // --- experience ---
    public void m_6756_(int points) {
        // Minecraft also adds the points to the score and, with Forge, first posts a cancellable
        // PlayerXpEvent.XpChange; neither happens here.
        this.f_36080_ += (float) points / m_36323_();
        this.f_36079_ = Math.max(0, f_36079_ + points);
        while (f_36080_ < 0.0F) {
            float carried = f_36080_ * m_36323_();
            if (f_36078_ > 0) {
                --f_36078_;
                f_36080_ = 1.0F + carried / m_36323_();
            } else {
                f_36080_ = 0.0F;
            }
        }
        while (f_36080_ >= 1.0F) {
            f_36080_ = (f_36080_ - 1.0F) * m_36323_();
            ++f_36078_;
            f_36080_ /= m_36323_();
        }
    }

    public int m_36323_() {
        if (f_36078_ >= 30) return 112 + (f_36078_ - 30) * 9;
        return f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2;
    }

    // --- damage ---
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Difficulty does not scale mob damage here; Minecraft zeroes it in peaceful, eases it on
        // easy and raises it by half on hard.
        if (abilities.f_35934_ && !source.m_19385_().equals("outOfWorld")) return false;
        return super.m_6469_(source, amount);
    }

    /** causeFallDamage: none for a player who may fly. */
    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return !abilities.f_35936_ && super.m_142535_(fallDistance, multiplier, source);
    }

    @Override
    public SoundSource m_5720_() {
        return SoundSource.PLAYERS;
    }

    // --- ticking ---
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_ && f_36096_ != f_36095_ && !f_36096_.m_6875_(this)) m_6915_();
        cooldowns.m_41518_();
        if (!m_9236_().f_46443_) f_36097_.m_38710_(this);
    }

    /** aiStep: inventory ticks, movement (at the movement speed attribute), then touching nearby entities (item pickup, experience). */
    @Override
    public void m_8107_() {
        inventory.m_36068_();
        m_7910_((float) m_21133_(Attributes.f_22279_)); // walks at its movement speed
        super.m_8107_();
        if (m_6084_() && !m_5833_()) {
            for (Entity e : m_9236_().m_6249_(this, m_20191_().m_82377_(1.0, 0.5, 1.0), e -> !e.m_213877_())) {
                e.m_6123_(this);
            }
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.m_36026_(new ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128405_("XpTotal", f_36079_);
        tag.m_128350_("XpP", f_36080_);
        f_36097_.m_38715_(tag);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Only the selected slot and experience are restored here; Minecraft also reads back the
        // inventory, food, abilities and ender chest items.
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        f_36078_ = tag.m_128451_("XpLevel");
        f_36079_ = tag.m_128451_("XpTotal");
        f_36080_ = tag.m_128457_("XpP");
    }
}
