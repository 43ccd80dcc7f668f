/*
 * Defines an item that only acts for a player whom PlayerNiffin.isNiffin accepts. For such a
 * player it stores the persistent flag lorralia:niffin_cross_cure, places a lightning bolt at the
 * player's position, takes one item from the held stack and then applies Float.MAX_VALUE damage.
 * Any other ServerPlayer gets a message and keeps the stack. The tooltip always shows a fixed
 * warning.
 */
package com.lorralia.item;

import com.lorralia.niffin.PlayerNiffin;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class ArcaneCrossItem extends Item {

    public ArcaneCrossItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // When level.f_46443_ is set, the method returns the held stack before any of the steps
        // below run.
        if (level.f_46443_) return InteractionResultHolder.m_19096_(player.m_21120_(hand));

        if (player instanceof ServerPlayer serverPlayer) {
            if (!PlayerNiffin.isNiffin(serverPlayer)) {
                serverPlayer.m_5661_(Component.m_237113_("§7Nothing happens... You are not a Niffin."), true);
                return InteractionResultHolder.m_19100_(player.m_21120_(hand));
            }

            // Mark the player for the Niffin cure
            serverPlayer.getPersistentData().m_128379_("lorralia:niffin_cross_cure", true);

            // Lightning for dramatic effect
            ServerLevel serverLevel = (ServerLevel) level;
            // m_20615_ may return null, so the bolt is positioned and added to the level only when
            // one was created.
            net.minecraft.world.entity.LightningBolt lightning =
                net.minecraft.world.entity.EntityType.f_20465_.m_20615_(serverLevel);
            if (lightning != null) {
                lightning.m_6027_(serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_());
                serverLevel.m_7967_(lightning);
            }

            // Consume the item
            player.m_21120_(hand).m_41774_(1);

            // Kill the player
            serverPlayer.m_6469_(serverPlayer.m_269291_().m_269548_(), Float.MAX_VALUE);
            // The holder is built after the shrink, so a stack that held one item is returned
            // empty.
            return InteractionResultHolder.m_19090_(player.m_21120_(hand));
        }

        // Reached only when level.f_46443_ is unset and player is not a ServerPlayer.
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // These lines are added regardless of the stack, level or flag.
        tooltip.add(Component.m_237113_("§7Use to purge the Niffin within"));
        tooltip.add(Component.m_237113_("§c§oWarning: This will kill you"));
    }
}
