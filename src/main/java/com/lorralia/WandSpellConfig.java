/*
 * Defines the mod's common configuration and the helpers that turn a wand, staff or caster ring
 * into casting stats. The static block builds one ForgeConfigSpec with three tables: per-wand
 * stats, per-spell mana costs, and rune and charm settings. register() attaches that spec to
 * lorralia.toml, and every getter afterwards reads the loaded values through get(). The per-item
 * getters share one pattern: compare the stack's item against ModItems entries from top to bottom,
 * and fall back to the Novice values for anything unlisted. Spell power and cooldown add armor,
 * Mana Orb and Niffin bonuses to the wand's own value. Two pieces of static state persist between
 * calls: the last resolved color and a lazily built map from item to allowed spell names.
 */
package com.lorralia;

import com.lorralia.item.AdeptArmorItem;
import com.lorralia.item.ApprenticeArmorItem;
import com.lorralia.item.ExpertArmorItem;
import com.lorralia.item.GrandMasterArmorItem;
import com.lorralia.item.MasterArmorItem;
import com.lorralia.item.NoviceArmorItem;
import com.lorralia.item.NoviceCasterRingItem;
import com.lorralia.item.SkilledArmorItem;
import com.lorralia.mana.PlayerMana;
import com.lorralia.niffin.PlayerNiffin;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Every member is static, so callers reach the config values and helpers through the class name
 * alone, with no instance state beyond the few static fields declared below.
 */
public class WandSpellConfig {

    /**
     * Assigned exactly once, at the end of the static block, by builder.build(), after every value
     * field below has been defined. register() hands this object to the mod loading context. Each
     * IntValue and BooleanValue field in this class belongs to this spec and returns its loaded
     * value through get().
     */
    public static final ForgeConfigSpec SPEC;

    // Wand spell lists
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> NOVICE_WAND_SPELLS;

    /** All spell IDs used by the mod */
    public static final List<String> ALL_SPELL_NAMES = List.of(
        "fireball", "ward", "invisibility", "heal", "levitation", "teleport",
        "activate", "lightning", "stun", "magicmissle", "smelt", "light",
        "echo", "mend", "shield", "growth", "veinmine", "chop", "feed", "home",
        "harvest", "freeze", "bless", "avadakedavra", "imprism", "cage", "gust",
        "web", "stupify", "cutoff", "godlesscreation", "sixfeetunder", "sunless",
        "moonless", "portal", "copy", "bind", "craftio", "enderbag", "magibag",
        "selfish", "skybound", "backup", "mimicry", "manataketh", "divide",
        "silk", "banish", "summon", "lockon", "absorb", "stormcall",
        "arcaneblade", "protego", "flamingwinds", "arcanebarrage", "percevia",
        "revelio", "geomancy", "manhattan", "hawking", "protectiverune",
        "divinity", "arcaneexplosion", "arcticblast", "firebreath", "darkness",
        "weeping", "ultimateward", "ultimatefireball", "ultimateheal",
        "ultimatelight", "ultimatemend", "ultimateskybound", "ultimateshield",
        "ultimateteleport", "ultimatecutoff", "ultimateveinmine", "ultimatemagibag",
        "ultimatebackup", "ultimatelightning", "ultimategrowth", "ultimatesmelt", "ultimatechop",
        "horseback", "super", "haste", "deadly"
    );

    /** Default list for spell configs — all spells allowed by default */
    private static final List<String> DEFAULT_SPELLS = ALL_SPELL_NAMES;

    // Per-wand stats: max mana, mana regen/sec, spell failure %, cooldown reduction %, spell power %, color RGB
    public static final ForgeConfigSpec.IntValue STARTER_WAND_MAX_MANA;
    /**
     * Only the Starter and Novice wands get a spell list key. rebuildCache merges each list with
     * ALL_SPELL_NAMES, so the resulting sets hold every listed spell name whatever the file
     * contains.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> STARTER_WAND_SPELLS;
    public static final ForgeConfigSpec.IntValue STARTER_WAND_MANA_REGEN;
    public static final ForgeConfigSpec.IntValue STARTER_WAND_SPELL_FAILURE;
    public static final ForgeConfigSpec.IntValue STARTER_WAND_COOLDOWN_REDUCTION;
    public static final ForgeConfigSpec.IntValue STARTER_WAND_SPELL_POWER;
    public static final ForgeConfigSpec.IntValue STARTER_COLOR_R;
    public static final ForgeConfigSpec.IntValue STARTER_COLOR_G;
    public static final ForgeConfigSpec.IntValue STARTER_COLOR_B;
    /**
     * The Novice values double as the fallback: the getters below return them for any item they do
     * not list explicitly, including the Novice wand itself.
     */
    public static final ForgeConfigSpec.IntValue NOVICE_WAND_MAX_MANA;
    public static final ForgeConfigSpec.IntValue NOVICE_WAND_MANA_REGEN;
    public static final ForgeConfigSpec.IntValue NOVICE_WAND_SPELL_FAILURE;
    public static final ForgeConfigSpec.IntValue NOVICE_WAND_COOLDOWN_REDUCTION;
    public static final ForgeConfigSpec.IntValue NOVICE_WAND_SPELL_POWER;
    public static final ForgeConfigSpec.IntValue NOVICE_COLOR_R;
    public static final ForgeConfigSpec.IntValue NOVICE_COLOR_G;
    public static final ForgeConfigSpec.IntValue NOVICE_COLOR_B;
    /**
     * The Apprentice values are shared by name-matched items: SKOGS_ROD, MAGES_WAND, ARCTIC_WAND
     * and INFERNAL_WAND also read them in the stat getters, and all but SKOGS_ROD read them for
     * color.
     */
    public static final ForgeConfigSpec.IntValue APPRENTICE_WAND_MAX_MANA;
    public static final ForgeConfigSpec.IntValue APPRENTICE_WAND_MANA_REGEN;
    public static final ForgeConfigSpec.IntValue APPRENTICE_WAND_SPELL_FAILURE;
    public static final ForgeConfigSpec.IntValue APPRENTICE_WAND_COOLDOWN_REDUCTION;
    public static final ForgeConfigSpec.IntValue APPRENTICE_WAND_SPELL_POWER;
    public static final ForgeConfigSpec.IntValue APPRENTICE_COLOR_R;
    public static final ForgeConfigSpec.IntValue APPRENTICE_COLOR_G;
    public static final ForgeConfigSpec.IntValue APPRENTICE_COLOR_B;
    /**
     * ANCIENT_WAND reads the Adept values in every stat getter and in the color lookup, so
     * changing these also changes that wand.
     */
    public static final ForgeConfigSpec.IntValue ADEPT_WAND_MAX_MANA;
    public static final ForgeConfigSpec.IntValue ADEPT_WAND_MANA_REGEN;
    public static final ForgeConfigSpec.IntValue ADEPT_WAND_SPELL_FAILURE;
    public static final ForgeConfigSpec.IntValue ADEPT_WAND_COOLDOWN_REDUCTION;
    public static final ForgeConfigSpec.IntValue ADEPT_WAND_SPELL_POWER;
    public static final ForgeConfigSpec.IntValue ADEPT_COLOR_R;
    public static final ForgeConfigSpec.IntValue ADEPT_COLOR_G;
    public static final ForgeConfigSpec.IntValue ADEPT_COLOR_B;
    /**
     * SAMS_ROD and GRAND_WIZARDS_WAND read the Skilled stats. Only GRAND_WIZARDS_WAND also takes
     * the Skilled color, because SAMS_ROD has a fixed color instead.
     */
    public static final ForgeConfigSpec.IntValue SKILLED_WAND_MAX_MANA;
    public static final ForgeConfigSpec.IntValue SKILLED_WAND_MANA_REGEN;
    public static final ForgeConfigSpec.IntValue SKILLED_WAND_SPELL_FAILURE;
    public static final ForgeConfigSpec.IntValue SKILLED_WAND_COOLDOWN_REDUCTION;
    public static final ForgeConfigSpec.IntValue SKILLED_WAND_SPELL_POWER;
    public static final ForgeConfigSpec.IntValue SKILLED_COLOR_R;
    public static final ForgeConfigSpec.IntValue SKILLED_COLOR_G;
    public static final ForgeConfigSpec.IntValue SKILLED_COLOR_B;
    public static final ForgeConfigSpec.IntValue EXPERT_WAND_MAX_MANA;
    public static final ForgeConfigSpec.IntValue EXPERT_WAND_MANA_REGEN;
    public static final ForgeConfigSpec.IntValue EXPERT_WAND_SPELL_FAILURE;
    public static final ForgeConfigSpec.IntValue EXPERT_WAND_COOLDOWN_REDUCTION;
    public static final ForgeConfigSpec.IntValue EXPERT_WAND_SPELL_POWER;
    public static final ForgeConfigSpec.IntValue EXPERT_COLOR_R;
    public static final ForgeConfigSpec.IntValue EXPERT_COLOR_G;
    public static final ForgeConfigSpec.IntValue EXPERT_COLOR_B;
    /**
     * MYSTERY_WAND and FAMINE_WAND read the Master values for every stat and for color.
     */
    public static final ForgeConfigSpec.IntValue MASTER_WAND_MAX_MANA;
    public static final ForgeConfigSpec.IntValue MASTER_WAND_MANA_REGEN;
    public static final ForgeConfigSpec.IntValue MASTER_WAND_SPELL_FAILURE;
    public static final ForgeConfigSpec.IntValue MASTER_WAND_COOLDOWN_REDUCTION;
    public static final ForgeConfigSpec.IntValue MASTER_WAND_SPELL_POWER;
    public static final ForgeConfigSpec.IntValue MASTER_COLOR_R;
    public static final ForgeConfigSpec.IntValue MASTER_COLOR_G;
    public static final ForgeConfigSpec.IntValue MASTER_COLOR_B;
    /**
     * KINGS_WAND, JESTERS_WAND and KNIGHTS_WAND read the Grandmaster values for every stat and for
     * color.
     */
    public static final ForgeConfigSpec.IntValue GRANDMASTER_WAND_MAX_MANA;
    public static final ForgeConfigSpec.IntValue GRANDMASTER_WAND_MANA_REGEN;
    public static final ForgeConfigSpec.IntValue GRANDMASTER_WAND_SPELL_FAILURE;
    public static final ForgeConfigSpec.IntValue GRANDMASTER_WAND_COOLDOWN_REDUCTION;
    public static final ForgeConfigSpec.IntValue GRANDMASTER_WAND_SPELL_POWER;
    public static final ForgeConfigSpec.IntValue GRANDMASTER_COLOR_R;
    public static final ForgeConfigSpec.IntValue GRANDMASTER_COLOR_G;
    public static final ForgeConfigSpec.IntValue GRANDMASTER_COLOR_B;
    /**
     * GOD_WAND and BLESSINGS_WAND read the Archmage values for every stat and for color.
     */
    public static final ForgeConfigSpec.IntValue ARCHMAGE_WAND_MAX_MANA;
    public static final ForgeConfigSpec.IntValue ARCHMAGE_WAND_MANA_REGEN;
    public static final ForgeConfigSpec.IntValue ARCHMAGE_WAND_SPELL_FAILURE;
    public static final ForgeConfigSpec.IntValue ARCHMAGE_WAND_COOLDOWN_REDUCTION;
    public static final ForgeConfigSpec.IntValue ARCHMAGE_WAND_SPELL_POWER;
    public static final ForgeConfigSpec.IntValue ARCHMAGE_COLOR_R;
    public static final ForgeConfigSpec.IntValue ARCHMAGE_COLOR_G;
    public static final ForgeConfigSpec.IntValue ARCHMAGE_COLOR_B;
    /**
     * WARDENS_WAND, NETHERLY_WAND, THIEVERY_WAND and STRENGTH_WAND read the Elder values.
     * GRAND_STAFF also borrows the Elder regen and spell failure, while its other stats are fixed
     * numbers.
     */
    public static final ForgeConfigSpec.IntValue ELDER_WAND_MAX_MANA;
    public static final ForgeConfigSpec.IntValue ELDER_WAND_MANA_REGEN;
    public static final ForgeConfigSpec.IntValue ELDER_WAND_SPELL_FAILURE;
    public static final ForgeConfigSpec.IntValue ELDER_WAND_COOLDOWN_REDUCTION;
    public static final ForgeConfigSpec.IntValue ELDER_WAND_SPELL_POWER;
    public static final ForgeConfigSpec.IntValue ELDER_COLOR_R;
    public static final ForgeConfigSpec.IntValue ELDER_COLOR_G;
    public static final ForgeConfigSpec.IntValue ELDER_COLOR_B;
    /**
     * TITANS_WAND reads the Infinity stats. STAFF_OF_GREED and STAFF_OF_ETERNITY borrow the
     * Infinity regen, while their other stats are fixed numbers in the getters.
     */
    public static final ForgeConfigSpec.IntValue INFINITY_WAND_MAX_MANA;
    public static final ForgeConfigSpec.IntValue INFINITY_WAND_MANA_REGEN;
    public static final ForgeConfigSpec.IntValue INFINITY_WAND_SPELL_FAILURE;
    public static final ForgeConfigSpec.IntValue INFINITY_WAND_COOLDOWN_REDUCTION;
    public static final ForgeConfigSpec.IntValue INFINITY_WAND_SPELL_POWER;
    public static final ForgeConfigSpec.IntValue INFINITY_COLOR_R;
    public static final ForgeConfigSpec.IntValue INFINITY_COLOR_G;
    public static final ForgeConfigSpec.IntValue INFINITY_COLOR_B;

