/*
 * Keeps each player's mana, casting gates, magic level, learned spells, death position and orb
 * counters in the player's persistent NBT compound, read and written through static helpers.
 * Maximum mana is recomputed on every read from the held wand, else the best caster ring, else the
 * last wand seen or the starter default, plus curio, armor and energy-orb bonuses, doubled for a
 * Niffin. getMana and setMana clamp stored mana to that maximum, so consumeMana, addMana and
 * regenTick all spend or fill through the same cap. Server-side changes reach the client only when
 * syncToClient or syncLearnedSpells sends a packet, and copyOnClone carries the tags from one
 * player entity to another.
 */
package com.lorralia.mana;

import com.lorralia.WandSpellConfig;
import com.lorralia.compat.CuriosCompat;
import com.lorralia.entity.ManaLeechEntity;
import com.lorralia.entity.WardEntity;
import com.lorralia.item.AdeptArmorItem;
import com.lorralia.item.ApprenticeArmorItem;
import com.lorralia.item.ExpertArmorItem;
import com.lorralia.item.GaslighterItem;
import com.lorralia.item.GrandMasterArmorItem;
import com.lorralia.item.MagicCurioItem;
import com.lorralia.item.MasterArmorItem;
import com.lorralia.item.NoviceArmorItem;
import com.lorralia.item.NoviceCasterRingItem;
import com.lorralia.item.SkilledArmorItem;
import com.lorralia.network.LearnedSpellsSyncPacket;
import com.lorralia.network.ManaSyncPacket;
import com.lorralia.network.ModPackets;
import com.lorralia.niffin.PlayerNiffin;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;

/**
 * Stores per-player mana data using Forge's persistent NBT data.
 * Uses the player's held wand (or best caster ring) to determine max mana.
 */
public class PlayerMana {

    /**
     * Keys under which every value lives in the player's persistent compound; renaming one would
     * orphan values already saved for existing players.
     */
    private static final String TAG_KEY = "lorralia:mana";
    private static final String TAG_LOCKOUT = "lorralia:spell_lockout";
    private static final String TAG_MAGIC_UNLOCKED = "lorralia:magic_unlocked";
    private static final String TAG_DEATH_X = "lorralia:death_x";
    private static final String TAG_DEATH_Y = "lorralia:death_y";
    private static final String TAG_DEATH_Z = "lorralia:death_z";
    private static final String TAG_DEATH_DIM = "lorralia:death_dim";
    private static final String TAG_LAST_WAND_MAX = "lorralia:last_wand_max";
    private static final String TAG_LAST_WAND_REGEN = "lorralia:last_wand_regen";
    private static final String TAG_FIRST_WAND_BONUS = "lorralia:first_wand_bonus";
    private static final String TAG_LEVEL = "lorralia:magic_level";
    private static final String TAG_LEARNED_SPELLS = "lorralia:learned_spells";

    // Orb tracking
    private static final String TAG_ENERGY_ORB_USES = "lorralia:energy_orb_uses";
    private static final String TAG_RADIANT_ORB_USES = "lorralia:radiant_orb_uses";
    private static final String TAG_ARCANE_ORB_USES = "lorralia:arcane_orb_uses";
    /**
     * Cap applied separately to each of the three orb counters in the use methods below.
     */
    public static final int MAX_ORB_USES = 10;
    public static final int ENERGY_ORB_MANA_PER_USE = 100;
    public static final int RADIANT_ORB_CDR_PER_USE = 5; // 5% per use
    public static final int ARCANE_ORB_POWER_PER_USE = 5; // 5% per use

