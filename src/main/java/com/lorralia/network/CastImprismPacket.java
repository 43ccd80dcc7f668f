/*
 * Captures a living mob chosen on the client into a new Prism item. The client sends the entity's
 * network id, and the server resolves it in the sender's level. The server then checks, in order,
 * the cooldown, that the entity is living and alive, that it is not a player, that it is not one
 * of two excluded types, and that it is within the scaled range. Mana, the cooldown tick and the
 * capture come only after every check passes, so a rejected target costs nothing and starts no
 * cooldown. The mob is written to NBT and then removed from the world.
 */
package com.lorralia.network;

import com.lorralia.ModItems;
import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.item.PrismItem;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Captures the mob the client selected into a new Prism (see PrismItem),
 * which releases it again on right-click.
 */
public class CastImprismPacket {

    private static final long COOLDOWN_TICKS = 600; // 30 seconds
    private static final double BASE_RANGE = 32.0;

    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    public static void clearCooldown(UUID id) { lastCastTime.remove(id); }

    /**
     * Network id of the chosen entity, meaningful only within the level it is looked up in.
     */
    private final int entityId;

    public CastImprismPacket(int entityId) {
        this.entityId = entityId;
    }

    /**
     * Writes four bytes, which decode reads back as the same int.
     */
    public static void encode(CastImprismPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId);
    }

    public static CastImprismPacket decode(FriendlyByteBuf buf) {
        return new CastImprismPacket(buf.readInt());
    }

    public static void handle(CastImprismPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();
            long cd = WandSpellConfig.getEffectiveCooldown(player, held, COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            // The cooldown is checked before the target, so a cast still on cooldown reports that
            // even if no target would be found.
            if (last != null && now - last < cd) {
                int secs = (int) ((cd - (now - last)) / 20);
                player.m_5661_(Component.m_237113_("Imprism on cooldown (" + secs + "s)"), true);
                return;
            }

            ServerLevel level = player.m_284548_();
            Entity entity = level.m_6815_(packet.entityId);
            // This one check rejects an unknown id, a non-living entity and a dead one.
            if (!(entity instanceof LivingEntity target) || !target.m_6084_()) {
                player.m_5661_(Component.m_237113_("No target found"), true);
                return;
            }
            if (target instanceof Player) {
                player.m_5661_(Component.m_237113_("Cannot imprism players"), true);
                return;
            }
            // Bosses cannot be captured
            if (target.m_6095_() == EntityType.f_20565_ || target.m_6095_() == EntityType.f_20496_) {
                player.m_5661_(Component.m_237113_("Cannot imprism this entity!"), true);
                return;
            }
            double range = WandSpellConfig.scaleValue(held, BASE_RANGE);
            // Squared distances avoid a square root. With a scaled range of 32 the limit is 1024,
            // so a mob 30 blocks off (900) passes and one 33 blocks off (1089) does not.
            if (player.m_20280_(target) > range * range) {
                player.m_5661_(Component.m_237113_("Target is too far away"), true);
                return;
            }

            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("imprism"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "imprism");
            lastCastTime.put(player.m_20148_(), now);

            // The name and position are read before the mob is removed, for the message and
            // effects below.
            String targetName = target.m_7755_().getString();
            double tx = target.m_20185_(), ty = target.m_20186_(), tz = target.m_20189_();

            // Store the whole mob (health, name, equipment, ...) and remove it from the world
            ItemStack prism = new ItemStack(ModItems.PRISM.get());
            // The type is saved together with the mob's data, taken while the mob still exists and
            // just before it is removed.
            PrismItem.setStoredEntity(prism, target.m_6095_(), target.m_20240_(new CompoundTag()));
            target.m_146870_();

            // When the inventory cannot take the prism, it is dropped at the player instead.
            if (!player.m_150109_().m_36054_(prism)) {
                player.m_36176_(prism, false);
            }

            level.m_8767_(ParticleTypes.f_123760_, tx, ty + 0.5, tz, 40, 0.4, 0.6, 0.4, 0.5);
            level.m_6263_(null, tx, ty, tz, SoundEvents.f_11983_, SoundSource.PLAYERS, 1.0f, 0.8f);
            player.m_5661_(Component.m_237113_(targetName + " imprismed!"), true);
        });
        ctx.get().setPacketHandled(true);
    }
}