    // Mana costs for each spell
    public static final ForgeConfigSpec.IntValue MANA_COST_FIREBALL;
    /**
     * Each cost is read back only through getManaCost, which maps a lower-cased spell name to one
     * of these fields. Adding a spell therefore needs a field here, a define call in the static
     * block, a case in that switch and an entry in ALL_SPELL_NAMES.
     */
    public static final ForgeConfigSpec.IntValue MANA_COST_HEAL;
    public static final ForgeConfigSpec.IntValue MANA_COST_INVISIBILITY;
    public static final ForgeConfigSpec.IntValue MANA_COST_LEVITATION;
    public static final ForgeConfigSpec.IntValue MANA_COST_TELEPORT;
    public static final ForgeConfigSpec.IntValue MANA_COST_WARD;
    public static final ForgeConfigSpec.IntValue MANA_COST_ACTIVATE;
    public static final ForgeConfigSpec.IntValue MANA_COST_LIGHTNING;
    public static final ForgeConfigSpec.IntValue MANA_COST_STUN;
    public static final ForgeConfigSpec.IntValue MANA_COST_MAGICMISSLE;
    public static final ForgeConfigSpec.IntValue MANA_COST_SMELT;
    public static final ForgeConfigSpec.IntValue MANA_COST_LIGHT;
    public static final ForgeConfigSpec.IntValue MANA_COST_ECHO;
    public static final ForgeConfigSpec.IntValue MANA_COST_MEND;
    public static final ForgeConfigSpec.IntValue MANA_COST_SHIELD;
    public static final ForgeConfigSpec.IntValue MANA_COST_GROWTH;
    public static final ForgeConfigSpec.IntValue MANA_COST_VEINMINE;
    public static final ForgeConfigSpec.IntValue MANA_COST_CHOP;
    public static final ForgeConfigSpec.IntValue MANA_COST_FEED;
    public static final ForgeConfigSpec.IntValue MANA_COST_HOME;
    public static final ForgeConfigSpec.IntValue MANA_COST_HARVEST;
    public static final ForgeConfigSpec.IntValue MANA_COST_FREEZE;
    public static final ForgeConfigSpec.IntValue MANA_COST_BLESS;
    public static final ForgeConfigSpec.IntValue MANA_COST_AVADAKEDAVRA;
    public static final ForgeConfigSpec.IntValue MANA_COST_IMPRISM;
    public static final ForgeConfigSpec.IntValue MANA_COST_CAGE;
    public static final ForgeConfigSpec.IntValue MANA_COST_GUST;
    public static final ForgeConfigSpec.IntValue MANA_COST_WEB;
    public static final ForgeConfigSpec.IntValue MANA_COST_STUPIFY;
    public static final ForgeConfigSpec.IntValue MANA_COST_CUTOFF;
    public static final ForgeConfigSpec.IntValue MANA_COST_GODLESSCREATION;
    public static final ForgeConfigSpec.IntValue MANA_COST_SIXFEETUNDER;
    public static final ForgeConfigSpec.IntValue MANA_COST_SUNLESS;
    public static final ForgeConfigSpec.IntValue MANA_COST_MOONLESS;
    public static final ForgeConfigSpec.IntValue MANA_COST_PORTAL;
    public static final ForgeConfigSpec.IntValue MANA_COST_COPY;
    public static final ForgeConfigSpec.IntValue MANA_COST_BIND;
    public static final ForgeConfigSpec.IntValue MANA_COST_CRAFTIO;
    public static final ForgeConfigSpec.IntValue MANA_COST_ENDERBAG;
    public static final ForgeConfigSpec.IntValue MANA_COST_MAGIBAG;
    public static final ForgeConfigSpec.IntValue MANA_COST_SELFISH;
    public static final ForgeConfigSpec.IntValue MANA_COST_SKYBOUND;
    public static final ForgeConfigSpec.IntValue MANA_COST_BACKUP;
    public static final ForgeConfigSpec.IntValue MANA_COST_MIMICRY;
    public static final ForgeConfigSpec.IntValue MANA_COST_MANATAKETH;
    public static final ForgeConfigSpec.IntValue MANA_COST_DIVIDE;
    public static final ForgeConfigSpec.IntValue MANA_COST_SILK;
    public static final ForgeConfigSpec.IntValue MANA_COST_BANISH;
    public static final ForgeConfigSpec.IntValue MANA_COST_SUMMON;
    public static final ForgeConfigSpec.IntValue MANA_COST_LOCKON;
    public static final ForgeConfigSpec.IntValue MANA_COST_ABSORB;
    public static final ForgeConfigSpec.IntValue MANA_COST_STORMCALL;
    public static final ForgeConfigSpec.IntValue MANA_COST_ARCANEBLADE;
    public static final ForgeConfigSpec.IntValue MANA_COST_PROTEGO;
    public static final ForgeConfigSpec.IntValue MANA_COST_FLAMINGWINDS;
    public static final ForgeConfigSpec.IntValue MANA_COST_ARCANEBARRAGE;
    public static final ForgeConfigSpec.IntValue MANA_COST_PERCEVIA;
    public static final ForgeConfigSpec.IntValue MANA_COST_REVELIO;
    public static final ForgeConfigSpec.IntValue MANA_COST_GEOMANCY;
    public static final ForgeConfigSpec.IntValue MANA_COST_MANHATTAN;
    public static final ForgeConfigSpec.IntValue MANA_COST_HAWKING;
    public static final ForgeConfigSpec.IntValue MANA_COST_PROTECTIVERUNE;
    public static final ForgeConfigSpec.IntValue MANA_COST_DIVINITY;
    public static final ForgeConfigSpec.IntValue MANA_COST_ARCANEEXPLOSION;
    public static final ForgeConfigSpec.IntValue MANA_COST_ARCTICBLAST;
    public static final ForgeConfigSpec.IntValue MANA_COST_FIREBREATH;
    public static final ForgeConfigSpec.IntValue MANA_COST_DARKNESS;
    public static final ForgeConfigSpec.IntValue MANA_COST_WEEPING;
    public static final ForgeConfigSpec.IntValue MANA_COST_ULTIMATEWARD;
    public static final ForgeConfigSpec.IntValue MANA_COST_ULTIMATEFIREBALL;
    public static final ForgeConfigSpec.IntValue MANA_COST_ULTIMATEHEAL;
    public static final ForgeConfigSpec.IntValue MANA_COST_ULTIMATELIGHT;
    public static final ForgeConfigSpec.IntValue MANA_COST_ULTIMATEMEND;
    public static final ForgeConfigSpec.IntValue MANA_COST_ULTIMATESKYBOUND;
    public static final ForgeConfigSpec.IntValue MANA_COST_ULTIMATESHIELD;
    public static final ForgeConfigSpec.IntValue MANA_COST_ULTIMATETELEPORT;
    public static final ForgeConfigSpec.IntValue MANA_COST_ULTIMATECUTOFF;
    public static final ForgeConfigSpec.IntValue MANA_COST_ULTIMATEVEINMINE;
    public static final ForgeConfigSpec.IntValue MANA_COST_ULTIMATEMAGIBAG;
    public static final ForgeConfigSpec.IntValue MANA_COST_ULTIMATEBACKUP;
    public static final ForgeConfigSpec.IntValue MANA_COST_ULTIMATELIGHTNING;
    public static final ForgeConfigSpec.IntValue MANA_COST_ULTIMATEGROWTH;
    public static final ForgeConfigSpec.IntValue MANA_COST_ULTIMATESMELT;
    public static final ForgeConfigSpec.IntValue MANA_COST_ULTIMATECHOP;
    public static final ForgeConfigSpec.IntValue MANA_COST_HORSEBACK;
    public static final ForgeConfigSpec.IntValue MANA_COST_SUPER;
    public static final ForgeConfigSpec.IntValue MANA_COST_HASTE;
    public static final ForgeConfigSpec.IntValue MANA_COST_DEADLY;

    // ── Rune & Sigil config ─────────────────────────────────────
    public static final ForgeConfigSpec.BooleanValue ENDERS_TRAP_ENABLED;
    /**
     * The rune and charm limits are only defined and exposed as fields here; no method in this
     * class reads them.
     */
    public static final ForgeConfigSpec.IntValue BOTTOMLESS_CHARM_MAX_PER_PLAYER;
    public static final ForgeConfigSpec.IntValue CHUNK_CHARM_RADIUS;
    public static final ForgeConfigSpec.IntValue CHUNK_CHARM_MAX_PER_PLAYER;

