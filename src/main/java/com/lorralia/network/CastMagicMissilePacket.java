/*
 * Spawns a magic missile entity for the caster when a client sends this empty request. There is no
 * cooldown: each request that passes the permission check and pays mana creates one missile, sets
 * the caster's UUID as its owner, places it at the caster, lets it acquire a target, adds it to
 * the level and plays a sound.
 */
package com.lorralia.network;

import com.lorralia.ModEntities;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

public class CastMagicMissilePacket {

    public static void encode(final CastMagicMissilePacket packet, final FriendlyByteBuf buf) {
    }

    public static CastMagicMissilePacket decode(final FriendlyByteBuf buf) {
        return new CastMagicMissilePacket();
    }

    public static void handle(final CastMagicMissilePacket packet, final Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            final var player = ctx.get().getSender();
            if (player == null) return;
            final var held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            // Consume mana
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("magicmissle"))) {
                return;
            }
            PlayerMana.syncToClient(player);
            com.lorralia.SpellAchievements.grant(player, "magicmissile");
            
            final var level = player.m_284548_();
            
            // Create the magic missile entity
            final var missile = ModEntities.MAGIC_MISSILE.get().m_20615_(level);
            // Creating the entity from its type can yield null; in that case nothing spawns, but
            // the mana stays spent and the sound still plays.
            if (missile != null) {
                missile.setOwner(player.m_20148_());
                missile.m_6034_(player.m_20185_(), player.m_20188_(), player.m_20189_());
                // Owner and position are set first, so acquireTarget runs with both known, before
                // the entity is added to the level.
                missile.acquireTarget();
                level.m_7967_(missile);
            }
            
            // Play sound
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0F, 1.2F);
        });
        ctx.get().setPacketHandled(true);
    }
}