    /**
     * Builds the full maximum in a fixed order: caster base, then curio, armor and energy-orb
     * additions, then the Niffin doubling applied to the whole sum. For example a wand of 200 with
     * 50 armor mana and 2 energy orb uses gives 200+50+200 = 450, or 900 for a Niffin. regenTick
     * repeats this sum on its own, so both must change together or regen will fill toward a
     * different cap than getMana clamps to.
     */
    private static int getMaxForHeld(Player player) {
        ItemStack held = player.m_21205_();
        int base;
        if (WandSpellConfig.isWand(held)) {
            base = WandSpellConfig.getMaxMana(held);
            // Side effect of any maximum lookup while a wand is held: remembers its max so the
            // fallback below keeps it after the wand is put away.
            player.getPersistentData().m_128405_(TAG_LAST_WAND_MAX, base);
        } else {
            // Check for Novice Caster Rings (inventory or Curios)
            int ringMana = getBestRingMana(player);
            if (ringMana > 0) {
                base = ringMana;
            } else {
                // No caster item — still keep max from last wand
                CompoundTag data = player.getPersistentData();
                // Falls back to the starter wand setting only before any wand has been held.
                base = data.m_128441_(TAG_LAST_WAND_MAX)
                    ? data.m_128451_(TAG_LAST_WAND_MAX)
                    : WandSpellConfig.STARTER_WAND_MAX_MANA.get();
            }
        }
        // Add mana from Curios items (only when Curios is loaded)
        try {
            // Any exception from the compat layer leaves the base unchanged instead of failing the
            // whole lookup.
            if (CuriosCompat.isLoaded()) {
                base += CuriosCompat.getTotalBonusMana(player);
            }
        } catch (Exception e) {
            // Curios error — silently skip
        }
        // Add bonus mana from equipped armor
        base += NoviceArmorItem.getTotalArmorMana(player);
        base += ApprenticeArmorItem.getTotalArmorMana(player);
        base += AdeptArmorItem.getTotalArmorMana(player);
        base += SkilledArmorItem.getTotalArmorMana(player);
        base += ExpertArmorItem.getTotalArmorMana(player);
        base += MasterArmorItem.getTotalArmorMana(player);
        base += GrandMasterArmorItem.getTotalArmorMana(player);
        // Add mana from energy orbs (+100 per use)
        base += getOrbBonusMana(player);
        // Niffin doubles max mana
        if (PlayerNiffin.isNiffin(player)) {
            // Doubling after all bonuses means curio, armor and orb mana are doubled too.
            base *= 2;
        }
        return base;
    }

    /**
     * Returns max mana from the best Novice Caster Ring if the player has one.
     * Checks the inventory first, then Curios slots (if loaded).
     * Returns 0 if no ring is present.
     */
    private static int getBestRingMana(Player player) {
        // A ring whose max mana is not above zero is never chosen by getBestRingStack, so 0 here
        // means no usable ring.
        ItemStack best = getBestRingStack(player);
        return best != null ? WandSpellConfig.getMaxMana(best) : 0;
    }