    static {
        // The builder is stateful. Each push opens a table nested under the one currently open,
        // and each pop closes it, so the define calls in between land in that table. A missing or
        // extra pop would move every later key into the wrong section of the TOML file.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // Wand spell lists
        builder.comment("Wand Spell Configuration",
            "Each wand has a list of allowed spells.",
            "Valid spell names: " + String.join(", ", ALL_SPELL_NAMES)).push("wands");

        // ── Starter Wand (Tier 0) ──────────────────────────────────────
        builder.comment("Starter Wand — basic wand, only Copy spell").push("starter_wand");
        // Each list element must be a String whose lower-cased form appears in ALL_SPELL_NAMES;
        // for example "Fireball" passes while "fire ball" does not. The default, DEFAULT_SPELLS,
        // is the same List object as ALL_SPELL_NAMES.
        STARTER_WAND_SPELLS = builder
            .defineList("spells", DEFAULT_SPELLS,
                o -> o instanceof String s && ALL_SPELL_NAMES.contains(s.toLowerCase()));
        // The arguments are key, default, minimum and maximum, so max_mana defaults to 100 and
        // must lie between 1 and 100000. The same key names repeat in every wand table; the pushed
        // table keeps them apart.
        STARTER_WAND_MAX_MANA = builder.defineInRange("max_mana", 100, 1, 100000);
        STARTER_WAND_MANA_REGEN = builder.defineInRange("mana_regen", 1, 0, 1000);
        STARTER_WAND_SPELL_FAILURE = builder.defineInRange("spell_failure", 0, 0, 100);
        STARTER_WAND_COOLDOWN_REDUCTION = builder.comment("Cooldown reduction (0-100%)").defineInRange("cooldown_reduction", 0, 0, 100);
        // The default of 50 makes the Starter wand weaker than base: getSpellPower turns it into
        // 0.5, so scaleValue(wand, 10.0) gives 5.0 without other bonuses.
        STARTER_WAND_SPELL_POWER = builder.comment("Spell power scaling (100 = base, 150 = 50% stronger)").defineInRange("spell_power", 50, 1, 1000);
        // Color channels are stored as 0 to 255 and divided by 255 in rgb(); for example the
        // default red of 139 becomes about 0.545.
        STARTER_COLOR_R = builder.defineInRange("color_r", 139, 0, 255);
        STARTER_COLOR_G = builder.defineInRange("color_g", 90, 0, 255);
        STARTER_COLOR_B = builder.defineInRange("color_b", 43, 0, 255);
        builder.pop();

        // ── Novice Wand (Tier 1 — has access to ALL spells) ──────────────
        builder.comment("Spells available to the Novice Wand").push("novice_wand");
        // Uses the same validator as the Starter list, so an unknown name in either list fails the
        // check the same way.
        NOVICE_WAND_SPELLS = builder
            .defineList("spells", DEFAULT_SPELLS,
                o -> o instanceof String s && ALL_SPELL_NAMES.contains(s.toLowerCase()));
        NOVICE_WAND_MAX_MANA = builder.comment("Maximum mana").defineInRange("max_mana", 200, 1, 100000);
        NOVICE_WAND_MANA_REGEN = builder.comment("Mana regenerated per second").defineInRange("mana_regen", 1, 0, 1000);
        NOVICE_WAND_SPELL_FAILURE = builder.comment("Spell failure chance (0-100%)").defineInRange("spell_failure", 10, 0, 100);
        NOVICE_WAND_COOLDOWN_REDUCTION = builder.comment("Cooldown reduction (0-100%)").defineInRange("cooldown_reduction", 0, 0, 100);
        NOVICE_WAND_SPELL_POWER = builder.comment("Spell power scaling (100 = base, 150 = 50% stronger)").defineInRange("spell_power", 100, 1, 1000);
        NOVICE_COLOR_R = builder.defineInRange("color_r", 77, 0, 255);
        NOVICE_COLOR_G = builder.defineInRange("color_g", 128, 0, 255);
        NOVICE_COLOR_B = builder.defineInRange("color_b", 255, 0, 255);
        builder.pop();

        // ── Apprentice Wand (Tier 2) ─────────────────────────────────────
        builder.push("apprentice_wand");
        // From this tier on there is no spells key; rebuildCache gives these wands the Novice
        // wand's set instead.
        APPRENTICE_WAND_MAX_MANA = builder.defineInRange("max_mana", 350, 1, 100000);
        APPRENTICE_WAND_MANA_REGEN = builder.defineInRange("mana_regen", 2, 0, 1000);
        APPRENTICE_WAND_SPELL_FAILURE = builder.defineInRange("spell_failure", 9, 0, 100);
        APPRENTICE_WAND_COOLDOWN_REDUCTION = builder.comment("Cooldown reduction (0-100%)").defineInRange("cooldown_reduction", 5, 0, 100);
        APPRENTICE_WAND_SPELL_POWER = builder.comment("Spell power scaling (100 = base, 150 = 50% stronger)").defineInRange("spell_power", 115, 1, 1000);
        APPRENTICE_COLOR_R = builder.defineInRange("color_r", 255, 0, 255);
        APPRENTICE_COLOR_G = builder.defineInRange("color_g", 180, 0, 255);
        APPRENTICE_COLOR_B = builder.defineInRange("color_b", 30, 0, 255);
        builder.pop();

        // ── Adept Wand (Tier 3) ──────────────────────────────────────────
        builder.push("adept_wand");
        ADEPT_WAND_MAX_MANA = builder.defineInRange("max_mana", 500, 1, 100000);
        ADEPT_WAND_MANA_REGEN = builder.defineInRange("mana_regen", 2, 0, 1000);
        ADEPT_WAND_SPELL_FAILURE = builder.defineInRange("spell_failure", 8, 0, 100);
        ADEPT_WAND_COOLDOWN_REDUCTION = builder.comment("Cooldown reduction (0-100%)").defineInRange("cooldown_reduction", 10, 0, 100);
        ADEPT_WAND_SPELL_POWER = builder.comment("Spell power scaling (100 = base, 150 = 50% stronger)").defineInRange("spell_power", 130, 1, 1000);
        ADEPT_COLOR_R = builder.defineInRange("color_r", 150, 0, 255);
        ADEPT_COLOR_G = builder.defineInRange("color_g", 50, 0, 255);
        ADEPT_COLOR_B = builder.defineInRange("color_b", 200, 0, 255);
        builder.pop();

        // ── Skilled Wand (Tier 4) ────────────────────────────────────────
        builder.push("skilled_wand");
        SKILLED_WAND_MAX_MANA = builder.defineInRange("max_mana", 700, 1, 100000);
        SKILLED_WAND_MANA_REGEN = builder.defineInRange("mana_regen", 2, 0, 1000);
        SKILLED_WAND_SPELL_FAILURE = builder.defineInRange("spell_failure", 5, 0, 100);
        SKILLED_WAND_COOLDOWN_REDUCTION = builder.comment("Cooldown reduction (0-100%)").defineInRange("cooldown_reduction", 15, 0, 100);
        SKILLED_WAND_SPELL_POWER = builder.comment("Spell power scaling (100 = base, 150 = 50% stronger)").defineInRange("spell_power", 145, 1, 1000);
        SKILLED_COLOR_R = builder.defineInRange("color_r", 255, 0, 255);
        SKILLED_COLOR_G = builder.defineInRange("color_g", 105, 0, 255);
        SKILLED_COLOR_B = builder.defineInRange("color_b", 180, 0, 255);
        builder.pop();

        // ── Expert Wand (Tier 5) ─────────────────────────────────────────
        builder.push("expert_wand");
        EXPERT_WAND_MAX_MANA = builder.defineInRange("max_mana", 900, 1, 100000);
        EXPERT_WAND_MANA_REGEN = builder.defineInRange("mana_regen", 2, 0, 1000);
        EXPERT_WAND_SPELL_FAILURE = builder.defineInRange("spell_failure", 3, 0, 100);
        EXPERT_WAND_COOLDOWN_REDUCTION = builder.comment("Cooldown reduction (0-100%)").defineInRange("cooldown_reduction", 20, 0, 100);
        EXPERT_WAND_SPELL_POWER = builder.comment("Spell power scaling (100 = base, 150 = 50% stronger)").defineInRange("spell_power", 160, 1, 1000);
        EXPERT_COLOR_R = builder.defineInRange("color_r", 255, 0, 255);
        EXPERT_COLOR_G = builder.defineInRange("color_g", 50, 0, 255);
        EXPERT_COLOR_B = builder.defineInRange("color_b", 50, 0, 255);
        builder.pop();

        // ── Master Wand (Tier 6) ─────────────────────────────────────────
        builder.push("master_wand");
        MASTER_WAND_MAX_MANA = builder.defineInRange("max_mana", 1200, 1, 100000);
        MASTER_WAND_MANA_REGEN = builder.defineInRange("mana_regen", 3, 0, 1000);
        MASTER_WAND_SPELL_FAILURE = builder.defineInRange("spell_failure", 3, 0, 100);
        MASTER_WAND_COOLDOWN_REDUCTION = builder.comment("Cooldown reduction (0-100%)").defineInRange("cooldown_reduction", 25, 0, 100);
        MASTER_WAND_SPELL_POWER = builder.comment("Spell power scaling (100 = base, 150 = 50% stronger)").defineInRange("spell_power", 175, 1, 1000);
        MASTER_COLOR_R = builder.defineInRange("color_r", 50, 0, 255);
        MASTER_COLOR_G = builder.defineInRange("color_g", 200, 0, 255);
        MASTER_COLOR_B = builder.defineInRange("color_b", 50, 0, 255);
        builder.pop();

        // ── Grandmaster Wand (Tier 7) ───────────────────────────────────
        builder.push("grandmaster_wand");
        GRANDMASTER_WAND_MAX_MANA = builder.defineInRange("max_mana", 1600, 1, 100000);
        GRANDMASTER_WAND_MANA_REGEN = builder.defineInRange("mana_regen", 3, 0, 1000);
        GRANDMASTER_WAND_SPELL_FAILURE = builder.defineInRange("spell_failure", 2, 0, 100);
        GRANDMASTER_WAND_COOLDOWN_REDUCTION = builder.comment("Cooldown reduction (0-100%)").defineInRange("cooldown_reduction", 25, 0, 100);
        GRANDMASTER_WAND_SPELL_POWER = builder.comment("Spell power scaling (100 = base, 150 = 50% stronger)").defineInRange("spell_power", 190, 1, 1000);
        GRANDMASTER_COLOR_R = builder.defineInRange("color_r", 240, 0, 255);
        GRANDMASTER_COLOR_G = builder.defineInRange("color_g", 240, 0, 255);
        GRANDMASTER_COLOR_B = builder.defineInRange("color_b", 240, 0, 255);
        builder.pop();

        // ── Archmage Wand (Tier 8) ───────────────────────────────────────
        builder.push("archmage_wand");
        ARCHMAGE_WAND_MAX_MANA = builder.defineInRange("max_mana", 2000, 1, 100000);
        ARCHMAGE_WAND_MANA_REGEN = builder.defineInRange("mana_regen", 4, 0, 1000);
        ARCHMAGE_WAND_SPELL_FAILURE = builder.defineInRange("spell_failure", 1, 0, 100);
        ARCHMAGE_WAND_COOLDOWN_REDUCTION = builder.comment("Cooldown reduction (0-100%)").defineInRange("cooldown_reduction", 35, 0, 100);
        ARCHMAGE_WAND_SPELL_POWER = builder.comment("Spell power scaling (100 = base, 150 = 50% stronger)").defineInRange("spell_power", 210, 1, 1000);
        ARCHMAGE_COLOR_R = builder.defineInRange("color_r", 180, 0, 255);
        ARCHMAGE_COLOR_G = builder.defineInRange("color_g", 160, 0, 255);
        ARCHMAGE_COLOR_B = builder.defineInRange("color_b", 255, 0, 255);
        builder.pop();

        // ── Elder Wand (Tier 9) ──────────────────────────────────────────
        builder.push("elder_wand");
        ELDER_WAND_MAX_MANA = builder.defineInRange("max_mana", 2500, 1, 100000);
        ELDER_WAND_MANA_REGEN = builder.defineInRange("mana_regen", 4, 0, 1000);
        ELDER_WAND_SPELL_FAILURE = builder.defineInRange("spell_failure", 1, 0, 100);
        ELDER_WAND_COOLDOWN_REDUCTION = builder.comment("Cooldown reduction (0-100%)").defineInRange("cooldown_reduction", 35, 0, 100);
        ELDER_WAND_SPELL_POWER = builder.comment("Spell power scaling (100 = base, 150 = 50% stronger)").defineInRange("spell_power", 230, 1, 1000);
        ELDER_COLOR_R = builder.defineInRange("color_r", 190, 0, 255);
        ELDER_COLOR_G = builder.defineInRange("color_g", 190, 0, 255);
        ELDER_COLOR_B = builder.defineInRange("color_b", 210, 0, 255);
        builder.pop();

        // ── Infinity Wand (Tier 10) ──────────────────────────────────────
        builder.push("infinity_wand");
        INFINITY_WAND_MAX_MANA = builder.defineInRange("max_mana", 5000, 1, 100000);
        INFINITY_WAND_MANA_REGEN = builder.defineInRange("mana_regen", 7, 0, 1000);
        INFINITY_WAND_SPELL_FAILURE = builder.defineInRange("spell_failure", 0, 0, 100);
        INFINITY_WAND_COOLDOWN_REDUCTION = builder.comment("Cooldown reduction (0-100%)").defineInRange("cooldown_reduction", 50, 0, 100);
        INFINITY_WAND_SPELL_POWER = builder.comment("Spell power scaling (100 = base, 150 = 50% stronger)").defineInRange("spell_power", 250, 1, 1000);
        INFINITY_COLOR_R = builder.defineInRange("color_r", 240, 0, 255);
        INFINITY_COLOR_G = builder.defineInRange("color_g", 240, 0, 255);
        INFINITY_COLOR_B = builder.defineInRange("color_b", 255, 0, 255);
        builder.pop();

        // Closes the "wands" table opened before the Starter section, so the "mana" table that
        // follows sits at the top level rather than inside it.
        builder.pop();

        // Mana costs for each spell
        builder.comment("Mana Costs", "Mana cost for each spell.").push("mana");

        // Most costs are bounded to 0 to 1000, while a few larger spells and every ultimate spell
        // allow up to 10000. A cost of 0 is accepted, which is also what getManaCost returns for
        // an unknown name.
        MANA_COST_FIREBALL = builder.comment("Mana cost for Fireball").defineInRange("fireball", 25, 0, 1000);
        MANA_COST_HEAL = builder.comment("Mana cost for Heal").defineInRange("heal", 75, 0, 1000);
        MANA_COST_INVISIBILITY = builder.comment("Mana cost for Invisibility").defineInRange("invisibility", 60, 0, 1000);
        MANA_COST_LEVITATION = builder.comment("Mana cost for Levitation").defineInRange("levitation", 40, 0, 1000);
        MANA_COST_TELEPORT = builder.comment("Mana cost for Teleport").defineInRange("teleport", 50, 0, 1000);
        MANA_COST_WARD = builder.comment("Mana cost for Ward").defineInRange("ward", 85, 0, 1000);
        MANA_COST_ACTIVATE = builder.comment("Mana cost for Activate").defineInRange("activate", 10, 0, 1000);
        MANA_COST_LIGHTNING = builder.comment("Mana cost for Lightning Bolt").defineInRange("lightning", 40, 0, 1000);
        MANA_COST_STUN = builder.comment("Mana cost for Stun").defineInRange("stun", 5, 0, 1000);
        MANA_COST_MAGICMISSLE = builder.comment("Mana cost for Magic Missile").defineInRange("magicmissle", 5, 0, 1000);
        MANA_COST_SMELT = builder.comment("Mana cost for Smelt").defineInRange("smelt", 35, 0, 1000);
        MANA_COST_LIGHT = builder.comment("Mana cost for Light").defineInRange("light", 10, 0, 1000);
        MANA_COST_ECHO = builder.comment("Mana cost for Echo").defineInRange("echo", 50, 0, 1000);
        MANA_COST_MEND = builder.comment("Mana cost for Mend").defineInRange("mend", 300, 0, 1000);
        MANA_COST_SHIELD = builder.comment("Mana cost for Shield").defineInRange("shield", 30, 0, 1000);
        MANA_COST_GROWTH = builder.comment("Mana cost for Growth").defineInRange("growth", 20, 0, 1000);
        MANA_COST_VEINMINE = builder.comment("Mana cost for Vein Mine").defineInRange("veinmine", 50, 0, 1000);
        MANA_COST_CHOP = builder.comment("Mana cost for Chop").defineInRange("chop", 15, 0, 1000);
        MANA_COST_FEED = builder.comment("Mana cost for Feed").defineInRange("feed", 20, 0, 1000);
        MANA_COST_HOME = builder.comment("Mana cost for Home").defineInRange("home", 125, 0, 1000);
        MANA_COST_HARVEST = builder.comment("Mana cost for Harvest").defineInRange("harvest", 10, 0, 1000);
        MANA_COST_FREEZE = builder.comment("Mana cost for Freeze").defineInRange("freeze", 15, 0, 1000);
        MANA_COST_BLESS = builder.comment("Mana cost for Bless").defineInRange("bless", 25, 0, 1000);
        // This spell uses a 10000 maximum because its default of 1200 would not fit the usual 1000
        // bound; copy (1300) and manhattan (1500) below do the same.
        MANA_COST_AVADAKEDAVRA = builder.comment("Mana cost for Avada Kedavra").defineInRange("avadakedavra", 1200, 0, 10000);
        MANA_COST_IMPRISM = builder.comment("Mana cost for Imprism").defineInRange("imprism", 100, 0, 1000);
        MANA_COST_CAGE = builder.comment("Mana cost for Cage").defineInRange("cage", 80, 0, 1000);
        MANA_COST_GUST = builder.comment("Mana cost for Gust").defineInRange("gust", 15, 0, 1000);
        MANA_COST_WEB = builder.comment("Mana cost for Web").defineInRange("web", 25, 0, 1000);
        MANA_COST_STUPIFY = builder.comment("Mana cost for Stupify").defineInRange("stupify", 70, 0, 1000);
        MANA_COST_CUTOFF = builder.comment("Mana cost for Cutoff").defineInRange("cutoff", 50, 0, 1000);
        MANA_COST_GODLESSCREATION = builder.comment("Mana cost for Godless Creation").defineInRange("godlesscreation", 300, 0, 1000);
        MANA_COST_SIXFEETUNDER = builder.comment("Mana cost for 6 Feet Under").defineInRange("sixfeetunder", 150, 0, 1000);
        MANA_COST_SUNLESS = builder.comment("Mana cost for Sunless").defineInRange("sunless", 45, 0, 1000);
        MANA_COST_MOONLESS = builder.comment("Mana cost for Moonless").defineInRange("moonless", 50, 0, 1000);
        MANA_COST_PORTAL = builder.comment("Mana cost for Portal").defineInRange("portal", 200, 0, 1000);
        MANA_COST_COPY = builder.comment("Mana cost for Copy").defineInRange("copy", 1300, 0, 10000);
        MANA_COST_BIND = builder.comment("Mana cost for Bind").defineInRange("bind", 10, 0, 1000);
        MANA_COST_CRAFTIO = builder.comment("Mana cost for Craftio").defineInRange("craftio", 5, 0, 1000);
        MANA_COST_ENDERBAG = builder.comment("Mana cost for Enderbag").defineInRange("enderbag", 25, 0, 1000);
        MANA_COST_MAGIBAG = builder.comment("Mana cost for MagiBag").defineInRange("magibag", 10, 0, 1000);
        MANA_COST_SELFISH = builder.comment("Mana cost for Selfish").defineInRange("selfish", 75, 0, 1000);
        MANA_COST_SKYBOUND = builder.comment("Mana cost for Skybound").defineInRange("skybound", 100, 0, 1000);
        MANA_COST_BACKUP = builder.comment("Mana cost for Backup").defineInRange("backup", 100, 0, 1000);
        MANA_COST_MIMICRY = builder.comment("Mana cost for Mimicry").defineInRange("mimicry", 90, 0, 1000);
        MANA_COST_MANATAKETH = builder.comment("Mana cost for Manataketh").defineInRange("manataketh", 150, 0, 1000);
        MANA_COST_DIVIDE = builder.comment("Mana cost for Divide").defineInRange("divide", 100, 0, 1000);
        MANA_COST_SILK = builder.comment("Mana cost for Silk").defineInRange("silk", 50, 0, 1000);
        MANA_COST_BANISH = builder.comment("Mana cost for Banish").defineInRange("banish", 115, 0, 1000);
        MANA_COST_SUMMON = builder.comment("Mana cost for Summon").defineInRange("summon", 350, 0, 1000);
        MANA_COST_LOCKON = builder.comment("Mana cost for Lockon").defineInRange("lockon", 350, 0, 1000);
        MANA_COST_ABSORB = builder.comment("Mana cost for Absorb").defineInRange("absorb", 100, 0, 1000);
        MANA_COST_STORMCALL = builder.comment("Mana cost for Storm Call").defineInRange("stormcall", 100, 0, 1000);
        MANA_COST_ARCANEBLADE = builder.comment("Mana cost for Arcane Blade").defineInRange("arcaneblade", 120, 0, 1000);
        MANA_COST_PROTEGO = builder.comment("Mana cost for Protego").defineInRange("protego", 95, 0, 1000);
        MANA_COST_FLAMINGWINDS = builder.comment("Mana cost for Flaming Winds").defineInRange("flamingwinds", 100, 0, 1000);
        MANA_COST_ARCANEBARRAGE = builder.comment("Mana cost for Arcane Barrage").defineInRange("arcanebarrage", 65, 0, 1000);
        MANA_COST_PERCEVIA = builder.comment("Mana cost for Percevia").defineInRange("percevia", 110, 0, 1000);
        MANA_COST_REVELIO = builder.comment("Mana cost for Revelio").defineInRange("revelio", 25, 0, 1000);
        MANA_COST_GEOMANCY = builder.comment("Mana cost for Geomancy").defineInRange("geomancy", 75, 0, 1000);
        MANA_COST_MANHATTAN = builder.comment("Mana cost for Manhattan").defineInRange("manhattan", 1500, 0, 10000);
        MANA_COST_HAWKING = builder.comment("Mana cost for Hawking").defineInRange("hawking", 120, 0, 1000);
        MANA_COST_PROTECTIVERUNE = builder.comment("Mana cost for Protective Rune").defineInRange("protectiverune", 60, 0, 1000);
        MANA_COST_DIVINITY = builder.comment("Mana cost for Divinity").defineInRange("divinity", 125, 0, 1000);
        MANA_COST_ARCANEEXPLOSION = builder.comment("Mana cost for Arcane Explosion").defineInRange("arcaneexplosion", 150, 0, 1000);
        MANA_COST_ARCTICBLAST = builder.comment("Mana cost for Artic Blast").defineInRange("arcticblast", 90, 0, 1000);
        MANA_COST_FIREBREATH = builder.comment("Mana cost for Fire Breath").defineInRange("firebreath", 90, 0, 1000);
        MANA_COST_DARKNESS = builder.comment("Mana cost for Darkness").defineInRange("darkness", 150, 0, 1000);
        MANA_COST_WEEPING = builder.comment("Mana cost for Weeping").defineInRange("weeping", 150, 0, 1000);
        // From here on every ultimate spell uses the 10000 bound, even where the default is small,
        // such as 20 for ultimatelight.
        MANA_COST_ULTIMATEWARD = builder.comment("Mana cost for Ultimate Ward").defineInRange("ultimateward", 450, 0, 10000);
        MANA_COST_ULTIMATEFIREBALL = builder.comment("Mana cost for Ultimate Fireball").defineInRange("ultimatefireball", 50, 0, 10000);
        MANA_COST_ULTIMATEHEAL = builder.comment("Mana cost for Ultimate Heal").defineInRange("ultimateheal", 150, 0, 10000);
        MANA_COST_ULTIMATELIGHT = builder.comment("Mana cost for Ultimate Light").defineInRange("ultimatelight", 20, 0, 10000);
        MANA_COST_ULTIMATEMEND = builder.comment("Mana cost for Ultimate Mend").defineInRange("ultimatemend", 900, 0, 10000);
        MANA_COST_ULTIMATESKYBOUND = builder.comment("Mana cost for Ultimate Skybound").defineInRange("ultimateskybound", 200, 0, 10000);
        MANA_COST_ULTIMATESHIELD = builder.comment("Mana cost for Ultimate Shield").defineInRange("ultimateshield", 60, 0, 10000);
        MANA_COST_ULTIMATETELEPORT = builder.comment("Mana cost for Ultimate Teleport").defineInRange("ultimateteleport", 100, 0, 10000);
        MANA_COST_ULTIMATECUTOFF = builder.comment("Mana cost for Ultimate Cutoff").defineInRange("ultimatecutoff", 100, 0, 10000);
        MANA_COST_ULTIMATEVEINMINE = builder.comment("Mana cost for Ultimate Vein Mine").defineInRange("ultimateveinmine", 100, 0, 10000);
        MANA_COST_ULTIMATEMAGIBAG = builder.comment("Mana cost for Ultimate MagiBag").defineInRange("ultimatemagibag", 20, 0, 10000);
        MANA_COST_ULTIMATEBACKUP = builder.comment("Mana cost for Ultimate Backup").defineInRange("ultimatebackup", 200, 0, 10000);
        MANA_COST_ULTIMATELIGHTNING = builder.comment("Mana cost for Ultimate Lightning").defineInRange("ultimatelightning", 80, 0, 10000);
        MANA_COST_ULTIMATEGROWTH = builder.comment("Mana cost for Ultimate Growth").defineInRange("ultimategrowth", 40, 0, 10000);
        MANA_COST_ULTIMATESMELT = builder.comment("Mana cost for Ultimate Smelt").defineInRange("ultimatesmelt", 105, 0, 10000);
        MANA_COST_ULTIMATECHOP = builder.comment("Mana cost for Ultimate Chop").defineInRange("ultimatechop", 30, 0, 10000);
        MANA_COST_HORSEBACK = builder.comment("Mana cost for Horseback").defineInRange("horseback", 25, 0, 10000);
        MANA_COST_SUPER = builder.comment("Mana cost for Super").defineInRange("super", 100, 0, 10000);
        MANA_COST_HASTE = builder.comment("Mana cost for Haste").defineInRange("haste", 100, 0, 10000);
        MANA_COST_DEADLY = builder.comment("Mana cost for Deadly").defineInRange("deadly", 100, 0, 10000);

        // Closes the "mana" table so the rune settings open as their own top-level table.
        builder.pop();

        // ── Rune & Sigil ────────────────────────────────────────────
        builder.comment("Rune & Sigil Configuration").push("runes");
        // define with a boolean default creates a BooleanValue, the only non-integer setting in
        // the spec.
        ENDERS_TRAP_ENABLED = builder.comment("Enable Enders Trap (sends non-caster to the void)")
            .define("enders_trap_enabled", true);
        // The minimum of 1 means the file cannot set this limit to zero.
        BOTTOMLESS_CHARM_MAX_PER_PLAYER = builder.comment("Max Bottomless Charm blocks per player (2 = one double chest)")
            .defineInRange("bottomless_charm_max", 2, 1, 100);
        CHUNK_CHARM_RADIUS = builder.comment("Chunk Charm: number of chunks around the charmed chunk to keep loaded (radius). 5 = 11x11 chunk area.")
            .defineInRange("chunk_charm_radius", 5, 0, 16);
        CHUNK_CHARM_MAX_PER_PLAYER = builder.comment("Max Chunk Charms per player")
            .defineInRange("chunk_charm_max", 1, 1, 16);
        builder.pop();

        // build() must come after the final pop, with every table closed, and its result is the
        // only reference that register() passes on.
        SPEC = builder.build();
    }

