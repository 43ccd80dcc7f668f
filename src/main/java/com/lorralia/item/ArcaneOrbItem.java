/*
 * Provides a consumable that raises a per-player counter held by PlayerMana, capped at ten uses.
 * On the server, each accepted use records the use, syncs the mana data to the client, removes one
 * orb, reports the running total as +5% per use, and plays a sound. Once the cap is reached, the
 * orb is refused and kept.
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

public class ArcaneOrbItem extends Item {

    public ArcaneOrbItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            int currentUses = PlayerMana.getArcaneOrbUses(serverPlayer);
            int maxUses = 10; // 10 uses × 0.05 = 0.50 = 50% cap

            // At or above the cap nothing changes: PlayerMana is not touched and the stack keeps
            // its count.
            if (currentUses >= maxUses) {
                serverPlayer.m_5661_(Component.m_237113_(
                    "§cYou have already absorbed the maximum Arcane Orb power! (" +
                    currentUses + "/" + maxUses + ")"), true);
                return InteractionResultHolder.m_19100_(stack);
            }

            // The use is recorded before syncing, so the client receives the updated count. The
            // stack is shrunk only after both steps.
            PlayerMana.useArcaneOrb(serverPlayer);
            PlayerMana.syncToClient(serverPlayer);
            stack.m_41774_(1);

            // The message is computed from the count read earlier rather than re-read. For
            // example, 3 prior uses give newUses 4 and a total of 4 × 5 = 20%.
            int newUses = currentUses + 1;
            int totalPowerPercent = newUses * 5;
            serverPlayer.m_5661_(Component.m_237113_(
                "§d§l+5% Spell Power! §7(" + newUses + "/" + maxUses +
                " | Total: +" + totalPowerPercent + "% Power)"), false);

            // Played at the user's position with null as the player argument.
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0f, 1.2f);
        }

        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public Rarity m_41460_(ItemStack stack) {
        return Rarity.RARE;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                       List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§dPermanently increases spell power by 5%")
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        // The "10 times" text duplicates maxUses by hand.
        tooltip.add(Component.m_237113_("§7Usable up to 10 times (50% max)"));
        tooltip.add(Component.m_237113_("§6Found in dungeon chests")
                .m_130940_(ChatFormatting.GOLD));
    }
}
