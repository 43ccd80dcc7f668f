/*
 * Lets a player learn the scroll's spell through PlayerMana on use, on the server only, and
 * reports whether it was already known. A new learning plays a sound and, unless ModItems marks
 * the spell as ultimate, uses up one scroll with a 35% chance. A spell already known never costs
 * the scroll.
 */
package com.lorralia.item;

import com.lorralia.ModItems;
import com.lorralia.mana.PlayerMana;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SpellScrollItem extends Item {

    private final String spellName;

    public SpellScrollItem(Properties properties, String spellName) {
        super(properties);
        this.spellName = spellName;
    }

    public String getSpellName() {
        return spellName;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Nothing changes unless f_46443_ is false and the player is a ServerPlayer, which the
        // PlayerMana calls need.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            if (PlayerMana.hasLearnedSpell(sp, spellName)) {
                player.m_5661_(Component.m_237113_("§7You already know this spell."), true);
            } else {
                PlayerMana.learnSpell(sp, spellName);
                player.m_5661_(Component.m_237113_("§dSpell learned: " + spellName + "!"), true);

                level.m_6263_(
                        null,
                        player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11887_,
                        SoundSource.PLAYERS,
                        1.0f, 1.0f
                );

                // The ultimate check runs first, so ultimate scrolls never draw a random number.
                // For other spells, a random float of 0.20 consumes the scroll and 0.60 keeps it.
                if (!ModItems.isUltimateSpell(spellName) && player.m_217043_().m_188501_() < 0.35f) {
                    stack.m_41774_(1); // Consume the scroll
                    level.m_6263_(
                            null,
                            player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            SoundEvents.f_11937_,
                            SoundSource.PLAYERS,
                            0.5f, 1.5f
                    );
                    player.m_5661_(Component.m_237113_("§8The scroll crumbles to dust..."), true);
                }
            }
        }

        // Returns the held stack, shrunk by one when the scroll crumbled.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