    // ── CONFIGURABLE MANA COSTS ──────────────────────────────────
    public static int getManaCost(String spellName) {
        // The name is lower-cased before matching, so "Fireball" and "FIREBALL" both resolve to
        // the fireball cost. Any name not covered returns 0, meaning the spell costs nothing. A
        // null name throws a NullPointerException from toLowerCase.
        return switch (spellName.toLowerCase()) {
            case "fireball" -> MANA_COST_FIREBALL.get();
            case "heal" -> MANA_COST_HEAL.get();
            case "invisibility" -> MANA_COST_INVISIBILITY.get();
            case "levitation" -> MANA_COST_LEVITATION.get();
            case "teleport" -> MANA_COST_TELEPORT.get();
            case "ward" -> MANA_COST_WARD.get();
            case "activate" -> MANA_COST_ACTIVATE.get();
            case "lightning" -> MANA_COST_LIGHTNING.get();
            case "stun" -> MANA_COST_STUN.get();
            case "magicmissle" -> MANA_COST_MAGICMISSLE.get();
            case "smelt" -> MANA_COST_SMELT.get();
            case "light" -> MANA_COST_LIGHT.get();
            case "echo" -> MANA_COST_ECHO.get();
            case "mend" -> MANA_COST_MEND.get();
            case "shield" -> MANA_COST_SHIELD.get();
            case "growth" -> MANA_COST_GROWTH.get();
            case "veinmine" -> MANA_COST_VEINMINE.get();
            case "chop" -> MANA_COST_CHOP.get();
            case "feed" -> MANA_COST_FEED.get();
            case "home" -> MANA_COST_HOME.get();
            case "harvest" -> MANA_COST_HARVEST.get();
            case "freeze" -> MANA_COST_FREEZE.get();
            case "bless" -> MANA_COST_BLESS.get();
            case "avadakedavra" -> MANA_COST_AVADAKEDAVRA.get();
            case "imprism" -> MANA_COST_IMPRISM.get();
            case "cage" -> MANA_COST_CAGE.get();
            case "gust" -> MANA_COST_GUST.get();
            case "web" -> MANA_COST_WEB.get();
            case "stupify" -> MANA_COST_STUPIFY.get();
            case "cutoff" -> MANA_COST_CUTOFF.get();
            case "godlesscreation" -> MANA_COST_GODLESSCREATION.get();
            case "sixfeetunder" -> MANA_COST_SIXFEETUNDER.get();
            case "sunless" -> MANA_COST_SUNLESS.get();
            case "moonless" -> MANA_COST_MOONLESS.get();
            case "portal" -> MANA_COST_PORTAL.get();
            case "copy" -> MANA_COST_COPY.get();
            case "bind" -> MANA_COST_BIND.get();
            case "craftio" -> MANA_COST_CRAFTIO.get();
            case "enderbag" -> MANA_COST_ENDERBAG.get();
            case "magibag" -> MANA_COST_MAGIBAG.get();
            case "selfish" -> MANA_COST_SELFISH.get();
            case "skybound" -> MANA_COST_SKYBOUND.get();
            case "backup" -> MANA_COST_BACKUP.get();
            case "mimicry" -> MANA_COST_MIMICRY.get();
            case "manataketh" -> MANA_COST_MANATAKETH.get();
            case "divide" -> MANA_COST_DIVIDE.get();
            case "silk" -> MANA_COST_SILK.get();
            case "banish" -> MANA_COST_BANISH.get();
            case "summon" -> MANA_COST_SUMMON.get();
            case "lockon" -> MANA_COST_LOCKON.get();
            case "absorb" -> MANA_COST_ABSORB.get();
            case "stormcall" -> MANA_COST_STORMCALL.get();
            case "arcaneblade" -> MANA_COST_ARCANEBLADE.get();
            case "protego" -> MANA_COST_PROTEGO.get();
            case "flamingwinds" -> MANA_COST_FLAMINGWINDS.get();
            case "arcanebarrage" -> MANA_COST_ARCANEBARRAGE.get();
            case "percevia" -> MANA_COST_PERCEVIA.get();
            case "revelio" -> MANA_COST_REVELIO.get();
            case "geomancy" -> MANA_COST_GEOMANCY.get();
            case "manhattan" -> MANA_COST_MANHATTAN.get();
            case "hawking" -> MANA_COST_HAWKING.get();
            case "protectiverune" -> MANA_COST_PROTECTIVERUNE.get();
            case "divinity" -> MANA_COST_DIVINITY.get();
            case "arcaneexplosion" -> MANA_COST_ARCANEEXPLOSION.get();
            case "arcticblast" -> MANA_COST_ARCTICBLAST.get();
            case "firebreath" -> MANA_COST_FIREBREATH.get();
            case "darkness" -> MANA_COST_DARKNESS.get();
            case "weeping" -> MANA_COST_WEEPING.get();
            case "ultimateward" -> MANA_COST_ULTIMATEWARD.get();
            case "ultimatefireball" -> MANA_COST_ULTIMATEFIREBALL.get();
            case "ultimateheal" -> MANA_COST_ULTIMATEHEAL.get();
            case "ultimatelight" -> MANA_COST_ULTIMATELIGHT.get();
            case "ultimatemend" -> MANA_COST_ULTIMATEMEND.get();
            case "ultimateskybound" -> MANA_COST_ULTIMATESKYBOUND.get();
            case "ultimateshield" -> MANA_COST_ULTIMATESHIELD.get();
            case "ultimateteleport" -> MANA_COST_ULTIMATETELEPORT.get();
            case "ultimatecutoff" -> MANA_COST_ULTIMATECUTOFF.get();
            case "ultimateveinmine" -> MANA_COST_ULTIMATEVEINMINE.get();
            case "ultimatemagibag" -> MANA_COST_ULTIMATEMAGIBAG.get();
            case "ultimatebackup" -> MANA_COST_ULTIMATEBACKUP.get();
            case "ultimatelightning" -> MANA_COST_ULTIMATELIGHTNING.get();
            case "ultimategrowth" -> MANA_COST_ULTIMATEGROWTH.get();
            case "ultimatesmelt" -> MANA_COST_ULTIMATESMELT.get();
            case "ultimatechop" -> MANA_COST_ULTIMATECHOP.get();
            case "horseback" -> MANA_COST_HORSEBACK.get();
            case "super" -> MANA_COST_SUPER.get();
            case "haste" -> MANA_COST_HASTE.get();
            case "deadly" -> MANA_COST_DEADLY.get();
            default -> 0;
        };
    }