    /**
     * Returns the best Novice Caster Ring ItemStack the player has, or null.
     * Checks the inventory first, then Curios slots (if loaded).
     */
    private static ItemStack getBestRingStack(Player player) {
        // Picks the ring with the highest max mana; the strict greater-than keeps the first one
        // found on ties, so an inventory ring beats an equal curio ring.
        ItemStack best = null;
        int bestMana = 0;
        // Check inventory
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            // Only ring items count here; a held wand is handled by callers before they reach this
            // search.
            if (stack.m_41720_() instanceof NoviceCasterRingItem) {
                int m = WandSpellConfig.getMaxMana(stack);
                if (m > bestMana) {
                    bestMana = m;
                    best = stack;
                }
            }
        }
        // Check Curios (if loaded)
        try {
            if (CuriosCompat.isLoaded()) {
                for (MagicCurioItem curio : CuriosCompat.getEquippedCurios(player)) {
                    if (curio instanceof NoviceCasterRingItem) {
                        // Curio slots yield item types, so a fresh stack of that item is built to
                        // read its max mana; it is not the equipped stack itself.
                        ItemStack stack = new ItemStack(curio);
                        int m = WandSpellConfig.getMaxMana(stack);
                        if (m > bestMana) {
                            bestMana = m;
                            best = stack;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Curios error — silently skip
        }
        return best;
    }

    /**
     * The first read seeds a missing value with the full maximum, so a new player starts full.
     * Later reads lower a stored value that exceeds the current maximum and write it back, e.g.
     * 500 stored with a 300 cap after swapping to a weaker wand becomes 300, and switching back
     * does not restore it.
     */
    public static int getMana(Player player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128441_(TAG_KEY)) {
            int max = getMaxForHeld(player);
            data.m_128405_(TAG_KEY, max);
            return max;
        }
        int stored = data.m_128451_(TAG_KEY);
        int max = getMaxForHeld(player);
        if (stored > max) {
            data.m_128405_(TAG_KEY, max);
            return max;
        }
        return stored;
    }

    /**
     * Clamps into 0..max, so negative results from subtraction become 0 and overfills stop at the
     * cap.
     */
    public static void setMana(Player player, int mana) {
        int max = getMaxForHeld(player);
        player.getPersistentData().m_128405_(TAG_KEY, Math.max(0, Math.min(mana, max)));
    }

    /**
     * Gates run in a fixed order and the first failure shows its own action-bar message and
     * returns false without spending: magic blocked, level too low for the wand or best ring,
     * spell lockout, inside another player's ward, then too little mana. Only a full pass deducts
     * the cost and records the caster.
     */
    public static boolean consumeMana(ServerPlayer player, int cost) {
        // Check if magic is blocked by the Gaslighter
        if (GaslighterItem.isPlayerMagicBlocked(player)) {
            player.m_5661_(
                Component.m_237113_("§4Your magic has been nullified!"), true);
            return false;
        }
        // Wand level gate — check player's magic level against held wand's required level
        ItemStack heldWand = player.m_21205_();
        if (WandSpellConfig.isWand(heldWand)) {
            int required = WandSpellConfig.getWandRequiredLevel(heldWand);
            int playerLevel = getLevel(player);
            if (playerLevel < required) {
                player.m_5661_(
                    Component.m_237113_("§cYou need magic level " + required + " to cast with this wand! (Current: " + playerLevel + ")"), true);
                return false;
            }
        } else {
            // Check Novice Caster Ring level gate
            ItemStack ringStack = getBestRingStack(player);
            if (ringStack != null) {
                int required = WandSpellConfig.getWandRequiredLevel(ringStack);
                int playerLevel = getLevel(player);
                if (playerLevel < required) {
                    player.m_5661_(
                        Component.m_237113_("§cYou need magic level " + required + " to cast with this ring! (Current: " + playerLevel + ")"), true);
                    return false;
                }
            }
        }
        if (isSpellLocked(player)) {
            // Ticks become whole seconds by integer division, so 39 remaining ticks show as 1s and
            // 19 show as 0s.
            int secs = getLockoutTicksRemaining(player) / 20;
            player.m_5661_(
                Component.m_237113_("Can't cast for " + secs + "s"), true);
            return false;
        }
        // Ward protection — block casting if inside another player's ward
        if (isInsideOtherWard(player)) {
            player.m_5661_(
                Component.m_237113_("\u00A7cYou cannot cast spells inside another player's ward!"), true);
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12346_, SoundSource.PLAYERS, 0.6F, 1.5F);
            return false;
        }
        // Check mana
        int current = getMana(player);
        if (current < cost) {
            player.m_5661_(
                Component.m_237113_("\u00A7cNot enough mana! (" + current + "/" + cost + ")"), true);
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11937_, SoundSource.PLAYERS, 0.5F, 1.8F);
            return false;
        }
        // All checks passed — consume the mana
        setMana(player, current - cost);
        // Track caster for mana drain kill credit
        WandSpellConfig.spellCasterContext = player;
        return true;
    }

