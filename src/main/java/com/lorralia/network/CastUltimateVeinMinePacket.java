/*
 * Handles a client request for the larger vein-mine cast on the server. It checks the cast
 * permission, a per-player cooldown and twice the vein-mine mana cost, then ray-casts from the
 * player and clears a 9 by 9 cross-section, 20 blocks deep, starting at the hit block. The static
 * lastCastTime map holds each player's last paid cast tick between packets, and clearCooldown
 * drops one player's entry. A miss or an air target refunds the mana and forgets the cooldown, so
 * such a cast costs nothing.
 */
package com.lorralia.network;

import com.lorralia.LorraLia;
import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class CastUltimateVeinMinePacket {

    private static final int COOLDOWN_TICKS = 100;
    /**
     * Keyed by player UUID. An entry is written only after mana is taken, and it is removed on
     * refund or by clearCooldown.
     */
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    public static void clearCooldown(UUID id) { lastCastTime.remove(id); }

    /**
     * The packet carries no data, so encode writes nothing and decode returns a fresh instance
     * that handle never reads.
     */
    public static void encode(CastUltimateVeinMinePacket msg, FriendlyByteBuf buf) {}
    public static CastUltimateVeinMinePacket decode(FriendlyByteBuf buf) { return new CastUltimateVeinMinePacket(); }

    public static void handle(CastUltimateVeinMinePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack wand = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;
            long time = player.m_9236_().m_46467_();
            long cd = WandSpellConfig.getEffectiveCooldown(player, wand, COOLDOWN_TICKS);
            Long lastCast = lastCastTime.get(player.m_20148_());
            // The cooldown is compared in ticks, and the remaining time is shown in whole seconds
            // by dividing by 20 and truncating; with cd 100, a last cast at tick 1000 and now
            // 1050, the message shows (100 - 50) / 20 = 2.
            if (lastCast != null && (time - lastCast) < cd) {
                int remaining = (int) ((cd - (time - lastCast)) / 20);
                player.m_5661_(Component.m_237113_("Ultimate Vein Mine on cooldown (" + remaining + "s)"), true);
                return;
            }

            // If consumeMana returns false, the method stops before the cooldown is stamped, so a
            // player who cannot pay can retry at once.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("veinmine") * 2)) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "ultimateveinmine");
            lastCastTime.put(player.m_20148_(), time);

            ServerLevel level = player.m_284548_();

            // Raycast to target block
            Vec3 eyePos = player.m_20299_(1.0f);
            Vec3 lookVec = player.m_20252_(1.0f);
            Vec3 endPos = eyePos.m_82549_(lookVec.m_82490_(64));
            BlockHitResult hitResult = level.m_45547_(new ClipContext(
                    eyePos, endPos, ClipContext.Block.OUTLINE,
                    ClipContext.Fluid.NONE, player));

            // A miss returns the same doubled cost, drops the cooldown entry, then syncs again so
            // the client sees the refund.
            if (hitResult.m_6662_() == HitResult.Type.MISS) {
                PlayerMana.addMana(player, WandSpellConfig.getManaCost("veinmine") * 2);
                lastCastTime.remove(player.m_20148_());
                PlayerMana.syncToClient(player);
                return; // No block hit
            }
            BlockPos hitPos = hitResult.m_82425_();
            BlockState hitState = level.m_8055_(hitPos);
            if (hitState.m_60795_()) {
                PlayerMana.addMana(player, WandSpellConfig.getManaCost("veinmine") * 2);
                lastCastTime.remove(player.m_20148_());
                PlayerMana.syncToClient(player);
                return; // Air block
            }

            // Determine the face being hit and mine in a cross-section pattern
            Direction face = hitResult.m_82434_();

            // Mine a 9x9 area perpendicular to the face direction
            // The two axes perpendicular to the face
            Direction axis1, axis2;
            // Each branch picks two directions on the two axes other than the face's axis, so
            // axis1 and axis2 span the plane facing the player: a Y face gives north and east, an
            // X face up and north, a Z face up and east.
            if (face.m_122434_() == Direction.Axis.Y) {
                axis1 = Direction.NORTH;
                axis2 = Direction.EAST;
            } else if (face.m_122434_() == Direction.Axis.X) {
                axis1 = Direction.UP;
                axis2 = Direction.NORTH;
            } else {
                axis1 = Direction.UP;
                axis2 = Direction.EAST;
            }

            // Mine in the direction we're looking (through the block)
            Direction mineDir = face.m_122424_();

            if (!level.m_46469_().m_46207_(LorraLia.RULE_DESTROY)) return;

            int mined = 0;
            // Offsets run from depth 0 to 19 along mineDir and from -4 to 4 on each plane axis, so
            // up to 20 x 9 x 9 = 1620 positions are visited; depth 0 is the layer holding hitPos.
            for (int depth = 0; depth < 20; depth++) {
                for (int a = -4; a <= 4; a++) {
                    for (int b = -4; b <= 4; b++) {
                        BlockPos targetPos = hitPos.m_5484_(mineDir, depth)
                                .m_5484_(axis1, a)
                                .m_5484_(axis2, b);
                        BlockState targetState = level.m_8055_(targetPos);
                        // Air and blocks with a negative m_60800_ value are skipped one position
                        // at a time, so the sweep carries on past them instead of ending.
                        if (targetState.m_60795_() || targetState.m_60800_(level, targetPos) < 0) continue;

                        level.m_46961_(targetPos, true);
                        mined++;

                        // Particles go out only on every tenth destroyed block, so clearing all
                        // 1620 positions gives 162 bursts.
                        if (mined % 10 == 0) {
                            level.m_8767_(ParticleTypes.f_123797_,
                                    targetPos.m_123341_() + 0.5, targetPos.m_123342_() + 0.5, targetPos.m_123343_() + 0.5,
                                    5, 0.3, 0.3, 0.3, 0.02);
                        }
                    }
                }
            }

            // The sound plays once at the hit block, and only if something was destroyed.
            if (mined > 0) {
                level.m_6263_(null, hitPos.m_123341_() + 0.5, hitPos.m_123342_() + 0.5, hitPos.m_123343_() + 0.5,
                        SoundEvents.f_12442_, SoundSource.PLAYERS, 1.5f, 1.0f);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