    /**
     * Check if a player can cast using their held item (wand) or worn Caster Ring.
     */
    public static boolean canCast(Player player) {
        // Only the stack in held is examined for the wand route; the ring route below looks at
        // worn rings through NoviceCasterRingItem instead.
        ItemStack held = player.m_21205_();
        boolean wandHeld = isWand(held);
        // A worn ring counts only when isHoldingBlockedItem is false, so holding a blocked item
        // turns off the ring route while leaving the wand route untouched.
        boolean ringWorn = NoviceCasterRingItem.isWearing(player)
            && !NoviceCasterRingItem.isHoldingBlockedItem(player);

        // With neither a casting item in hand nor an active worn ring, the method refuses without
        // any message.
        if (!wandHeld && !ringWorn) return false;

        // The level is read once and compared against both requirements, so a player holding a
        // wand and wearing a ring must satisfy each of them.
        int playerLevel = PlayerMana.getLevel(player);

        // Wand route: held wand determines required level
        if (wandHeld) {
            // For example, at level 10 an Adept wand requires 9 and passes this check, while an
            // Expert wand requires 15 and fails.
            int required = getWandRequiredLevel(held);
            if (playerLevel < required) {
                // The message is sent only when the f_46443_ flag of the object returned by
                // m_9236_ is false; the method returns false either way.
                if (!player.m_9236_().f_46443_) {
                    // Caster rings also pass isWand, so a ring held in hand takes this route and
                    // the message names it a ring rather than a wand.
                    String kind = held.m_41720_() instanceof NoviceCasterRingItem ? "ring" : "wand";
                    player.m_5661_(
                        Component.m_237113_("\u00A7cYou need magic level " + required + " to cast with this " + kind + "! (Current: " + playerLevel + ")"),
                        true);
                }
                // Returning here skips the ring check, so a failed wand requirement reports only
                // the wand message.
                return false;
            }
        }

        // Ring route: use the worn ring's level requirement (highest if multiple)
        if (ringWorn) {
            // For example, a level 10 player holding an Adept wand (9) but wearing a ring that
            // needs 12 passes the wand check and fails here.
            int highestRequired = NoviceCasterRingItem.highestWornRingRequiredLevel(player);
            if (playerLevel < highestRequired) {
                if (!player.m_9236_().f_46443_) {
                    player.m_5661_(
                        Component.m_237113_("\u00A7cYou need magic level " + highestRequired + " to use this ring! (Current: " + playerLevel + ")"),
                        true);
                }
                return false;
            }
        }

        // Reached only when every route that applies has met its level requirement.
        return true;
    }

    /**
     * Items are compared by identity against the registered instances. The optional entries call
     * isPresent before get, so an absent item is never fetched. Rings are included, which is why a
     * ring held in hand counts as a wand in canCast.
     */
    public static boolean isWand(ItemStack stack) {
        Item item = stack.m_41720_();
        return item == ModItems.STARTER_WAND.get()
            || item == ModItems.NOVICE_WAND.get()
            || (ModItems.BREADS_WAND.isPresent() && item == ModItems.BREADS_WAND.get())
            || item == ModItems.APPRENTICE_WAND.get()
            || (ModItems.SKOGS_ROD.isPresent() && item == ModItems.SKOGS_ROD.get())
            || item == ModItems.ADEPT_WAND.get()
            || item == ModItems.SKILLED_WAND.get()
            || (ModItems.SAMS_ROD.isPresent() && item == ModItems.SAMS_ROD.get())
            || item == ModItems.EXPERT_WAND.get()
            || item == ModItems.MASTER_WAND.get()
            || item == ModItems.GRANDMASTER_WAND.get()
            || item == ModItems.ARCHMAGE_WAND.get()
            || item == ModItems.ELDER_WAND.get()
            || item == ModItems.INFINITY_WAND.get()
            || item == ModItems.GRAND_STAFF.get()
            || item == ModItems.STAFF_OF_GREED.get()
            || item == ModItems.STAFF_OF_ETERNITY.get()
            || item == ModItems.ANCIENT_WAND.get()
            || item == ModItems.MYSTERY_WAND.get()
            || item == ModItems.FAMINE_WAND.get()
            || item == ModItems.KINGS_WAND.get()
            || item == ModItems.JESTERS_WAND.get()
            || item == ModItems.KNIGHTS_WAND.get()
            || item == ModItems.GOD_WAND.get()
            // Caster Rings count as wands
            || item == ModItems.NOVICE_CASTER_RING.get()
            || item == ModItems.APPRENTICE_CASTER_RING.get()
            || item == ModItems.ADEPT_CASTER_RING.get()
            || item == ModItems.SKILLED_CASTER_RING.get()
            || item == ModItems.EXPERT_CASTER_RING.get()
            || item == ModItems.MASTER_CASTER_RING.get()
            || item == ModItems.GRANDMASTER_CASTER_RING.get()
            || item == ModItems.ARCHMAGE_CASTER_RING.get()
            || item == ModItems.ELDER_CASTER_RING.get()
            || item == ModItems.INFINITY_CASTER_RING.get()
            || item == ModItems.BLESSINGS_WAND.get()
            || item == ModItems.WARDENS_WAND.get()
            || item == ModItems.NETHERLY_WAND.get()
            || item == ModItems.THIEVERY_WAND.get()
            || item == ModItems.STRENGTH_WAND.get()
            || item == ModItems.TITANS_WAND.get()
            || item == ModItems.MAGES_WAND.get()
            || item == ModItems.ARCTIC_WAND.get()
            || item == ModItems.INFERNAL_WAND.get()
            || item == ModItems.GRAND_WIZARDS_WAND.get();
    }

    /** Returns the minimum magic level required to use this wand/ring */
    public static int getWandRequiredLevel(ItemStack wand) {
        // Checks run top to bottom and the first match wins. Any unlisted item returns 0, the same
        // as the Starter wand, so it never fails a level check.
        Item item = wand.m_41720_();
        if (item == ModItems.STARTER_WAND.get()) return 0;
        if (item == ModItems.NOVICE_WAND.get()) return 3;
        if (ModItems.BREADS_WAND.isPresent() && item == ModItems.BREADS_WAND.get()) return 3;
        if (item == ModItems.APPRENTICE_WAND.get()) return 6;
        if (ModItems.SKOGS_ROD.isPresent() && item == ModItems.SKOGS_ROD.get()) return 6;
        if (item == ModItems.ADEPT_WAND.get()) return 9;
        if (item == ModItems.SKILLED_WAND.get()) return 12;
        if (ModItems.SAMS_ROD.isPresent() && item == ModItems.SAMS_ROD.get()) return 12;
        if (item == ModItems.EXPERT_WAND.get()) return 15;
        if (item == ModItems.MASTER_WAND.get()) return 18;
        if (item == ModItems.GRANDMASTER_WAND.get()) return 21;
        if (item == ModItems.ARCHMAGE_WAND.get()) return 24;
        if (item == ModItems.ELDER_WAND.get()) return 27;
        if (item == ModItems.INFINITY_WAND.get()) return 30;
        if (item == ModItems.GRAND_STAFF.get()) return 33;
        if (item == ModItems.STAFF_OF_GREED.get()) return 36;
        if (item == ModItems.STAFF_OF_ETERNITY.get()) return 39;
        if (item == ModItems.ANCIENT_WAND.get()) return 9;
        if (item == ModItems.MYSTERY_WAND.get()) return 18;
        if (item == ModItems.FAMINE_WAND.get()) return 18;
        if (item == ModItems.KINGS_WAND.get()) return 21;
        if (item == ModItems.JESTERS_WAND.get()) return 21;
        if (item == ModItems.KNIGHTS_WAND.get()) return 21;
        if (item == ModItems.GOD_WAND.get()) return 24;
        if (item == ModItems.BLESSINGS_WAND.get()) return 24;
        if (item == ModItems.WARDENS_WAND.get()) return 27;
        if (item == ModItems.NETHERLY_WAND.get()) return 27;
        if (item == ModItems.THIEVERY_WAND.get()) return 27;
        if (item == ModItems.STRENGTH_WAND.get()) return 27;
        if (item == ModItems.TITANS_WAND.get()) return 30;  // Infinity-tier
        if (item == ModItems.MAGES_WAND.get()) return 6;
        if (item == ModItems.ARCTIC_WAND.get()) return 6;
        if (item == ModItems.INFERNAL_WAND.get()) return 6;
        if (item == ModItems.GRAND_WIZARDS_WAND.get()) return 12;
        // Caster Rings mirror wand tier requirements
        if (item == ModItems.NOVICE_CASTER_RING.get()) return 3;
        if (item == ModItems.APPRENTICE_CASTER_RING.get()) return 6;
        if (item == ModItems.ADEPT_CASTER_RING.get()) return 9;
        if (item == ModItems.SKILLED_CASTER_RING.get()) return 12;
        if (item == ModItems.EXPERT_CASTER_RING.get()) return 15;
        if (item == ModItems.MASTER_CASTER_RING.get()) return 18;
        if (item == ModItems.GRANDMASTER_CASTER_RING.get()) return 21;
        if (item == ModItems.ARCHMAGE_CASTER_RING.get()) return 24;
        if (item == ModItems.ELDER_CASTER_RING.get()) return 27;
        if (item == ModItems.INFINITY_CASTER_RING.get()) return 30;
        return 0;
    }

    /**
     * The Novice wand and BREADS_WAND have no case here and reach the final fallback, which
     * returns the configured Novice max mana, 200 by default.
     */
    public static int getMaxMana(ItemStack wand) {
        Item item = wand.m_41720_();
        if (item == ModItems.STARTER_WAND.get()) return STARTER_WAND_MAX_MANA.get();
        if (item == ModItems.APPRENTICE_WAND.get()) return APPRENTICE_WAND_MAX_MANA.get();
        if (ModItems.SKOGS_ROD.isPresent() && item == ModItems.SKOGS_ROD.get()) return APPRENTICE_WAND_MAX_MANA.get();
        if (item == ModItems.ADEPT_WAND.get()) return ADEPT_WAND_MAX_MANA.get();
        if (item == ModItems.SKILLED_WAND.get()) return SKILLED_WAND_MAX_MANA.get();
        if (ModItems.SAMS_ROD.isPresent() && item == ModItems.SAMS_ROD.get()) return SKILLED_WAND_MAX_MANA.get();
        if (item == ModItems.EXPERT_WAND.get()) return EXPERT_WAND_MAX_MANA.get();
        if (item == ModItems.MASTER_WAND.get()) return MASTER_WAND_MAX_MANA.get();
        if (item == ModItems.GRANDMASTER_WAND.get()) return GRANDMASTER_WAND_MAX_MANA.get();
        if (item == ModItems.ARCHMAGE_WAND.get()) return ARCHMAGE_WAND_MAX_MANA.get();
        if (item == ModItems.ELDER_WAND.get()) return ELDER_WAND_MAX_MANA.get();
        if (item == ModItems.INFINITY_WAND.get()) return INFINITY_WAND_MAX_MANA.get();
        // The three staffs use fixed values instead of config entries, so changing the Infinity
        // settings does not move them; 6500 already exceeds the Infinity default of 5000.
        if (item == ModItems.GRAND_STAFF.get()) return 6500;       // God Tier
        if (item == ModItems.STAFF_OF_GREED.get()) return 10000;   // God Tier II
        if (item == ModItems.STAFF_OF_ETERNITY.get()) return 20000; // God Tier III
        if (item == ModItems.ANCIENT_WAND.get()) return ADEPT_WAND_MAX_MANA.get();
        if (item == ModItems.MYSTERY_WAND.get()) return MASTER_WAND_MAX_MANA.get();
        if (item == ModItems.FAMINE_WAND.get()) return MASTER_WAND_MAX_MANA.get();
        if (item == ModItems.KINGS_WAND.get()) return GRANDMASTER_WAND_MAX_MANA.get();
        if (item == ModItems.JESTERS_WAND.get()) return GRANDMASTER_WAND_MAX_MANA.get();
        if (item == ModItems.KNIGHTS_WAND.get()) return GRANDMASTER_WAND_MAX_MANA.get();
        if (item == ModItems.GOD_WAND.get()) return ARCHMAGE_WAND_MAX_MANA.get();
        if (item == ModItems.BLESSINGS_WAND.get()) return ARCHMAGE_WAND_MAX_MANA.get();
        if (item == ModItems.WARDENS_WAND.get()) return ELDER_WAND_MAX_MANA.get();
        if (item == ModItems.NETHERLY_WAND.get()) return ELDER_WAND_MAX_MANA.get();
        if (item == ModItems.THIEVERY_WAND.get()) return ELDER_WAND_MAX_MANA.get();
        if (item == ModItems.STRENGTH_WAND.get()) return ELDER_WAND_MAX_MANA.get();
        if (item == ModItems.TITANS_WAND.get()) return INFINITY_WAND_MAX_MANA.get();
        if (item == ModItems.MAGES_WAND.get()) return APPRENTICE_WAND_MAX_MANA.get();
        if (item == ModItems.ARCTIC_WAND.get()) return APPRENTICE_WAND_MAX_MANA.get();
        if (item == ModItems.INFERNAL_WAND.get()) return APPRENTICE_WAND_MAX_MANA.get();
        if (item == ModItems.GRAND_WIZARDS_WAND.get()) return SKILLED_WAND_MAX_MANA.get();
        // Rings have fixed pools, well below the wands of the same tier; for example a Master ring
        // gives 500 against the Master wand's default of 1200.
        if (item == ModItems.NOVICE_CASTER_RING.get()) return 50;
        if (item == ModItems.APPRENTICE_CASTER_RING.get()) return 100;
        if (item == ModItems.ADEPT_CASTER_RING.get()) return 150;
        if (item == ModItems.SKILLED_CASTER_RING.get()) return 250;
        if (item == ModItems.EXPERT_CASTER_RING.get()) return 350;
        if (item == ModItems.MASTER_CASTER_RING.get()) return 500;
        if (item == ModItems.GRANDMASTER_CASTER_RING.get()) return 700;
        if (item == ModItems.ARCHMAGE_CASTER_RING.get()) return 1000;
        if (item == ModItems.ELDER_CASTER_RING.get()) return 1500;
        if (item == ModItems.INFINITY_CASTER_RING.get()) return 2000;
        // Also reached for items that are not wands at all, so any stack yields a positive pool
        // rather than zero.
        return NOVICE_WAND_MAX_MANA.get();
    }

