/*
 * Handles a magic wand item whose own tag holds the selected spell, pending ward corner points, a
 * separate list of ultimate ward points and up to five imbued spell names. Right-click only starts
 * a hold when the player's magic level meets the wand's requirement. castWard is static and not
 * called within this class; it takes the stack, player and server level and turns the first four
 * stored corners into a WardEntity, after enforceWardLimit frees a slot among the player's
 * existing wards. Corners must be added with addWardPoint before casting, and a cast or a failed
 * range check clears them. The public static homeCharging flag is shared by every wand and only
 * switches the use animation.
 */
package com.lorralia.item;

import com.lorralia.ModEntities;
import com.lorralia.WandSpellConfig;
import com.lorralia.client.NoviceWandBEWLR;
import com.lorralia.entity.WardEntity;
import com.lorralia.entity.WardProperties;
import com.lorralia.mana.PlayerMana;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Novice Wand.
 *
 * NBT tags:
 *   "lorralia:wand_spell"  – selected spell (0=Ward, 1=Fireball)
 *   "lorralia:ward_points" – ListTag of {X, Z} corner nodes
 */
public class NoviceWandItem extends Item {

    /**
     * Keys under which each stack's own tag stores wand state. Ultimate ward points use the same
     * {X, Z} entry layout as ward points but live in their own list.
     */
    public static final String TAG_SPELL           = "lorralia:wand_spell";
    public static final String TAG_WARD_POINTS     = "lorralia:ward_points";
    public static final String TAG_ULTIMATE_WARD_POINTS = "lorralia:ultimate_ward_points";
    public static final String TAG_IMBUED_SPELLS  = "lorralia:imbued_spells";
    /**
     * Cap checked by addImbuedSpell before it appends; with five names stored, any further add
     * returns false.
     */
    public static final int MAX_IMBUED_SPELLS = 5;

    /**
     * Values compared against the int stored under TAG_SPELL; getSelectedSpell returns -1 for a
     * stack with no tag, a value that matches neither spell.
     */
    public static final int WARD_SPELL         = 0;
    public static final int FIREBALL_SPELL     = 1;

    /** When true, the use animation is BOW instead of NONE. */
    public static boolean homeCharging = false;

    public NoviceWandItem(Properties props) {
        super(props);
    }