    /**
     * Check if the player is standing inside a ward that was placed by another player.
     */
    public static boolean isInsideOtherWard(Player player) {
        // Candidate wards are searched in the player's bounding box grown by 256 blocks on X and Z
        // and 128 on Y.
        List<WardEntity> wards = player.m_9236_().m_45976_(WardEntity.class,
            player.m_20191_().m_82377_(256.0, 128.0, 256.0));

        for (WardEntity ward : wards) {
            // Wards without loaded data or without an owner are skipped rather than treated as
            // blocking.
            if (!ward.hasValidData()) continue;
            UUID owner = ward.getOwnerUUID();
            if (owner == null) continue;
            // Owner is always immune
            if (owner.equals(player.m_20148_())) continue;

            // Check vertical bounds (Y)
            double py = player.m_20186_();
            // The player's Y position must lie within the ward's bottom and top, both inclusive,
            // before the horizontal test runs.
            if (py < ward.getBottomY() || py > ward.getTopY()) continue;

            // Horizontal containment test
            if (ward.isInsideWard(player.m_20185_(), player.m_20189_())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes an absolute game time, not a duration; locking for 10 seconds means passing the
     * current game time plus 200.
     */
    public static void setSpellLock(Player player, long unlockGameTime) {
        player.getPersistentData().m_128356_(TAG_LOCKOUT, unlockGameTime);
    }

    public static boolean isSpellLocked(Player player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128441_(TAG_LOCKOUT)) return false;
        // Locked while game time is strictly below the stored value, so casting is allowed again
        // at the unlock time itself.
        return player.m_9236_().m_46467_() < data.m_128454_(TAG_LOCKOUT);
    }

    public static int getLockoutTicksRemaining(Player player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128441_(TAG_LOCKOUT)) return 0;
        // Example: unlock at 1200 and game time 1000 leave 200 ticks; a past unlock time gives a
        // negative difference and returns 0, so the int cast only ever sees positive values.
        long remaining = data.m_128454_(TAG_LOCKOUT) - player.m_9236_().m_46467_();
        return remaining > 0 ? (int) remaining : 0;
    }

    public static void addMana(ServerPlayer player, int amount) {
        // Routed through getMana and setMana, so the result is capped at the current maximum and a
        // negative amount drains no lower than 0.
        setMana(player, getMana(player) + amount);
    }

    /**
     * Grant full mana the first time the player holds a wand. One-time only per player.
     */
    public static void checkFirstWandBonus(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // The flag is set only once a wand is actually held, so calls made while holding something
        // else do not use up the bonus.
        if (data.m_128471_(TAG_FIRST_WAND_BONUS)) return;
        ItemStack held = player.m_21205_();
        if (!WandSpellConfig.isWand(held)) return;

        int max = WandSpellConfig.getMaxMana(held);
        // Fills to the held wand's own maximum, then setMana caps it at the full computed maximum,
        // so curio, armor and orb bonuses are not part of this fill.
        setMana(player, max);
        data.m_128379_(TAG_FIRST_WAND_BONUS, true);

        player.m_5661_(
            Component.m_237113_("§dMana surges through you for the first time!"), true);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
            SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0F, 1.2F);
    }

    // --- Magic unlock ---

    public static void unlockMagic(ServerPlayer player) {
        // Only ever set to true here; regenTick does nothing until this flag exists.
        player.getPersistentData().m_128379_(TAG_MAGIC_UNLOCKED, true);
    }

    public static boolean isMagicUnlocked(Player player) {
        return player.getPersistentData().m_128471_(TAG_MAGIC_UNLOCKED);
    }

