/*
 * Turns a scroll into a one-time rune lesson. On use, the server checks PlayerMana for the rune
 * and either reports that it is already known or records it. A new rune also plays a sound, and
 * half the time the scroll is used up. Each scroll carries a fixed rune name and a SigilType whose
 * label is its only tooltip line. The boolean constructor maps onto the enum one, so TRAP can only
 * be chosen through the enum constructor.
 */
package com.lorralia.item;

import com.lorralia.mana.PlayerMana;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class SigilScrollItem extends Item {

    /**
     * Each constant holds the tooltip text for its kind. isCurse matches only CURSE, so TRAP and
     * CHARM both report false.
     */
    public enum SigilType {
        CHARM("§5Charm Sigil"),
        CURSE("§4Curse Sigil"),
        TRAP("§2Trap Sigil");

        public final String label;
        SigilType(String label) { this.label = label; }
    }

    private final String runeName;
    private final SigilType sigilType;

    /** Full constructor deciding sigil colour/type */
    public SigilScrollItem(Properties properties, String runeName, SigilType sigilType) {
        super(properties);
        this.runeName = runeName;
        this.sigilType = sigilType;
    }

    /** Boolean constructor - calls the enum one. */
    public SigilScrollItem(Properties properties, String runeName, boolean isCurse) {
        // true selects CURSE and false selects CHARM.
        this(properties, runeName, isCurse ? SigilType.CURSE : SigilType.CHARM);
    }

    public String getRuneName()   { return runeName; }

    public boolean isCurse()      { return sigilType == SigilType.CURSE; }
    public SigilType getSigilType(){ return sigilType; }

    @Override public boolean m_5812_(ItemStack s) { return false; }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Learning and scroll loss happen only when f_46443_ is false and the player is a
        // ServerPlayer. The PlayerMana calls therefore always get a server player, and no other
        // case changes anything.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            // A rune already learned leaves the scroll untouched; only a new learning can cost the
            // scroll.
            if (PlayerMana.hasLearnedSpell(sp, runeName)) {
                player.m_5661_(Component.m_237113_("\u00A77You already know this rune."), true);
            } else {
                PlayerMana.learnSpell(sp, runeName);
                player.m_5661_(Component.m_237113_("\u00A7dRune learned: " + runeName + "!"), true);
                level.m_6263_(null,
                        player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11887_,
                        SoundSource.PLAYERS, 1.0f, 1.0f);

                // Draws a random float from the player's random source. A value under 0.50, for
                // example 0.31, removes one scroll, while 0.72 keeps it.
                if (player.m_217043_().m_188501_() < 0.50f) {
                    stack.m_41774_(1);
                    level.m_6263_(null,
                            player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            SoundEvents.f_11937_,
                            SoundSource.PLAYERS, 0.5f, 1.5f);
                    player.m_5661_(Component.m_237113_("\u00A78The scroll crumbles to dust..."), true);
                }
            }
        }
        // The stack returned may have been shrunk by one on the server branch.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack s, @Nullable Level level, List<Component> tips, TooltipFlag f) {
        tips.add(Component.m_237113_(sigilType.label));
    }
}