    // ─── Tooltip ─────────────────────────────────────────────────────────────

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tips, TooltipFlag flag) {
        // Wand stats are read from WandSpellConfig for this stack and appended after the base
        // tooltip lines. Mana, regen and the level requirement always show. Spell power shows only
        // when it differs from the 100 baseline, so 150 prints "150% Spell Power" while 100 prints
        // nothing. Cooldown reduction and failure show only when positive.
        super.m_7373_(stack, level, tips, flag);
        int maxMana     = WandSpellConfig.getMaxMana(stack);
        int manaRegen   = WandSpellConfig.getManaRegen(stack);
        int cdrPct      = WandSpellConfig.getCooldownReduction(stack);
        int powerMult   = WandSpellConfig.getSpellPowerRaw(stack);
        int failureChance = WandSpellConfig.getSpellFailure(stack);
        int levelReq    = WandSpellConfig.getWandRequiredLevel(stack);

        tips.add(Component.m_237113_(maxMana + " Mana")
                .m_130940_(ChatFormatting.BLUE));
        tips.add(Component.m_237113_("+" + manaRegen + " Mana Regen")
                .m_130940_(ChatFormatting.GREEN));
        if (powerMult != 100) {
            tips.add(Component.m_237113_(powerMult + "% Spell Power")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
        }
        if (cdrPct > 0) {
            tips.add(Component.m_237113_("-" + cdrPct + "% Cooldown")
                    .m_130940_(ChatFormatting.AQUA));
        }
        if (failureChance > 0) {
            tips.add(Component.m_237113_(failureChance + "% Spell Failure")
                    .m_130940_(ChatFormatting.RED));
        }
        tips.add(Component.m_237113_("Requires Magic Level " + levelReq)
                .m_130940_(ChatFormatting.GRAY));
    }

    // ─── Client: custom BEWLR ────────────────────────────────────────────────

    @Override
    @SuppressWarnings("removal")
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // The renderer is built on the first getCustomRenderer call and the same instance is
        // returned afterwards, so it is only constructed once client rendering asks for it.
        consumer.accept(new IClientItemExtensions() {
            private NoviceWandBEWLR renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) renderer = new NoviceWandBEWLR();
                return renderer;
            }
        });
    }

    // ─── Combat protection ────────────────────────────────────────────────────

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return false;
    }

    /**
     * Forge treats a true return as cancelling the left-click attack, so a normal swing with the
     * wand does not strike the entity.
     */
    @Override
    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
        return true;
    }

    /**
     * Returning false here stops the wand from attacking the block under the crosshair, whatever
     * its state or position.
     */
    @Override
    public boolean m_6777_(BlockState state, Level level, BlockPos pos, Player player) {
        return false;
    }

    // ─── Item use / charging ─────────────────────────────────────────────────

    @Override
    public int m_8105_(ItemStack stack) { return 72_000; }

    /**
     * Reads the shared homeCharging flag rather than the stack, so toggling it changes the
     * animation of every wand in use at that moment.
     */
    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return homeCharging ? UseAnim.BOW
                            : UseAnim.NONE;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // The level gate runs on both sides so client and server agree on the failure. Only the
        // server sends the action-bar message and plays the sound, so the feedback is not doubled.
        // For example, a wand requiring level 5 held by a level 3 player fails with "(Current:
        // 3)".
        int requiredLevel = WandSpellConfig.getWandRequiredLevel(stack);
        int playerLevel = PlayerMana.getLevel(player);
        if (playerLevel < requiredLevel) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237113_("§cYou need magic level " + requiredLevel + " to use this wand! (Current: " + playerLevel + ")"), true);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_12346_, SoundSource.PLAYERS, 0.5f, 1.5f);
            }
            return InteractionResultHolder.m_19100_(stack);
        }

        // Starts the hold that the 72,000-tick use duration keeps going until release; no spell is
        // cast here.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    // ─── Ward Casting ─────────────────────────────────────────────────────────

    public static void castWard(ItemStack stack, ServerPlayer player, ServerLevel level) {
        // With fewer than four stored points nothing is cast and the points stay. With more than
        // four, only the first four are read as corners.
        ListTag pts = getWardPoints(stack);
        if (pts == null || pts.size() < 4) return;

        int[][] corners = new int[4][2];
        for (int i = 0; i < 4; i++) {
            CompoundTag p = pts.m_128728_(i);
            corners[i][0] = p.m_128451_("X");
            corners[i][1] = p.m_128451_("Z");
        }

        // Range, vertical extents, the ward cap and the other ward settings all come from this
        // wand stack.
        WardProperties props = WardProperties.forWand(stack);

        // A maxRange of zero or less skips the check. Otherwise all six corner pairs are compared
        // by horizontal distance. For example, (0,0) and (30,40) are 50 apart, so with maxRange 40
        // the points are cleared and nothing spawns.
        if (props.maxRange > 0) {
            for (int i = 0; i < 4; i++) {
                for (int j = i + 1; j < 4; j++) {
                    double dx = corners[i][0] - corners[j][0];
                    double dz = corners[i][1] - corners[j][1];
                    double dist = Math.sqrt(dx * dx + dz * dz);
                    if (dist > props.maxRange) {
                        player.m_5661_(Component.m_237113_(
                            "Ward corners too far apart (max " + props.maxRange + " blocks) - cleared"), true);
                        stack.m_41784_().m_128473_(TAG_WARD_POINTS);
                        return;
                    }
                }
            }
        }

        // Heights are taken from the block the caster stands in at cast time, because the stored
        // corners carry no Y.
        int baseY  = player.m_20183_().m_123342_();
        int minY   = baseY + props.extentUp;
        int maxY   = baseY - props.extentDown;

        // Trims the caster's wards to maxWards - 1 before spawning, so the new ward brings the
        // total back to maxWards. With maxWards 3 and three existing, the oldest one is discarded.
        // A maxWards of 0 passes -1, which removes every found ward before the new one is added.
        enforceWardLimit(player, level, props.maxWards - 1);

        // The entity sits at the average of the four corners, at the caster's block Y. For
        // example, (0,0), (10,0), (10,10) and (0,10) give (5, 5).
        double entityX = 0, entityZ = 0;
        for (int[] c : corners) {
            entityX += c[0];
            entityZ += c[1];
        }
        entityX /= 4;
        entityZ /= 4;

        // Ward data, owner UUID, properties and packed color are all set before the entity is
        // added, so it enters the level complete.
        WardEntity entity = new WardEntity(ModEntities.WARD.get(), level);
        entity.m_6034_(entityX, baseY, entityZ);
        entity.setWardData(corners, minY, maxY);
        entity.setOwner(player.m_20148_());
        entity.setProperties(props);
        entity.setColor(WandSpellConfig.getWandColorPacked(stack));
        level.m_7967_(entity);

        // Clearing the points after a spawn means the next ward needs four fresh corners.
        stack.m_41784_().m_128473_(TAG_WARD_POINTS);

        player.m_5661_(Component.m_237113_("Ward erected!"), true);
        level.m_8767_(ParticleTypes.f_123809_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 60, 1.5, 1.0, 1.5, 0.2);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11736_, SoundSource.PLAYERS,
                1f, 1.4f);
    }

    /**
     * Ensures no more than maxAllowed wards for this player exist within
     * effectively unlimited range. Removes oldest wards first (by entity ID).
     */
    public static void enforceWardLimit(ServerPlayer player, ServerLevel level, int maxAllowed) {
        // Searches a box reaching 10000 blocks out horizontally and 500 vertically around the
        // player, and keeps only wards whose owner UUID equals the player's.
        AABB box = player.m_20191_().m_82377_(10000, 500, 10000);
        List<WardEntity> existing = level.m_6443_(
                WardEntity.class, box,
                w -> player.m_20148_().equals(w.getOwnerUUID()));
        // Lower entity IDs come first, so repeatedly removing index 0 discards from that end until
        // at most maxAllowed remain. A maxAllowed of zero or less empties the list.
        existing.sort(Comparator.comparingInt(Entity::m_19879_));
        while (existing.size() > maxAllowed) {
            existing.remove(0).m_146870_();
        }
    }

    public static void removePlayerWards(ServerPlayer player, ServerLevel level) {
        // A limit of zero removes every ward the search box finds for this player.
        enforceWardLimit(player, level, 0);
    }

    // ─── NBT helpers ─────────────────────────────────────────────────────────

    public static int getSelectedSpell(ItemStack stack) {
        // Returns -1 when the stack has no tag. Otherwise it returns whatever int was stored, with
        // no range check against the spell constants.
        return stack.m_41782_() ? stack.m_41783_().m_128451_(TAG_SPELL) : -1;
    }

    public static int getWardPointCount(ItemStack stack) {
        // Counts stored corners, returning 0 when none are stored; castWard needs at least 4.
        ListTag pts = getWardPoints(stack);
        return pts == null ? 0 : pts.size();
    }

    public static int getUltimateWardPointCount(ItemStack stack) {
        // Returns 0 when the stack has no tag or the key holds no list.
        if (!stack.m_41782_()) return 0;
        if (!stack.m_41783_().m_128425_(TAG_ULTIMATE_WARD_POINTS, 9)) return 0; // 9 = ListTag
        return stack.m_41783_().m_128437_(TAG_ULTIMATE_WARD_POINTS, 10).size(); // 10 = CompoundTag
    }

    /**
     * Returns null rather than an empty list when the list is absent, so callers must check before
     * use.
     */
    public static ListTag getUltimateWardPoints(ItemStack stack) {
        if (!stack.m_41782_()) return null;
        if (!stack.m_41783_().m_128425_(TAG_ULTIMATE_WARD_POINTS, 9)) return null;
        return stack.m_41783_().m_128437_(TAG_ULTIMATE_WARD_POINTS, 10);
    }

    public static void addUltimateWardPoint(ItemStack stack, BlockPos pos) {
        // Creates the tag if needed, appends to any existing list, then stores the list back under
        // the key, which is what saves a freshly created list. Only X and Z of the position are
        // kept.
        CompoundTag tag = stack.m_41784_();
        ListTag pts = tag.m_128425_(TAG_ULTIMATE_WARD_POINTS, 9)
                ? tag.m_128437_(TAG_ULTIMATE_WARD_POINTS, 10)
                : new ListTag();
        CompoundTag entry = new CompoundTag();
        entry.m_128405_("X", pos.m_123341_());
        entry.m_128405_("Z", pos.m_123343_());
        pts.add(entry);
        tag.m_128365_(TAG_ULTIMATE_WARD_POINTS, pts);
    }

    /**
     * Returns null when the stack has no tag or no list under the ward key; castWard and
     * getWardPointCount both handle that case.
     */
    public static ListTag getWardPoints(ItemStack stack) {
        if (!stack.m_41782_()) return null;
        if (!stack.m_41783_().m_128425_(TAG_WARD_POINTS, 9)) return null;
        return stack.m_41783_().m_128437_(TAG_WARD_POINTS, 10);
    }

    public static void addWardPoint(ItemStack stack, BlockPos pos) {
        // Appends with no limit and no duplicate check, so a fifth point is kept but castWard
        // ignores it. The block's Y is dropped, so heights come from the caster at cast time.
        CompoundTag tag = stack.m_41784_();
        ListTag pts = tag.m_128425_(TAG_WARD_POINTS, 9)
                ? tag.m_128437_(TAG_WARD_POINTS, 10)
                : new ListTag();
        CompoundTag pt = new CompoundTag();
        pt.m_128405_("X", pos.m_123341_());
        pt.m_128405_("Z", pos.m_123343_());
        pts.add(pt);
        tag.m_128365_(TAG_WARD_POINTS, pts);
    }

    // ─── Imbued Spells ────────────────────────────────────────────────────────

    public static List<String> getImbuedSpells(ItemStack stack) {
        // Always returns a new list, empty when nothing is stored, so a caller changing it does
        // not touch the stack's tag.
        List<String> spells = new ArrayList<>();
        if (!stack.m_41782_()) return spells;
        CompoundTag tag = stack.m_41783_();
        if (!tag.m_128425_(TAG_IMBUED_SPELLS, 9)) return spells;
        // Entries are read as type 8, string tags, matching what addImbuedSpell writes.
        ListTag list = tag.m_128437_(TAG_IMBUED_SPELLS, 8);
        for (int i = 0; i < list.size(); i++) {
            spells.add(list.m_128778_(i));
        }
        return spells;
    }

    public static boolean hasImbuedSpell(ItemStack stack, String spellName) {
        // An exact, case-sensitive match against the stored names.
        return getImbuedSpells(stack).contains(spellName);
    }

    public static int getImbuedSpellCount(ItemStack stack) {
        if (!stack.m_41782_()) return 0;
        CompoundTag tag = stack.m_41783_();
        if (!tag.m_128425_(TAG_IMBUED_SPELLS, 9)) return 0;
        return tag.m_128437_(TAG_IMBUED_SPELLS, 8).size();
    }

    public static boolean addImbuedSpell(ItemStack stack, String spellName) {
        // Capacity is checked before duplicates, so a full wand rejects even a new name. Both
        // rejections return false and leave the tag unchanged.
        if (getImbuedSpellCount(stack) >= MAX_IMBUED_SPELLS) return false;
        if (hasImbuedSpell(stack, spellName)) return false;
        
        // As in the point helpers, the list is written back under the key so that a newly created
        // list is saved.
        CompoundTag tag = stack.m_41784_();
        ListTag list;
        if (tag.m_128425_(TAG_IMBUED_SPELLS, 9)) {
            list = tag.m_128437_(TAG_IMBUED_SPELLS, 8);
        } else {
            list = new ListTag();
        }
        list.add(StringTag.m_129297_(spellName));
        tag.m_128365_(TAG_IMBUED_SPELLS, list);
        return true;
    }
}