    /**
     * Uses the same item order and fallback as getMaxMana, so each item reads the same tier here
     * as it does for mana.
     */
    public static int getManaRegen(ItemStack wand) {
        Item item = wand.m_41720_();
        if (item == ModItems.STARTER_WAND.get()) return STARTER_WAND_MANA_REGEN.get();
        if (item == ModItems.APPRENTICE_WAND.get()) return APPRENTICE_WAND_MANA_REGEN.get();
        if (ModItems.SKOGS_ROD.isPresent() && item == ModItems.SKOGS_ROD.get()) return APPRENTICE_WAND_MANA_REGEN.get();
        if (item == ModItems.ADEPT_WAND.get()) return ADEPT_WAND_MANA_REGEN.get();
        if (item == ModItems.SKILLED_WAND.get()) return SKILLED_WAND_MANA_REGEN.get();
        if (ModItems.SAMS_ROD.isPresent() && item == ModItems.SAMS_ROD.get()) return SKILLED_WAND_MANA_REGEN.get();
        if (item == ModItems.EXPERT_WAND.get()) return EXPERT_WAND_MANA_REGEN.get();
        if (item == ModItems.MASTER_WAND.get()) return MASTER_WAND_MANA_REGEN.get();
        if (item == ModItems.GRANDMASTER_WAND.get()) return GRANDMASTER_WAND_MANA_REGEN.get();
        if (item == ModItems.ARCHMAGE_WAND.get()) return ARCHMAGE_WAND_MANA_REGEN.get();
        if (item == ModItems.ELDER_WAND.get()) return ELDER_WAND_MANA_REGEN.get();
        if (item == ModItems.INFINITY_WAND.get()) return INFINITY_WAND_MANA_REGEN.get();
        if (item == ModItems.GRAND_STAFF.get()) return ELDER_WAND_MANA_REGEN.get();      // God Tier → Elder regen
        if (item == ModItems.STAFF_OF_GREED.get()) return INFINITY_WAND_MANA_REGEN.get(); // God Tier II → Infinity regen
        if (item == ModItems.STAFF_OF_ETERNITY.get()) return INFINITY_WAND_MANA_REGEN.get(); // God Tier III → Infinity regen
        if (item == ModItems.ANCIENT_WAND.get()) return ADEPT_WAND_MANA_REGEN.get();
        if (item == ModItems.MYSTERY_WAND.get()) return MASTER_WAND_MANA_REGEN.get();
        if (item == ModItems.FAMINE_WAND.get()) return MASTER_WAND_MANA_REGEN.get();
        if (item == ModItems.KINGS_WAND.get()) return GRANDMASTER_WAND_MANA_REGEN.get();
        if (item == ModItems.JESTERS_WAND.get()) return GRANDMASTER_WAND_MANA_REGEN.get();
        if (item == ModItems.KNIGHTS_WAND.get()) return GRANDMASTER_WAND_MANA_REGEN.get();
        if (item == ModItems.GOD_WAND.get()) return ARCHMAGE_WAND_MANA_REGEN.get();
        if (item == ModItems.BLESSINGS_WAND.get()) return ARCHMAGE_WAND_MANA_REGEN.get();
        if (item == ModItems.WARDENS_WAND.get()) return ELDER_WAND_MANA_REGEN.get();
        if (item == ModItems.NETHERLY_WAND.get()) return ELDER_WAND_MANA_REGEN.get();
        if (item == ModItems.THIEVERY_WAND.get()) return ELDER_WAND_MANA_REGEN.get();
        if (item == ModItems.STRENGTH_WAND.get()) return ELDER_WAND_MANA_REGEN.get();
        if (item == ModItems.TITANS_WAND.get()) return INFINITY_WAND_MANA_REGEN.get();
        if (item == ModItems.MAGES_WAND.get()) return APPRENTICE_WAND_MANA_REGEN.get();
        if (item == ModItems.ARCTIC_WAND.get()) return APPRENTICE_WAND_MANA_REGEN.get();
        if (item == ModItems.INFERNAL_WAND.get()) return APPRENTICE_WAND_MANA_REGEN.get();
        if (item == ModItems.GRAND_WIZARDS_WAND.get()) return SKILLED_WAND_MANA_REGEN.get();
        // Ring regen is fixed and climbs in steps: 1 for the first three tiers, 2 for Skilled and
        // Expert, 4 from Master to Archmage and 5 for the top two.
        if (item == ModItems.NOVICE_CASTER_RING.get()) return 1;
        if (item == ModItems.APPRENTICE_CASTER_RING.get()) return 1;
        if (item == ModItems.ADEPT_CASTER_RING.get()) return 1;
        if (item == ModItems.SKILLED_CASTER_RING.get()) return 2;
        if (item == ModItems.EXPERT_CASTER_RING.get()) return 2;
        if (item == ModItems.MASTER_CASTER_RING.get()) return 4;
        if (item == ModItems.GRANDMASTER_CASTER_RING.get()) return 4;
        if (item == ModItems.ARCHMAGE_CASTER_RING.get()) return 4;
        if (item == ModItems.ELDER_CASTER_RING.get()) return 5;
        if (item == ModItems.INFINITY_CASTER_RING.get()) return 5;
        // The Novice wand, BREADS_WAND and any unlisted item all end here with the configured
        // Novice regen.
        return NOVICE_WAND_MANA_REGEN.get();
    }

    /**
     * There are no ring cases here, so a caster ring gets the Novice failure chance, 10 by
     * default, whatever its tier.
     */
    public static int getSpellFailure(ItemStack wand) {
        Item item = wand.m_41720_();
        if (item == ModItems.STARTER_WAND.get()) return STARTER_WAND_SPELL_FAILURE.get();
        if (item == ModItems.APPRENTICE_WAND.get()) return APPRENTICE_WAND_SPELL_FAILURE.get();
        if (ModItems.SKOGS_ROD.isPresent() && item == ModItems.SKOGS_ROD.get()) return APPRENTICE_WAND_SPELL_FAILURE.get();
        if (item == ModItems.ADEPT_WAND.get()) return ADEPT_WAND_SPELL_FAILURE.get();
        if (item == ModItems.SKILLED_WAND.get()) return SKILLED_WAND_SPELL_FAILURE.get();
        if (ModItems.SAMS_ROD.isPresent() && item == ModItems.SAMS_ROD.get()) return SKILLED_WAND_SPELL_FAILURE.get();
        if (item == ModItems.EXPERT_WAND.get()) return EXPERT_WAND_SPELL_FAILURE.get();
        if (item == ModItems.MASTER_WAND.get()) return MASTER_WAND_SPELL_FAILURE.get();
        if (item == ModItems.GRANDMASTER_WAND.get()) return GRANDMASTER_WAND_SPELL_FAILURE.get();
        if (item == ModItems.ARCHMAGE_WAND.get()) return ARCHMAGE_WAND_SPELL_FAILURE.get();
        if (item == ModItems.ELDER_WAND.get()) return ELDER_WAND_SPELL_FAILURE.get();
        if (item == ModItems.INFINITY_WAND.get()) return INFINITY_WAND_SPELL_FAILURE.get();
        if (item == ModItems.GRAND_STAFF.get()) return ELDER_WAND_SPELL_FAILURE.get();       // God Tier → Elder failure
        if (item == ModItems.STAFF_OF_GREED.get()) return 0;                                   // God Tier II → 0% failure
        if (item == ModItems.STAFF_OF_ETERNITY.get()) return 0;                                // God Tier III → 0% failure
        if (item == ModItems.ANCIENT_WAND.get()) return ADEPT_WAND_SPELL_FAILURE.get();
        if (item == ModItems.MYSTERY_WAND.get()) return MASTER_WAND_SPELL_FAILURE.get();
        if (item == ModItems.FAMINE_WAND.get()) return MASTER_WAND_SPELL_FAILURE.get();
        if (item == ModItems.KINGS_WAND.get()) return GRANDMASTER_WAND_SPELL_FAILURE.get();
        if (item == ModItems.JESTERS_WAND.get()) return GRANDMASTER_WAND_SPELL_FAILURE.get();
        if (item == ModItems.KNIGHTS_WAND.get()) return GRANDMASTER_WAND_SPELL_FAILURE.get();
        if (item == ModItems.GOD_WAND.get()) return ARCHMAGE_WAND_SPELL_FAILURE.get();
        if (item == ModItems.BLESSINGS_WAND.get()) return ARCHMAGE_WAND_SPELL_FAILURE.get();
        if (item == ModItems.WARDENS_WAND.get()) return ELDER_WAND_SPELL_FAILURE.get();
        if (item == ModItems.NETHERLY_WAND.get()) return ELDER_WAND_SPELL_FAILURE.get();
        if (item == ModItems.THIEVERY_WAND.get()) return ELDER_WAND_SPELL_FAILURE.get();
        if (item == ModItems.STRENGTH_WAND.get()) return ELDER_WAND_SPELL_FAILURE.get();
        if (item == ModItems.TITANS_WAND.get()) return INFINITY_WAND_SPELL_FAILURE.get();
        if (item == ModItems.MAGES_WAND.get()) return APPRENTICE_WAND_SPELL_FAILURE.get();
        if (item == ModItems.ARCTIC_WAND.get()) return APPRENTICE_WAND_SPELL_FAILURE.get();
        if (item == ModItems.INFERNAL_WAND.get()) return APPRENTICE_WAND_SPELL_FAILURE.get();
        if (item == ModItems.GRAND_WIZARDS_WAND.get()) return SKILLED_WAND_SPELL_FAILURE.get();
        // The fallback also covers the Novice wand and BREADS_WAND, which have no case of their
        // own.
        return NOVICE_WAND_SPELL_FAILURE.get();
    }