    /**
     * Regen tick — regens based on held wand or best caster ring.
     * Boosted by Curios items.
     * Does nothing if player hasn't unlocked magic.
     */
    public static void regenTick(ServerPlayer player) {
        if (!isMagicUnlocked(player)) return;
        // Mana leech prevents regen
        if (ManaLeechEntity.isManaRegenBlocked(player)) {
            return;
        }

        // Same base selection as getMaxForHeld, also choosing the regen rate; only a held wand
        // updates the remembered regen, while a ring supplies its own without it being remembered.
        ItemStack held = player.m_21205_();
        int max;
        int regen;
        if (WandSpellConfig.isWand(held)) {
            max = WandSpellConfig.getMaxMana(held);
            regen = WandSpellConfig.getManaRegen(held);
            player.getPersistentData().m_128405_(TAG_LAST_WAND_REGEN, regen);
        } else {
            // Check for Novice Caster Ring (inventory or Curios)
            ItemStack ringStack = getBestRingStack(player);
            if (ringStack != null) {
                max = WandSpellConfig.getMaxMana(ringStack);
                regen = WandSpellConfig.getManaRegen(ringStack);
            } else {
                // No caster item — keep regen from last wand
                CompoundTag data = player.getPersistentData();
                max = data.m_128441_(TAG_LAST_WAND_MAX)
                    ? data.m_128451_(TAG_LAST_WAND_MAX)
                    : WandSpellConfig.STARTER_WAND_MAX_MANA.get();
                // The regen fallback is independent of the max fallback, so either one can come
                // from the starter setting while the other is remembered.
                regen = data.m_128441_(TAG_LAST_WAND_REGEN)
                    ? data.m_128451_(TAG_LAST_WAND_REGEN)
                    : WandSpellConfig.STARTER_WAND_MANA_REGEN.get();
            }
        }
        // Add mana + regen from Curios items (only when Curios is loaded)
        try {
            if (CuriosCompat.isLoaded()) {
                max += CuriosCompat.getTotalBonusMana(player);
                regen += CuriosCompat.getTotalBonusRegen(player);
            }
        } catch (Exception e) {
            // Curios error — silently skip
        }
        // Add bonus mana from equipped armor
        max += NoviceArmorItem.getTotalArmorMana(player);
        max += ApprenticeArmorItem.getTotalArmorMana(player);
        max += AdeptArmorItem.getTotalArmorMana(player);
        max += SkilledArmorItem.getTotalArmorMana(player);
        max += ExpertArmorItem.getTotalArmorMana(player);
        max += MasterArmorItem.getTotalArmorMana(player);
        max += GrandMasterArmorItem.getTotalArmorMana(player);
        // Add mana from energy orbs
        max += getOrbBonusMana(player);
        // Niffin: no regen during respawn penalty, otherwise boosted
        if (PlayerNiffin.isNiffin(player)) {
            // The penalty check comes after the bonus sums but before any mana change, so a Niffin
            // in penalty gains nothing this tick.
            if (PlayerNiffin.isInRespawnPenalty(player)) {
                return; // No regen during respawn penalty
            }
            max *= 2;    // double max — must be before current check so regen fills into doubled max
            regen *= 3;  // triple regen rate
        }

        // getMana clamps against getMaxForHeld, and setMana caps again there, so the max computed
        // here only decides whether to add and where to stop. Example: 95 current, regen 10 and
        // max 100 give 100.
        int current = getMana(player);
        if (current < max) {
            setMana(player, Math.min(current + regen, max));
        }
    }

    // --- Sync ---

