/*
 * Flute used on a block to call one of the user's own tamed, riderless dragons to the block above
 * the one clicked. The client only plays the flute sound at a randomized pitch. The server
 * searches a large box around the target, picks the matching dragon closest to the target's
 * center, teleports it there and sets its behavior. It then plays the sound at the target for
 * others and sends the player a status message.
 */
package com.lorralia.item;

import com.lorralia.entity.DragonEntity;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class DragonFluteItem extends Item {

    public DragonFluteItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        Player player = ctx.m_43723_();
        // A use context with no player passes, so nothing happens.
        if (player == null) return InteractionResult.PASS;

        // Play the flute sound client-side
        if (level.f_46443_) {
            // The pitch varies randomly upward from a base of 0.7, so repeated uses sound slightly
            // different.
            level.m_7785_(
                    player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    (SoundEvent) SoundEvents.f_12212_.m_203334_(), SoundSource.PLAYERS,
                    1.0f, 0.7f + level.f_46441_.m_188501_() * 0.4f, false);
            return InteractionResult.SUCCESS;
        }

        BlockPos target = ctx.m_8083_().m_7494_(); // block above clicked surface
        UUID ownerId    = player.m_20148_();

        // Find the player's tamed dragons without riders within 1000 blocks of the target
        AABB searchBox = new AABB(target).m_82400_(1000.0);
        List<DragonEntity> dragons = level.m_6443_(
                DragonEntity.class, searchBox,
                d -> d.m_21824_()
                        && ownerId.equals(d.m_21805_())
                        && !d.m_20160_()
        );

        if (dragons.isEmpty()) {
            player.m_5661_(Component.m_237113_("No tamed dragon found nearby."), true);
            return InteractionResult.FAIL;
        }

        // Distance is measured to the center of the target block's footprint at its base height;
        // get() cannot fail because the list was checked non-empty above.
        DragonEntity dragon = dragons.stream()
                .min(Comparator.comparingDouble(d ->
                        d.m_20275_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5)))
                .get();

        // Teleport the dragon above the target and switch it to the landing behavior
        dragon.m_6021_(target.m_123341_() + 0.5, target.m_123342_() + 1.0, target.m_123343_() + 0.5);
        dragon.setBehavior((byte) 2);
        dragon.m_20242_(false);

        // Also play the sound server-side for other players to hear
        level.m_6263_(null,
                target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5,
                (SoundEvent) SoundEvents.f_12212_.m_203334_(), SoundSource.NEUTRAL, 1.5f,
                0.7f + level.f_46441_.m_188501_() * 0.4f);

        player.m_5661_(Component.m_237113_("Dragon commanded to land there."), true);
        return InteractionResult.SUCCESS;
    }
}