    /**
     * Returns the wand's own share only; getEffectiveCooldown with a player adds armor, orb and
     * Niffin bonuses on top.
     */
    public static int getCooldownReduction(ItemStack wand) {
        Item item = wand.m_41720_();
        if (item == ModItems.STARTER_WAND.get()) return STARTER_WAND_COOLDOWN_REDUCTION.get();
        if (item == ModItems.APPRENTICE_WAND.get()) return APPRENTICE_WAND_COOLDOWN_REDUCTION.get();
        if (ModItems.SKOGS_ROD.isPresent() && item == ModItems.SKOGS_ROD.get()) return APPRENTICE_WAND_COOLDOWN_REDUCTION.get();
        if (item == ModItems.ADEPT_WAND.get()) return ADEPT_WAND_COOLDOWN_REDUCTION.get();
        if (item == ModItems.SKILLED_WAND.get()) return SKILLED_WAND_COOLDOWN_REDUCTION.get();
        if (ModItems.SAMS_ROD.isPresent() && item == ModItems.SAMS_ROD.get()) return SKILLED_WAND_COOLDOWN_REDUCTION.get();
        if (item == ModItems.EXPERT_WAND.get()) return EXPERT_WAND_COOLDOWN_REDUCTION.get();
        if (item == ModItems.MASTER_WAND.get()) return MASTER_WAND_COOLDOWN_REDUCTION.get();
        if (item == ModItems.GRANDMASTER_WAND.get()) return GRANDMASTER_WAND_COOLDOWN_REDUCTION.get();
        if (item == ModItems.ARCHMAGE_WAND.get()) return ARCHMAGE_WAND_COOLDOWN_REDUCTION.get();
        if (item == ModItems.ELDER_WAND.get()) return ELDER_WAND_COOLDOWN_REDUCTION.get();
        if (item == ModItems.INFINITY_WAND.get()) return INFINITY_WAND_COOLDOWN_REDUCTION.get();
        // The staff reductions are fixed. STAFF_OF_ETERNITY's 99 equals the cap that the
        // player-aware getEffectiveCooldown applies, so that staff alone already reaches it.
        if (item == ModItems.GRAND_STAFF.get()) return 70;
        if (item == ModItems.STAFF_OF_GREED.get()) return 90;
        if (item == ModItems.STAFF_OF_ETERNITY.get()) return 99;
        if (item == ModItems.ANCIENT_WAND.get()) return ADEPT_WAND_COOLDOWN_REDUCTION.get();
        if (item == ModItems.MYSTERY_WAND.get()) return MASTER_WAND_COOLDOWN_REDUCTION.get();
        if (item == ModItems.FAMINE_WAND.get()) return MASTER_WAND_COOLDOWN_REDUCTION.get();
        if (item == ModItems.KINGS_WAND.get()) return GRANDMASTER_WAND_COOLDOWN_REDUCTION.get();
        if (item == ModItems.JESTERS_WAND.get()) return GRANDMASTER_WAND_COOLDOWN_REDUCTION.get();
        if (item == ModItems.KNIGHTS_WAND.get()) return GRANDMASTER_WAND_COOLDOWN_REDUCTION.get();
        if (item == ModItems.GOD_WAND.get()) return ARCHMAGE_WAND_COOLDOWN_REDUCTION.get();
        if (item == ModItems.BLESSINGS_WAND.get()) return ARCHMAGE_WAND_COOLDOWN_REDUCTION.get();
        if (item == ModItems.WARDENS_WAND.get()) return ELDER_WAND_COOLDOWN_REDUCTION.get();
        if (item == ModItems.NETHERLY_WAND.get()) return ELDER_WAND_COOLDOWN_REDUCTION.get();
        if (item == ModItems.THIEVERY_WAND.get()) return ELDER_WAND_COOLDOWN_REDUCTION.get();
        if (item == ModItems.STRENGTH_WAND.get()) return ELDER_WAND_COOLDOWN_REDUCTION.get();
        if (item == ModItems.TITANS_WAND.get()) return INFINITY_WAND_COOLDOWN_REDUCTION.get();
        if (item == ModItems.MAGES_WAND.get()) return APPRENTICE_WAND_COOLDOWN_REDUCTION.get();
        if (item == ModItems.ARCTIC_WAND.get()) return APPRENTICE_WAND_COOLDOWN_REDUCTION.get();
        if (item == ModItems.INFERNAL_WAND.get()) return APPRENTICE_WAND_COOLDOWN_REDUCTION.get();
        if (item == ModItems.GRAND_WIZARDS_WAND.get()) return SKILLED_WAND_COOLDOWN_REDUCTION.get();
        // Caster rings also end here, so they get the Novice reduction, 0 by default.
        return NOVICE_WAND_COOLDOWN_REDUCTION.get();
    }
    
    /** Transient context: set during spell cast so getSpellPower() includes Mana Orb and Niffin bonuses. */
    public static Player spellCasterContext = null;

    /** Returns the raw config spell power % for a wand (100 = base). */
    public static int getSpellPowerRaw(ItemStack wand) {
        // Returns the integer percent without the bonuses that getSpellPower adds; for example an
        // Adept wand returns 130 by default. Caster rings have no case and get the Novice value.
        Item item = wand.m_41720_();
        if (item == ModItems.STARTER_WAND.get()) return STARTER_WAND_SPELL_POWER.get();
        if (item == ModItems.APPRENTICE_WAND.get()) return APPRENTICE_WAND_SPELL_POWER.get();
        if (ModItems.SKOGS_ROD.isPresent() && item == ModItems.SKOGS_ROD.get()) return APPRENTICE_WAND_SPELL_POWER.get();
        if (item == ModItems.ADEPT_WAND.get()) return ADEPT_WAND_SPELL_POWER.get();
        if (item == ModItems.SKILLED_WAND.get()) return SKILLED_WAND_SPELL_POWER.get();
        if (ModItems.SAMS_ROD.isPresent() && item == ModItems.SAMS_ROD.get()) return SKILLED_WAND_SPELL_POWER.get();
        if (item == ModItems.EXPERT_WAND.get()) return EXPERT_WAND_SPELL_POWER.get();
        if (item == ModItems.MASTER_WAND.get()) return MASTER_WAND_SPELL_POWER.get();
        if (item == ModItems.GRANDMASTER_WAND.get()) return GRANDMASTER_WAND_SPELL_POWER.get();
        if (item == ModItems.ARCHMAGE_WAND.get()) return ARCHMAGE_WAND_SPELL_POWER.get();
        if (item == ModItems.ELDER_WAND.get()) return ELDER_WAND_SPELL_POWER.get();
        if (item == ModItems.INFINITY_WAND.get()) return INFINITY_WAND_SPELL_POWER.get();
        if (item == ModItems.GRAND_STAFF.get()) return 185;      // God Tier: 1.85x
        if (item == ModItems.STAFF_OF_GREED.get()) return 190;   // God Tier II: 1.90x
        if (item == ModItems.STAFF_OF_ETERNITY.get()) return 199; // God Tier III: 1.99x
        if (item == ModItems.ANCIENT_WAND.get()) return ADEPT_WAND_SPELL_POWER.get();
        if (item == ModItems.MYSTERY_WAND.get()) return MASTER_WAND_SPELL_POWER.get();
        if (item == ModItems.FAMINE_WAND.get()) return MASTER_WAND_SPELL_POWER.get();
        if (item == ModItems.KINGS_WAND.get()) return GRANDMASTER_WAND_SPELL_POWER.get();
        if (item == ModItems.JESTERS_WAND.get()) return GRANDMASTER_WAND_SPELL_POWER.get();
        if (item == ModItems.KNIGHTS_WAND.get()) return GRANDMASTER_WAND_SPELL_POWER.get();
        if (item == ModItems.GOD_WAND.get()) return ARCHMAGE_WAND_SPELL_POWER.get();
        if (item == ModItems.BLESSINGS_WAND.get()) return ARCHMAGE_WAND_SPELL_POWER.get();
        if (item == ModItems.WARDENS_WAND.get()) return ELDER_WAND_SPELL_POWER.get();
        if (item == ModItems.NETHERLY_WAND.get()) return ELDER_WAND_SPELL_POWER.get();
        if (item == ModItems.THIEVERY_WAND.get()) return ELDER_WAND_SPELL_POWER.get();
        if (item == ModItems.STRENGTH_WAND.get()) return ELDER_WAND_SPELL_POWER.get();
        if (item == ModItems.TITANS_WAND.get()) return INFINITY_WAND_SPELL_POWER.get();
        if (item == ModItems.MAGES_WAND.get()) return APPRENTICE_WAND_SPELL_POWER.get();
        if (item == ModItems.ARCTIC_WAND.get()) return APPRENTICE_WAND_SPELL_POWER.get();
        if (item == ModItems.INFERNAL_WAND.get()) return APPRENTICE_WAND_SPELL_POWER.get();
        if (item == ModItems.GRAND_WIZARDS_WAND.get()) return SKILLED_WAND_SPELL_POWER.get();
        // The fallback covers the Novice wand, BREADS_WAND, every ring and any unlisted item.
        return NOVICE_WAND_SPELL_POWER.get();
    }

    /**
     * Returns the effective spell power multiplier for a wand.
     * Includes the wand config value, plus Mana Orb and Niffin bonuses
     * when spellCasterContext is set.
     */
    public static float getSpellPower(ItemStack wand) {
        // Converts the percent to a multiplier; for example the Expert default of 160 becomes 1.6.
        float base = getSpellPowerRaw(wand) / 100.0f;
        // Because spellCasterContext is one static field, whatever player it holds at call time
        // receives the bonuses. Left non-null, it adds them to later lookups too; null gives the
        // plain wand value. For example, a Starter wand (0.5) with a 10-point orb bonus and a
        // Niffin caster gives 0.5 + 0.1 + 0.5 = 1.1.
        if (spellCasterContext != null) {
            // Mana Orb bonus spell power
            base += PlayerMana.getOrbBonusSpellPower(spellCasterContext) / 100.0f;
            // Niffin racial bonus: +50% spell power
            if (PlayerNiffin.isNiffin(spellCasterContext)) {
                base += 0.5f;
            }
        }
        return base;
    }

    /** Scale a double value by the wand's spell power factor. e.g. scaleValue(wand, 5.0) with 1.3 power = 6.5 */
    public static double scaleValue(ItemStack wand, double baseValue) {
        // Shares the spellCasterContext dependency of getSpellPower, so the same wand can scale
        // differently inside and outside a cast.
        return baseValue * getSpellPower(wand);
    }

    /** Scale an int value by the wand's spell power factor. e.g. scaleInt(wand, 3) with 1.3 power = 4 */
    public static int scaleInt(ItemStack wand, int baseValue) {
        // Math.round on a float returns an int and rounds halves upward, so scaleInt(wand, 5) with
        // a 0.5 factor gives 3, not 2.
        return Math.round(baseValue * getSpellPower(wand));
    }
    
    /** Returns the effective cooldown in ticks after applying wand + armor + orb + racial CDR, capped at 99%. */
    public static long getEffectiveCooldown(Player player, ItemStack wand, long baseCooldownTicks) {
        // Worked case: Master wand 25, four Expert armor pieces 40, no orb bonus and a Niffin
        // caster 50 give 115, capped to 99. A base of 100 ticks then becomes 100 * 1 / 100.0 = 1
        // tick.
        int totalCDR = getCooldownReduction(wand);
        // Armor cooldown reduction (novice +1%, apprentice +2%, adept +3%, skilled +5%, expert +10%, master +15%, grandmaster +20%)
        totalCDR += getArmorCooldownReduction(player);
        // Mana Orb bonus CDR
        totalCDR += PlayerMana.getOrbBonusCDR(player);
        // Niffin racial bonus: +50%
        if (PlayerNiffin.isNiffin(player)) {
            totalCDR += 50;
        }
        // Apply hard CDR cap of 99%
        totalCDR = Math.min(totalCDR, 99);
        // The product baseCooldownTicks * (100 - totalCDR) is a long, computed before the division
        // by 100.0, and the cast back to long truncates. For example 45 ticks at 25 percent gives
        // 3375 / 100.0 = 33.75, which becomes 33.
        return (long)(baseCooldownTicks * (100 - totalCDR) / 100.0);
    }

    /** Wand-only fallback (no player context, no armor/racial bonus). */
    public static long getEffectiveCooldown(ItemStack wand, long baseCooldownTicks) {
        // No cap is applied here, so a configured reduction of 100 yields 0 ticks. Without a
        // player there are no armor, orb or Niffin bonuses.
        int reductionPercent = getCooldownReduction(wand);
        return (long)(baseCooldownTicks * (100 - reductionPercent) / 100.0);
    }

    /** Sums armor-based cooldown reduction over all equipped armor pieces.
     * Per piece: Novice 1%, Apprentice 2%, Adept 3%, Skilled 5%, Expert 10%,
     * Master 15%, GrandMaster 20%. */
    public static int getArmorCooldownReduction(Player player) {
        // Only the four armor slots are examined, and each piece adds at most one tier value; full
        // Expert armor gives 4 * 10 = 40, and a mix of two Novice and two Master pieces gives 1 +
        // 1 + 15 + 15 = 32.
        int total = 0;
        for (EquipmentSlot slot : new EquipmentSlot[]{
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
        }) {
            // The stack returned by m_6844_ for the slot is reduced to its Item. The instanceof
            // chain takes the first matching branch, and an item matching none of the seven
            // classes adds nothing.
            Item item = player.m_6844_(slot).m_41720_();
            if (item instanceof NoviceArmorItem) {
                total += 1;
            } else if (item instanceof ApprenticeArmorItem) {
                total += 2;
            } else if (item instanceof AdeptArmorItem) {
                total += 3;
            } else if (item instanceof SkilledArmorItem) {
                total += 5;
            } else if (item instanceof ExpertArmorItem) {
                total += 10;
            } else if (item instanceof MasterArmorItem) {
                total += 15;
            } else if (item instanceof GrandMasterArmorItem) {
                total += 20;
            }
        }
        return total;
    }

    /**
     * One value shared by every caller, holding the last array that a recognised item produced; it
     * starts null until the first such lookup.
     */
    private static float[] lastKnownColor = null;

    /**
     * Resolves the color in three steps: the item's own color, then the last color a recognised
     * item produced, then the configured Novice color.
     */
    public static float[] getWandColor(ItemStack wand) {
        Item item = wand.m_41720_();
        float[] color = getWandColorInternal(item);
        // A recognised item replaces the shared lastKnownColor, so later lookups for unrecognised
        // items repeat this color.
        if (color != null) {
            lastKnownColor = color;
            return color;
        }
        // Fallback: keep last known color for items that are not wands
        if (lastKnownColor != null) {
            return lastKnownColor;
        }
        // Reached only before any recognised item has been looked up; this result is not stored in
        // lastKnownColor.
        return rgb(NOVICE_COLOR_R, NOVICE_COLOR_G, NOVICE_COLOR_B);
    }