    public static void syncToClient(ServerPlayer player) {
        // getMana runs first and may lower the stored value, so the mana and max sent agree with
        // each other.
        int mana = getMana(player);
        int max = getMaxForHeld(player);
        int lockout = getLockoutTicksRemaining(player);
        boolean unlocked = isMagicUnlocked(player);
        int level = getLevel(player);
        // Sent only to this player's connection.
        ModPackets.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            new ManaSyncPacket(mana, max, lockout, unlocked, level)
        );
    }

    // --- Magic Level ---

    public static int getLevel(Player player) {
        // A player with no stored level reads as 0.
        return player.getPersistentData().m_128451_(TAG_LEVEL);
    }

    public static void setLevel(Player player, int level) {
        // Keeps the level within 0 to 50 inclusive.
        player.getPersistentData().m_128405_(TAG_LEVEL, Math.max(0, Math.min(50, level)));
    }

    // --- Death position ---

    public static void saveDeathPosition(Player player) {
        CompoundTag data = player.getPersistentData();
        data.m_128347_(TAG_DEATH_X, player.m_20185_());
        data.m_128347_(TAG_DEATH_Y, player.m_20186_());
        data.m_128347_(TAG_DEATH_Z, player.m_20189_());
        // The dimension is stored as the text of its key's location so it can be compared or
        // looked up later.
        data.m_128359_(TAG_DEATH_DIM, player.m_9236_().m_46472_().m_135782_().toString());
    }

    public static boolean hasDeathPosition(Player player) {
        // Only the X key is checked, because saveDeathPosition writes all four values together.
        return player.getPersistentData().m_128441_(TAG_DEATH_X);
    }

    /**
     * Returns x, y and z in that order; callers should check hasDeathPosition first, since absent
     * keys read as zeros.
     */
    public static double[] getDeathPosition(Player player) {
        CompoundTag data = player.getPersistentData();
        return new double[]{
            data.m_128459_(TAG_DEATH_X),
            data.m_128459_(TAG_DEATH_Y),
            data.m_128459_(TAG_DEATH_Z)
        };
    }

    public static String getDeathDimension(Player player) {
        return player.getPersistentData().m_128461_(TAG_DEATH_DIM);
    }

    // --- Spell Learning ---

    public static Set<String> getLearnedSpells(Player player) {
        // Spells are kept as one comma-separated string, and an absent or empty entry yields an
        // empty set. Each call returns a new set, so changing it stores nothing.
        String raw = player.getPersistentData().m_128461_(TAG_LEARNED_SPELLS);
        Set<String> spells = new HashSet<>();
        if (!raw.isEmpty()) {
            for (String s : raw.split(",")) {
                spells.add(s);
            }
        }
        return spells;
    }

    public static boolean hasLearnedSpell(Player player, String spellName) {
        Set<String> spells = getLearnedSpells(player);
        // The lookup is case-insensitive because learnSpell stores names in lower case.
        String name = spellName.toLowerCase();
        if (spells.contains(name)) return true;
        // Also accept the spell's legacy alias
        String alias = getLegacyAlias(name);
        return alias != null && spells.contains(alias);
    }

    /**
     * Returns the alternate stored name for a spell, or null if there is none.
     */
    private static String getLegacyAlias(String spellName) {
        // Maps a spell name to a second stored form that also counts as learned; only these three
        // names have one.
        return switch (spellName) {
            case "avadakedavra" -> "ak";
            case "magicmissle" -> "magicmissile";
            case "sixfeetunder" -> "6feetunder";
            default -> null;
        };
    }

    public static boolean learnSpell(ServerPlayer player, String spellName) {
        Set<String> spells = getLearnedSpells(player);
        // A duplicate returns false without writing or syncing.
        if (spells.contains(spellName.toLowerCase())) return false; // already known
        spells.add(spellName.toLowerCase());
        // The whole set is rewritten joined by commas; HashSet order is not fixed, so the stored
        // order can change between writes.
        player.getPersistentData().m_128359_(TAG_LEARNED_SPELLS, String.join(",", spells));
        // Sends the updated list right away so the client sees the new spell without waiting for
        // another sync.
        syncLearnedSpells(player);
        return true;
    }

    public static void syncLearnedSpells(ServerPlayer player) {
        Set<String> spells = getLearnedSpells(player);
        ModPackets.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            new LearnedSpellsSyncPacket(spells)
        );
    }

    /**
     * Copies each tag only when the original has it, so absent values stay absent on the clone.
     * The two flags are copied only when true, and the four death values move as a group keyed on
     * X.
     */
    public static void copyOnClone(Player original, Player clone) {
        if (original.getPersistentData().m_128441_(TAG_KEY)) {
            clone.getPersistentData().m_128405_(TAG_KEY,
                original.getPersistentData().m_128451_(TAG_KEY));
        }
        if (original.getPersistentData().m_128441_(TAG_LOCKOUT)) {
            clone.getPersistentData().m_128356_(TAG_LOCKOUT,
                original.getPersistentData().m_128454_(TAG_LOCKOUT));
        }
        if (original.getPersistentData().m_128471_(TAG_MAGIC_UNLOCKED)) {
            clone.getPersistentData().m_128379_(TAG_MAGIC_UNLOCKED, true);
        }
        if (original.getPersistentData().m_128471_(TAG_FIRST_WAND_BONUS)) {
            clone.getPersistentData().m_128379_(TAG_FIRST_WAND_BONUS, true);
        }
        CompoundTag origData = original.getPersistentData();
        CompoundTag cloneData = clone.getPersistentData();
        if (origData.m_128441_(TAG_LAST_WAND_MAX)) {
            cloneData.m_128405_(TAG_LAST_WAND_MAX, origData.m_128451_(TAG_LAST_WAND_MAX));
        }
        if (origData.m_128441_(TAG_LAST_WAND_REGEN)) {
            cloneData.m_128405_(TAG_LAST_WAND_REGEN, origData.m_128451_(TAG_LAST_WAND_REGEN));
        }
        if (origData.m_128441_(TAG_LEVEL)) {
            cloneData.m_128405_(TAG_LEVEL, origData.m_128451_(TAG_LEVEL));
        }
        if (origData.m_128441_(TAG_DEATH_X)) {
            cloneData.m_128347_(TAG_DEATH_X, origData.m_128459_(TAG_DEATH_X));
            cloneData.m_128347_(TAG_DEATH_Y, origData.m_128459_(TAG_DEATH_Y));
            cloneData.m_128347_(TAG_DEATH_Z, origData.m_128459_(TAG_DEATH_Z));
            cloneData.m_128359_(TAG_DEATH_DIM, origData.m_128461_(TAG_DEATH_DIM));
        }
        if (origData.m_128441_(TAG_LEARNED_SPELLS)) {
            cloneData.m_128359_(TAG_LEARNED_SPELLS, origData.m_128461_(TAG_LEARNED_SPELLS));
        }
        if (origData.m_128441_(TAG_ENERGY_ORB_USES)) {
            cloneData.m_128405_(TAG_ENERGY_ORB_USES, origData.m_128451_(TAG_ENERGY_ORB_USES));
        }
        if (origData.m_128441_(TAG_RADIANT_ORB_USES)) {
            cloneData.m_128405_(TAG_RADIANT_ORB_USES, origData.m_128451_(TAG_RADIANT_ORB_USES));
        }
        if (origData.m_128441_(TAG_ARCANE_ORB_USES)) {
            cloneData.m_128405_(TAG_ARCANE_ORB_USES, origData.m_128451_(TAG_ARCANE_ORB_USES));
        }
    }

    // --- Orb Tracking ---

    public static int getEnergyOrbUses(Player player) {
        // Missing counters read as 0, so a player who never used an orb starts at zero uses.
        return player.getPersistentData().m_128451_(TAG_ENERGY_ORB_USES);
    }

    public static int getRadiantOrbUses(Player player) {
        return player.getPersistentData().m_128451_(TAG_RADIANT_ORB_USES);
    }

    public static int getArcaneOrbUses(Player player) {
        return player.getPersistentData().m_128451_(TAG_ARCANE_ORB_USES);
    }

    /** Returns true if orb was consumed, false if already at max. */
    public static boolean useEnergyOrb(ServerPlayer player) {
        int uses = getEnergyOrbUses(player);
        // A use at or past the cap is refused without any change; the three orb methods share this
        // pattern, each with its own counter.
        if (uses >= MAX_ORB_USES) return false;
        player.getPersistentData().m_128405_(TAG_ENERGY_ORB_USES, uses + 1);
        return true;
    }

    /** Returns true if orb was consumed, false if already at max. */
    public static boolean useRadiantOrb(ServerPlayer player) {
        int uses = getRadiantOrbUses(player);
        if (uses >= MAX_ORB_USES) return false;
        player.getPersistentData().m_128405_(TAG_RADIANT_ORB_USES, uses + 1);
        return true;
    }

    /** Returns true if orb was consumed, false if already at max. */
    public static boolean useArcaneOrb(ServerPlayer player) {
        int uses = getArcaneOrbUses(player);
        if (uses >= MAX_ORB_USES) return false;
        player.getPersistentData().m_128405_(TAG_ARCANE_ORB_USES, uses + 1);
        return true;
    }

    /** Total bonus mana from energy orbs (100 per use = 1000 at max). */
    public static int getOrbBonusMana(Player player) {
        // Example: 3 uses give 300 bonus mana, and the cap of 10 gives 1000; both getMaxForHeld
        // and regenTick add this.
        return getEnergyOrbUses(player) * ENERGY_ORB_MANA_PER_USE;
    }

    /** Total bonus CDR from radiant orbs (5% per use = 50% at max). */
    public static int getOrbBonusCDR(Player player) {
        // Returned as a whole percentage, e.g. 4 uses give 20.
        return getRadiantOrbUses(player) * RADIANT_ORB_CDR_PER_USE;
    }

    /** Total bonus spell power from arcane orbs (5% per use = 50% at max). */
    public static int getOrbBonusSpellPower(Player player) {
        // Returned as a whole percentage, e.g. 10 uses give the top value of 50.
        return getArcaneOrbUses(player) * ARCANE_ORB_POWER_PER_USE;
    }
}
