/*
 * Handles an empty client request to cast Divide. After the gate, per-player cooldown and mana
 * steps, it places a DivideWallEntity five blocks ahead of the caster, along the horizontal part
 * of their look, at the caster's foot height. The wall is given the caster's yaw, their UUID and
 * the held stack's packed color before it is added to the level. A band of randomly placed
 * particles along the wall and a sound follow, and tickWalls does nothing.
 */
package com.lorralia.network;

import com.lorralia.ModEntities;
import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.entity.DivideWallEntity;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server: Spawns a DivideWallEntity 5 blocks in front of the caster,
 * facing the caster's yaw and tinted with the wand's color.
 * 5 minutes cooldown.
 */
public class CastDividePacket {

    /**
     * 6000 ticks, which getEffectiveCooldown may adjust for each player and stack.
     */
    private static final long COOLDOWN_TICKS = 6000; // 5 minutes in game ticks

    // Track per-player cooldown using server game time
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    /**
     * Removing the entry lets the player's next Divide skip the cooldown check.
     */
    public static void clearCooldown(UUID id) { lastCastTime.remove(id); }

    // No data needed
    public static void encode(CastDividePacket msg, FriendlyByteBuf buf) {}
    public static CastDividePacket decode(FriendlyByteBuf buf) { return new CastDividePacket(); }

    public static void handle(CastDividePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            ItemStack wand = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            // Cooldown check
            long now = player.m_9236_().m_46467_();
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player,
                    wand, COOLDOWN_TICKS);
            Long lastCast = lastCastTime.get(player.m_20148_());
            if (lastCast != null && now - lastCast < effectiveCooldown) {
                // Example: a cooldown of 6000 with 1000 ticks elapsed shows 5000 / 20 = 250s.
                int rem = (int)((effectiveCooldown - (now - lastCast)) / 20);
                player.m_5661_(Component.m_237113_("Divide on cooldown (" + rem + "s)"), true);
                return;
            }

            // Mana check
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("divide"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "divide");
            lastCastTime.put(player.m_20148_(), now);
            ServerLevel level = player.m_284548_();

            // Compute facing direction — wall centered 5 blocks in front
            Vec3 look = player.m_20154_();
            // Dropping the vertical part and renormalizing keeps the offset at 5 blocks on the
            // ground plane even when the caster looks up or down. Example: a look of (0.6, -0.8,
            // 0) becomes (1, 0, 0), which puts the center 5 blocks along x.
            Vec3 horizontalLook = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();

            double centerX = player.m_20185_() + horizontalLook.f_82479_ * 5;
            double centerZ = player.m_20189_() + horizontalLook.f_82481_ * 5;
            double centerY = player.m_20186_(); // caster's feet level

            float yaw = player.m_146908_();

            // Spawn the wall
            DivideWallEntity wall = new DivideWallEntity(
                    ModEntities.DIVIDE_WALL.get(), level);
            // Rotation is passed as zero here; the facing comes from setFacingYaw on the next
            // line.
            wall.m_7678_(centerX, centerY, centerZ, 0, 0);
            wall.setFacingYaw(yaw);
            wall.setOwner(player.m_20148_());
            // The color is packed from the held stack read before the checks, not from any value
            // in the packet.
            wall.setColor(WandSpellConfig.getWandColorPacked(wand));
            level.m_7967_(wall);

            // Particle burst along wall line
            float wallHalfW = 25f;
            // The right vector is (-cos yaw, -sin yaw) with yaw converted to radians. Example: a
            // yaw of 0 gives (-1, 0), so the particles spread along x.
            float yawRad = (float) Math.toRadians(yaw);
            float rightX = -(float) Math.cos(yawRad);
            float rightZ = -(float) Math.sin(yawRad);
            for (int i = 0; i < 40; i++) {
                // For a draw between 0 and 1, t falls between -25 and 25 blocks along the right
                // vector and vertOff between 0 and 15. The 40 particles therefore cover a 50 by 15
                // band centered on the wall point.
                double t = (level.f_46441_.m_188500_() - 0.5) * wallHalfW * 2;
                double vertOff = level.f_46441_.m_188500_() * 15;
                double px = centerX + rightX * t;
                double pz = centerZ + rightZ * t;
                level.m_8767_(ParticleTypes.f_123777_,
                        px, centerY + vertOff, pz, 1, 0.2, 0.2, 0.2, 0.01);
            }

            level.m_6263_(null, centerX, centerY, centerZ,
                    SoundEvents.f_11669_, SoundSource.PLAYERS, 1.5f, 0.8f);

            player.m_5661_(Component.m_237113_("Divide! Wall raised for 120s"), true);
        });
        // Marked handled right after queueing; the work runs later.
        ctx.get().setPacketHandled(true);
    }

    /** No-op: walls need no per-tick handling here. */
    public static void tickWalls() {
    }
}
