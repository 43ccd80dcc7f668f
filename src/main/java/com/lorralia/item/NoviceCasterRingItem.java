/*
 * Implements a ring curio whose use is gated on the player's magic level against the ring's
 * required level from WandSpellConfig. Imbued spells are stored as a string list in the stack's
 * NBT under TAG_IMBUED_SPELLS, capped at MAX_IMBUED_SPELLS, and the tooltip reads them back.
 * Static helpers look for a ring in the inventory first and then in Curios slots. Any exception
 * from the Curios path is swallowed, so results fall back to the inventory search alone.
 */
package com.lorralia.item;

import com.lorralia.WandSpellConfig;
import com.lorralia.compat.CuriosCompat;
import com.lorralia.mana.PlayerMana;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.EggItem;
import net.minecraft.world.item.EnderpearlItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SnowballItem;
import net.minecraft.world.item.ThrowablePotionItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public class NoviceCasterRingItem extends MagicCurioItem {

    /**
     * addImbuedSpell checks this before any duplicate test, and the tooltip header shows it as the
     * denominator.
     */
    public static final int MAX_IMBUED_SPELLS = 2;
    public static final String TAG_IMBUED_SPELLS = "lorralia:imbued_spells";

    private final int manaTier;

    public NoviceCasterRingItem(Properties props, int manaTier) {
        super(props, "ring", manaTier, 1, 0);
        this.manaTier = manaTier;
    }

    // Ring has no casting animation
    @Override public UseAnim m_6164_(ItemStack stack) { return UseAnim.NONE; }


    /**
     * Refuses use when the player's magic level is below the ring's required level. The warning
     * and sound run only when f_46443_ is false, so they happen once on the server side rather
     * than also on the client. In both outcomes the held stack is returned unchanged.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        int required = WandSpellConfig.getWandRequiredLevel(held);
        int level_ = PlayerMana.getLevel(player);
        if (level_ < required) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237113_(
                                "§cYou need magic level " + required + " to use this ring! (Current: " + level_ + ")"),
                        true);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_12346_,
                        SoundSource.PLAYERS, 0.5f, 1.5f);
            }
            return InteractionResultHolder.m_19100_(held);
        }
        return InteractionResultHolder.m_19098_(held);
    }

    /**
     * Returns a new list on each call. The list is empty when the stack has no tag or no list
     * under the key, and the type-9 check means a value of another tag type under that key reads
     * as no spells.
     */
    public static List<String> getImbuedSpells(ItemStack stack) {
        List<String> spells = new ArrayList<>();
        if (!stack.m_41782_()) return spells;
        CompoundTag tag = stack.m_41783_();
        if (!tag.m_128425_(TAG_IMBUED_SPELLS, 9)) return spells;
        ListTag list = tag.m_128437_(TAG_IMBUED_SPELLS, 8); // 8 = StringTag
        for (int i = 0; i < list.size(); i++) spells.add(list.m_128778_(i));
        return spells;
    }

    public static boolean hasImbuedSpell(ItemStack stack, String spellName) {
        return getImbuedSpells(stack).contains(spellName);
    }

    /**
     * Applies the same checks as getImbuedSpells but returns only the size, skipping the copy into
     * a Java list.
     */
    public static int getImbuedSpellCount(ItemStack stack) {
        if (!stack.m_41782_()) return 0;
        CompoundTag tag = stack.m_41783_();
        if (!tag.m_128425_(TAG_IMBUED_SPELLS, 9)) return 0;
        return tag.m_128437_(TAG_IMBUED_SPELLS, 8).size();
    }

    /** Returns false if already imbued or already at capacity. */
    public static boolean addImbuedSpell(ItemStack stack, String spellName) {
        // Capacity is checked before duplicates, so a ring already holding two spells rejects even
        // a name it contains.
        if (getImbuedSpellCount(stack) >= MAX_IMBUED_SPELLS) return false;
        if (hasImbuedSpell(stack, spellName)) return false;
        CompoundTag tag = stack.m_41784_();
        ListTag list;
        // The put below is what attaches a newly created list to the tag; with an existing list it
        // re-stores the same list after the append.
        if (tag.m_128425_(TAG_IMBUED_SPELLS, 9)) {
            list = tag.m_128437_(TAG_IMBUED_SPELLS, 8);
        } else {
            list = new ListTag();
        }
        list.add(StringTag.m_129297_(spellName));
        tag.m_128365_(TAG_IMBUED_SPELLS, list);
        return true;
    }


    /**
     * Every inventory slot is searched before Curios, so a ring that is only carried counts and
     * wins over one in a Curios slot. If nothing is found or the Curios path throws, the empty
     * stack is returned.
     */
    public static ItemStack findWornRing(Player player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack s = player.m_150109_().m_8020_(i);
            if (s.m_41720_() instanceof NoviceCasterRingItem) return s;
        }
        try {
            if (CuriosCompat.isLoaded()) {
                ItemStack found = findRingInCurios(player);
                if (!found.m_41619_()) return found;
            }
        } catch (Exception e) { /* Curios API not available */ }
        return ItemStack.f_41583_;
    }

    /** First ring found in any Curios slot, or the empty stack. */
    private static ItemStack findRingInCurios(Player player) {
        // The lambdas below cannot assign a captured local, so the found stack is kept in a field
        // of this local holder class.
        class ResultHolder { ItemStack result = ItemStack.f_41583_; }
        ResultHolder ref = new ResultHolder();
        CuriosApi.getCuriosInventory(player).ifPresent((ICuriosItemHandler h) -> {
            h.getCurios().forEach((String id, ICurioStacksHandler sh) -> {
                // A return inside forEach only ends this handler's callback. This check stops
                // later handlers from rescanning once a ring is found, and within one handler the
                // first matching slot wins.
                if (!ref.result.m_41619_()) return;
                for (int i = 0; i < sh.getSlots(); i++) {
                    ItemStack s = sh.getStacks().getStackInSlot(i);
                    if (!s.m_41619_() && s.m_41720_() instanceof NoviceCasterRingItem) {
                        ref.result = s;
                        return;
                    }
                }
            });
        });
        return ref.result;
    }


    /**
     * Uses the same inventory-then-Curios order as findWornRing but yields only a flag. The Curios
     * side compares equipped items rather than stacks.
     */
    public static boolean isWearing(Player player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack s = player.m_150109_().m_8020_(i);
            if (s.m_41720_() instanceof NoviceCasterRingItem) return true;
        }
        try {
            if (CuriosCompat.isLoaded()) {
                for (MagicCurioItem curio : CuriosCompat.getEquippedCurios(player)) {
                    if (curio instanceof NoviceCasterRingItem) return true;
                }
            }
        } catch (Exception e) { /* Curios API not available */ }
        return false;
    }

    /**
     * Takes the highest required level over all rings found, or 0 when there are none. Curios
     * rings are checked through a fresh ItemStack of the item, so data stored on the equipped
     * stack itself is not read there.
     */
    public static int highestWornRingRequiredLevel(Player player) {
        int highest = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack s = player.m_150109_().m_8020_(i);
            if (s.m_41720_() instanceof NoviceCasterRingItem) {
                int r = WandSpellConfig.getWandRequiredLevel(s);
                if (r > highest) highest = r;
            }
        }
        try {
            if (CuriosCompat.isLoaded()) {
                for (MagicCurioItem curio : CuriosCompat.getEquippedCurios(player)) {
                    if (curio instanceof NoviceCasterRingItem) {
                        int r = WandSpellConfig.getWandRequiredLevel(new ItemStack(curio));
                        if (r > highest) highest = r;
                    }
                }
            }
        } catch (Exception e) { /* ignore */ }
        return highest;
    }


    /**
     * True when either the main-hand or the off-hand stack is blocked.
     */
    public static boolean isHoldingBlockedItem(Player player) {
        return isBlocked(player.m_21205_()) || isBlocked(player.m_21206_());
    }

    private static boolean isBlocked(ItemStack stack) {
        // Empty stacks never block. Otherwise the item is matched against the listed types, and
        // any stack whose use animation is SPEAR is blocked as well.
        if (stack.m_41619_()) return false;
        Item item = stack.m_41720_();
        // Weapons / ranged / utility that would interfere with gesture casting
        if (item instanceof ShieldItem)          return true;
        if (item instanceof MirrorShieldItem)    return true;
        if (item instanceof BowItem)             return true;
        if (item instanceof CrossbowItem)        return true;
        if (item instanceof TridentItem)         return true;
        if (item instanceof ThrowablePotionItem) return true;
        if (item instanceof SnowballItem)        return true;
        if (item instanceof EnderpearlItem)      return true;
        if (item instanceof EggItem)             return true;
        if (item instanceof MjolnirItem)         return true;
        // Any spear-type item uses the SPEAR animation
        if (stack.m_41780_() == UseAnim.SPEAR) return true;
        return false;
    }


    /**
     * Mana, regen and required level come from WandSpellConfig for this stack. The imbued section
     * appears only when at least one spell is stored; with one spell its header reads Imbued
     * Spells (1/2):.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tips, TooltipFlag flag) {
        tips.add(Component.m_237113_("Allows spellcasting without a wand")
                .m_130940_(ChatFormatting.DARK_PURPLE));
        tips.add(Component.m_237113_("Draw gestures & cast while wearing")
                .m_130940_(ChatFormatting.GRAY));
        int mana    = WandSpellConfig.getMaxMana(stack);
        int regen   = WandSpellConfig.getManaRegen(stack);
        int reqLvl  = WandSpellConfig.getWandRequiredLevel(stack);
        tips.add(Component.m_237113_(mana + " Mana")
                .m_130940_(ChatFormatting.BLUE));
        tips.add(Component.m_237113_("+" + regen + " Mana Regen")
                .m_130940_(ChatFormatting.GREEN));
        tips.add(Component.m_237113_("Requires Magic Level " + reqLvl)
                .m_130940_(ChatFormatting.GRAY));
        tips.add(Component.m_237113_("Curios: ring")
                .m_130940_(ChatFormatting.GRAY));

        List<String> imbued = getImbuedSpells(stack);
        if (!imbued.isEmpty()) {
            tips.add(Component.m_237113_("Imbued Spells (" + imbued.size() + "/" + MAX_IMBUED_SPELLS + "):")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
            // Combo names keep their inner underscores once the prefix is cut, while other names
            // have every underscore turned into a space. So combo_fire_wave shows as fire_wave,
            // and magic_missile shows as magic missile.
            for (String spell : imbued) {
                // Combos lose their prefix and get a light-purple colour code; others show with spaces
                String display = spell.startsWith("combo_")
                        ? "§d" + spell.substring("combo_".length())
                        : spell.replace('_', ' ');
                tips.add(Component.m_237113_("  • " + display)
                        .m_130940_(ChatFormatting.AQUA));
            }
        }
    }
}
