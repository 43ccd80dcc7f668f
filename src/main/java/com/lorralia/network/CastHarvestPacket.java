/*
 * Handles an empty client request to harvest crops. On the server thread it checks cast permission
 * and spends mana, then ray-casts up to 32 blocks along the look to pick a center block, falling
 * back to the player's own block position on a miss. Around that center it scans a square whose
 * radius is scaled from the held item, across three vertical layers. Each fully grown crop found
 * is broken with drops and its default state is placed back. There is no cooldown; mana is the
 * only limit, and it is spent even when nothing is ripe.
 */
package com.lorralia.network;

import com.lorralia.LorraLia;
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Mass-harvests fully grown crops around the block the player is looking at
 * (or around the player), replanting them at age 0. No cooldown.
 */
public class CastHarvestPacket {

    /**
     * No payload is sent; receiving the packet is the whole request, so decode just builds an
     * empty instance.
     */
    public static void encode(CastHarvestPacket packet, FriendlyByteBuf buf) {}

    public static CastHarvestPacket decode(FriendlyByteBuf buf) {
        return new CastHarvestPacket();
    }

    public static void handle(CastHarvestPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // Queued onto the server thread; the packet is marked handled as soon as the work is
        // queued.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();

            if (!WandSpellConfig.canCast(player)) return;
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("harvest"))) return;
            PlayerMana.syncToClient(player);

            ServerLevel level = player.m_284548_();

            // Determine the block in front of the player to anchor the harvest area
            Vec3 eye = player.m_20299_(1.0f);
            Vec3 look = player.m_20252_(1.0f);
            Vec3 end = eye.m_82549_(look.m_82490_(32.0));
            // Tests block outline shapes and ignores fluids, so the ray can stop on a crop itself
            // and passes through water.
            ClipContext clipCtx = new ClipContext(
                    eye, end,
                    ClipContext.Block.OUTLINE,
                    ClipContext.Fluid.NONE,
                    player
            );
            BlockHitResult hit = level.m_45547_(clipCtx);
            BlockPos center = hit.m_6662_() == HitResult.Type.BLOCK
                    ? hit.m_82425_() : player.m_20183_();

            int harvested = 0;
            // Radius scales with the held item
            int harvestRadius = WandSpellConfig.scaleInt(held, 1);
            // For radius 1 the loops visit 3 x 3 columns in three layers (one below the center,
            // the center, one above), 27 positions in all.
            for (int dx = -harvestRadius; dx <= harvestRadius; dx++) {
                for (int dz = -harvestRadius; dz <= harvestRadius; dz++) {
                    for (int dy = -1; dy <= 1; dy++) {
                        BlockPos pos = center.m_7918_(dx, dy, dz);
                        BlockState state = level.m_8055_(pos);
                        if (state.m_60734_() instanceof CropBlock crop &&
                                crop.m_52307_(state)) {
                            // The destroy game rule is checked only once a ripe crop is found. A
                            // false result returns from the whole handler, so nothing in the area
                            // is harvested and no sound plays, though the mana is already spent.
                            if (!level.m_46469_().m_46207_(LorraLia.RULE_DESTROY)) return;
                            // Drop the harvest
                            level.m_46953_(pos, true, player);
                            // Reset to age 0
                            level.m_7731_(pos, crop.m_49966_(), 3);
                            harvested++;
                            level.m_8767_(ParticleTypes.f_123748_,
                                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                                    5, 0.3, 0.3, 0.3, 0.02);
                        }
                    }
                }
            }

            // Sounds play only when at least one crop was harvested: the first at the center
            // block, the second at the caster.
            if (harvested > 0) {
                level.m_6263_(null, center.m_123341_(), center.m_123342_(), center.m_123343_(),
                        SoundEvents.f_11838_, SoundSource.BLOCKS, 1.0f, 1.0f);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11871_, SoundSource.PLAYERS, 0.5f, 1.2f);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
