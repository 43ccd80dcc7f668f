/*
 * Moves the caster along the look direction by a distance scaled from the held wand, after the
 * wand check, a short tick cooldown and a mana spend. A block ray trace limits the jump. The
 * landing point is backed off the hit face and lifted a block if the landing spot is not clear,
 * and particles and sounds mark both ends. Mana and cooldown are committed before the trace, and
 * nothing is refunded if the jump comes out short.
 */
package com.lorralia.network;

import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class CastTeleportPacket {

    private static final double BASE_MAX_DISTANCE = 20.0;
    /**
     * 20 ticks is one second at base, so the message often reads 0: with 5 ticks elapsed, (20 - 5)
     * / 20 truncates to 0.
     */
    private static final int COOLDOWN_TICKS = 20;
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    public static void clearCooldown(UUID id) {
        lastCastTime.remove(id);
    }

    public static void encode(CastTeleportPacket packet, FriendlyByteBuf buf) {}
    public static CastTeleportPacket decode(FriendlyByteBuf buf) { return new CastTeleportPacket(); }

    public static void handle(CastTeleportPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            net.minecraft.world.item.ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, held, COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            if (last != null && (now - last) < effectiveCooldown) {
                int secs = (int)((effectiveCooldown - (now - last)) / 20);
                player.m_5661_(Component.m_237113_("Teleport on cooldown (" + secs + "s)"), true);
                return;
            }
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("teleport"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "teleport");

            lastCastTime.put(player.m_20148_(), now);

            ServerLevel level = player.m_284548_();
            // The 20-block base passes through WandSpellConfig.scaleValue with the held stack, so
            // the reach depends on what the caster holds.
            double maxDistance = WandSpellConfig.scaleValue(held, BASE_MAX_DISTANCE);

            Vec3 eye = player.m_20299_(1.0F);
            Vec3 look = player.m_20154_();
            Vec3 end = eye.m_82549_(look.m_82490_(maxDistance));

            // COLLIDER tests block collision shapes and Fluid.NONE lets the ray pass through
            // fluids, so only solid geometry stops it.
            BlockHitResult hitResult = level.m_45547_(new ClipContext(
                eye, end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
            ));

            // Stop half a block short of a hit surface
            Vec3 destination;
            if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
                // Subtracts half the look vector from the hit point; looking along +x, a hit at x
                // = 10.0 lands at x = 9.5. On a miss, the full-range end point is used.
                destination = hitResult.m_82450_().m_82549_(look.m_82490_(-0.5));
            } else {
                destination = end;
            }

            // If the block at the destination or the one above it fails the clear check, the
            // destination is raised one block and Y snaps to that block's base, so y 64.3 becomes
            // 65.0. Only one lift is tried.
            BlockPos destBlock = BlockPos.m_274446_(destination);
            if (!level.m_8055_(destBlock).m_60795_() || !level.m_8055_(destBlock.m_7494_()).m_60795_()) {
                destBlock = destBlock.m_7494_();
                destination = new Vec3(destination.f_82479_, destBlock.m_123342_(), destination.f_82481_);
            }

            // Departure effects spawn before the move, at the caster's current position.
            level.m_8767_(ParticleTypes.f_123760_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 40, 0.4, 0.8, 0.4, 0.5);
            level.m_8767_(ParticleTypes.f_123789_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 20, 0.3, 0.5, 0.3, 0.3);

            player.m_6021_(destination.f_82479_, destination.f_82480_, destination.f_82481_);

            level.m_8767_(ParticleTypes.f_123760_,
                destination.f_82479_, destination.f_82480_ + 1.0, destination.f_82481_, 40, 0.4, 0.8, 0.4, 0.5);
            level.m_8767_(ParticleTypes.f_123789_,
                destination.f_82479_, destination.f_82480_ + 1.0, destination.f_82481_, 20, 0.3, 0.5, 0.3, 0.3);

            level.m_6263_(null, player.f_19854_, player.f_19855_, player.f_19856_,
                SoundEvents.f_11852_, SoundSource.PLAYERS, 0.8F, 1.2F);
            level.m_6263_(null, destination.f_82479_, destination.f_82480_, destination.f_82481_,
                SoundEvents.f_11852_, SoundSource.PLAYERS, 0.8F, 1.2F);
        });
        ctx.get().setPacketHandled(true);
    }
}
