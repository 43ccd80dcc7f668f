/*
 * Handles a client request that carries no data and runs a server-side vein smelt. It checks the
 * cast, takes triple smelt mana and ray-casts from the player's eyes. Mana is refunded if the ray
 * misses, hits air or finds no smelting recipe. Otherwise a breadth-first walk collects connected
 * blocks of the hit block's type up to a tier-scaled cap. Each collected block is then removed and
 * its smelting result is dropped with four times the count.
 */
package com.lorralia.network;

import com.lorralia.LorraLia;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: server-authoritative Ultimate Smelt cast.
 * <p>
 *   - Cost is {@code 3 × NORMAL smelt cost}.
 *   - Reach is 5 blocks base, scaled by wand tier.
 *   - No cooldown check (only mana gate via PlayerMana.consumeMana).
 *   - Multi-ore vein mine: BFS-walks connected blocks of the same type,
 *     smelting up to 10 of them (scaled by wand tier) in one cast.
 * <p>
 * The outputs are dropped in the world as ItemEntities, not added to inventory.
 */
public class CastUltimateSmeltPacket {

    /**
     * The packet has no fields, so nothing is written and decode builds an empty instance; all
     * inputs come from the sender's server-side state.
     */
    public static void encode(CastUltimateSmeltPacket packet, FriendlyByteBuf buf) {}
    public static CastUltimateSmeltPacket decode(FriendlyByteBuf buf) {
        return new CastUltimateSmeltPacket();
    }

    public static void handle(CastUltimateSmeltPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // The cast runs inside enqueueWork, so all world and mana changes happen in that queued
        // task rather than directly in the network handler.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            ItemStack held = player.m_21205_();

            if (!WandSpellConfig.canCast(player)) return;

            // 3× smelt cost — no cooldown check for ultimates.
            if (!PlayerMana.consumeMana(player,
                    WandSpellConfig.getManaCost("smelt") * 3)) {
                return;
            }
            // Sync happens right after the charge so the client shows the deducted mana even when
            // a later branch refunds it and syncs again.
            PlayerMana.syncToClient(player);

            ServerLevel level = player.m_284548_();

            // Reach: 5 blocks base, scaled by wand tier.
            Vec3 eyePos = player.m_20299_(1.0F);
            Vec3 lookVec = player.m_20252_(1.0F);
            // The end point is the eye position plus the look vector times the tier-scaled reach;
            // with a scaled value of 5.0 the ray covers five blocks along the look direction.
            Vec3 endPos = eyePos.m_82549_(lookVec.m_82490_(WandSpellConfig.scaleValue(held, 5.0)));

            BlockHitResult blockHit = level.m_45547_(new ClipContext(
                eyePos, endPos,
                ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE,
                player
            ));
            // Each early exit refunds the exact amount charged above, smelt cost times three; for
            // example, a smelt cost of 20 charges and refunds 60.
            if (blockHit.m_6662_() == HitResult.Type.MISS) {
                PlayerMana.addMana(player, WandSpellConfig.getManaCost("smelt") * 3);
                PlayerMana.syncToClient(player);
                return; // No block hit
            }

            BlockPos hitPos = blockHit.m_82425_();
            BlockState hitState = level.m_8055_(hitPos);
            if (hitState.m_60795_()) {
                PlayerMana.addMana(player, WandSpellConfig.getManaCost("smelt") * 3);
                PlayerMana.syncToClient(player);
                return; // Air block
            }

            // The recipe check feeds a one-item container holding the hit block's item, so only
            // blocks whose item form is a smelting input go ahead.
            Optional<SmeltingRecipe> recipe = level.m_7465_()
                .m_44015_(RecipeType.f_44108_, new SimpleContainer(new ItemStack(hitState.m_60734_())), level);
            if (recipe.isEmpty()) {
                PlayerMana.addMana(player, WandSpellConfig.getManaCost("smelt") * 3);
                PlayerMana.syncToClient(player);
                return; // Nothing to smelt
            }

            // Vein mine: BFS-walk connected blocks of the same type, smelt up to 10 (scaled by wand tier).
            Block oreType = hitState.m_60734_();
            List<BlockPos> toSmelt = new ArrayList<>();
            Set<BlockPos> visited = new HashSet<>();
            Queue<BlockPos> queue = new LinkedList<>();
            queue.add(hitPos);
            // Seeding visited with the start keeps neighbours from adding the hit position to the
            // queue a second time.
            visited.add(hitPos);

            int maxSmelt = WandSpellConfig.scaleInt(held, 10);
            // The walk stops as soon as toSmelt reaches maxSmelt, even if ore positions are still
            // queued; a cap of zero or less collects nothing.
            while (!queue.isEmpty() && toSmelt.size() < maxSmelt) {
                BlockPos current = queue.poll();
                BlockState currentState = level.m_8055_(current);
                if (!currentState.m_60713_(oreType)) continue;

                toSmelt.add(current);

                for (BlockPos neighbor : new BlockPos[]{
                    current.m_7494_(), current.m_7495_(),
                    current.m_122012_(), current.m_122019_(),
                    current.m_122029_(), current.m_122024_()
                }) {
                    if (visited.contains(neighbor)) continue;
                    // Positions are marked visited whether or not they match, so each position's
                    // state is read at most once during the walk.
                    visited.add(neighbor);
                    BlockState neighborState = level.m_8055_(neighbor);
                    if (neighborState.m_60713_(oreType)) {
                        queue.add(neighbor);
                    }
                }
            }

            // Smelt + destroy each one. Drop output as ItemEntity in the world.
            for (BlockPos pos : toSmelt) {
                // The recipe is looked up again for each position from its current state, and
                // positions without a non-empty result are skipped.
                BlockState stateAtPos = level.m_8055_(pos);
                Optional<SmeltingRecipe> blockRecipe = level.m_7465_()
                    .m_44015_(RecipeType.f_44108_, new SimpleContainer(new ItemStack(stateAtPos.m_60734_())), level);
                if (blockRecipe.isEmpty()) continue;

                // The result is copied before its count is changed below.
                ItemStack result = blockRecipe.get().m_8043_(level.m_9598_()).m_41777_();
                if (result.m_41619_()) continue;

                // The rule is checked for every block; if it is off, the handler returns at once,
                // leaving later blocks untouched and playing no sound.
                if (!level.m_46469_().m_46207_(LorraLia.RULE_DESTROY)) return;
                level.m_46961_(pos, false);
                // A result count of 1 becomes 4, and a count of 2 becomes 8.
                result.m_41764_(result.m_41613_() * 4); // 4× output bonus
                ItemEntity drop = new ItemEntity(level,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, result);
                drop.m_32060_();
                level.m_7967_(drop);

                level.m_8767_(ParticleTypes.f_123744_,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    8, 0.3, 0.3, 0.3, 0.02);
                level.m_8767_(ParticleTypes.f_123756_,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    3, 0.3, 0.1, 0.3, 0);
            }

            // One sound plays at the originally hit block for the whole cast, not one per smelted
            // block.
            if (!toSmelt.isEmpty()) {
                level.m_6263_(null, hitPos.m_123341_() + 0.5, hitPos.m_123342_() + 0.5, hitPos.m_123343_() + 0.5,
                    SoundEvents.f_11907_, SoundSource.PLAYERS, 1.5F, 1.0F);
            }
        });
        // The packet is marked handled right after the work is queued, without waiting for that
        // work to run.
        ctx.get().setPacketHandled(true);
    }
}
