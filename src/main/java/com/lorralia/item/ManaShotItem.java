/*
 * A consumable that, when a server player uses it, sets that player's mana with Integer.MAX_VALUE,
 * syncs it to the client, calls the potion-drunk hook in PlayerNiffin, uses up one item and plays
 * a sound.
 */
package com.lorralia.item;

import com.lorralia.mana.PlayerMana;
import com.lorralia.niffin.PlayerNiffin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ManaShotItem extends Item {

    public ManaShotItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Client-side calls and players that are not server players return here with nothing
        // changed; only the server branch below touches mana.
        if (level.f_46443_ || !(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        // Fill mana as far as it goes
        PlayerMana.setMana(sp, Integer.MAX_VALUE);
        // The sync must follow setMana so the client shows the new value.
        PlayerMana.syncToClient(sp);
        PlayerNiffin.onManaPotionDrunk(sp);
        stack.m_41774_(1);

        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11769_, SoundSource.PLAYERS, 1.0F, 1.3F);
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
