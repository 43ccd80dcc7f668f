/*
 * Handles an empty client request to cast Darkness. It runs the same gate, per-player cooldown and
 * mana steps as the other cast handlers here. It then casts a ray from the caster's eyes along
 * their look and spawns a DarknessEntity where the ray stops. The ray length scales with the held
 * stack, and the spawned entity records the caster's UUID as its owner. Particles and two sounds
 * play at the spawn point, not at the caster.
 */
package com.lorralia.network;

import com.lorralia.ModEntities;
import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.entity.DarknessEntity;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.particles.DustParticleOptions;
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
import net.minecraftforge.network.NetworkEvent;

import org.joml.Vector3f;

/**
 * Client -> Server: Darkness spell.
 * Spawns a DarknessEntity at the block the caster is looking at (range scales with the wand).
 */
public class CastDarknessPacket {

    /**
     * Base length handed to getEffectiveCooldown; the check compares against that method's result.
     */
    private static final int COOLDOWN_TICKS = 900; // 45 seconds
    /**
     * Last cast tick per player UUID. It is written only after mana is paid, and clearCooldown
     * removes an entry.
     */
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    public static void clearCooldown(UUID id) { lastCastTime.remove(id); }

    /**
     * The message has no payload, so encode writes nothing and decode just builds an instance.
     */
    public static void encode(CastDarknessPacket msg, FriendlyByteBuf buf) {}
    public static CastDarknessPacket decode(FriendlyByteBuf buf) { return new CastDarknessPacket(); }

    public static void handle(CastDarknessPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            ItemStack wand = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player,
                    wand, COOLDOWN_TICKS);
            Long lastCast = lastCastTime.get(player.m_20148_());
            // Example: a cooldown of 900 and a last cast 610 ticks ago leave 290 ticks, shown as
            // 14s after integer division.
            if (lastCast != null && now - lastCast < effectiveCooldown) {
                int secs = (int)((effectiveCooldown - (now - lastCast)) / 20);
                player.m_5661_(Component.m_237113_("Darkness on cooldown (" + secs + "s)"), true);
                return;
            }

            // The cooldown is checked first, so a player still waiting pays no mana. A failed
            // payment returns before the timestamp is stored.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("darkness"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "darkness");
            lastCastTime.put(player.m_20148_(), now);
            ServerLevel level = player.m_284548_();

            // Spawn at look target
            var eyePos = player.m_20299_(1f);
            var lookVec = player.m_20252_(1f);
            // The ray is 24 blocks long before wand scaling. Its end is the eye position plus the
            // look vector stretched to that length.
            double range = WandSpellConfig.scaleValue(wand, 24.0);
            var endPos = eyePos.m_82549_(lookVec.m_82490_(range));

            // COLLIDER with Fluid.NONE makes the ray stop on block collision shapes and pass
            // through fluids.
            BlockHitResult hitResult = level.m_45547_(
                    new ClipContext(
                            eyePos, endPos,
                            ClipContext.Block.COLLIDER,
                            ClipContext.Fluid.NONE,
                            player));

            var spawnPos = hitResult.m_82450_();

            // The entity is given its position and owner before it is added to the level.
            DarknessEntity darkness = new DarknessEntity(
                    ModEntities.DARKNESS.get(), level);
            darkness.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
            darkness.setOwner(player.m_20148_());
            level.m_7967_(darkness);

            // Particles — spreading dark cloud
            DustParticleOptions darkBurst =
                    new DustParticleOptions(
                            new Vector3f(0.05f, 0.0f, 0.08f), 3.0f);
            // The dark burst is raised one block above the spawn point, so it spreads over the
            // spot rather than into the block that was hit.
            level.m_8767_(darkBurst,
                    spawnPos.f_82479_, spawnPos.f_82480_ + 1.0, spawnPos.f_82481_, 40, 3.0, 2.0, 3.0, 0.05);
            level.m_8767_(ParticleTypes.f_123755_,
                    spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, 20, 2.0, 1.0, 2.0, 0.05);
            level.m_8767_(ParticleTypes.f_123746_,
                    spawnPos.f_82479_, spawnPos.f_82480_ + 1.0, spawnPos.f_82481_, 8, 1.5, 1.5, 1.5, 0.1);

            level.m_6263_(null, spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_,
                    SoundEvents.f_12563_, SoundSource.PLAYERS, 0.6f, 0.4f);
            level.m_6263_(null, spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_,
                    SoundEvents.f_11689_.m_203334_(), SoundSource.PLAYERS, 1.0f, 0.5f);

            player.m_5661_(Component.m_237113_("Darkness!"), true);
        });
        // Marked handled as soon as the work is queued, whatever the outcome of the cast.
        ctx.get().setPacketHandled(true);
    }
}
