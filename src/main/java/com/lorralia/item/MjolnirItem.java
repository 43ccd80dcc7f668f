/*
 * A throwable weapon gated by magic level 30 from PlayerMana. Used in the main hand, it starts a
 * bow-style charge; releasing after at least 10 ticks spawns a ThrownMjolnirEntity on the server
 * that holds a copy of the stack, and empties the main hand. Each server-side inventory tick
 * either drops it from a player below level 30 who is past their first 100 ticks, or stamps that
 * player's UUID as Owner. A dropped stack becomes a MjolnirEntity that takes the item entity's
 * thrower as owner.
 */
package com.lorralia.item;

import com.google.common.base.Suppliers;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import com.lorralia.entity.MjolnirEntity;
import com.lorralia.entity.ThrownMjolnirEntity;
import com.lorralia.mana.PlayerMana;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;

public class MjolnirItem extends Item {

    // Built on first use: Forge's entity_reach attribute is registered after the items
    private final Supplier<Multimap<Attribute, AttributeModifier>> defaultModifiers = Suppliers.memoize(() -> {
        // The map is built once and reused. It adds 35 and -1 to two vanilla attributes under the
        // UUIDs inherited from Item and 2 to entity reach, all as flat additions.
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.put(Attributes.f_22281_, new AttributeModifier(
                f_41374_, "Weapon modifier", 35.0, AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22283_, new AttributeModifier(
                f_41375_, "Weapon modifier", -1.0, AttributeModifier.Operation.ADDITION));
        builder.put(ForgeMod.ENTITY_REACH.get(), new AttributeModifier(
                java.util.UUID.fromString("A1B2C3D4-1111-2222-3333-AABBCCDDEEFF"), "Weapon modifier", 2.0,
                AttributeModifier.Operation.ADDITION));
        return builder.build();
    });

    public MjolnirItem(Properties props) {
        // A max damage of 16384 is set on the properties before the superclass sees them; each hit
        // costs one point of it.
        super(props.m_41503_(16384));
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? this.defaultModifiers.get() : super.m_7167_(slot);
    }

    // ── Right-click: start charging a throw ────────────────────────

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only the main hand can start a charge, and an off-hand use passes. The level check runs
        // only on the server, and failing it ends the use without charging.
        if (hand == InteractionHand.MAIN_HAND) {
            // Magic Level 30 required to use the Arcanir
            if (!level.f_46443_ && PlayerMana.getLevel(player) < 30) {
                player.m_5661_(Component.m_237113_(
                        "§5§lThe Arcanir resists you... §r§7(Magic Level 30 required)"), true);
                return InteractionResultHolder.m_19100_(stack);
            }
            // Starting to use the item hands control to the charge: with a use duration of 72000
            // ticks, the charge lasts until the player lets go and the release method runs.
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    // ── Throwing mechanics ─────────────────────────────────────────

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) return;

        // Charge time is the full duration minus what was left, e.g. releasing with 71985 ticks
        // left gives 15 ticks, which throws; under 10 ticks nothing happens.
        int chargeTime = this.m_8105_(stack) - timeLeft;
        if (chargeTime < 10) return;

        if (!level.f_46443_) {
            ThrownMjolnirEntity thrown = new ThrownMjolnirEntity(level, player);
            thrown.setItem(stack.m_41777_());
            thrown.shoot(player, 2.0f);
            level.m_7967_(thrown);

            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12520_,
                    SoundSource.PLAYERS, 1.0f, 0.8f);

            // The main hand is cleared instead of the stack being shrunk, since only main-hand
            // uses can start a charge, and the thrown entity holds its own copy. The 20-tick
            // cooldown blocks an immediate new charge.
            player.m_21008_(InteractionHand.MAIN_HAND, net.minecraft.world.item.ItemStack.f_41583_);
            player.m_36335_().m_41524_(this, 20);
        }
    }

    // ── Inventory tick: enforce Level 30 magic check while carried ─
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (level.f_46443_ || !(entity instanceof Player player)) return;
        // Skip the check during the player's first 100 ticks
        if (player.f_19797_ > 100 && PlayerMana.getLevel(player) < 30) {
            // Drop the Arcanir if magic level too low while carrying it
            ItemStack dropped = stack.m_41777_();
            // The copy must be taken before the count is zeroed, or the dropped stack would be
            // empty.
            stack.m_41764_(0);
            player.m_36176_(dropped, false);
            player.m_5661_(Component.m_237113_(
                    "§5§lThe Arcanir slips from your grasp... §r§7(Magic Level 30 required)"), true);
            return;
        }
        // Record the carrying player as the owner
        stack.m_41784_().m_128362_("Owner", player.m_20148_());
    }

    /**
     * Returning true makes Forge call createEntity to replace the plain item entity whenever this
     * stack is dropped, including the forced drop in the inventory tick.
     */
    public boolean hasCustomEntity(ItemStack stack) { return true; }

    public Entity createEntity(Level level, Entity location, ItemStack stack) {
        // The new entity takes the replaced entity's position and motion, and its 40-tick pickup
        // delay stops an immediate re-pickup.
        MjolnirEntity entity = new MjolnirEntity(level, location.m_20185_(), location.m_20186_(), location.m_20189_());
        entity.setItem(stack.m_41777_());
        entity.m_20256_(location.m_20184_());
        entity.setPickUpDelay(40);

        // Carry over the thrower of the replaced item entity as owner
        if (location instanceof net.minecraft.world.entity.item.ItemEntity itemEntity) {
            Entity thrower = itemEntity.m_19749_();
            if (thrower instanceof Player player) {
                entity.setOwnerUUID(player.m_20148_());
            }
        }

        level.m_5594_(null, location.m_20183_(), SoundEvents.f_11668_, SoundSource.PLAYERS, 0.5f, 0.8f);
        return entity;
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Each hit costs one durability; when the item breaks, the main-hand break event is sent.
        stack.m_41622_(1, attacker, e -> e.m_21166_(EquipmentSlot.MAINHAND));
        return true;
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Comparing only item types keeps tag changes, such as the Owner tag rewritten every
        // inventory tick, from replaying the equip animation.
        return oldStack.m_41720_() != newStack.m_41720_();
    }

    // ── Client rendering ───────────────────────────────────────────

    @Override
    public void initializeClient(java.util.function.Consumer<net.minecraftforge.client.extensions.common.IClientItemExtensions> consumer) {
        consumer.accept(new net.minecraftforge.client.extensions.common.IClientItemExtensions() {
            private net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer renderer;
            @Override
            public net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Built on the first request from two parts of the running client instance, then
                // reused.
                if (renderer == null) {
                    var mc = net.minecraft.client.Minecraft.m_91087_();
                    renderer = new com.lorralia.client.MjolnirItemRenderer(
                            mc.m_167982_(),
                            mc.m_167973_());
                }
                return renderer;
            }
        });
    }
}
