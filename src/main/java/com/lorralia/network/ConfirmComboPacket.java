/*
 * Validates and stores a new combo spell sent by the client. The handler runs a fixed sequence of
 * checks on the name and spells, and each failure messages the player and returns, so a request
 * with several problems reports only the first in this order. Only after ComboSpellData.addCombo
 * succeeds does it hand out a scroll, reset one nearby Arcane Crucible and play effects.
 */
package com.lorralia.network;

import com.lorralia.block.ArcaneCrucibleBlockEntity;
import com.lorralia.combo.ComboSpellData;
import com.lorralia.combo.SpellDispatcher;
import com.lorralia.item.ComboSpellScrollItem;
import com.lorralia.mana.PlayerMana;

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
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class ConfirmComboPacket {
    private final String spell1;
    private final String spell2;
    private final String spell3;  // "" = no third spell
    private final String comboName;

    public ConfirmComboPacket(String spell1, String spell2, String spell3, String comboName) {
        this.spell1 = spell1;
        this.spell2 = spell2;
        // Turning null into "" keeps the empty string as the one marker for a two-spell combo and
        // gives encode a string to write in the third slot.
        this.spell3 = spell3 != null ? spell3 : "";
        this.comboName = comboName;
    }

    public static void encode(ConfirmComboPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.spell1);
        buf.m_130070_(packet.spell2);
        buf.m_130070_(packet.spell3);
        buf.m_130070_(packet.comboName);
    }

    public static ConfirmComboPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the four reads fill spell1, spell2, spell3
        // and comboName in the order encode wrote them.
        return new ConfirmComboPacket(buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.m_130277_());
    }

    public static void handle(ConfirmComboPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Validate name
            if (!ComboSpellData.isValidName(packet.comboName)) {
                player.m_5661_(
                        Component.m_237113_("\u00a7cCombo name must be 1-30 lowercase letters"), true);
                return;
            }
            if (ComboSpellData.hasCombo(player, packet.comboName)) {
                player.m_5661_(
                        Component.m_237113_("\u00a7cYou already have a combo with that name"), true);
                return;
            }
            // Max 10 combos
            if (ComboSpellData.getComboSpells(player).size() >= 10) {
                player.m_5661_(
                        Component.m_237113_("\u00a7cMaximum 10 combos reached"), true);
                return;
            }

            // Check blacklist
            boolean hasSpell3 = !packet.spell3.isEmpty();
            if (SpellDispatcher.isBlacklisted(packet.spell1) ||
                    SpellDispatcher.isBlacklisted(packet.spell2) ||
                    (hasSpell3 && SpellDispatcher.isBlacklisted(packet.spell3))) {
                player.m_5661_(
                        Component.m_237113_("\u00a7cOne or more spells cannot be used in combos"), true);
                return;
            }

            // Validate learned
            if (!PlayerMana.hasLearnedSpell(player, packet.spell1)) {
                player.m_5661_(
                        Component.m_237113_("\u00a7cYou haven't learned " + packet.spell1), true);
                return;
            }
            if (!PlayerMana.hasLearnedSpell(player, packet.spell2)) {
                player.m_5661_(
                        Component.m_237113_("\u00a7cYou haven't learned " + packet.spell2), true);
                return;
            }
            if (hasSpell3 && !PlayerMana.hasLearnedSpell(player, packet.spell3)) {
                player.m_5661_(
                        Component.m_237113_("\u00a7cYou haven't learned " + packet.spell3), true);
                return;
            }

            // Create the combo
            boolean created = ComboSpellData.addCombo(player, packet.comboName,
                    packet.spell1, packet.spell2, packet.spell3);
            // When addCombo reports failure, no scroll is given and no crucible is reset.
            if (!created) {
                player.m_5661_(
                        Component.m_237113_("\u00a7cFailed to create combo"), true);
                return;
            }

            // Give the combo scroll item, dropping it if the inventory is full
            ItemStack scroll = ComboSpellScrollItem.createStack(
                    packet.comboName, packet.spell1, packet.spell2, packet.spell3);
            if (!player.m_150109_().m_36054_(scroll)) {
                player.m_36176_(scroll, false);
            }

            // Reset ingredients in nearby Arcane Crucible
            clearNearbyCrucible(player);

            // VFX + sound
            ServerLevel level = player.m_284548_();
            level.m_8767_(ParticleTypes.f_123767_,
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                    30, 0.5, 1.0, 0.5, 0.3);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0f, 0.8f);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12275_, SoundSource.PLAYERS, 0.7f, 1.3f);

            // The displayed cost is derived from the three spell names, with "" passed as the
            // third for a two-spell combo.
            int comboCost = ComboSpellData.getComboManaCost(packet.spell1, packet.spell2, packet.spell3);
            player.m_5661_(
                    Component.m_237113_("\u00a7d\u2728 Combo spell '" + packet.comboName + "' created! (" + comboCost + " mana)"), false);
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Scans an 11 by 7 by 11 box around the player's block position (847 positions), with x
     * outermost. It resets only the first crucible that holds both spells, so other crucibles in
     * range stay as they are.
     */
    private static void clearNearbyCrucible(ServerPlayer player) {
        BlockPos playerPos = player.m_20183_();
        for (int dx = -5; dx <= 5; dx++)
            for (int dy = -3; dy <= 3; dy++)
                for (int dz = -5; dz <= 5; dz++) {
                    BlockEntity be = player.m_9236_().m_7702_(playerPos.m_7918_(dx, dy, dz));
                    // A crucible without both spells is skipped, so a half-filled one earlier in
                    // the scan does not end the search.
                    if (be instanceof ArcaneCrucibleBlockEntity crucible && crucible.hasBothSpells()) {
                        crucible.reset();
                        return;
                    }
                }
    }
}
