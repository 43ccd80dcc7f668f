/*
 * Trades one unknown scroll for a randomly picked spell scroll on use, and works only when
 * f_46443_ is false. The pick is a uniform index into a fixed table of 68 registry objects from
 * ModItems, which are resolved to items at the moment of use. The used scroll is removed first;
 * the new scroll then goes into the inventory, or is dropped if it does not fit. A sound follows,
 * plus a message for a ServerPlayer.
 */
package com.lorralia.item;

import com.lorralia.ModItems;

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
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.RegistryObject;

/**
 * Unknown Scroll - when right-clicked, reveals a random non-ultimate spell scroll.
 */
public class UnknownScrollItem extends Item {

    // All non-ultimate spell scrolls that can be randomly revealed
    @SuppressWarnings("unchecked")
    private static final RegistryObject<Item>[] NON_ULTIMATE_SCROLLS = new RegistryObject[] {
        ModItems.SPELL_SCROLL_FIREBALL,
        ModItems.SPELL_SCROLL_WARD,
        ModItems.SPELL_SCROLL_INVISIBILITY,
        ModItems.SPELL_SCROLL_HEAL,
        ModItems.SPELL_SCROLL_LEVITATION,
        ModItems.SPELL_SCROLL_TELEPORT,
        ModItems.SPELL_SCROLL_ACTIVATE,
        ModItems.SPELL_SCROLL_LIGHTNING,
        ModItems.SPELL_SCROLL_STUN,
        ModItems.SPELL_SCROLL_MAGICMISSLE,
        ModItems.SPELL_SCROLL_SMELT,
        ModItems.SPELL_SCROLL_LIGHT,
        ModItems.SPELL_SCROLL_ECHO,
        ModItems.SPELL_SCROLL_MEND,
        ModItems.SPELL_SCROLL_SHIELD,
        ModItems.SPELL_SCROLL_GROWTH,
        ModItems.SPELL_SCROLL_VEINMINE,
        ModItems.SPELL_SCROLL_CHOP,
        ModItems.SPELL_SCROLL_FEED,
        ModItems.SPELL_SCROLL_HOME,
        ModItems.SPELL_SCROLL_HARVEST,
        ModItems.SPELL_SCROLL_FREEZE,
        ModItems.SPELL_SCROLL_BLESS,
        ModItems.SPELL_SCROLL_AVADAKEDAVRA,
        ModItems.SPELL_SCROLL_IMPRISM,
        ModItems.SPELL_SCROLL_CAGE,
        ModItems.SPELL_SCROLL_GUST,
        ModItems.SPELL_SCROLL_WEB,
        ModItems.SPELL_SCROLL_STUPIFY,
        ModItems.SPELL_SCROLL_CUTOFF,
        ModItems.SPELL_SCROLL_GODLESSCREATION,
        ModItems.SPELL_SCROLL_SIXFEETUNDER,
        ModItems.SPELL_SCROLL_SUNLESS,
        ModItems.SPELL_SCROLL_MOONLESS,
        ModItems.SPELL_SCROLL_PORTAL,
        ModItems.SPELL_SCROLL_COPY,
        ModItems.SPELL_SCROLL_BIND,
        ModItems.SPELL_SCROLL_CRAFTIO,
        ModItems.SPELL_SCROLL_ENDERBAG,
        ModItems.SPELL_SCROLL_MAGIBAG,
        ModItems.SPELL_SCROLL_SELFISH,
        ModItems.SPELL_SCROLL_SKYBOUND,
        ModItems.SPELL_SCROLL_BACKUP,
        ModItems.SPELL_SCROLL_MIMICRY,
        ModItems.SPELL_SCROLL_MANATAKETH,
        ModItems.SPELL_SCROLL_DIVIDE,
        ModItems.SPELL_SCROLL_SILK,
        ModItems.SPELL_SCROLL_BANISH,
        ModItems.SPELL_SCROLL_SUMMON,
        ModItems.SPELL_SCROLL_LOCKON,
        ModItems.SPELL_SCROLL_ABSORB,
        ModItems.SPELL_SCROLL_STORMCALL,
        ModItems.SPELL_SCROLL_ARCANEBLADE,
        ModItems.SPELL_SCROLL_PROTEGO,
        ModItems.SPELL_SCROLL_FLAMINGWINDS,
        ModItems.SPELL_SCROLL_ARCANEBARRAGE,
        ModItems.SPELL_SCROLL_PERCEVIA,
        ModItems.SPELL_SCROLL_REVELIO,
        ModItems.SPELL_SCROLL_GEOMANCY,
        ModItems.SPELL_SCROLL_MANHATTAN,
        ModItems.SPELL_SCROLL_ARCTICBLAST,
        ModItems.SPELL_SCROLL_FIREBREATH,
        ModItems.SPELL_SCROLL_HAWKING,
        ModItems.SPELL_SCROLL_PROTECTIVERUNE,
        ModItems.SPELL_SCROLL_DIVINITY,
        ModItems.SPELL_SCROLL_ARCANEEXPLOSION,
        ModItems.SPELL_SCROLL_DARKNESS,
        ModItems.SPELL_SCROLL_WEEPING,
    };

    public UnknownScrollItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (!level.f_46443_) {
            // The bound is the table length, so the index runs from 0 to 67 and each of the 68
            // scrolls has a 1 in 68 chance. Adding or removing table entries changes the odds with
            // no other edit.
            int randomIndex = player.m_217043_().m_188503_(NON_ULTIMATE_SCROLLS.length);
            // get() resolves the registry object at use time, which needs the item to be
            // registered by then.
            Item revealedScroll = NON_ULTIMATE_SCROLLS[randomIndex].get();

            // Give the revealed scroll
            ItemStack revealedStack = new ItemStack(revealedScroll);
            // Shrinking first means a stack of exactly one frees its slot before the revealed
            // scroll is inserted, so the new scroll can land in that same slot.
            stack.m_41774_(1);
            // When the inventory cannot take the scroll, it is dropped at the player instead.
            if (!player.m_150109_().m_36054_(revealedStack)) {
                player.m_36176_(revealedStack, false);
            }

            // Success sound
            level.m_6263_(
                null,
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11887_,
                SoundSource.PLAYERS,
                1.0f, 1.0f
            );

            // The message needs a ServerPlayer; other players still get the scroll and the sound.
            if (player instanceof ServerPlayer sp) {
                sp.m_5661_(
                    Component.m_237113_("The scroll reveals its secrets...").m_130940_(ChatFormatting.GOLD),
                    true
                );
            }
        }

        // Returns the used stack, already shrunk by one on the server branch.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tips, TooltipFlag flag) {
        // Fixed descriptive lines that do not depend on the stack.
        tips.add(Component.m_237113_("A mysterious scroll of unknown magic").m_130940_(ChatFormatting.DARK_PURPLE));
        tips.add(Component.m_237113_("Right-click to reveal its spell").m_130940_(ChatFormatting.GRAY));
    }
}
