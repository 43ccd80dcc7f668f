/*
 * Handles a client request to cast Mimicry on the server. After the cast check, a per-player
 * cooldown and a mana charge, it picks the nearest living entity along the caster's line of sight
 * and records a timed morph for that entity's type. It then grants status effects chosen from that
 * type and broadcasts the morph to every client. The static maps are shared across all casts:
 * lastCastTime feeds the cooldown check, while morphExpiry and morphType hold active morphs until
 * tickMorphs, called repeatedly, finds them expired, reverts the player and broadcasts an empty
 * type. The packet carries no data, so encode writes nothing and decode returns a fresh instance.
 */
package com.lorralia.network;

import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

public class CastMimicryPacket {

    /**
     * Base value only; handle passes it through WandSpellConfig.getEffectiveCooldown with the held
     * item before comparing, so the real wait can differ per player and item.
     */
    private static final long COOLDOWN_TICKS = 1200L; // 60s
    /**
     * Used both as the morph expiry offset and as the duration of each effect applyMobAbilities
     * grants, so the effects and the morph span the same number of ticks; flight is the exception
     * and is cleared only by revertMorph.
     */
    private static final int MORPH_DURATION_TICKS = 1200; // 60s morph duration
    /**
     * Tick of each player's last successful cast, keyed by UUID; it is written only once a target
     * is found, so a refunded miss does not start the cooldown.
     */
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    /**
     * Dropping the entry lets the next cast skip the cooldown, since a null last cast always
     * passes the check in handle.
     */
    public static void clearCooldown(UUID id) { lastCastTime.remove(id); }

    // Morph tracking: UUID → {expiry tick, entity type string}
    private static final Map<UUID, Long>   morphExpiry = new HashMap<>();
    /**
     * Kept in step with morphExpiry: handle writes both maps for the same UUID, and tickMorphs
     * removes the type together with the expiry entry.
     */
    private static final Map<UUID, String> morphType   = new HashMap<>();

    public static void encode(CastMimicryPacket m, FriendlyByteBuf buf) {}
    public static CastMimicryPacket decode(FriendlyByteBuf buf) { return new CastMimicryPacket(); }

