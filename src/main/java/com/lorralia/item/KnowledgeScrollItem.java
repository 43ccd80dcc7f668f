/*
 * Consumes a scroll on use to raise the player's magic level by one through PlayerMana, refusing
 * at level 50 or above. Only the server changes state, while both sides return a result for the
 * held stack.
 */
package com.lorralia.item;

import com.lorralia.mana.PlayerMana;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Knowledge Scroll — right-click to consume and gain +1 magic level (max 50).
 */
public class KnowledgeScrollItem extends Item {

    public KnowledgeScrollItem(Properties properties) { super(properties); }

    @Override
    public boolean m_5812_(ItemStack stack) { return true; }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_ && player instanceof net.minecraft.server.level.ServerPlayer sp) {
            int current = PlayerMana.getLevel(sp);
            // At the cap the scroll is kept, and only an action-bar message is shown.
            if (current >= 50) {
                player.m_5661_(Component.m_237113_("§7You are already at max magic level."), true);
            } else {
                // Level 49 becomes 50, after which every further scroll is refused.
                PlayerMana.setLevel(sp, current + 1);
                player.m_5661_(Component.m_237113_("§dMagic level increased to " + (current + 1) + "!"), true);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0f, 1.2f);
                stack.m_41774_(1);
            }
        }
        // Passing the client-side flag makes the client report SUCCESS while the server reports
        // CONSUME.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