    /**
     * Returns null for any item not listed, which is what lets getWandColor tell recognised items
     * from others. Most entries read config colors through rgb, so each call builds a new array
     * from the current values.
     */
    private static float[] getWandColorInternal(Item item) {
        if (item == ModItems.STARTER_WAND.get()) return rgb(STARTER_COLOR_R, STARTER_COLOR_G, STARTER_COLOR_B);
        if (item == ModItems.APPRENTICE_WAND.get()) return rgb(APPRENTICE_COLOR_R, APPRENTICE_COLOR_G, APPRENTICE_COLOR_B);
        // This rod and SAMS_ROD use fixed arrays rather than config values, so editing the
        // Apprentice or Skilled colors does not change them.
        if (ModItems.SKOGS_ROD.isPresent() && item == ModItems.SKOGS_ROD.get()) return new float[]{1.0f, 1.0f, 1.0f};
        if (item == ModItems.ADEPT_WAND.get()) return rgb(ADEPT_COLOR_R, ADEPT_COLOR_G, ADEPT_COLOR_B);
        if (item == ModItems.SKILLED_WAND.get()) return rgb(SKILLED_COLOR_R, SKILLED_COLOR_G, SKILLED_COLOR_B);
        if (ModItems.SAMS_ROD.isPresent() && item == ModItems.SAMS_ROD.get()) return new float[]{1.0f, 0.4f, 0.1f};
        if (item == ModItems.EXPERT_WAND.get()) return rgb(EXPERT_COLOR_R, EXPERT_COLOR_G, EXPERT_COLOR_B);
        if (item == ModItems.MASTER_WAND.get()) return rgb(MASTER_COLOR_R, MASTER_COLOR_G, MASTER_COLOR_B);
        if (item == ModItems.GRANDMASTER_WAND.get()) return rgb(GRANDMASTER_COLOR_R, GRANDMASTER_COLOR_G, GRANDMASTER_COLOR_B);
        if (item == ModItems.ARCHMAGE_WAND.get()) return rgb(ARCHMAGE_COLOR_R, ARCHMAGE_COLOR_G, ARCHMAGE_COLOR_B);
        if (item == ModItems.ELDER_WAND.get()) return rgb(ELDER_COLOR_R, ELDER_COLOR_G, ELDER_COLOR_B);
        // Returns a new color on each call, based on the current time, so this wand's color cycles
        // instead of staying fixed.
        if (item == ModItems.INFINITY_WAND.get()) return rainbowColor();
        if (item == ModItems.GRAND_STAFF.get()) return new float[]{0.3f, 0.6f, 0.95f};         // God Tier: celestial blue
        if (item == ModItems.STAFF_OF_GREED.get()) return new float[]{0.15f, 0.85f, 0.3f};     // God Tier II: emerald green
        if (item == ModItems.STAFF_OF_ETERNITY.get()) return new float[]{0.55f, 0.15f, 0.85f}; // God Tier III: void purple
        if (item == ModItems.ANCIENT_WAND.get()) return rgb(ADEPT_COLOR_R, ADEPT_COLOR_G, ADEPT_COLOR_B);
        if (item == ModItems.MYSTERY_WAND.get()) return rgb(MASTER_COLOR_R, MASTER_COLOR_G, MASTER_COLOR_B);
        if (item == ModItems.FAMINE_WAND.get()) return rgb(MASTER_COLOR_R, MASTER_COLOR_G, MASTER_COLOR_B);
        if (item == ModItems.KINGS_WAND.get()) return rgb(GRANDMASTER_COLOR_R, GRANDMASTER_COLOR_G, GRANDMASTER_COLOR_B);
        if (item == ModItems.JESTERS_WAND.get()) return rgb(GRANDMASTER_COLOR_R, GRANDMASTER_COLOR_G, GRANDMASTER_COLOR_B);
        if (item == ModItems.KNIGHTS_WAND.get()) return rgb(GRANDMASTER_COLOR_R, GRANDMASTER_COLOR_G, GRANDMASTER_COLOR_B);
        if (item == ModItems.GOD_WAND.get()) return rgb(ARCHMAGE_COLOR_R, ARCHMAGE_COLOR_G, ARCHMAGE_COLOR_B);
        if (item == ModItems.BLESSINGS_WAND.get()) return rgb(ARCHMAGE_COLOR_R, ARCHMAGE_COLOR_G, ARCHMAGE_COLOR_B);
        if (item == ModItems.WARDENS_WAND.get()) return rgb(ELDER_COLOR_R, ELDER_COLOR_G, ELDER_COLOR_B);
        if (item == ModItems.NETHERLY_WAND.get()) return rgb(ELDER_COLOR_R, ELDER_COLOR_G, ELDER_COLOR_B);
        if (item == ModItems.THIEVERY_WAND.get()) return rgb(ELDER_COLOR_R, ELDER_COLOR_G, ELDER_COLOR_B);
        if (item == ModItems.STRENGTH_WAND.get()) return rgb(ELDER_COLOR_R, ELDER_COLOR_G, ELDER_COLOR_B);
        if (item == ModItems.TITANS_WAND.get()) return rainbowColor();
        if (item == ModItems.MAGES_WAND.get()) return rgb(APPRENTICE_COLOR_R, APPRENTICE_COLOR_G, APPRENTICE_COLOR_B);
        if (item == ModItems.ARCTIC_WAND.get()) return rgb(APPRENTICE_COLOR_R, APPRENTICE_COLOR_G, APPRENTICE_COLOR_B);
        if (item == ModItems.INFERNAL_WAND.get()) return rgb(APPRENTICE_COLOR_R, APPRENTICE_COLOR_G, APPRENTICE_COLOR_B);
        if (item == ModItems.GRAND_WIZARDS_WAND.get()) return rgb(SKILLED_COLOR_R, SKILLED_COLOR_G, SKILLED_COLOR_B);
        // Caster Rings mirror wand tier colors
        if (item == ModItems.NOVICE_CASTER_RING.get()) return rgb(NOVICE_COLOR_R, NOVICE_COLOR_G, NOVICE_COLOR_B);
        if (item == ModItems.APPRENTICE_CASTER_RING.get()) return rgb(APPRENTICE_COLOR_R, APPRENTICE_COLOR_G, APPRENTICE_COLOR_B);
        if (item == ModItems.ADEPT_CASTER_RING.get()) return rgb(ADEPT_COLOR_R, ADEPT_COLOR_G, ADEPT_COLOR_B);
        if (item == ModItems.SKILLED_CASTER_RING.get()) return rgb(SKILLED_COLOR_R, SKILLED_COLOR_G, SKILLED_COLOR_B);
        if (item == ModItems.EXPERT_CASTER_RING.get()) return rgb(EXPERT_COLOR_R, EXPERT_COLOR_G, EXPERT_COLOR_B);
        if (item == ModItems.MASTER_CASTER_RING.get()) return rgb(MASTER_COLOR_R, MASTER_COLOR_G, MASTER_COLOR_B);
        if (item == ModItems.GRANDMASTER_CASTER_RING.get()) return rgb(GRANDMASTER_COLOR_R, GRANDMASTER_COLOR_G, GRANDMASTER_COLOR_B);
        if (item == ModItems.ARCHMAGE_CASTER_RING.get()) return rgb(ARCHMAGE_COLOR_R, ARCHMAGE_COLOR_G, ARCHMAGE_COLOR_B);
        if (item == ModItems.ELDER_CASTER_RING.get()) return rgb(ELDER_COLOR_R, ELDER_COLOR_G, ELDER_COLOR_B);
        if (item == ModItems.INFINITY_CASTER_RING.get()) return rainbowColor();
        // The null here triggers the lastKnownColor fallback in getWandColor.
        return null;
    }
    
    // Pack RGB float[] into single int for sync
    public static int getWandColorPacked(ItemStack wand) {
        // Packs each channel into 8 bits as 0xRRGGBB. Casting to int truncates, so the God Tier
        // blue {0.3, 0.6, 0.95} becomes 76, 153 and 242, which is 0x4C99F2.
        float[] c = getWandColor(wand);
        return ((int)(c[0]*255) << 16) | ((int)(c[1]*255) << 8) | (int)(c[2]*255);
    }
    
    // Unpack int back to float[] RGB
    public static float[] unpackColor(int packed) {
        // Reverses getWandColorPacked by masking each 8-bit channel and dividing by 255; for
        // example 0x4C99F2 becomes about {0.298, 0.6, 0.949}. The truncation during packing means
        // the original floats do not always come back exactly.
        return new float[] {
            ((packed >> 16) & 0xFF) / 255f,
            ((packed >> 8) & 0xFF) / 255f,
            (packed & 0xFF) / 255f
        };
    }

    /**
     * Reads the three config values at call time and divides each by 255, so a config change shows
     * up on the next lookup without any cache.
     */
    private static float[] rgb(ForgeConfigSpec.IntValue r, ForgeConfigSpec.IntValue g, ForgeConfigSpec.IntValue b) {
        return new float[] { r.get() / 255f, g.get() / 255f, b.get() / 255f };
    }

    private static float[] rainbowColor() {
        // The hue repeats every 5000 milliseconds; at 2500 ms into the cycle the hue is 0.5, and
        // full saturation and brightness give pure cyan.
        float hue = (System.currentTimeMillis() % 5000) / 5000f;
        int rgb = Color.HSBtoRGB(hue, 1f, 1f);
        // HSBtoRGB returns a packed int, unpacked here with the same shifts and masks as
        // unpackColor. Cyan 0x00FFFF becomes {0.0, 1.0, 1.0}.
        return new float[] { ((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f };
    }

    // ── CACHE for fast spell lookup ───────────────────────────────
    private static final Map<Item, Set<String>> WAND_SPELL_CACHE = new HashMap<>();
    /**
     * Guards the lazy build in isSpellAllowed; nothing in this class resets it, so later config
     * changes take effect only when rebuildCache is called again.
     */
    private static boolean cacheBuilt = false;

    /**
     * Rebuilds every item-to-spell-set entry from the current config values. It can be called
     * again, and it clears the map first so entries from an earlier build do not linger.
     */
    public static void rebuildCache() {
        // Clearing first means the map is briefly empty during a rebuild, so an isSpellAllowed
        // call made at that moment would find no set and return false.
        WAND_SPELL_CACHE.clear();

        // Build starter wand spell set (STARTER_WAND_SPELLS config plus all spells)
        Set<String> s0 = new HashSet<>();
        // Names are lower-cased on insertion, matching the lower-casing of the lookup key in
        // isSpellAllowed, so the case used in the config file does not matter.
        for (String s : STARTER_WAND_SPELLS.get()) s0.add(s.toLowerCase());
        // Adding every name from ALL_SPELL_NAMES after the configured list makes this set the
        // union of the two.
        for (String s : ALL_SPELL_NAMES) {
            s0.add(s.toLowerCase());
        }
        // The Starter wand alone gets its own set; every other item below shares the Novice set.
        WAND_SPELL_CACHE.put(ModItems.STARTER_WAND.get(), s0);

        // Build novice wand spell set (contains ALL spells)
        Set<String> s1 = new HashSet<>();
        // Built the same way as the Starter set: the configured Novice list lower-cased, then
        // every name from ALL_SPELL_NAMES added to it.
        for (String s : NOVICE_WAND_SPELLS.get()) s1.add(s.toLowerCase());
        for (String s : ALL_SPELL_NAMES) {
            s1.add(s.toLowerCase());
        }
        WAND_SPELL_CACHE.put(ModItems.NOVICE_WAND.get(), s1);

        // Novice wand spells apply to all other wands and rings
        WAND_SPELL_CACHE.put(ModItems.APPRENTICE_WAND.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.ADEPT_WAND.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.SKILLED_WAND.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.EXPERT_WAND.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.MASTER_WAND.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.GRANDMASTER_WAND.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.ARCHMAGE_WAND.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.ELDER_WAND.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.INFINITY_WAND.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.GRAND_STAFF.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.STAFF_OF_GREED.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.STAFF_OF_ETERNITY.get(), s1);
        // The optional items are stored only when present, so their get() is never called
        // otherwise, and an absent one simply has no entry.
        if (ModItems.BREADS_WAND.isPresent()) WAND_SPELL_CACHE.put(ModItems.BREADS_WAND.get(), s1);
        if (ModItems.SKOGS_ROD.isPresent()) WAND_SPELL_CACHE.put(ModItems.SKOGS_ROD.get(), s1);
        if (ModItems.SAMS_ROD.isPresent()) WAND_SPELL_CACHE.put(ModItems.SAMS_ROD.get(), s1);

        WAND_SPELL_CACHE.put(ModItems.ANCIENT_WAND.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.MYSTERY_WAND.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.FAMINE_WAND.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.KINGS_WAND.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.JESTERS_WAND.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.KNIGHTS_WAND.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.GOD_WAND.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.BLESSINGS_WAND.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.WARDENS_WAND.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.NETHERLY_WAND.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.THIEVERY_WAND.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.STRENGTH_WAND.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.TITANS_WAND.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.MAGES_WAND.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.ARCTIC_WAND.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.INFERNAL_WAND.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.GRAND_WIZARDS_WAND.get(), s1);

        // Caster Rings — same spells as the wands
        WAND_SPELL_CACHE.put(ModItems.NOVICE_CASTER_RING.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.APPRENTICE_CASTER_RING.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.ADEPT_CASTER_RING.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.SKILLED_CASTER_RING.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.EXPERT_CASTER_RING.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.MASTER_CASTER_RING.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.GRANDMASTER_CASTER_RING.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.ARCHMAGE_CASTER_RING.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.ELDER_CASTER_RING.get(), s1);
        WAND_SPELL_CACHE.put(ModItems.INFINITY_CASTER_RING.get(), s1);

        // Set only after every put succeeds, so if a lookup above throws, the flag stays false and
        // the next isSpellAllowed call tries the build again.
        cacheBuilt = true;
    }

    public static boolean isSpellAllowed(Item wandItem, String spellName) {
        // The first call builds the cache on demand; later calls reuse it until rebuildCache runs
        // again.
        if (!cacheBuilt) rebuildCache();
        Set<String> allowed = WAND_SPELL_CACHE.get(wandItem);
        // An item with no entry, such as any non-wand, is refused outright instead of falling back
        // to the Novice set.
        if (allowed == null) return false;
        // The key is lower-cased to match how the sets were filled, so "Heal" and "heal" give the
        // same answer; a null name throws from toLowerCase.
        return allowed.contains(spellName.toLowerCase());
    }

    public static void register() {
        // Registers SPEC as a COMMON config stored in the file lorralia.toml. The get() calls
        // throughout this class return the values loaded from that file.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SPEC, "lorralia.toml");
    }
}