    /**
     * The work is queued with enqueueWork, and the packet is marked handled straight after
     * queuing, not after the queued work finishes.
     */
    public static void handle(CastMimicryPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, held, COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            // Example: an effective cooldown of 1200 with the last cast 300 ticks ago gives (1200
            // - 300) / 20 = 45 shown seconds; integer division truncates, so under 20 ticks left
            // shows 0s.
            if (last != null && now - last < effectiveCooldown) {
                int secs = (int)((effectiveCooldown - (now - last)) / 20);
                player.m_5661_(Component.m_237113_("Mimicry on cooldown (" + secs + "s)"), true);
                return;
            }

            // Mana is taken before the target search and given back below on a miss; if
            // consumeMana fails the handler returns with no message and no raycast.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("mimicry"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "mimicry");
            ServerLevel level = player.m_284548_();

            // Raycast to find target entity
            double range = WandSpellConfig.scaleValue(held, 32.0);
            Vec3 eye = player.m_20299_(1.0f);
            Vec3 look = player.m_20252_(1.0f);
            Vec3 end = eye.m_82549_(look.m_82490_(range));
            // The ray runs from the eye along the look vector for the scaled range and is then cut
            // at the first block collider it hits, ignoring fluids, so entities behind walls
            // cannot be picked.
            end = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, player)).m_82450_();

            LivingEntity target = null;
            double closestDist = Double.MAX_VALUE;

            // Broad phase: collects each living entity other than the caster in the player's box
            // grown by range that passes the m_6084_ test; the loop below keeps only those the ray
            // actually crosses.
            AABB searchBox = player.m_20191_().m_82400_(range);
            List<LivingEntity> entities = level.m_6443_(
                LivingEntity.class, searchBox,
                e -> e != player && e.m_6084_()
            );

            for (LivingEntity entity : entities) {
                // Each entity box is padded by 0.5 on every side so small mobs are easier to hit;
                // the point where the ray enters the box sets the distance, and the smallest wins,
                // so a nearer mob shadows one behind it.
                AABB entityBox = entity.m_20191_().m_82400_(0.5);
                Optional<Vec3> hitOpt = entityBox.m_82371_(eye, end);
                if (hitOpt.isPresent()) {
                    double dist = eye.m_82557_(hitOpt.get());
                    if (dist < closestDist) {
                        closestDist = dist;
                        target = entity;
                    }
                }
            }

            // No cooldown or morph state has been written yet at this point, so this path only has
            // to undo the mana charge.
            if (target == null) {
                // Refund mana if no target
                PlayerMana.addMana(player, WandSpellConfig.getManaCost("mimicry"));
                PlayerMana.syncToClient(player);
                player.m_5661_(Component.m_237113_("No target found"), true);
                return;
            }

            lastCastTime.put(player.m_20148_(), now);

            // Get entity type string for sync
            ResourceLocation typeRL = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
            // Falls back to a fixed type string when the entity type has no registry key, so the
            // sync packet never carries an empty type; the empty string is used only by tickMorphs
            // for the revert broadcast.
            String typeStr = typeRL != null ? typeRL.toString() : "minecraft:pig";

            // Store morph state
            long expiry = now + MORPH_DURATION_TICKS;
            // Recasting before expiry overwrites both entries and restarts the window with the new
            // type; effects and flight from the earlier morph are not removed here.
            morphExpiry.put(player.m_20148_(), expiry);
            morphType.put(player.m_20148_(), typeStr);

            // Apply mob-specific abilities
            applyMobAbilities(player, target);

            // Sync to all clients
            ModPackets.CHANNEL.send(
                PacketDistributor.ALL.noArg(),
                new MimicSyncPacket(player.m_20148_(), typeStr)
            );

            String targetName = target.m_7755_().getString();
            player.m_5661_(Component.m_237113_("Morphed into " + targetName + " for 60s!"), true);

            level.m_8767_(ParticleTypes.f_123771_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                40, 0.5, 0.8, 0.5, 0.05);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12054_, SoundSource.PLAYERS, 1.0f, 1.0f);
        });
        ctx.get().setPacketHandled(true);
    }

    // Apply mob-specific status effects based on entity type
    private static void applyMobAbilities(ServerPlayer player, LivingEntity target) {
        // Each check below is independent, so a type listed in several groups gets every matching
        // group's effects; f_20551_ sits in both the flying and the fire groups, and f_20566_ also
        // gets night vision.
        EntityType<?> type = target.m_6095_();
        // Fast movers → speed
        if (target.m_21172_(Attributes.f_22279_) > 0.3) {
            // The attribute test runs for any target, so a type in the agile group can also pass
            // it and receive speed at amplifier 2 here and 3 below; the trailing false, false,
            // true arguments are ambient, visible and showIcon, and amplifier 2 means level III.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, MORPH_DURATION_TICKS, 2, false, false, true));
        }
        // Flying mobs → flight
        if (type == EntityType.f_20509_ || type == EntityType.f_20549_ || type == EntityType.f_20508_
                || type == EntityType.f_20550_ || type == EntityType.f_217014_
                || type == EntityType.f_20491_ || type == EntityType.f_20453_
                || type == EntityType.f_20551_ || type == EntityType.f_20496_) {
            // Flight is granted as two ability flags rather than a timed effect, so it lasts until
            // revertMorph clears the same two flags, not for MORPH_DURATION_TICKS.
            player.m_150110_().f_35936_ = true;
            player.m_150110_().f_35935_ = true;
            player.m_6885_();
        }
        // Aquatic mobs → water breathing + dolphin's grace
        if (type == EntityType.f_20559_ || type == EntityType.f_20480_
                || type == EntityType.f_147034_ || type == EntityType.f_20455_
                || type == EntityType.f_20563_ || type == EntityType.f_147039_
                || type == EntityType.f_20490_ || type == EntityType.f_20562_
                || type == EntityType.f_20556_ || type == EntityType.f_20519_
                || type == EntityType.f_20489_ || type == EntityType.f_20516_) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, MORPH_DURATION_TICKS, 0, false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19593_, MORPH_DURATION_TICKS, 1, false, false, true));
        }
        // Strong/tough mobs → strength + resistance + slow falling
        if (type == EntityType.f_20460_ || type == EntityType.f_20518_
                || type == EntityType.f_217015_) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, MORPH_DURATION_TICKS, 3, false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, MORPH_DURATION_TICKS, 2, false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, MORPH_DURATION_TICKS, 0, false, false, true));
        }
        // Agile mobs → speed + jump boost
        if (type == EntityType.f_20553_ || type == EntityType.f_20505_
                || type == EntityType.f_20452_ || type == EntityType.f_20517_
                || type == EntityType.f_20523_ || type == EntityType.f_20567_) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, MORPH_DURATION_TICKS, 3, false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, MORPH_DURATION_TICKS, 2, false, false, true));
        }
        // Fire-immune mobs → fire resistance
        if (type == EntityType.f_20497_ || type == EntityType.f_20551_
                || type == EntityType.f_20468_ || type == EntityType.f_20482_) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, MORPH_DURATION_TICKS, 0, false, false, true));
        }
        // Jump boost + slow falling
        if (type == EntityType.f_20479_ || type == EntityType.f_20554_) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, MORPH_DURATION_TICKS, 4, false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, MORPH_DURATION_TICKS, 0, false, false, true));
        }
        // Speed + jump boost
        if (type == EntityType.f_20566_) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, MORPH_DURATION_TICKS, 3, false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, MORPH_DURATION_TICKS, 3, false, false, true));
        }
        // Invisibility
        if (type == EntityType.f_20558_) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, MORPH_DURATION_TICKS, 0, false, false, true));
        }
        // Night vision
        if (type == EntityType.f_20509_ || type == EntityType.f_20549_
                || type == EntityType.f_20566_ || type == EntityType.f_217015_
                || type == EntityType.f_20479_ || type == EntityType.f_20554_) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, MORPH_DURATION_TICKS, 0, false, false, true));
        }
    }

    /**
     * Time comes from the server's m_129783_() level. An expired entry whose player is not found
     * stays in the map, so the revert and broadcast happen on the first tick after the player is
     * found again; an entry is removed only after a revert.
     */
    public static void tickMorphs() {
        // Early exit when no morph is active, before the server lookup.
        if (morphExpiry.isEmpty()) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        long now = server.m_129783_().m_46467_();
        Iterator<Map.Entry<UUID, Long>> it = morphExpiry.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> entry = it.next();
            if (now >= entry.getValue()) {
                UUID id = entry.getKey();
                ServerPlayer player = server.m_6846_().m_11259_(id);
                if (player == null) continue;
                revertMorph(player);
                morphType.remove(id);
                // Sync revert to all clients
                ModPackets.CHANNEL.send(
                    PacketDistributor.ALL.noArg(),
                    new MimicSyncPacket(id, "")
                );
                // Removal goes through the iterator so the loop over morphExpiry can continue
                // without a concurrent modification error.
                it.remove();
            }
        }
    }

    /**
     * Clears flight only; timed effects from applyMobAbilities are left to run out, and they were
     * given the morph's length.
     */
    private static void revertMorph(ServerPlayer player) {
        // Remove flight unless creative or spectator
        if (!player.m_7500_() && !player.m_5833_()) {
            player.m_150110_().f_35936_ = false;
            player.m_150110_().f_35935_ = false;
            player.m_6885_();
        }
        player.m_5661_(Component.m_237113_("Mimicry has worn off"), true);
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123759_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                30, 0.5, 0.8, 0.5, 0.05);
        }
    }
}
