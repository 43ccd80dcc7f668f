/*
 * Server handler for casting a saved combo by name. The client sends only the name, and the server
 * looks up the sender's spell list through ComboSpellData. It charges the combined mana cost once,
 * then dispatches the two or three spells in order and grants an achievement for each. A missing
 * combo shows a message, while insufficient mana ends the cast silently.
 */
package com.lorralia.network;

import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.combo.ComboSpellData;
import com.lorralia.combo.SpellDispatcher;
import com.lorralia.mana.PlayerMana;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

public class CastComboPacket {

    private final String comboName;

    public CastComboPacket(String comboName) {
        this.comboName = comboName;
    }

    public static void encode(CastComboPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.comboName);
    }

    public static CastComboPacket decode(FriendlyByteBuf buf) {
        return new CastComboPacket(buf.m_130277_());
    }

    public static void handle(CastComboPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (!WandSpellConfig.canCast(player)) return;


            // Get the combo data
            String[] spells = ComboSpellData.getCombo(player, packet.comboName);
            // Null means the sender has no combo with that name; the message, prefixed with a red
            // colour code, echoes the requested name back.
            if (spells == null) {
                player.m_5661_(Component.m_237113_("§cCombo not found: " + packet.comboName), true);
                return;
            }

            String spell1 = spells[0];
            String spell2 = spells[1];
            // Only the first two entries are read unconditionally. A two-entry combo leaves spell3
            // empty, so it is skipped for dispatch and achievements and passed as "" to the cost
            // calculation.
            String spell3 = spells.length > 2 ? spells[2] : "";

            // Check and consume mana
            int totalCost = ComboSpellData.getComboManaCost(spell1, spell2, spell3);
            // Mana is charged once for the whole combo before any spell runs, so either every
            // listed spell is dispatched or none is.
            if (!PlayerMana.consumeMana(player, totalCost)) return;

            PlayerMana.syncToClient(player);

            SpellDispatcher.dispatch(player, spell1);
            SpellDispatcher.dispatch(player, spell2);
            if (!spell3.isEmpty()) {
                SpellDispatcher.dispatch(player, spell3);
            }

            SpellAchievements.grant(player, spell1);
            SpellAchievements.grant(player, spell2);
            if (!spell3.isEmpty()) SpellAchievements.grant(player, spell3);

            ServerLevel level = player.m_284548_();
            // One particle burst, one block above the player's position, and one sound mark the
            // whole combo rather than each spell.
            level.m_8767_(ParticleTypes.f_123810_,
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                    10, 0.3, 0.5, 0.3, 0.05);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11862_, SoundSource.PLAYERS, 0.8f, 1.2f);
        });
        ctx.get().setPacketHandled(true);
    }
}
