/*
 * Handles a client request to cast an ultimate growth spell, which carries no data and runs
 * entirely on the server. The handler checks the player may cast, takes double the "growth" mana
 * cost, and traces up to 64 blocks along the player's look. On a hit, it walks a 41 by 41 square
 * of positions at the hit block's height and forces crops, stems, stalk plants and other
 * bonemealable blocks to grow. Mana is refunded on a miss; particles mark each grown block and one
 * sound plays if anything grew.
 */
package com.lorralia.network;

import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.BambooStalkBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.CactusBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class CastUltimateGrowthPacket {

    /**
     * The packet has no fields, so encode writes nothing and decode just builds a fresh instance.
     */
    public static void encode(CastUltimateGrowthPacket packet, FriendlyByteBuf buf) {}
    public static CastUltimateGrowthPacket decode(FriendlyByteBuf buf) { return new CastUltimateGrowthPacket(); }

    public static void handle(CastUltimateGrowthPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // Work queued here runs later on the server thread; the packet is marked handled right
        // away at the end of handle, not when this finishes.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;
            // Cost is twice the configured growth cost, so a cost of 10 takes 20; if the player
            // lacks that much, nothing else happens.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("growth") * 2)) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "ultimategrowth");

            ServerLevel level = player.m_284548_();

            Vec3 eyePos = player.m_20299_(1.0f);
            Vec3 lookVec = player.m_20252_(1.0f);
            Vec3 endPos = eyePos.m_82549_(lookVec.m_82490_(64.0D));

            // Use vanilla block raycasting
            BlockHitResult blockHit = level.m_45547_(new ClipContext(eyePos, endPos, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
            if (blockHit.m_6662_() == HitResult.Type.MISS) {
                // Refunds exactly the amount taken above, so a miss leaves the player's mana as
                // before apart from the two syncs.
                PlayerMana.addMana(player, WandSpellConfig.getManaCost("growth") * 2);
                PlayerMana.syncToClient(player);
                return; // No block hit
            }

            BlockPos hitPos = blockHit.m_82425_();

            boolean grewAnything = false;
            int growthRadius = 20;

            // dx and dz each run from -20 to 20 inclusive, giving 41 × 41 = 1681 positions, all
            // with a y offset of 0 from the hit block.
            for (int dx = -growthRadius; dx <= growthRadius; dx++) {
                for (int dz = -growthRadius; dz <= growthRadius; dz++) {
                    BlockPos pos = hitPos.m_7918_(dx, 0, dz);
                    BlockState state = level.m_8055_(pos);
                    Block block = state.m_60734_();

                    boolean grew = false;

                    // The else-if order decides the branch, so crops, stems and the three stalk
                    // types never reach the generic bonemealable branch below.
                    if (block instanceof CropBlock crop) {
                        int age = crop.m_52305_(state);
                        int maxAge = crop.m_7419_();
                        if (age < maxAge) {
                            BlockState newState = crop.m_52289_(maxAge);
                            level.m_7731_(pos, newState, 2);
                            grew = true;
                        }
                    } else if (block instanceof StemBlock) {
                        int age = state.m_61143_(StemBlock.f_57013_);
                        // Stems are set straight to age 7 unless they are already there.
                        if (age < 7) {
                            level.m_7731_(pos, state.m_61124_(StemBlock.f_57013_, 7), 2);
                            grew = true;
                        }
                    } else if (block instanceof SugarCaneBlock || block instanceof CactusBlock || block instanceof BambooStalkBlock) {
                        // Ten ticks are run per stalk block, and grew is set whether or not any
                        // tick changed the block, so these always get particles.
                        for (int t = 0; t < 10; t++) {
                            state.m_222972_(level, pos, level.f_46441_);
                        }
                        grew = true;
                    } else if (block instanceof BonemealableBlock bonemealable) {
                        if (bonemealable.m_7370_(level, pos, state, false)) {
                            for (int t = 0; t < 10; t++) {
                                // State is read again each round because a previous round may have
                                // replaced the block; the loop stops early once it is no longer
                                // bonemealable or refuses further growth.
                                BlockState currentState = level.m_8055_(pos);
                                Block currentBlock = currentState.m_60734_();
                                if (currentBlock instanceof BonemealableBlock bm
                                        && bm.m_7370_(level, pos, currentState, false)) {
                                    bm.m_214148_(level, level.f_46441_, pos, currentState);
                                } else break;
                            }
                            grew = true;
                        }
                    }

                    // Each grown position gets 5 particles at its block centre, spread 0.3 on each
                    // axis.
                    if (grew) {
                        grewAnything = true;
                        // Particles on grown blocks
                        level.m_8767_(ParticleTypes.f_123748_,
                                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                                5, 0.3, 0.3, 0.3, 0.0);
                    }
                }
            }

            // Only one sound plays per cast, at the hit block, however many positions grew.
            if (grewAnything) {
                level.m_5594_(null, hitPos, SoundEvents.f_11838_,
                        SoundSource.PLAYERS, 1.0f, 1.0f);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
