/*
 * Consumable orb that, when used on the server, records one use per player through PlayerMana,
 * capped at ten uses. The stored use count is read first. At ten or more, the use is refused with
 * a message and the stack is kept. Otherwise the use is recorded, mana state is synced to the
 * client, one item is removed, and a summary message and a sound follow. The item also has a fixed
 * rarity, a permanent glint and a fixed three-line tooltip.
 */
package com.lorralia.item;

import com.lorralia.mana.PlayerMana;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Energy Orb Item
 *
 * Rare loot item found in dungeon chests.
 * When used, permanently increases the player's max mana by 100.
 * Can only be used 10 times per player (max +1000 mana from orbs).
 */
public class EnergyOrbItem extends Item {

    public EnergyOrbItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            int uses = PlayerMana.getEnergyOrbUses(serverPlayer);

            // The cap is checked against the count PlayerMana keeps for the player, not against
            // anything on the stack, so it applies across every orb the player uses.
            if (uses >= 10) {
                serverPlayer.m_5661_(Component.m_237113_(
                    "\u00A7cYou have already absorbed the maximum Energy Orb power! (" +
                    uses + "/10)"), true);
                return InteractionResultHolder.m_19100_(stack);
            }

            // Consume the orb
            PlayerMana.useEnergyOrb(serverPlayer);
            // The sync comes right after the use is recorded so the client receives the updated
            // state.
            PlayerMana.syncToClient(serverPlayer);
            stack.m_41774_(1);

            // The message is built from the count read before use plus one, not re-read. For
            // example, 3 earlier uses show "4/10 | Total: +400 mana". The 100 here is literal
            // text, not a value taken from PlayerMana.
            int newUses = uses + 1;
            int totalBonus = newUses * 100;
            serverPlayer.m_5661_(Component.m_237113_(
                "\u00A7b\u00A7l+100 Max Mana! \u00A77(" +
                newUses + "/10 | Total: +" + totalBonus + " mana)"), false);

            // Play sound effect
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0f, 1.5f);
        }

        // The client returns without touching the stack; on the server the stack has already been
        // shrunk by this point.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public Rarity m_41460_(ItemStack stack) {
        return Rarity.RARE;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true; // Always glow
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("\u00A7bPermanently increases max mana by 100")
            .m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237113_("\u00A77Usable up to 10 times per player"));
        tooltip.add(Component.m_237113_("\u00A76Found in dungeon chests")
            .m_130940_(ChatFormatting.GOLD));
    }
}
