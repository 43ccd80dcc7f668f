// Stand-in for Minecraft's Item (not Mojang's code): an item kind with its properties (stack size, durability,
// rarity) and the use hooks items override, each with the plain base behaviour.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import javax.annotation.Nullable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class Item implements ItemLike {
    /** BY_BLOCK: the item form of each block, filled by BlockItem */
    public static final Map<Block, Item> f_41373_ = new HashMap<>();
    /** BASE_ATTACK_DAMAGE_UUID */
    protected static final UUID f_41374_ = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");
    /** BASE_ATTACK_SPEED_UUID */
    protected static final UUID f_41375_ = UUID.fromString("FA233E1C-4180-4865-B01B-BCCE9785ACA3");

    private final int maxStackSize;
    private final int maxDamage;
    private final Rarity rarity;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.rarity = properties.rarity;
    }

    /** byBlock: the item of a block; a registered vanilla block without one gets its BlockItem under the same id */
    public static Item m_41439_(Block block) {
        synchronized (f_41373_) {
            Item item = f_41373_.get(block);
            if (item != null) return item;
            ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
            if (id == null || !"minecraft".equals(id.m_135827_()) || "air".equals(id.m_135815_())) return Items.f_41852_;
            Item existing = BuiltInRegistries.f_257033_.getValue(id);
            if (existing instanceof BlockItem blockItem && blockItem.m_40614_() == block) return existing;
            BlockItem made = new BlockItem(block, new Properties());
            BuiltInRegistries.f_257033_.add(id, made);
            return made;
        }
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    /** getMaxStackSize */
    public int m_41459_() {
        return maxStackSize;
    }

    /** getMaxDamage */
    public int m_41462_() {
        return maxDamage;
    }

    /** canBeDepleted */
    public boolean m_41465_() {
        return maxDamage > 0;
    }

    /** getDefaultInstance */
    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    /** use */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /** useOn */
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** finishUsingItem */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        return stack;
    }

    /** releaseUsing */
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
    }

    /** onUseTick */
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseTicks) {
    }

    /** getUseDuration */
    public int m_8105_(ItemStack stack) {
        return 0;
    }

    /** getUseAnimation */
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    /** inventoryTick */
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean selected) {
    }

    /** hurtEnemy */
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return false;
    }

    /** canAttackBlock */
    public boolean m_6777_(BlockState state, Level level, BlockPos pos, Player player) {
        return true;
    }

    /** getDestroySpeed: how fast this item mines the block (1, as a hand does). */
    public float m_8102_(ItemStack stack, BlockState state) {
        return 1.0F;
    }

    /** isCorrectToolForDrops: whether a block that needs the right tool drops when mined with this item. */
    public boolean m_8096_(BlockState state) {
        return false;
    }

    /** appendHoverText */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** isFoil */
    public boolean m_5812_(ItemStack stack) {
        return stack.m_41793_();
    }

    /** getRarity: one step up when enchanted */
    public Rarity m_41460_(ItemStack stack) {
        if (!stack.m_41793_()) return rarity;
        return switch (rarity) {
            case COMMON, UNCOMMON -> Rarity.RARE;
            case RARE -> Rarity.EPIC;
            default -> rarity;
        };
    }

    /** getDescriptionId: item.<namespace>.<path> */
    public String m_5524_() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_();
    }

    /** getDescriptionId(stack) */
    public String m_5671_(ItemStack stack) {
        return m_5524_();
    }

    /** getName */
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(m_5671_(stack));
    }

    /** isValidRepairItem */
    public boolean m_6832_(ItemStack stack, ItemStack repairItem) {
        return false;
    }

    /** getDefaultAttributeModifiers */
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return ImmutableMultimap.of();
    }

    // Forge's IForgeItem hooks the mod overrides

    public int getMaxDamage(ItemStack stack) {
        return m_41462_();
    }

    public boolean isRepairable(ItemStack stack) {
        return m_41465_();
    }

    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
        return false;
    }

    /** Forge: whether a dropped stack of this item becomes the entity createEntity makes. */
    public boolean hasCustomEntity(ItemStack stack) {
        return false;
    }

    /** Forge: the entity that replaces the dropped item entity at location (null: none). */
    @Nullable
    public Entity createEntity(Level level, Entity location, ItemStack stack) {
        return null;
    }

    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return slotChanged || !ItemStack.m_41728_(oldStack, newStack);
    }

    @Nullable
    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
        return null;
    }

    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return id == null ? super.toString() : id.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;

        /** stacksTo */
        public Properties m_41487_(int size) {
            if (maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack.");
            this.maxStackSize = size;
            return this;
        }

        /** durability: also makes the item unstackable */
        public Properties m_41503_(int damage) {
            this.maxDamage = damage;
            this.maxStackSize = 1;
            return this;
        }

        /** defaultDurability: durability unless one was set */
        public Properties m_41499_(int damage) {
            return maxDamage == 0 ? m_41503_(damage) : this;
        }

        /** rarity */
        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }
    }
}
