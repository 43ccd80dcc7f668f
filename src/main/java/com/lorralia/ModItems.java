/*
 * Registers the items defined in this class and three creative tabs under the lorralia namespace,
 * using two Forge DeferredRegisters, and keeps each result as a public static RegistryObject that
 * other code reads with get(). Each register call only records a name and a supplier, and the
 * supplier that builds the Item runs later, when the register fires. Because of that, nothing here
 * may call get() while the class is initializing. The tab builders read item fields only inside
 * lambdas, so those reads happen when the lambdas are invoked. Two helpers, getUltimateScroll and
 * isUltimateSpell, link spell names to the sixteen ultimate scroll entries.
 */
package com.lorralia;

import com.lorralia.item.AdeptArmorItem;
import com.lorralia.item.AdeptWandItem;
import com.lorralia.item.AncientWandItem;
import com.lorralia.item.ApprenticeArmorItem;
import com.lorralia.item.ApprenticeWandItem;
import com.lorralia.item.ArcaneBladeItem;
import com.lorralia.item.ArcaneChalkItem;
import com.lorralia.item.ArcaneCrossItem;
import com.lorralia.item.ArcaneOrbItem;
import com.lorralia.item.ArcaneStickItem;
import com.lorralia.item.ArchmageWandItem;
import com.lorralia.item.ArcticWandItem;
import com.lorralia.item.BlessingsWandItem;
import com.lorralia.item.BreadWandItem;
import com.lorralia.item.ChalkItem;
import com.lorralia.item.ComboSpellScrollItem;
import com.lorralia.item.CorruptedStoneItem;
import com.lorralia.item.DragonFluteItem;
import com.lorralia.item.DwarvenRuneItem;
import com.lorralia.item.ElderWandItem;
import com.lorralia.item.EnergyOrbItem;
import com.lorralia.item.ExpertArmorItem;
import com.lorralia.item.ExpertWandItem;
import com.lorralia.item.FamineWandItem;
import com.lorralia.item.ForgivenKeyItem;
import com.lorralia.item.GaslighterItem;
import com.lorralia.item.GodWandItem;
import com.lorralia.item.GrandMasterArmorItem;
import com.lorralia.item.GrandStaffItem;
import com.lorralia.item.GrandWizardsWandItem;
import com.lorralia.item.GrandmasterWandItem;
import com.lorralia.item.InfernalWandItem;
import com.lorralia.item.InfinityWandItem;
import com.lorralia.item.JestersWandItem;
import com.lorralia.item.KingsWandItem;
import com.lorralia.item.KnightsWandItem;
import com.lorralia.item.KnowledgeScrollItem;
import com.lorralia.item.MagesWandItem;
import com.lorralia.item.MagicCurioItem;
import com.lorralia.item.ManaShotItem;
import com.lorralia.item.MasterArmorItem;
import com.lorralia.item.MasterWandItem;
import com.lorralia.item.MawRuneItem;
import com.lorralia.item.MirrorShieldItem;
import com.lorralia.item.MjolnirItem;
import com.lorralia.item.MysteryWandItem;
import com.lorralia.item.NetherlyWandItem;
import com.lorralia.item.NoviceArmorItem;
import com.lorralia.item.NoviceCasterRingItem;
import com.lorralia.item.NoviceWandItem;
import com.lorralia.item.PrismItem;
import com.lorralia.item.RadiantOrbItem;
import com.lorralia.item.ResonatingStoneItem;
import com.lorralia.item.RestingKeyItem;
import com.lorralia.item.SamsRodItem;
import com.lorralia.item.SigilScrollItem;
import com.lorralia.item.SkilledArmorItem;
import com.lorralia.item.SkilledWandItem;
import com.lorralia.item.SkogsRodItem;
import com.lorralia.item.SpellScrollItem;
import com.lorralia.item.StaffOfEternityItem;
import com.lorralia.item.StaffOfGreedItem;
import com.lorralia.item.StarterWandItem;
import com.lorralia.item.StrengthWandItem;
import com.lorralia.item.TatteredSpellScrollItem;
import com.lorralia.item.ThieveryWandItem;
import com.lorralia.item.TitansWandItem;
import com.lorralia.item.UnknownScrollItem;
import com.lorralia.item.WardensWandItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static state. Static fields initialize top to bottom when the class first loads, so
 * ITEMS and CREATIVE_MODE_TABS must stay above every register call; otherwise those calls would
 * run on a null field and throw NullPointerException during class initialization. Items are
 * registered in field order, but each tab lists items in the order its lambda passes them. That is
 * why STARTER_WAND comes before NOVICE_WAND in the tabs although NOVICE_WAND is registered first.
 */
public class ModItems {
        /**
         * Deferred register for items. Each ITEMS.register(name, supplier) pairs a path with a
         * lazy constructor and returns a RegistryObject whose id is lorralia:name. The path must
         * use only characters valid in a resource location path, such as lowercase letters, digits
         * and underscores. DeferredRegister rejects a second registration under a name already
         * used, so each new entry needs its own unique snake_case name.
         */
        public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "lorralia");
        /**
         * Separate deferred register for the three tabs at the end of the class, keyed by
         * Registries.f_279569_ and the same lorralia namespace. The names wands_tab, scrolls_tab
         * and master_tab become ids such as lorralia:wands_tab. It holds no items and does not
         * depend on ITEMS.
         */
        public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.f_279569_, "lorralia");

    // ==================== MAGIC ITEMS ====================
    public static final RegistryObject<Item> NOVICE_WAND = ITEMS.register("novice_wand",
            () -> new NoviceWandItem(new Item.Properties().m_41487_(1)));

    /**
     * BREADS_WAND is one of four entries whose tab listings are guarded with isPresent(); every
     * other listed entry is read with a bare get(). Like every wand in this class it passes 1 to
     * m_41487_ and has its own item class, so its behaviour lives in BreadWandItem, not in this
     * registration.
     */
    public static final RegistryObject<Item> BREADS_WAND = ITEMS.register("breads_wand",
            () -> new BreadWandItem(new Item.Properties().m_41487_(1)));

    /**
     * PRISM uses a dedicated class and passes 1 to m_41487_, yet MASTER_TAB lists it under
     * materials next to ARCANA rather than with the wands. That grouping exists only in the tab
     * lambda, not in registration.
     */
    public static final RegistryObject<Item> PRISM = ITEMS.register("prism",
            () -> new PrismItem(new Item.Properties().m_41487_(1)));

    /**
     * ARCANA is a plain Item that passes 64 to m_41487_. Its default instance from m_7968_ is also
     * the icon of MASTER_TAB, so renaming or removing this field also breaks that tab's icon
     * supplier.
     */
    public static final RegistryObject<Item> ARCANA = ITEMS.register("arcana",
            () -> new Item(new Item.Properties().m_41487_(64)));

    /**
     * The three runium materials are plain Items that all pass 64, so nothing but their ids tells
     * them apart. Code that distinguishes them has to compare the items or their ids, because they
     * share one class.
     */
    public static final RegistryObject<Item> RUNIUM_INGOT = ITEMS.register("runium_ingot",
            () -> new Item(new Item.Properties().m_41487_(64)));
        /**
         * RUNIUM_SCRAP and RUNIUM_DUST reach MASTER_TAB in the same ingot, scrap, dust order in
         * which they are registered here.
         */
        public static final RegistryObject<Item> RUNIUM_SCRAP = ITEMS.register("runium_scrap",
                        () -> new Item(new Item.Properties().m_41487_(64)));
        public static final RegistryObject<Item> RUNIUM_DUST = ITEMS.register("runium_dust",
                        () -> new Item(new Item.Properties().m_41487_(64)));

    /**
     * MANA_SHOT is the only entry in the magic-items group that passes 16 to m_41487_. The orbs
     * after it pass 1, while ARCANA, the runium materials and ARCANE_STICK pass 64. MASTER_TAB
     * lists it first among the spell shot items, ahead of the three orbs.
     */
    public static final RegistryObject<Item> MANA_SHOT = ITEMS.register("mana_shot",
            () -> new ManaShotItem(new Item.Properties().m_41487_(16)));

    /**
     * ENERGY_ORB, RADIANT_ORB and ARCANE_ORB each have their own class and pass 1. MASTER_TAB
     * emits them in this registration order right after MANA_SHOT.
     */
    public static final RegistryObject<Item> ENERGY_ORB = ITEMS.register("energy_orb",
            () -> new EnergyOrbItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> RADIANT_ORB = ITEMS.register("radiant_orb",
            () -> new RadiantOrbItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> ARCANE_ORB = ITEMS.register("arcane_orb",
            () -> new ArcaneOrbItem(new Item.Properties().m_41487_(1)));

    /**
     * ARCANE_STICK is one of only two custom-class entries that pass 64 to m_41487_; the other is
     * TATTERED_SPELL_SCROLL. MASTER_TAB lists it right after MIRROR_SHIELD, not beside the orbs it
     * is registered with.
     */
    public static final RegistryObject<Item> ARCANE_STICK = ITEMS.register("arcane_stick",
            () -> new ArcaneStickItem(new Item.Properties().m_41487_(64)));

    // ==================== CAPS ====================
    public static final RegistryObject<Item> IRON_CAP = ITEMS.register("iron_cap",
            () -> new Item(new Item.Properties().m_41487_(64)));

    /**
     * DIAMOND_CAP and the other caps are plain Items that differ only by name and all pass 64.
     * MASTER_TAB lists the seven in the same iron, diamond, emerald, gold, copper, netherite,
     * quartz order used here.
     */
    public static final RegistryObject<Item> DIAMOND_CAP = ITEMS.register("diamond_cap",
            () -> new Item(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> EMERALD_CAP = ITEMS.register("emerald_cap",
            () -> new Item(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> GOLD_CAP = ITEMS.register("gold_cap",
            () -> new Item(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> COPPER_CAP = ITEMS.register("copper_cap",
            () -> new Item(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> NETHERITE_CAP = ITEMS.register("netherite_cap",
            () -> new Item(new Item.Properties().m_41487_(64)));

    /**
     * QUARTZ_CAP, like IRON_CAP and EMERALD_CAP, has no infused counterpart below. Infused
     * variants are registered only for copper, gold, diamond and netherite.
     */
    public static final RegistryObject<Item> QUARTZ_CAP = ITEMS.register("quartz_cap",
            () -> new Item(new Item.Properties().m_41487_(64)));

    // ==================== INFUSED CAPS ====================
    public static final RegistryObject<Item> INFUSED_COPPER_CAP = ITEMS.register("infused_copper_cap",
            () -> new Item(new Item.Properties().m_41487_(64)));

    /**
     * Infused caps are plain Items as well, so nothing in this class sets them apart from the base
     * caps except their ids. They are registered and listed in copper, gold, diamond, netherite
     * order, which differs from the base caps' order.
     */
    public static final RegistryObject<Item> INFUSED_GOLD_CAP = ITEMS.register("infused_gold_cap",
            () -> new Item(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> INFUSED_DIAMOND_CAP = ITEMS.register("infused_diamond_cap",
            () -> new Item(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> INFUSED_NETHERITE_CAP = ITEMS.register("infused_netherite_cap",
            () -> new Item(new Item.Properties().m_41487_(64)));

    // ==================== WAND CORES ====================
    public static final RegistryObject<Item> BASIC_WAND_CORE = ITEMS.register("basic_wand_core",
            () -> new Item(new Item.Properties().m_41487_(64)));

    /**
     * The four wand cores are plain Items that pass 64: basic, intermediate, advanced and
     * distinguished. MASTER_TAB lists them in that same order. Nothing in this class ties a core
     * to any wand.
     */
    public static final RegistryObject<Item> INTERMEDIATE_WAND_CORE = ITEMS.register("intermediate_wand_core",
            () -> new Item(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> ADVANCED_WAND_CORE = ITEMS.register("advanced_wand_core",
            () -> new Item(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> DISTINGUISHED_WAND_CORE = ITEMS.register("distinguished_wand_core",
            () -> new Item(new Item.Properties().m_41487_(64)));

    // ==================== MAGIC WANDS ====================
    // Basic Wands
    public static final RegistryObject<Item> STARTER_WAND = ITEMS.register("starter_wand",
            () -> new StarterWandItem(new Item.Properties().m_41487_(1)));

    /**
     * APPRENTICE_WAND sits in the basic group with STARTER_WAND and SKOGS_ROD. Each wand has its
     * own Item subclass, so the group headings here are only labels and change nothing at runtime.
     */
    public static final RegistryObject<Item> APPRENTICE_WAND = ITEMS.register("apprentice_wand",
            () -> new ApprenticeWandItem(new Item.Properties().m_41487_(1)));

    /**
     * SKOGS_ROD is registered unconditionally like its neighbours, but both tabs read it only
     * after isPresent() succeeds. When isPresent() reports false the tab skips it, where a bare
     * get() would throw.
     */
    public static final RegistryObject<Item> SKOGS_ROD = ITEMS.register("skogs_rod",
            () -> new SkogsRodItem(new Item.Properties().m_41487_(1)));

    // Advanced Wands
    public static final RegistryObject<Item> ADEPT_WAND = ITEMS.register("adept_wand",
            () -> new AdeptWandItem(new Item.Properties().m_41487_(1)));

    /**
     * SKILLED_WAND follows ADEPT_WAND here and in both tabs. Of the three advanced wands, only
     * SAMS_ROD is guarded.
     */
    public static final RegistryObject<Item> SKILLED_WAND = ITEMS.register("skilled_wand",
            () -> new SkilledWandItem(new Item.Properties().m_41487_(1)));

    /**
     * SAMS_ROD gets the same isPresent() guard in WANDS_TAB and MASTER_TAB, so the listings of
     * both tabs depend on it in the same way.
     */
    public static final RegistryObject<Item> SAMS_ROD = ITEMS.register("sams_rod",
            () -> new SamsRodItem(new Item.Properties().m_41487_(1)));

    // Expert Wands
    public static final RegistryObject<Item> EXPERT_WAND = ITEMS.register("expert_wand",
            () -> new ExpertWandItem(new Item.Properties().m_41487_(1)));

    /**
     * MASTER_WAND is registered under the expert heading, and MASTER_TAB places it under a
     * distinguished-tier heading. Both are comments and neither affects behaviour.
     */
    public static final RegistryObject<Item> MASTER_WAND = ITEMS.register("master_wand",
            () -> new MasterWandItem(new Item.Properties().m_41487_(1)));

    // Master Wands
    public static final RegistryObject<Item> GRANDMASTER_WAND = ITEMS.register("grandmaster_wand",
            () -> new GrandmasterWandItem(new Item.Properties().m_41487_(1)));

    /**
     * ARCHMAGE_WAND, ELDER_WAND and INFINITY_WAND follow GRANDMASTER_WAND and share their names
     * with caster rings further down, but no code in this class links a wand to a ring.
     */
    public static final RegistryObject<Item> ARCHMAGE_WAND = ITEMS.register("archmage_wand",
            () -> new ArchmageWandItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> ELDER_WAND = ITEMS.register("elder_wand",
            () -> new ElderWandItem(new Item.Properties().m_41487_(1)));

    // Infinity Wand
    public static final RegistryObject<Item> INFINITY_WAND = ITEMS.register("infinity_wand",
            () -> new InfinityWandItem(new Item.Properties().m_41487_(1)));

    // Grand Staff
    public static final RegistryObject<Item> GRAND_STAFF = ITEMS.register("grand_staff",
            () -> new GrandStaffItem(new Item.Properties().m_41487_(1)));

    // Modded Staffs
    public static final RegistryObject<Item> STAFF_OF_GREED = ITEMS.register("staff_of_greed",
            () -> new StaffOfGreedItem(new Item.Properties().m_41487_(1)));

    /**
     * STAFF_OF_ETERNITY comes after STAFF_OF_GREED, and both tabs list the two right after
     * GRAND_STAFF in that order.
     */
    public static final RegistryObject<Item> STAFF_OF_ETERNITY = ITEMS.register("staff_of_eternity",
            () -> new StaffOfEternityItem(new Item.Properties().m_41487_(1)));

    /**
     * ANCIENT_WAND and MYSTERY_WAND appear in WANDS_TAB after the staffs but are not passed to
     * MASTER_TAB, whose wand section ends at STAFF_OF_ETERNITY.
     */
    public static final RegistryObject<Item> ANCIENT_WAND = ITEMS.register("ancient_wand",
        () -> new AncientWandItem(new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> MYSTERY_WAND = ITEMS.register("mystery_wand",
        () -> new MysteryWandItem(new Item.Properties().m_41487_(1)));

    // ==================== WAND VARIANTS ====================
    public static final RegistryObject<Item> FAMINE_WAND = ITEMS.register("famine_wand",
        () -> new FamineWandItem(new Item.Properties().m_41487_(1)));
    
    /**
     * FAMINE_WAND, KINGS_WAND and the thirteen entries after them make fifteen variants. Each
     * wraps its own class and passes 1. WANDS_TAB lists all fifteen in this order, and MASTER_TAB
     * lists none of them.
     */
    public static final RegistryObject<Item> KINGS_WAND = ITEMS.register("kings_wand",
        () -> new KingsWandItem(new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> JESTERS_WAND = ITEMS.register("jesters_wand",
        () -> new JestersWandItem(new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> KNIGHTS_WAND = ITEMS.register("knights_wand",
        () -> new KnightsWandItem(new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> GOD_WAND = ITEMS.register("god_wand",
        () -> new GodWandItem(new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> BLESSINGS_WAND = ITEMS.register("blessings_wand",
        () -> new BlessingsWandItem(new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> WARDENS_WAND = ITEMS.register("wardens_wand",
        () -> new WardensWandItem(new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> NETHERLY_WAND = ITEMS.register("netherly_wand",
        () -> new NetherlyWandItem(new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> THIEVERY_WAND = ITEMS.register("thievery_wand",
        () -> new ThieveryWandItem(new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> STRENGTH_WAND = ITEMS.register("strength_wand",
        () -> new StrengthWandItem(new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> TITANS_WAND = ITEMS.register("titans_wand",
        () -> new TitansWandItem(new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> MAGES_WAND = ITEMS.register("mages_wand",
        () -> new MagesWandItem(new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> ARCTIC_WAND = ITEMS.register("arctic_wand",
        () -> new ArcticWandItem(new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> INFERNAL_WAND = ITEMS.register("infernal_wand",
        () -> new InfernalWandItem(new Item.Properties().m_41487_(1)));
    
    /**
     * GRAND_WIZARDS_WAND ends the variant group and is the last wand passed to WANDS_TAB before
     * the caster rings.
     */
    public static final RegistryObject<Item> GRAND_WIZARDS_WAND = ITEMS.register("grand_wizards_wand",
        () -> new GrandWizardsWandItem(new Item.Properties().m_41487_(1)));

    // ==================== INFUSED STRINGS ====================
    public static final RegistryObject<Item> IRON_INFUSED_STRING = ITEMS.register("iron_infused_string",
            () -> new Item(new Item.Properties().m_41487_(64)));

    /**
     * The seven infused strings are plain Items that pass 64 and differ only by name. MASTER_TAB
     * lists them iron, copper, gold, lapis, diamond, netherite, runium, exactly as registered; the
     * other two tabs list none.
     */
    public static final RegistryObject<Item> COPPER_INFUSED_STRING = ITEMS.register("copper_infused_string",
            () -> new Item(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> GOLD_INFUSED_STRING = ITEMS.register("gold_infused_string",
            () -> new Item(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> LAPIS_INFUSED_STRING = ITEMS.register("lapis_infused_string",
            () -> new Item(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> DIAMOND_INFUSED_STRING = ITEMS.register("diamond_infused_string",
            () -> new Item(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> NETHERITE_INFUSED_STRING = ITEMS.register("netherite_infused_string",
            () -> new Item(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> RUNIUM_INFUSED_STRING = ITEMS.register("runium_infused_string",
            () -> new Item(new Item.Properties().m_41487_(64)));

    // ==================== ARMOR ====================
    
    // Novice Armor
    public static final RegistryObject<Item> NOVICE_HELMET = ITEMS.register("novice_helmet",
            () -> new NoviceArmorItem(ArmorItem.Type.HELMET, new Item.Properties().m_41487_(1)));
    
    /**
     * Each armor tier uses one class for all four pieces and passes an ArmorItem.Type as the first
     * argument. NOVICE_CHESTPLATE therefore differs from NOVICE_HELMET only in that Type argument,
     * and every piece passes 1 to m_41487_.
     */
    public static final RegistryObject<Item> NOVICE_CHESTPLATE = ITEMS.register("novice_chestplate",
            () -> new NoviceArmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> NOVICE_LEGGINGS = ITEMS.register("novice_leggings",
            () -> new NoviceArmorItem(ArmorItem.Type.LEGGINGS, new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> NOVICE_BOOTS = ITEMS.register("novice_boots",
            () -> new NoviceArmorItem(ArmorItem.Type.BOOTS, new Item.Properties().m_41487_(1)));

    // Apprentice Armor
    public static final RegistryObject<Item> APPRENTICE_HELMET = ITEMS.register("apprentice_helmet",
            () -> new ApprenticeArmorItem(ArmorItem.Type.HELMET, new Item.Properties().m_41487_(1)));
    
    /**
     * Seven tiers of four pieces give twenty-eight armor entries. They are registered tier by tier
     * in helmet, chestplate, leggings, boots order, and MASTER_TAB emits them in exactly that
     * order at its end.
     */
    public static final RegistryObject<Item> APPRENTICE_CHESTPLATE = ITEMS.register("apprentice_chestplate",
            () -> new ApprenticeArmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> APPRENTICE_LEGGINGS = ITEMS.register("apprentice_leggings",
            () -> new ApprenticeArmorItem(ArmorItem.Type.LEGGINGS, new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> APPRENTICE_BOOTS = ITEMS.register("apprentice_boots",
            () -> new ApprenticeArmorItem(ArmorItem.Type.BOOTS, new Item.Properties().m_41487_(1)));

    // Adept Armor
    public static final RegistryObject<Item> ADEPT_HELMET = ITEMS.register("adept_helmet",
            () -> new AdeptArmorItem(ArmorItem.Type.HELMET, new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> ADEPT_CHESTPLATE = ITEMS.register("adept_chestplate",
            () -> new AdeptArmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> ADEPT_LEGGINGS = ITEMS.register("adept_leggings",
            () -> new AdeptArmorItem(ArmorItem.Type.LEGGINGS, new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> ADEPT_BOOTS = ITEMS.register("adept_boots",
            () -> new AdeptArmorItem(ArmorItem.Type.BOOTS, new Item.Properties().m_41487_(1)));

    // Skilled Armor
    public static final RegistryObject<Item> SKILLED_HELMET = ITEMS.register("skilled_helmet",
            () -> new SkilledArmorItem(ArmorItem.Type.HELMET, new Item.Properties().m_41487_(1)));
    
    /**
     * Skilled armor sits between adept and expert, the same position SKILLED_WAND takes between
     * ADEPT_WAND and EXPERT_WAND.
     */
    public static final RegistryObject<Item> SKILLED_CHESTPLATE = ITEMS.register("skilled_chestplate",
            () -> new SkilledArmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> SKILLED_LEGGINGS = ITEMS.register("skilled_leggings",
            () -> new SkilledArmorItem(ArmorItem.Type.LEGGINGS, new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> SKILLED_BOOTS = ITEMS.register("skilled_boots",
            () -> new SkilledArmorItem(ArmorItem.Type.BOOTS, new Item.Properties().m_41487_(1)));

    // Expert Armor
    public static final RegistryObject<Item> EXPERT_HELMET = ITEMS.register("expert_helmet",
            () -> new ExpertArmorItem(ArmorItem.Type.HELMET, new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> EXPERT_CHESTPLATE = ITEMS.register("expert_chestplate",
            () -> new ExpertArmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> EXPERT_LEGGINGS = ITEMS.register("expert_leggings",
            () -> new ExpertArmorItem(ArmorItem.Type.LEGGINGS, new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> EXPERT_BOOTS = ITEMS.register("expert_boots",
            () -> new ExpertArmorItem(ArmorItem.Type.BOOTS, new Item.Properties().m_41487_(1)));

    // Master Armor
    public static final RegistryObject<Item> MASTER_HELMET = ITEMS.register("master_helmet",
            () -> new MasterArmorItem(ArmorItem.Type.HELMET, new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> MASTER_CHESTPLATE = ITEMS.register("master_chestplate",
            () -> new MasterArmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> MASTER_LEGGINGS = ITEMS.register("master_leggings",
            () -> new MasterArmorItem(ArmorItem.Type.LEGGINGS, new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> MASTER_BOOTS = ITEMS.register("master_boots",
            () -> new MasterArmorItem(ArmorItem.Type.BOOTS, new Item.Properties().m_41487_(1)));

    // GrandMaster Armor
    public static final RegistryObject<Item> GRANDMASTER_HELMET = ITEMS.register("grandmaster_helmet",
            () -> new GrandMasterArmorItem(ArmorItem.Type.HELMET, new Item.Properties().m_41487_(1)));
    
    /**
     * The class GrandMasterArmorItem has a capital M, while the registry names use grandmaster_.
     * Java class names play no part in the ids.
     */
    public static final RegistryObject<Item> GRANDMASTER_CHESTPLATE = ITEMS.register("grandmaster_chestplate",
            () -> new GrandMasterArmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> GRANDMASTER_LEGGINGS = ITEMS.register("grandmaster_leggings",
            () -> new GrandMasterArmorItem(ArmorItem.Type.LEGGINGS, new Item.Properties().m_41487_(1)));
    
    public static final RegistryObject<Item> GRANDMASTER_BOOTS = ITEMS.register("grandmaster_boots",
            () -> new GrandMasterArmorItem(ArmorItem.Type.BOOTS, new Item.Properties().m_41487_(1)));

    // ==================== RESONATING STONE ====================
    public static final RegistryObject<Item> RESONATING_STONE = ITEMS.register("resonating_stone",
            () -> new ResonatingStoneItem(new Item.Properties().m_41487_(16)));

    /**
     * RESONATING_STONE and CORRUPTED_STONE both pass 16 to m_41487_ but use separate classes.
     * MASTER_TAB lists them together under custom items.
     */
    public static final RegistryObject<Item> CORRUPTED_STONE = ITEMS.register("corrupted_stone",
            () -> new CorruptedStoneItem(new Item.Properties().m_41487_(16)));

    // ==================== MIRROR SHIELD ====================
    public static final RegistryObject<Item> MIRROR_SHIELD = ITEMS.register("mirror_shield",
            () -> new MirrorShieldItem(new Item.Properties().m_41487_(1).m_41503_(10000)));

    // ==================== NOVICE CASTER RING ====================
    public static final RegistryObject<Item> NOVICE_CASTER_RING = ITEMS.register("novice_caster_ring",
            () -> new NoviceCasterRingItem(new Item.Properties().m_41487_(1), 25)); // 25 mana capacity (basic tier)

    /**
     * APPRENTICE_CASTER_RING reuses NoviceCasterRingItem. All ten caster rings share that one
     * class and differ only in the trailing int, so the class name says nothing about tier. The
     * values run 25, 50, 150, 250, 350, 500, 700, 1000, 1500 and 2000. Each is larger than the one
     * before, and INFINITY_CASTER_RING's 2000 is eighty times the novice ring's 25.
     */
    public static final RegistryObject<Item> APPRENTICE_CASTER_RING = ITEMS.register("apprentice_caster_ring",
            () -> new NoviceCasterRingItem(new Item.Properties().m_41487_(1), 50)); // 50 mana capacity 

    /**
     * From here the steps between rings grow. The value rises by 100 three times (50 to 150, 250,
     * 350), then by 150, 200, 300, 500 and 500 to reach 2000.
     */
    public static final RegistryObject<Item> ADEPT_CASTER_RING = ITEMS.register("adept_caster_ring",
            () -> new NoviceCasterRingItem(new Item.Properties().m_41487_(1), 150)); // 150 mana capacity

    public static final RegistryObject<Item> SKILLED_CASTER_RING = ITEMS.register("skilled_caster_ring",
            () -> new NoviceCasterRingItem(new Item.Properties().m_41487_(1), 250)); // 250 mana capacity

    public static final RegistryObject<Item> EXPERT_CASTER_RING = ITEMS.register("expert_caster_ring",
            () -> new NoviceCasterRingItem(new Item.Properties().m_41487_(1), 350)); // 350 mana capacity

    public static final RegistryObject<Item> MASTER_CASTER_RING = ITEMS.register("master_caster_ring",
            () -> new NoviceCasterRingItem(new Item.Properties().m_41487_(1), 500)); // 500 mana capacity

    public static final RegistryObject<Item> GRANDMASTER_CASTER_RING = ITEMS.register("grandmaster_caster_ring",
            () -> new NoviceCasterRingItem(new Item.Properties().m_41487_(1), 700)); // 700 mana capacity

    public static final RegistryObject<Item> ARCHMAGE_CASTER_RING = ITEMS.register("archmage_caster_ring",
            () -> new NoviceCasterRingItem(new Item.Properties().m_41487_(1), 1000)); // 1000 mana capacity

    public static final RegistryObject<Item> ELDER_CASTER_RING = ITEMS.register("elder_caster_ring",
            () -> new NoviceCasterRingItem(new Item.Properties().m_41487_(1), 1500)); // 1500 mana capacity

    /**
     * WANDS_TAB and MASTER_TAB both list all ten rings in this registration order, from
     * NOVICE_CASTER_RING to INFINITY_CASTER_RING.
     */
    public static final RegistryObject<Item> INFINITY_CASTER_RING = ITEMS.register("infinity_caster_ring",
            () -> new NoviceCasterRingItem(new Item.Properties().m_41487_(1), 2000)); // 2000 mana capacity

    // ==================== ARCANE CHALK ====================
    public static final RegistryObject<Item> CHALK = ITEMS.register("chalk",
        () -> new ChalkItem(new Item.Properties().m_41487_(16)));

    /**
     * ARCANE_CHALK is one of only three entries that chain m_41503_ after m_41487_; the others are
     * MIRROR_SHIELD and MJOLNIR. It passes 100 to that call. Plain CHALK passes 16 to m_41487_ and
     * chains nothing.
     */
    public static final RegistryObject<Item> ARCANE_CHALK = ITEMS.register("arcane_chalk",
        () -> new ArcaneChalkItem(new Item.Properties().m_41487_(1).m_41503_(100)));
    
    // ==================== RINGS & JEWELRY ====================
    // Rings
    public static final RegistryObject<Item> COPPER_RING = ITEMS.register("copper_ring",
        () -> new MagicCurioItem(new Item.Properties().m_41487_(1), 
            "ring", 15, 0, 0)); // +15 mana
    
    /**
     * Every curio uses MagicCurioItem with a slot string and three ints. The trailing comments fix
     * the order of the ints. COPPER_RING's 15, 0, 0 is +15 mana, SILVER_RING's 0, 2, 0 is +2
     * regen, and GOLD_RING's 0, 0, 10 is +10% spell power. So the ints are mana, regen and spell
     * power in percent.
     */
    public static final RegistryObject<Item> SILVER_RING = ITEMS.register("silver_ring",
        () -> new MagicCurioItem(new Item.Properties().m_41487_(1), 
            "ring", 0, 2, 0)); // +2 mana regen
    
    /**
     * The slot strings used are ring, necklace, bracelet, belt, head and charm. They are plain
     * literals, so the compiler cannot catch a misspelled slot.
     */
    public static final RegistryObject<Item> GOLD_RING = ITEMS.register("gold_ring",
        () -> new MagicCurioItem(new Item.Properties().m_41487_(1), 
            "ring", 0, 0, 10)); // +10% spell power
    
    /**
     * RUNIUM_RING passes 40 mana and 1 regen, making it the only ring with more than one nonzero
     * value.
     */
    public static final RegistryObject<Item> RUNIUM_RING = ITEMS.register("runium_ring",
        () -> new MagicCurioItem(new Item.Properties().m_41487_(1), 
            "ring", 40, 1, 0)); // +40 mana, +1 regen
    
    // Necklaces
    public static final RegistryObject<Item> MANA_PENDANT = ITEMS.register("mana_pendant",
        () -> new MagicCurioItem(new Item.Properties().m_41487_(1), 
            "necklace", 25, 0, 0)); // +25 mana
    
    /**
     * The four necklaces range from PENDANT_OF_RESTORATION's single stat of 3 regen to
     * AMULET_OF_THE_SAGE's 30, 3 and 5, which sets all three stats.
     */
    public static final RegistryObject<Item> PENDANT_OF_RESTORATION = ITEMS.register("pendant_of_restoration",
        () -> new MagicCurioItem(new Item.Properties().m_41487_(1), 
            "necklace", 0, 3, 0)); // +3 mana regen
    
    /**
     * AMULET_OF_POWER's 60 is the largest mana value among rings, necklaces and bracelets. Only
     * CIRCLET_OF_WISDOM's 75 and ARCHMAGE_CHARM's 100 exceed it.
     */
    public static final RegistryObject<Item> AMULET_OF_POWER = ITEMS.register("amulet_of_power",
        () -> new MagicCurioItem(new Item.Properties().m_41487_(1), 
            "necklace", 60, 0, 0)); // +60 mana
    
    public static final RegistryObject<Item> AMULET_OF_THE_SAGE = ITEMS.register("amulet_of_the_sage",
        () -> new MagicCurioItem(new Item.Properties().m_41487_(1), 
            "necklace", 30, 3, 5)); // +30 mana, +3 regen, +5% spell power
    
    // Bracelets
    public static final RegistryObject<Item> BRACELET_OF_FOCUS = ITEMS.register("bracelet_of_focus",
        () -> new MagicCurioItem(new Item.Properties().m_41487_(1), 
            "bracelet", 0, 0, 15)); // +15% spell power
    
    /**
     * BRACELET_OF_VITALITY passes 20 mana and 2 regen, making it the only bracelet with two
     * nonzero values.
     */
    public static final RegistryObject<Item> BRACELET_OF_VITALITY = ITEMS.register("bracelet_of_vitality",
        () -> new MagicCurioItem(new Item.Properties().m_41487_(1), 
            "bracelet", 20, 2, 0)); // +20 mana, +2 regen
    
    public static final RegistryObject<Item> RUNIUM_BRACELET = ITEMS.register("runium_bracelet",
        () -> new MagicCurioItem(new Item.Properties().m_41487_(1), 
            "bracelet", 50, 0, 0)); // +50 mana
    
    // Belts
    public static final RegistryObject<Item> SASH_OF_ENDURANCE = ITEMS.register("sash_of_endurance",
        () -> new MagicCurioItem(new Item.Properties().m_41487_(1), 
            "belt", 35, 2, 0)); // +35 mana, +2 regen
    
    /**
     * ARCANE_BELT pairs 25 mana with 20% spell power. That is the highest spell power value below
     * ARCHMAGE_CHARM's 25; the others passed are 15, 10, 10 and 5.
     */
    public static final RegistryObject<Item> ARCANE_BELT = ITEMS.register("arcane_belt",
        () -> new MagicCurioItem(new Item.Properties().m_41487_(1), 
            "belt", 25, 0, 20)); // +25 mana, +20% spell power
    
    // Headpieces
    public static final RegistryObject<Item> CIRCLET_OF_WISDOM = ITEMS.register("circlet_of_wisdom",
        () -> new MagicCurioItem(new Item.Properties().m_41487_(1), 
            "head", 75, 4, 10)); // +75 mana, +4 regen, +10% spell power
    
    // Charms
    public static final RegistryObject<Item> ARCHMAGE_CHARM = ITEMS.register("archmage_charm",
        () -> new MagicCurioItem(new Item.Properties().m_41487_(1), 
            "charm", 100, 5, 25)); // +100 mana, +5 regen, +25% spell power

    // ==================== THE GASLIGHTER ====================
    public static final RegistryObject<Item> THE_GASLIGHTER = ITEMS.register("the_gaslighter",
        () -> new GaslighterItem(new Item.Properties().m_41487_(1)));

    /**
     * Spawn eggs pass ModEntities.ARA as the entity-type supplier that ForgeSpawnEggItem takes, so
     * the entity type is needed only when the egg reads it, not when this item is built. The two
     * hex ints are the egg's background and highlight colours.
     */
    public static final RegistryObject<Item> ARA_SPAWN_EGG = ITEMS.register("ara_spawn_egg",
            () -> new ForgeSpawnEggItem(
                    ModEntities.ARA, 0x7B2FBE, 0xD8B4FE,
                    new Item.Properties()));

        /**
         * Like every spawn egg here, MAGE_SPAWN_EGG gets a fresh Item.Properties with nothing
         * chained, unlike every other entry in this class.
         */
        public static final RegistryObject<Item> MAGE_SPAWN_EGG = ITEMS.register("mage_spawn_egg",
            () -> new ForgeSpawnEggItem(
                ModEntities.MAGE, 0x1E0F3C, 0x9F50E0,
                new Item.Properties()));

    public static final RegistryObject<Item> ICE_MAGE_SPAWN_EGG = ITEMS.register("ice_mage_spawn_egg",
        () -> new ForgeSpawnEggItem(
            ModEntities.ICE_MAGE, 0xB0E0FF, 0x3F8FD8,
            new Item.Properties()));

    public static final RegistryObject<Item> FIRE_MAGE_SPAWN_EGG = ITEMS.register("fire_mage_spawn_egg",
        () -> new ForgeSpawnEggItem(
            ModEntities.FIRE_MAGE, 0xFF7030, 0xB01810,
            new Item.Properties()));

    public static final RegistryObject<Item> GRAND_WIZARD_SPAWN_EGG = ITEMS.register("grand_wizard_spawn_egg",
        () -> new ForgeSpawnEggItem(
            ModEntities.GRAND_WIZARD, 0x4B0082, 0xFFD700,
            new Item.Properties()));

        public static final RegistryObject<Item> RUNE_GUARDIAN_SPAWN_EGG = ITEMS.register("rune_guardian_spawn_egg",
            () -> new ForgeSpawnEggItem(
                ModEntities.RUNE_GUARDIAN, 0x4A4A4A, 0x7B52C9,
                new Item.Properties()));

        /**
         * ROTTING_MAW_SPAWN_EGG passes ModEntities.HORROR as its entity, so the egg's registry
         * name and the entity field name differ. A search by name has to look for both.
         */
        public static final RegistryObject<Item> ROTTING_MAW_SPAWN_EGG = ITEMS.register("rotting_maw_spawn_egg",
            () -> new ForgeSpawnEggItem(
                ModEntities.HORROR, 0xB8A884, 0x6A1A1A,
                new Item.Properties()));

            /**
             * In MASTER_TAB, FORGOTTEN_DWARF_SPAWN_EGG is followed by CLAY_GOLEM_SPAWN_EGG and
             * then ModBlocks.DWARF_SHRINE_ITEM. This mirrors how ROTTING_MAW_SPAWN_EGG is followed
             * by MAWS_HEART and the maw shrine item.
             */
            public static final RegistryObject<Item> FORGOTTEN_DWARF_SPAWN_EGG = ITEMS.register("forgotten_dwarf_spawn_egg",
                () -> new ForgeSpawnEggItem(
                    ModEntities.FORGOTTEN_DWARF, 0x4A3A2A, 0xD04020,
                    new Item.Properties()));

        public static final RegistryObject<Item> CLAY_GOLEM_SPAWN_EGG = ITEMS.register("clay_golem_spawn_egg",
            () -> new ForgeSpawnEggItem(
                ModEntities.CLAY_GOLEM, 0xA4A4B5, 0x6B6B7A,
                new Item.Properties()));

        /**
         * MAWS_HEART, DWARVEN_METAL, RESTING_KEY and FORGIVEN_KEY chain m_41497_ with Rarity.EPIC.
         * MAW_RUNE, DWARVEN_RUNE and ARCANE_CROSS use Rarity.RARE. No other entry in this class
         * passes a Rarity.
         */
        public static final RegistryObject<Item> MAWS_HEART = ITEMS.register("maws_heart",
            () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

            /**
             * DWARVEN_METAL is the only Rarity entry that passes 64 to m_41487_; the other six
             * pass 1.
             */
            public static final RegistryObject<Item> DWARVEN_METAL = ITEMS.register("dwarven_metal",
                () -> new Item(new Item.Properties().m_41487_(64).m_41497_(Rarity.EPIC)));

            /**
             * RESTING_KEY and FORGIVEN_KEY have their own classes, unlike MAWS_HEART and
             * DWARVEN_METAL, which are plain Items.
             */
            public static final RegistryObject<Item> RESTING_KEY = ITEMS.register("resting_key",
                () -> new RestingKeyItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

            public static final RegistryObject<Item> FORGIVEN_KEY = ITEMS.register("forgiven_key",
                () -> new ForgivenKeyItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

            /**
             * MAW_RUNE and DWARVEN_RUNE come last in the boss block of MASTER_TAB, after the two
             * keys.
             */
            public static final RegistryObject<Item> MAW_RUNE = ITEMS.register("maw_rune",
                () -> new MawRuneItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

            public static final RegistryObject<Item> DWARVEN_RUNE = ITEMS.register("dwarven_rune",
                () -> new DwarvenRuneItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

        // Pegasus spawn egg
        public static final RegistryObject<Item> PEGASUS_SPAWN_EGG = ITEMS.register("pegasus_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.PEGASUS, 0xF0EEEB, 0xE0DDF0,
            new Item.Properties()));

        // Mana Leech spawn egg
        public static final RegistryObject<Item> MANA_LEECH_SPAWN_EGG = ITEMS.register("mana_leech_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.MANA_LEECH, 0x50238C, 0x28D8F0,
            new Item.Properties()));

    // Dragon spawn egg
    public static final RegistryObject<Item> DRAGON_SPAWN_EGG = ITEMS.register("dragon_spawn_egg",
        () -> new ForgeSpawnEggItem(ModEntities.DRAGON, 0x2D0F37, 0xC83CFF,
            new Item.Properties()));

    // Dragon Flute
    public static final RegistryObject<Item> DRAGON_FLUTE = ITEMS.register("dragon_flute",
        () -> new DragonFluteItem(new Item.Properties().m_41487_(1)));

    // ==================== SPELL SCROLLS ====================
    public static final RegistryObject<Item> SPELL_SCROLL_FIREBALL = ITEMS.register("spell_scroll_fireball",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "fireball"));
    
    /**
     * Every spell scroll uses SpellScrollItem and passes 1 to m_41487_, so only the trailing
     * string differs. That string always equals the registry name minus the spell_scroll_ prefix;
     * for example, spell_scroll_ward passes ward. Changing the string alone changes what the
     * scroll passes to its class while its id stays the same.
     */
    public static final RegistryObject<Item> SPELL_SCROLL_WARD = ITEMS.register("spell_scroll_ward",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "ward"));
    
    public static final RegistryObject<Item> SPELL_SCROLL_INVISIBILITY = ITEMS.register("spell_scroll_invisibility",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "invisibility"));
    
    public static final RegistryObject<Item> SPELL_SCROLL_HEAL = ITEMS.register("spell_scroll_heal",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "heal"));
    
    public static final RegistryObject<Item> SPELL_SCROLL_LEVITATION = ITEMS.register("spell_scroll_levitation",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "levitation"));
    
    /**
     * teleport is one of the sixteen base names that getUltimateScroll maps to an ultimate scroll.
     * The others are ward, fireball, heal, light, mend, skybound, shield, cutoff, veinmine,
     * magibag, backup, lightning, growth, smelt and chop.
     */
    public static final RegistryObject<Item> SPELL_SCROLL_TELEPORT = ITEMS.register("spell_scroll_teleport",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "teleport"));

        public static final RegistryObject<Item> SPELL_SCROLL_ACTIVATE = ITEMS.register("spell_scroll_activate",
            () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "activate"));
    
    public static final RegistryObject<Item> SPELL_SCROLL_LIGHTNING = ITEMS.register("spell_scroll_lightning",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "lightning"));
    
    public static final RegistryObject<Item> SPELL_SCROLL_STUN = ITEMS.register("spell_scroll_stun",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "stun"));

    /**
     * Both the id and the string use magicmissle as written. Ids and these strings are compared
     * exactly, so any lookup must use that same spelling.
     */
    public static final RegistryObject<Item> SPELL_SCROLL_MAGICMISSLE = ITEMS.register("spell_scroll_magicmissle",
            () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "magicmissle"));

    public static final RegistryObject<Item> SPELL_SCROLL_SMELT = ITEMS.register("spell_scroll_smelt",
            () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "smelt"));

    public static final RegistryObject<Item> SPELL_SCROLL_LIGHT = ITEMS.register("spell_scroll_light",
            () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "light"));

    public static final RegistryObject<Item> SPELL_SCROLL_ECHO = ITEMS.register("spell_scroll_echo",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "echo"));

    /**
     * mend, growth, veinmine and chop each have an ultimate counterpart registered below and a
     * matching case in getUltimateScroll.
     */
    public static final RegistryObject<Item> SPELL_SCROLL_MEND = ITEMS.register("spell_scroll_mend",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "mend"));

    public static final RegistryObject<Item> SPELL_SCROLL_SHIELD = ITEMS.register("spell_scroll_shield",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "shield"));

    public static final RegistryObject<Item> SPELL_SCROLL_GROWTH = ITEMS.register("spell_scroll_growth",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "growth"));

    public static final RegistryObject<Item> SPELL_SCROLL_VEINMINE = ITEMS.register("spell_scroll_veinmine",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "veinmine"));

    public static final RegistryObject<Item> SPELL_SCROLL_CHOP = ITEMS.register("spell_scroll_chop",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "chop"));

    public static final RegistryObject<Item> SPELL_SCROLL_FEED = ITEMS.register("spell_scroll_feed",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "feed"));

    public static final RegistryObject<Item> SPELL_SCROLL_HOME = ITEMS.register("spell_scroll_home",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "home"));

    public static final RegistryObject<Item> SPELL_SCROLL_HARVEST = ITEMS.register("spell_scroll_harvest",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "harvest"));

    public static final RegistryObject<Item> SPELL_SCROLL_FREEZE = ITEMS.register("spell_scroll_freeze",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "freeze"));

    public static final RegistryObject<Item> SPELL_SCROLL_BLESS = ITEMS.register("spell_scroll_bless",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "bless"));

    public static final RegistryObject<Item> SPELL_SCROLL_AVADAKEDAVRA = ITEMS.register("spell_scroll_avadakedavra",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "avadakedavra"));

    public static final RegistryObject<Item> SPELL_SCROLL_IMPRISM = ITEMS.register("spell_scroll_imprism",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "imprism"));

    public static final RegistryObject<Item> SPELL_SCROLL_CAGE = ITEMS.register("spell_scroll_cage",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "cage"));

    public static final RegistryObject<Item> SPELL_SCROLL_GUST = ITEMS.register("spell_scroll_gust",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "gust"));

    public static final RegistryObject<Item> SPELL_SCROLL_WEB = ITEMS.register("spell_scroll_web",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "web"));

    public static final RegistryObject<Item> SPELL_SCROLL_STUPIFY = ITEMS.register("spell_scroll_stupify",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "stupify"));

    public static final RegistryObject<Item> SPELL_SCROLL_CUTOFF = ITEMS.register("spell_scroll_cutoff",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "cutoff"));

    public static final RegistryObject<Item> SPELL_SCROLL_GODLESSCREATION = ITEMS.register("spell_scroll_godlesscreation",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "godlesscreation"));

    public static final RegistryObject<Item> SPELL_SCROLL_SIXFEETUNDER = ITEMS.register("spell_scroll_sixfeetunder",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "sixfeetunder"));

    public static final RegistryObject<Item> SPELL_SCROLL_SUNLESS = ITEMS.register("spell_scroll_sunless",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "sunless"));

    public static final RegistryObject<Item> SPELL_SCROLL_MOONLESS = ITEMS.register("spell_scroll_moonless",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "moonless"));

    /**
     * The portal scroll is separate from the portalcharm sigil. The two use different strings,
     * different classes and different ids.
     */
    public static final RegistryObject<Item> SPELL_SCROLL_PORTAL = ITEMS.register("spell_scroll_portal",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "portal"));

    public static final RegistryObject<Item> SPELL_SCROLL_COPY = ITEMS.register("spell_scroll_copy",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "copy"));

    public static final RegistryObject<Item> SPELL_SCROLL_BIND = ITEMS.register("spell_scroll_bind",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "bind"));

    public static final RegistryObject<Item> SPELL_SCROLL_CRAFTIO = ITEMS.register("spell_scroll_craftio",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "craftio"));

    public static final RegistryObject<Item> SPELL_SCROLL_ENDERBAG = ITEMS.register("spell_scroll_enderbag",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "enderbag"));

    /**
     * MAGIBAG and ENDERBAG are neighbouring entries, but only magibag has an ultimate scroll and a
     * case in getUltimateScroll.
     */
    public static final RegistryObject<Item> SPELL_SCROLL_MAGIBAG = ITEMS.register("spell_scroll_magibag",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "magibag"));

    public static final RegistryObject<Item> SPELL_SCROLL_SELFISH = ITEMS.register("spell_scroll_selfish",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "selfish"));

    public static final RegistryObject<Item> SPELL_SCROLL_SKYBOUND = ITEMS.register("spell_scroll_skybound",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "skybound"));

    public static final RegistryObject<Item> SPELL_SCROLL_BACKUP = ITEMS.register("spell_scroll_backup",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "backup"));

    public static final RegistryObject<Item> SPELL_SCROLL_MIMICRY = ITEMS.register("spell_scroll_mimicry",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "mimicry"));

    public static final RegistryObject<Item> SPELL_SCROLL_MANATAKETH = ITEMS.register("spell_scroll_manataketh",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "manataketh"));

    public static final RegistryObject<Item> SPELL_SCROLL_DIVIDE = ITEMS.register("spell_scroll_divide",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "divide"));

    public static final RegistryObject<Item> SPELL_SCROLL_SILK = ITEMS.register("spell_scroll_silk",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "silk"));

    public static final RegistryObject<Item> SPELL_SCROLL_BANISH = ITEMS.register("spell_scroll_banish",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "banish"));

    public static final RegistryObject<Item> SPELL_SCROLL_SUMMON = ITEMS.register("spell_scroll_summon",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "summon"));

    public static final RegistryObject<Item> SPELL_SCROLL_LOCKON = ITEMS.register("spell_scroll_lockon",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "lockon"));

    public static final RegistryObject<Item> SPELL_SCROLL_ABSORB = ITEMS.register("spell_scroll_absorb",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "absorb"));

    public static final RegistryObject<Item> SPELL_SCROLL_STORMCALL = ITEMS.register("spell_scroll_stormcall",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "stormcall"));

    /**
     * SPELL_SCROLL_ARCANEBLADE passes arcaneblade and is a different entry from ARCANE_BLADE,
     * which is registered further down with ArcaneBladeItem. Their ids are
     * spell_scroll_arcaneblade and arcane_blade.
     */
    public static final RegistryObject<Item> SPELL_SCROLL_ARCANEBLADE = ITEMS.register("spell_scroll_arcaneblade",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "arcaneblade"));

    public static final RegistryObject<Item> SPELL_SCROLL_PROTEGO = ITEMS.register("spell_scroll_protego",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "protego"));

    public static final RegistryObject<Item> SPELL_SCROLL_FLAMINGWINDS = ITEMS.register("spell_scroll_flamingwinds",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "flamingwinds"));

    public static final RegistryObject<Item> SPELL_SCROLL_ARCANEBARRAGE = ITEMS.register("spell_scroll_arcanebarrage",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "arcanebarrage"));

    public static final RegistryObject<Item> SPELL_SCROLL_PERCEVIA = ITEMS.register("spell_scroll_percevia",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "percevia"));

    public static final RegistryObject<Item> SPELL_SCROLL_REVELIO = ITEMS.register("spell_scroll_revelio",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "revelio"));

    public static final RegistryObject<Item> SPELL_SCROLL_GEOMANCY = ITEMS.register("spell_scroll_geomancy",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "geomancy"));

    public static final RegistryObject<Item> SPELL_SCROLL_MANHATTAN = ITEMS.register("spell_scroll_manhattan",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "manhattan"));

    public static final RegistryObject<Item> SPELL_SCROLL_HAWKING = ITEMS.register("spell_scroll_hawking",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "hawking"));

    public static final RegistryObject<Item> SPELL_SCROLL_PROTECTIVERUNE = ITEMS.register("spell_scroll_protectiverune",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "protectiverune"));

    public static final RegistryObject<Item> SPELL_SCROLL_DIVINITY = ITEMS.register("spell_scroll_divinity",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "divinity"));

    public static final RegistryObject<Item> SPELL_SCROLL_ARCANEEXPLOSION = ITEMS.register("spell_scroll_arcaneexplosion",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "arcaneexplosion"));

    public static final RegistryObject<Item> SPELL_SCROLL_ARCTICBLAST = ITEMS.register("spell_scroll_arcticblast",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "arcticblast"));

    public static final RegistryObject<Item> SPELL_SCROLL_FIREBREATH = ITEMS.register("spell_scroll_firebreath",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "firebreath"));

        /**
         * SPELL_SCROLL_DARKNESS is registered like its neighbours, yet both scroll listings wrap
         * it in isPresent(). It is the only scroll with such a guard.
         */
        public static final RegistryObject<Item> SPELL_SCROLL_DARKNESS = ITEMS.register("spell_scroll_darkness",
            () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "darkness"));

    public static final RegistryObject<Item> SPELL_SCROLL_WEEPING = ITEMS.register("spell_scroll_weeping",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "weeping"));

    public static final RegistryObject<Item> SPELL_SCROLL_HORSEBACK = ITEMS.register("spell_scroll_horseback",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "horseback"));
    
    /**
     * SUPER, HASTE and DEADLY follow the infinity-tier group in both tabs under an "Other scrolls"
     * heading. Registration gives them no tier.
     */
    public static final RegistryObject<Item> SPELL_SCROLL_SUPER = ITEMS.register("spell_scroll_super",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "super"));

    public static final RegistryObject<Item> SPELL_SCROLL_HASTE = ITEMS.register("spell_scroll_haste",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "haste"));
    
    public static final RegistryObject<Item> SPELL_SCROLL_DEADLY = ITEMS.register("spell_scroll_deadly",
    () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "deadly"));

    // ======= INCANTATION SCROLLS =======
    public static final RegistryObject<Item> SPELL_SCROLL_ULTIMATEWARD = ITEMS.register("spell_scroll_ultimateward",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "ultimateward"));

    /**
     * Every ultimate scroll's string starts with ultimate, so isUltimateSpell returns true for
     * each one. The part after that prefix is a base name that getUltimateScroll handles.
     */
    public static final RegistryObject<Item> SPELL_SCROLL_ULTIMATEFIREBALL = ITEMS.register("spell_scroll_ultimatefireball",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "ultimatefireball"));

    public static final RegistryObject<Item> SPELL_SCROLL_ULTIMATEHEAL = ITEMS.register("spell_scroll_ultimateheal",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "ultimateheal"));

    public static final RegistryObject<Item> SPELL_SCROLL_ULTIMATELIGHT = ITEMS.register("spell_scroll_ultimatelight",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "ultimatelight"));

    public static final RegistryObject<Item> SPELL_SCROLL_ULTIMATEMEND = ITEMS.register("spell_scroll_ultimatemend",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "ultimatemend"));

    public static final RegistryObject<Item> SPELL_SCROLL_ULTIMATESKYBOUND = ITEMS.register("spell_scroll_ultimateskybound",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "ultimateskybound"));

    public static final RegistryObject<Item> SPELL_SCROLL_ULTIMATESHIELD = ITEMS.register("spell_scroll_ultimateshield",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "ultimateshield"));

    public static final RegistryObject<Item> SPELL_SCROLL_ULTIMATETELEPORT = ITEMS.register("spell_scroll_ultimateteleport",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "ultimateteleport"));

    public static final RegistryObject<Item> SPELL_SCROLL_ULTIMATECUTOFF = ITEMS.register("spell_scroll_ultimatecutoff",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "ultimatecutoff"));

    public static final RegistryObject<Item> SPELL_SCROLL_ULTIMATEVEINMINE = ITEMS.register("spell_scroll_ultimateveinmine",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "ultimateveinmine"));

    public static final RegistryObject<Item> SPELL_SCROLL_ULTIMATEMAGIBAG = ITEMS.register("spell_scroll_ultimatemagibag",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "ultimatemagibag"));

    public static final RegistryObject<Item> SPELL_SCROLL_ULTIMATEBACKUP = ITEMS.register("spell_scroll_ultimatebackup",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "ultimatebackup"));

    public static final RegistryObject<Item> SPELL_SCROLL_ULTIMATELIGHTNING = ITEMS.register("spell_scroll_ultimatelightning",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "ultimatelightning"));

    public static final RegistryObject<Item> SPELL_SCROLL_ULTIMATEGROWTH = ITEMS.register("spell_scroll_ultimategrowth",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "ultimategrowth"));

    public static final RegistryObject<Item> SPELL_SCROLL_ULTIMATESMELT = ITEMS.register("spell_scroll_ultimatesmelt",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "ultimatesmelt"));

    /**
     * SPELL_SCROLL_ULTIMATECHOP is the last of the sixteen ultimate entries, and each has a
     * matching case in getUltimateScroll. A new ultimate scroll is reachable by base name only
     * once a case is added there too.
     */
    public static final RegistryObject<Item> SPELL_SCROLL_ULTIMATECHOP = ITEMS.register("spell_scroll_ultimatechop",
        () -> new SpellScrollItem(new Item.Properties().m_41487_(1), "ultimatechop"));

    /**
     * Maps a base spell name to a new one-item stack of its ultimate scroll, after lower-casing
     * the input. "Fireball" and "FIREBALL" both reach the fireball case and return a stack of
     * SPELL_SCROLL_ULTIMATEFIREBALL. A name with no case, including an already-ultimate name such
     * as "ultimatefireball", falls to default. A null baseSpell throws NullPointerException at
     * toLowerCase, and the get() calls need the items to be registered already.
     */
    public static ItemStack getUltimateScroll(String baseSpell) {
        // The input is lower-cased once here, and every case label below is already lowercase, so
        // matching ignores case for ordinary letters.
        switch (baseSpell.toLowerCase()) {
            // Each case builds a new ItemStack instead of sharing one, so a caller can change the
            // returned stack without affecting later calls.
            case "ward": return new ItemStack(SPELL_SCROLL_ULTIMATEWARD.get());
            case "fireball": return new ItemStack(SPELL_SCROLL_ULTIMATEFIREBALL.get());
            case "heal": return new ItemStack(SPELL_SCROLL_ULTIMATEHEAL.get());
            case "light": return new ItemStack(SPELL_SCROLL_ULTIMATELIGHT.get());
            case "mend": return new ItemStack(SPELL_SCROLL_ULTIMATEMEND.get());
            case "skybound": return new ItemStack(SPELL_SCROLL_ULTIMATESKYBOUND.get());
            case "shield": return new ItemStack(SPELL_SCROLL_ULTIMATESHIELD.get());
            case "teleport": return new ItemStack(SPELL_SCROLL_ULTIMATETELEPORT.get());
            case "cutoff": return new ItemStack(SPELL_SCROLL_ULTIMATECUTOFF.get());
            case "veinmine": return new ItemStack(SPELL_SCROLL_ULTIMATEVEINMINE.get());
            case "magibag": return new ItemStack(SPELL_SCROLL_ULTIMATEMAGIBAG.get());
            case "backup": return new ItemStack(SPELL_SCROLL_ULTIMATEBACKUP.get());
            case "lightning": return new ItemStack(SPELL_SCROLL_ULTIMATELIGHTNING.get());
            case "growth": return new ItemStack(SPELL_SCROLL_ULTIMATEGROWTH.get());
            case "smelt": return new ItemStack(SPELL_SCROLL_ULTIMATESMELT.get());
            case "chop": return new ItemStack(SPELL_SCROLL_ULTIMATECHOP.get());
            // An unknown name returns null rather than an empty stack, so a caller that skips the
            // null check will throw when it uses the result.
            default: return null;
        }
    }

    /**
     * Tests only the name prefix, ignoring case. "UltimateHeal" and "ultimate" return true; "heal"
     * and null return false. It does not look at registered scrolls, so "ultimatefoo" also returns
     * true although no such scroll exists.
     */
    public static boolean isUltimateSpell(String spellName) {
        // The null test comes first, so && stops before toLowerCase can throw on a null name.
        return spellName != null && spellName.toLowerCase().startsWith("ultimate");
    }

        // ==================== EMPTY SCROLL AND QUILL ====================
    public static final RegistryObject<Item> EMPTY_SCROLL = ITEMS.register("empty_scroll",
        () -> new Item(new Item.Properties().m_41487_(16)));

    /**
     * KNOWLEDGE_SCROLL passes 16, like EMPTY_SCROLL and UNKNOWN_SCROLL, while
     * TATTERED_SPELL_SCROLL passes 64. Its default instance from m_7968_ is the icon of
     * SCROLLS_TAB, so that tab's icon depends on this field.
     */
    public static final RegistryObject<Item> KNOWLEDGE_SCROLL = ITEMS.register("knowledge_scroll",
        () -> new KnowledgeScrollItem(new Item.Properties().m_41487_(16)));

        /**
         * TATTERED_SPELL_SCROLL appears among the support items in both SCROLLS_TAB and
         * MASTER_TAB.
         */
        public static final RegistryObject<Item> TATTERED_SPELL_SCROLL = ITEMS.register("tattered_spell_scroll",
            () -> new TatteredSpellScrollItem(new Item.Properties().m_41487_(64)));
        
        public static final RegistryObject<Item> UNKNOWN_SCROLL = ITEMS.register("unknown_scroll",
            () -> new UnknownScrollItem(new Item.Properties().m_41487_(16)));

    /**
     * SpellBookItem has no import, so Java resolves it in com.lorralia alongside ModItems. The
     * three books pass 4, 6 and 8 as the trailing int, each two more than the one before.
     */
    public static final RegistryObject<Item> SPELL_BOOK = ITEMS.register("spell_book",
        () -> new SpellBookItem(new Item.Properties().m_41487_(1), 4)); // 4 spell slots

    public static final RegistryObject<Item> ADVANCED_SPELL_BOOK = ITEMS.register("advanced_spell_book",
        () -> new SpellBookItem(new Item.Properties().m_41487_(1), 6)); // 6 spell slots

    /**
     * The three spell books are passed only to MASTER_TAB, in ascending 4, 6, 8 order; SCROLLS_TAB
     * does not list them.
     */
    public static final RegistryObject<Item> MASTER_SPELL_BOOK = ITEMS.register("master_spell_book",
        () -> new SpellBookItem(new Item.Properties().m_41487_(1), 8)); // 8 spell slots

    /**
     * COMBO_SPELL_SCROLL has its own class and passes 1, unlike the SpellScrollItem entries, so it
     * is registered without any spell string.
     */
    public static final RegistryObject<Item> COMBO_SPELL_SCROLL = ITEMS.register("combo_spell_scroll",
        () -> new ComboSpellScrollItem(new Item.Properties().m_41487_(1)));

    /**
     * SCROLL_AND_QUILL is a plain Item that passes 16, the same value as EMPTY_SCROLL. MASTER_TAB
     * lists it next to ARCANE_CROSS.
     */
    public static final RegistryObject<Item> SCROLL_AND_QUILL = ITEMS.register("scroll_and_quill",
            () -> new Item(new Item.Properties().m_41487_(16)));

    // ==================== SIGIL SCROLLS ====================
    // Curses
    public static final RegistryObject<Item> SIGIL_SCROLL_WARDS = ITEMS.register("sigil_scroll_wards",
        () -> new SigilScrollItem(new Item.Properties().m_41487_(1), "wards", false));
    
    /**
     * Sigil scrolls pass a name string plus either a boolean or a SigilScrollItem.SigilType, so
     * SigilScrollItem has both constructor forms. In the curses group, skyboundcurse and the four
     * after devilscurse pass true, and wards and portalcharm pass false. devilscurse passes
     * SigilType.TRAP, like the trap group.
     */
    public static final RegistryObject<Item> SIGIL_SCROLL_SKYBOUNDCURSE = ITEMS.register("sigil_scroll_skyboundcurse",
        () -> new SigilScrollItem(new Item.Properties().m_41487_(1), "skyboundcurse", true));
    
    /**
     * PORTALCHARM sits under the curses heading but passes false, the same value the charm group
     * uses.
     */
    public static final RegistryObject<Item> SIGIL_SCROLL_PORTALCHARM = ITEMS.register("sigil_scroll_portalcharm",
        () -> new SigilScrollItem(new Item.Properties().m_41487_(1), "portalcharm", false));
    
    /**
     * The third argument's static type decides which constructor runs. Passing SigilType.TRAP here
     * instead of a boolean selects the other overload.
     */
    public static final RegistryObject<Item> SIGIL_SCROLL_DEVILSCURSE = ITEMS.register("sigil_scroll_devilscurse",
        () -> new SigilScrollItem(new Item.Properties().m_41487_(1), "devilscurse", SigilScrollItem.SigilType.TRAP));
    
    public static final RegistryObject<Item> SIGIL_SCROLL_HAUNTINGCURSE = ITEMS.register("sigil_scroll_hauntingcurse",
        () -> new SigilScrollItem(new Item.Properties().m_41487_(1), "hauntingcurse", true));
    
    public static final RegistryObject<Item> SIGIL_SCROLL_BANISHMENTCURSE = ITEMS.register("sigil_scroll_banishmentcurse",
        () -> new SigilScrollItem(new Item.Properties().m_41487_(1), "banishmentcurse", true));
    
    public static final RegistryObject<Item> SIGIL_SCROLL_GUARDIANCURSE = ITEMS.register("sigil_scroll_guardiancurse",
        () -> new SigilScrollItem(new Item.Properties().m_41487_(1), "guardiancurse", true));
    
    public static final RegistryObject<Item> SIGIL_SCROLL_LEAKAGECURSE = ITEMS.register("sigil_scroll_leakagecurse",
        () -> new SigilScrollItem(new Item.Properties().m_41487_(1), "leakagecurse", true));
    
    // Traps
    public static final RegistryObject<Item> SIGIL_SCROLL_TRAVELERSTRAP = ITEMS.register("sigil_scroll_travelerstrap",
        () -> new SigilScrollItem(new Item.Properties().m_41487_(1), "travelerstrap", SigilScrollItem.SigilType.TRAP));

    /**
     * All five traps pass SigilType.TRAP, and SCROLLS_TAB lists them in registration order.
     */
    public static final RegistryObject<Item> SIGIL_SCROLL_BLINDTRAP = ITEMS.register("sigil_scroll_blindtrap",
        () -> new SigilScrollItem(new Item.Properties().m_41487_(1), "blindtrap", SigilScrollItem.SigilType.TRAP));
    
    public static final RegistryObject<Item> SIGIL_SCROLL_SUMMONERSTRAP = ITEMS.register("sigil_scroll_summonerstrap",
        () -> new SigilScrollItem(new Item.Properties().m_41487_(1), "summonerstrap", SigilScrollItem.SigilType.TRAP));
    
    public static final RegistryObject<Item> SIGIL_SCROLL_DEADLYTRAP = ITEMS.register("sigil_scroll_deadlytrap",
        () -> new SigilScrollItem(new Item.Properties().m_41487_(1), "deadlytrap", SigilScrollItem.SigilType.TRAP));
    
    public static final RegistryObject<Item> SIGIL_SCROLL_ENDERSTRAP = ITEMS.register("sigil_scroll_enderstrap",
        () -> new SigilScrollItem(new Item.Properties().m_41487_(1), "enderstrap", SigilScrollItem.SigilType.TRAP));
        
        // Charms
        public static final RegistryObject<Item> SIGIL_SCROLL_BOTTOMLESSCHARM = ITEMS.register("sigil_scroll_bottomlesscharm",
            () -> new SigilScrollItem(new Item.Properties().m_41487_(1), "bottomlesscharm", false));
        
        /**
         * All nine charms pass false. As with every sigil scroll, the string equals the registry
         * name minus sigil_scroll_; for example, sigil_scroll_chunkcharm passes chunkcharm.
         */
        public static final RegistryObject<Item> SIGIL_SCROLL_ACCELERATIONCHARM = ITEMS.register("sigil_scroll_accelerationcharm",
            () -> new SigilScrollItem(new Item.Properties().m_41487_(1), "accelerationcharm", false));
        
        public static final RegistryObject<Item> SIGIL_SCROLL_MAGNETISMCHARM = ITEMS.register("sigil_scroll_magnetismcharm",
            () -> new SigilScrollItem(new Item.Properties().m_41487_(1), "magnetismcharm", false));
        
        public static final RegistryObject<Item> SIGIL_SCROLL_MENDINGCHARM = ITEMS.register("sigil_scroll_mendingcharm",
            () -> new SigilScrollItem(new Item.Properties().m_41487_(1), "mendingcharm", false));
        
        public static final RegistryObject<Item> SIGIL_SCROLL_EFFICIENCYCHARM = ITEMS.register("sigil_scroll_efficiencycharm",
            () -> new SigilScrollItem(new Item.Properties().m_41487_(1), "efficiencycharm", false));
        
        public static final RegistryObject<Item> SIGIL_SCROLL_HYDRATIONCHARM = ITEMS.register("sigil_scroll_hydrationcharm",
            () -> new SigilScrollItem(new Item.Properties().m_41487_(1), "hydrationcharm", false));
        
        public static final RegistryObject<Item> SIGIL_SCROLL_CONCEALMENTCHARM = ITEMS.register("sigil_scroll_concealmentcharm",
            () -> new SigilScrollItem(new Item.Properties().m_41487_(1), "concealmentcharm", false));
        
        public static final RegistryObject<Item> SIGIL_SCROLL_CHUNKCHARM = ITEMS.register("sigil_scroll_chunkcharm",
            () -> new SigilScrollItem(new Item.Properties().m_41487_(1), "chunkcharm", false));
        
        /**
         * Sigil scrolls are passed only to SCROLLS_TAB. MASTER_TAB does not list any of them.
         */
        public static final RegistryObject<Item> SIGIL_SCROLL_GOLEMANCYCHARM = ITEMS.register("sigil_scroll_golemancycharm",
            () -> new SigilScrollItem(new Item.Properties().m_41487_(1), "golemancycharm", false));

        // ==================== ARCANE BLADE ====================
        public static final RegistryObject<Item> ARCANE_BLADE = ITEMS.register("arcane_blade",
            () -> new ArcaneBladeItem(new Item.Properties().m_41487_(1)));

        /**
         * MJOLNIR passes 16384 to m_41503_, the largest value given to that call in this class.
         * MIRROR_SHIELD passes 10000 and ARCANE_CHALK passes 100.
         */
        public static final RegistryObject<Item> MJOLNIR = ITEMS.register("mjolnir",
            () -> new MjolnirItem(new Item.Properties().m_41487_(1).m_41503_(16384)));

        /**
         * ARCANE_CROSS chains Rarity.RARE, and MASTER_TAB lists it right after SCROLL_AND_QUILL.
         */
        public static final RegistryObject<Item> ARCANE_CROSS = ITEMS.register("arcane_cross",
            () -> new ArcaneCrossItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

        // ==================== CREATIVE TABS ====================
        public static final RegistryObject<CreativeModeTab> WANDS_TAB = CREATIVE_MODE_TABS.register("wands_tab",
            () -> CreativeModeTab.builder()
                .m_257941_(Component.m_237115_("creativetab.lorralia.wands"))
                .m_257737_(() -> NOVICE_WAND.get().m_7968_())
                .m_257501_((parameters, output) -> {
                    // Add all wands in order
                    output.m_246326_(STARTER_WAND.get());
                    // This body runs when the lambda is invoked, not when the tab is built, so
                    // these get() calls happen after the items exist rather than during class
                    // initialization. Items are passed in the order written, which puts
                    // STARTER_WAND before NOVICE_WAND although registration has the reverse order.
                    output.m_246326_(NOVICE_WAND.get());
                    // The isPresent() guard lets the listing continue when BREADS_WAND has no
                    // value; a bare get() on an empty RegistryObject would throw and stop the
                    // whole lambda.
                    if (BREADS_WAND.isPresent()) {
                        output.m_246326_(BREADS_WAND.get());
                    }
                    // APPRENTICE_WAND is passed unconditionally. In this sequence only BREADS_WAND
                    // and the two rods have guards.
                    output.m_246326_(APPRENTICE_WAND.get());
                    if (SKOGS_ROD.isPresent()) {
                        output.m_246326_(SKOGS_ROD.get());
                    }

                    // The advanced wands follow, with SAMS_ROD guarded the same way as SKOGS_ROD.
                    output.m_246326_(ADEPT_WAND.get());
                    output.m_246326_(SKILLED_WAND.get());
                    if (SAMS_ROD.isPresent()) {
                        output.m_246326_(SAMS_ROD.get());
                    }
                    
                    // From EXPERT_WAND to MYSTERY_WAND every call is unguarded, so each of these
                    // fields must hold a registered item when the lambda runs.
                    output.m_246326_(EXPERT_WAND.get());
                    output.m_246326_(MASTER_WAND.get());
                    output.m_246326_(GRANDMASTER_WAND.get());
                    output.m_246326_(ARCHMAGE_WAND.get());
                    output.m_246326_(ELDER_WAND.get());
                    output.m_246326_(INFINITY_WAND.get());
                    output.m_246326_(GRAND_STAFF.get());
                    output.m_246326_(STAFF_OF_GREED.get());
                    output.m_246326_(STAFF_OF_ETERNITY.get());
                    output.m_246326_(ANCIENT_WAND.get());
                    // MYSTERY_WAND is the last base wand in this tab; MASTER_TAB passes neither it
                    // nor ANCIENT_WAND.
                    output.m_246326_(MYSTERY_WAND.get());

                        // Wand variants
                        output.m_246326_(FAMINE_WAND.get());
                        // The variant block follows registration order exactly, from FAMINE_WAND
                        // to GRAND_WIZARDS_WAND.
                        output.m_246326_(KINGS_WAND.get());
                        output.m_246326_(JESTERS_WAND.get());
                        output.m_246326_(KNIGHTS_WAND.get());
                        output.m_246326_(GOD_WAND.get());
                        output.m_246326_(BLESSINGS_WAND.get());
                        output.m_246326_(WARDENS_WAND.get());
                        output.m_246326_(NETHERLY_WAND.get());
                        output.m_246326_(THIEVERY_WAND.get());
                        output.m_246326_(STRENGTH_WAND.get());
                        output.m_246326_(TITANS_WAND.get());
                        output.m_246326_(MAGES_WAND.get());
                        output.m_246326_(ARCTIC_WAND.get());
                        output.m_246326_(INFERNAL_WAND.get());
                        output.m_246326_(GRAND_WIZARDS_WAND.get());

                    // Caster Rings
                    output.m_246326_(NOVICE_CASTER_RING.get());
                    // The caster rings close the tab in ascending capacity, matching their
                    // registration order. A new ring has to be added here and in MASTER_TAB to
                    // appear in both.
                    output.m_246326_(APPRENTICE_CASTER_RING.get());
                    output.m_246326_(ADEPT_CASTER_RING.get());
                    output.m_246326_(SKILLED_CASTER_RING.get());
                    output.m_246326_(EXPERT_CASTER_RING.get());
                    output.m_246326_(MASTER_CASTER_RING.get());
                    output.m_246326_(GRANDMASTER_CASTER_RING.get());
                    output.m_246326_(ARCHMAGE_CASTER_RING.get());
                    output.m_246326_(ELDER_CASTER_RING.get());
                    output.m_246326_(INFINITY_CASTER_RING.get());
                })
                .m_257652_());

        /**
         * Built the same way as WANDS_TAB. KNOWLEDGE_SCROLL's default instance is supplied as the
         * icon through a lambda, so the item is read only when the icon is requested. The title
         * comes from the key creativetab.lorralia.scrolls passed to Component.m_237115_.
         */
        public static final RegistryObject<CreativeModeTab> SCROLLS_TAB = CREATIVE_MODE_TABS.register("scrolls_tab",
            () -> CreativeModeTab.builder()
                .m_257941_(Component.m_237115_("creativetab.lorralia.scrolls"))
                .m_257737_(() -> KNOWLEDGE_SCROLL.get().m_7968_())
                .m_257501_((parameters, output) -> {
                    // Add all scrolls
                    
                    // BASIC TIER
                    output.m_246326_(SPELL_SCROLL_FIREBALL.get());
                    // Scroll order here follows the tier headings. Each tier holds six scrolls,
                    // except grandmaster and elder with five and infinity with eleven, counting
                    // the guarded DARKNESS entry.
                    output.m_246326_(SPELL_SCROLL_WARD.get());
                    output.m_246326_(SPELL_SCROLL_INVISIBILITY.get());
                    output.m_246326_(SPELL_SCROLL_HEAL.get());
                    output.m_246326_(SPELL_SCROLL_LEVITATION.get());
                    output.m_246326_(SPELL_SCROLL_TELEPORT.get());

                    // NOVICE TIER
                    output.m_246326_(SPELL_SCROLL_ACTIVATE.get());
                    // Names in the novice group, such as lightning, smelt and light, each have an
                    // ultimate form listed further down in this lambda.
                    output.m_246326_(SPELL_SCROLL_LIGHTNING.get());
                    output.m_246326_(SPELL_SCROLL_STUN.get());
                    output.m_246326_(SPELL_SCROLL_MAGICMISSLE.get());
                    output.m_246326_(SPELL_SCROLL_SMELT.get());
                    output.m_246326_(SPELL_SCROLL_LIGHT.get());

                    // APPRENTICE TIER
                    output.m_246326_(SPELL_SCROLL_ECHO.get());
                    output.m_246326_(SPELL_SCROLL_MEND.get());
                    output.m_246326_(SPELL_SCROLL_SHIELD.get());
                    output.m_246326_(SPELL_SCROLL_GROWTH.get());
                    output.m_246326_(SPELL_SCROLL_VEINMINE.get());
                    output.m_246326_(SPELL_SCROLL_CHOP.get());

                    // ADEPT TIER
                    output.m_246326_(SPELL_SCROLL_FEED.get());
                    output.m_246326_(SPELL_SCROLL_HOME.get());
                    output.m_246326_(SPELL_SCROLL_HARVEST.get());
                    output.m_246326_(SPELL_SCROLL_FREEZE.get());
                    output.m_246326_(SPELL_SCROLL_BLESS.get());
                    output.m_246326_(SPELL_SCROLL_AVADAKEDAVRA.get());

                    // SKILLED TIER
                    output.m_246326_(SPELL_SCROLL_IMPRISM.get());
                    output.m_246326_(SPELL_SCROLL_CAGE.get());
                    output.m_246326_(SPELL_SCROLL_GUST.get());
                    output.m_246326_(SPELL_SCROLL_WEB.get());
                    output.m_246326_(SPELL_SCROLL_STUPIFY.get());
                    // CUTOFF closes the skilled group. Its ultimate form, listed later, is one of
                    // the sixteen reachable through getUltimateScroll.
                    output.m_246326_(SPELL_SCROLL_CUTOFF.get());

                    // EXPERT TIER
                    output.m_246326_(SPELL_SCROLL_GODLESSCREATION.get());
                    output.m_246326_(SPELL_SCROLL_SIXFEETUNDER.get());
                    output.m_246326_(SPELL_SCROLL_SUNLESS.get());
                    output.m_246326_(SPELL_SCROLL_MOONLESS.get());
                    output.m_246326_(SPELL_SCROLL_PORTAL.get());
                    output.m_246326_(SPELL_SCROLL_COPY.get());

                    // MASTER TIER
                    output.m_246326_(SPELL_SCROLL_BIND.get());
                    output.m_246326_(SPELL_SCROLL_CRAFTIO.get());
                    output.m_246326_(SPELL_SCROLL_ENDERBAG.get());
                    output.m_246326_(SPELL_SCROLL_MAGIBAG.get());
                    output.m_246326_(SPELL_SCROLL_SELFISH.get());
                    // SKYBOUND ends the master group. skybound also has an ultimate scroll and a
                    // separate skyboundcurse sigil, each a distinct registry entry.
                    output.m_246326_(SPELL_SCROLL_SKYBOUND.get());

                    // GRANDMASTER TIER
                    output.m_246326_(SPELL_SCROLL_BACKUP.get());
                    output.m_246326_(SPELL_SCROLL_MIMICRY.get());
                    output.m_246326_(SPELL_SCROLL_MANATAKETH.get());
                    output.m_246326_(SPELL_SCROLL_DIVIDE.get());
                    output.m_246326_(SPELL_SCROLL_SILK.get());

                    // ARCHMAGE TIER
                    output.m_246326_(SPELL_SCROLL_BANISH.get());
                    output.m_246326_(SPELL_SCROLL_SUMMON.get());
                    output.m_246326_(SPELL_SCROLL_LOCKON.get());
                    output.m_246326_(SPELL_SCROLL_ABSORB.get());
                    output.m_246326_(SPELL_SCROLL_STORMCALL.get());
                    output.m_246326_(SPELL_SCROLL_ARCANEBLADE.get());

                    // ELDER TIER
                    output.m_246326_(SPELL_SCROLL_PROTEGO.get());
                    output.m_246326_(SPELL_SCROLL_FLAMINGWINDS.get());
                    output.m_246326_(SPELL_SCROLL_ARCANEBARRAGE.get());
                    output.m_246326_(SPELL_SCROLL_PERCEVIA.get());
                    output.m_246326_(SPELL_SCROLL_REVELIO.get());

                    // INFINITY TIER
                    output.m_246326_(SPELL_SCROLL_GEOMANCY.get());
                    output.m_246326_(SPELL_SCROLL_MANHATTAN.get());
                    output.m_246326_(SPELL_SCROLL_HAWKING.get());
                    output.m_246326_(SPELL_SCROLL_PROTECTIVERUNE.get());
                    output.m_246326_(SPELL_SCROLL_DIVINITY.get());
                    output.m_246326_(SPELL_SCROLL_ARCANEEXPLOSION.get());
                    output.m_246326_(SPELL_SCROLL_ARCTICBLAST.get());
                    output.m_246326_(SPELL_SCROLL_FIREBREATH.get());
                    // DARKNESS is the only guarded scroll. When isPresent() is false it is skipped
                    // and WEEPING follows FIREBREATH directly.
                    if (SPELL_SCROLL_DARKNESS.isPresent()) {
                        output.m_246326_(SPELL_SCROLL_DARKNESS.get());
                    }
                    output.m_246326_(SPELL_SCROLL_WEEPING.get());
                    output.m_246326_(SPELL_SCROLL_HORSEBACK.get());

                    // Other scrolls
                    output.m_246326_(SPELL_SCROLL_SUPER.get());
                    // SUPER, HASTE and DEADLY follow the tiers as ungrouped scrolls.
                    output.m_246326_(SPELL_SCROLL_HASTE.get());
                    output.m_246326_(SPELL_SCROLL_DEADLY.get());

                    // Incantation scrolls
                    output.m_246326_(SPELL_SCROLL_ULTIMATEWARD.get());
                    // All sixteen ultimate scrolls are listed here in registration order, which is
                    // also the order of the cases in getUltimateScroll.
                    output.m_246326_(SPELL_SCROLL_ULTIMATEFIREBALL.get());
                    output.m_246326_(SPELL_SCROLL_ULTIMATEHEAL.get());
                    output.m_246326_(SPELL_SCROLL_ULTIMATELIGHT.get());
                    output.m_246326_(SPELL_SCROLL_ULTIMATEMEND.get());
                    output.m_246326_(SPELL_SCROLL_ULTIMATESKYBOUND.get());
                    output.m_246326_(SPELL_SCROLL_ULTIMATESHIELD.get());
                    output.m_246326_(SPELL_SCROLL_ULTIMATETELEPORT.get());
                    output.m_246326_(SPELL_SCROLL_ULTIMATECUTOFF.get());
                    output.m_246326_(SPELL_SCROLL_ULTIMATEVEINMINE.get());
                    output.m_246326_(SPELL_SCROLL_ULTIMATEMAGIBAG.get());
                    output.m_246326_(SPELL_SCROLL_ULTIMATEBACKUP.get());
                    output.m_246326_(SPELL_SCROLL_ULTIMATELIGHTNING.get());
                    output.m_246326_(SPELL_SCROLL_ULTIMATEGROWTH.get());
                    output.m_246326_(SPELL_SCROLL_ULTIMATESMELT.get());
                    output.m_246326_(SPELL_SCROLL_ULTIMATECHOP.get());

                    // Support items
                    output.m_246326_(EMPTY_SCROLL.get());
                    // The support items close the spell section of this tab; EMPTY_SCROLL leads
                    // them here, whereas MASTER_TAB places it under the ultimate heading.
                    output.m_246326_(KNOWLEDGE_SCROLL.get());
                    output.m_246326_(TATTERED_SPELL_SCROLL.get());
                    output.m_246326_(UNKNOWN_SCROLL.get());

                    // Sigil Scrolls - Curses
                    output.m_246326_(SIGIL_SCROLL_WARDS.get());
                    // Sigils follow in registration order, curses then traps then charms, so
                    // PORTALCHARM appears among the curses here exactly as it is registered.
                    output.m_246326_(SIGIL_SCROLL_SKYBOUNDCURSE.get());
                    output.m_246326_(SIGIL_SCROLL_PORTALCHARM.get());
                    output.m_246326_(SIGIL_SCROLL_DEVILSCURSE.get());
                    output.m_246326_(SIGIL_SCROLL_HAUNTINGCURSE.get());
                    output.m_246326_(SIGIL_SCROLL_BANISHMENTCURSE.get());
                    output.m_246326_(SIGIL_SCROLL_GUARDIANCURSE.get());
                    output.m_246326_(SIGIL_SCROLL_LEAKAGECURSE.get());
                    
                    // Sigil Scrolls - Traps
                    output.m_246326_(SIGIL_SCROLL_TRAVELERSTRAP.get());
                    output.m_246326_(SIGIL_SCROLL_BLINDTRAP.get());
                    output.m_246326_(SIGIL_SCROLL_SUMMONERSTRAP.get());
                    output.m_246326_(SIGIL_SCROLL_DEADLYTRAP.get());
                    output.m_246326_(SIGIL_SCROLL_ENDERSTRAP.get());
                    
                    // Sigil Scrolls - Charms
                    output.m_246326_(SIGIL_SCROLL_BOTTOMLESSCHARM.get());
                    // The charms close the tab. This lambda reads no ModBlocks fields, unlike
                    // MASTER_TAB.
                    output.m_246326_(SIGIL_SCROLL_ACCELERATIONCHARM.get());
                    output.m_246326_(SIGIL_SCROLL_MAGNETISMCHARM.get());
                    output.m_246326_(SIGIL_SCROLL_MENDINGCHARM.get());
                    output.m_246326_(SIGIL_SCROLL_EFFICIENCYCHARM.get());
                    output.m_246326_(SIGIL_SCROLL_HYDRATIONCHARM.get());
                    output.m_246326_(SIGIL_SCROLL_CONCEALMENTCHARM.get());
                    output.m_246326_(SIGIL_SCROLL_CHUNKCHARM.get());
                    output.m_246326_(SIGIL_SCROLL_GOLEMANCYCHARM.get());
                })
                .m_257652_());

        /**
         * The broadest listing. It mixes wands, rings, ModBlocks entries, materials, spawn eggs,
         * scrolls, curios, strings and armor, and uses ARCANA's default instance as its icon.
         * ModBlocks resolves without an import, so it is in com.lorralia, and its get() calls also
         * run only when this lambda is invoked.
         */
        public static final RegistryObject<CreativeModeTab> MASTER_TAB = CREATIVE_MODE_TABS.register("master_tab",
            () -> CreativeModeTab.builder()
                .m_257941_(Component.m_237115_("creativetab.lorralia.master"))
                .m_257737_(() -> ARCANA.get().m_7968_())
                .m_257501_((parameters, output) -> {
                    // All wands in order
                    // Basic Tier
                    output.m_246326_(STARTER_WAND.get());
                    // The basic wands repeat WANDS_TAB's order and its isPresent() guards, so the
                    // same optional fields are handled the same way in both lambdas.
                    output.m_246326_(NOVICE_WAND.get());

                    // ========== BREADS LADDER ==========
                    if (BREADS_WAND.isPresent()) {
                        output.m_246326_(BREADS_WAND.get());
                    }

                    // ========== APPRENTICE LADDER ==========
                    output.m_246326_(APPRENTICE_WAND.get());
                    if (SKOGS_ROD.isPresent()) {
                        output.m_246326_(SKOGS_ROD.get());
                    }
                    
                    // Advanced Tier
                    output.m_246326_(ADEPT_WAND.get());
                    output.m_246326_(SKILLED_WAND.get());
                    if (SAMS_ROD.isPresent()) {
                        output.m_246326_(SAMS_ROD.get());
                    }
                    
                    // Distinguished Tier
                    output.m_246326_(EXPERT_WAND.get());
                    // MASTER_WAND is labelled distinguished tier here but is registered under the
                    // expert wands heading; both labels are comments only.
                    output.m_246326_(MASTER_WAND.get());
                    
                    // Master Tier
                    output.m_246326_(GRANDMASTER_WAND.get());
                    output.m_246326_(ARCHMAGE_WAND.get());
                    output.m_246326_(ELDER_WAND.get());
                    output.m_246326_(INFINITY_WAND.get());

                    // The three staffs follow INFINITY_WAND, as they do in WANDS_TAB.
                    output.m_246326_(GRAND_STAFF.get());
                    output.m_246326_(STAFF_OF_GREED.get());
                    output.m_246326_(STAFF_OF_ETERNITY.get());
                    
                    // Caster Rings
                    output.m_246326_(NOVICE_CASTER_RING.get());
                    // The ten caster rings repeat the WANDS_TAB block in the same
                    // ascending-capacity order.
                    output.m_246326_(APPRENTICE_CASTER_RING.get());
                    output.m_246326_(ADEPT_CASTER_RING.get());
                    output.m_246326_(SKILLED_CASTER_RING.get());
                    output.m_246326_(EXPERT_CASTER_RING.get());
                    output.m_246326_(MASTER_CASTER_RING.get());
                    output.m_246326_(GRANDMASTER_CASTER_RING.get());
                    output.m_246326_(ARCHMAGE_CASTER_RING.get());
                    output.m_246326_(ELDER_CASTER_RING.get());
                    output.m_246326_(INFINITY_CASTER_RING.get());

                    // Custom items
                    output.m_246326_(ModItems.RESONATING_STONE.get());
                    // References qualified with ModItems, such as ModItems.CORRUPTED_STONE, point
                    // to the same fields as the unqualified names used elsewhere in this lambda;
                    // the qualifier changes nothing.
                    output.m_246326_(ModItems.CORRUPTED_STONE.get());

                    // Materials
                    output.m_246326_(PRISM.get());
                    output.m_246326_(ARCANA.get());
                    // ModBlocks fields ending in _ITEM are read with get() like the item fields.
                    // They are not registered through ITEMS in this class.
                    output.m_246326_(ModBlocks.ARCANA_BLOCK_ITEM.get());
                    output.m_246326_(ModBlocks.LIVING_CLAY_BLOCK_ITEM.get());
                    output.m_246326_(ModBlocks.RUNIUM_ORE_ITEM.get());
                    output.m_246326_(ModBlocks.DEEPSLATE_RUNIUM_ORE_ITEM.get());
                    output.m_246326_(ModBlocks.ARCANE_LOG_ITEM.get());
                    output.m_246326_(ModBlocks.ARCANE_LEAVES_ITEM.get());
                    output.m_246326_(ModBlocks.ARCANE_SAPLING_ITEM.get());
                    output.m_246326_(ModBlocks.ENCHANTED_PLANKS_ITEM.get());
                    // Wood variants
                    output.m_246326_(ModBlocks.ARCANE_STAIRS_ITEM.get());
                    output.m_246326_(ModBlocks.ARCANE_SLAB_ITEM.get());
                    output.m_246326_(ModBlocks.ARCANE_DOOR_ITEM.get());
                    output.m_246326_(ModBlocks.ARCANE_FENCE_ITEM.get());
                    output.m_246326_(ModBlocks.ARCANE_FENCE_GATE_ITEM.get());
                    // Runium block and crafting stations
                    output.m_246326_(ModBlocks.RUNIUM_BLOCK_ITEM.get());
                    output.m_246326_(ModBlocks.ARCANE_FORGE_ITEM.get());
                    output.m_246326_(ModBlocks.RESONANCE_TABLE_ITEM.get());
                    output.m_246326_(ModBlocks.ARCANE_LOOM_ITEM.get());
                    output.m_246326_(ModBlocks.ARCANE_CRUCIBLE_ITEM.get());
                    // Scroll racks (one per wood type)
                    output.m_246326_(ModBlocks.OAK_SCROLL_RACK_ITEM.get());
                    // The scroll racks cover eleven wood types plus ARCANE_SCROLL_RACK_ITEM,
                    // twelve entries in all.
                    output.m_246326_(ModBlocks.SPRUCE_SCROLL_RACK_ITEM.get());
                    output.m_246326_(ModBlocks.BIRCH_SCROLL_RACK_ITEM.get());
                    output.m_246326_(ModBlocks.JUNGLE_SCROLL_RACK_ITEM.get());
                    output.m_246326_(ModBlocks.ACACIA_SCROLL_RACK_ITEM.get());
                    output.m_246326_(ModBlocks.DARK_OAK_SCROLL_RACK_ITEM.get());
                    output.m_246326_(ModBlocks.MANGROVE_SCROLL_RACK_ITEM.get());
                    output.m_246326_(ModBlocks.CHERRY_SCROLL_RACK_ITEM.get());
                    output.m_246326_(ModBlocks.BAMBOO_SCROLL_RACK_ITEM.get());
                    output.m_246326_(ModBlocks.CRIMSON_SCROLL_RACK_ITEM.get());
                    output.m_246326_(ModBlocks.WARPED_SCROLL_RACK_ITEM.get());
                    output.m_246326_(ModBlocks.ARCANE_SCROLL_RACK_ITEM.get());
                    // Arcane Chest
                    output.m_246326_(ModBlocks.ARCANE_CHEST_ITEM.get());
                    // MIRROR_SHIELD and ARCANE_STICK are passed after the arcane chest rather than
                    // in the materials or custom items blocks; their place here is only call
                    // order.
                    output.m_246326_(ModItems.MIRROR_SHIELD.get());
                    output.m_246326_(ModItems.ARCANE_STICK.get());
                    // Runium materials
                    output.m_246326_(ModItems.RUNIUM_INGOT.get());
                    output.m_246326_(ModItems.RUNIUM_SCRAP.get());
                    output.m_246326_(ModItems.RUNIUM_DUST.get());
                    
                    // Spawn eggs and boss items
                    output.m_246326_(ModItems.ARA_SPAWN_EGG.get());
                    // Spawn eggs are interleaved with boss items. The maw group ends with
                    // MAWS_HEART and ModBlocks.MAW_SHRINE_ITEM, and the dwarf group ends with
                    // DWARF_SHRINE_ITEM, DWARVEN_METAL, the two keys and the two runes.
                    output.m_246326_(ModItems.MAGE_SPAWN_EGG.get());
                    output.m_246326_(ModItems.ICE_MAGE_SPAWN_EGG.get());
                    output.m_246326_(ModItems.FIRE_MAGE_SPAWN_EGG.get());
                    output.m_246326_(ModItems.GRAND_WIZARD_SPAWN_EGG.get());
                    output.m_246326_(ModItems.RUNE_GUARDIAN_SPAWN_EGG.get());
                    output.m_246326_(ModItems.ROTTING_MAW_SPAWN_EGG.get());
                    output.m_246326_(ModItems.MAWS_HEART.get());
                    output.m_246326_(ModBlocks.MAW_SHRINE_ITEM.get());
                    output.m_246326_(ModItems.FORGOTTEN_DWARF_SPAWN_EGG.get());
                    output.m_246326_(ModItems.CLAY_GOLEM_SPAWN_EGG.get());
                    output.m_246326_(ModBlocks.DWARF_SHRINE_ITEM.get());
                    output.m_246326_(ModItems.DWARVEN_METAL.get());
                    output.m_246326_(ModItems.RESTING_KEY.get());
                    output.m_246326_(ModItems.FORGIVEN_KEY.get());
                    output.m_246326_(ModItems.MAW_RUNE.get());
                    output.m_246326_(ModItems.DWARVEN_RUNE.get());
                    // Pegasus spawn egg
                    output.m_246326_(ModItems.PEGASUS_SPAWN_EGG.get());
                    // Mana Leech spawn egg
                    output.m_246326_(ModItems.MANA_LEECH_SPAWN_EGG.get());
                    // Dragon spawn egg and flute
                    output.m_246326_(ModItems.DRAGON_SPAWN_EGG.get());
                    // DRAGON_FLUTE is passed straight after DRAGON_SPAWN_EGG, followed by MJOLNIR.
                    output.m_246326_(ModItems.DRAGON_FLUTE.get());
                    // Mjolnir
                    output.m_246326_(ModItems.MJOLNIR.get());
                    // Spell shot items
                    output.m_246326_(ModItems.MANA_SHOT.get());
                    // The three orbs follow MANA_SHOT in registration order.
                    output.m_246326_(ModItems.ENERGY_ORB.get());
                    output.m_246326_(ModItems.RADIANT_ORB.get());
                    output.m_246326_(ModItems.ARCANE_ORB.get());
                    
                    // Chalk items
                    output.m_246326_(ModItems.CHALK.get());
                    // CHALK comes first, then ARCANE_CHALK, the one that chains m_41503_.
                    output.m_246326_(ModItems.ARCANE_CHALK.get());
                    
                    // Caps
                    output.m_246326_(IRON_CAP.get());
                    output.m_246326_(DIAMOND_CAP.get());
                    output.m_246326_(EMERALD_CAP.get());
                    output.m_246326_(GOLD_CAP.get());
                    output.m_246326_(COPPER_CAP.get());
                    output.m_246326_(NETHERITE_CAP.get());
                    output.m_246326_(QUARTZ_CAP.get());
                    
                    // Infused caps
                    output.m_246326_(INFUSED_COPPER_CAP.get());
                    output.m_246326_(INFUSED_GOLD_CAP.get());
                    output.m_246326_(INFUSED_DIAMOND_CAP.get());
                    output.m_246326_(INFUSED_NETHERITE_CAP.get());
                    
                    // Wand cores
                    output.m_246326_(BASIC_WAND_CORE.get());
                    output.m_246326_(INTERMEDIATE_WAND_CORE.get());
                    output.m_246326_(ADVANCED_WAND_CORE.get());
                    output.m_246326_(DISTINGUISHED_WAND_CORE.get());
                    
                    // Spell scrolls
                    // BASIC TIER
                    output.m_246326_(SPELL_SCROLL_FIREBALL.get());
                    // The spell scroll block repeats SCROLLS_TAB's tier order and DARKNESS guard
                    // line for line, through the other scrolls.
                    output.m_246326_(SPELL_SCROLL_WARD.get());
                    output.m_246326_(SPELL_SCROLL_INVISIBILITY.get());
                    output.m_246326_(SPELL_SCROLL_HEAL.get());
                    output.m_246326_(SPELL_SCROLL_LEVITATION.get());
                    output.m_246326_(SPELL_SCROLL_TELEPORT.get());

                    // NOVICE TIER
                    output.m_246326_(SPELL_SCROLL_ACTIVATE.get());
                    output.m_246326_(SPELL_SCROLL_LIGHTNING.get());
                    output.m_246326_(SPELL_SCROLL_STUN.get());
                    output.m_246326_(SPELL_SCROLL_MAGICMISSLE.get());
                    output.m_246326_(SPELL_SCROLL_SMELT.get());
                    output.m_246326_(SPELL_SCROLL_LIGHT.get());

                    // APPRENTICE TIER
                    output.m_246326_(SPELL_SCROLL_ECHO.get());
                    output.m_246326_(SPELL_SCROLL_MEND.get());
                    output.m_246326_(SPELL_SCROLL_SHIELD.get());
                    output.m_246326_(SPELL_SCROLL_GROWTH.get());
                    output.m_246326_(SPELL_SCROLL_VEINMINE.get());
                    output.m_246326_(SPELL_SCROLL_CHOP.get());

                    // ADEPT TIER
                    output.m_246326_(SPELL_SCROLL_FEED.get());
                    output.m_246326_(SPELL_SCROLL_HOME.get());
                    output.m_246326_(SPELL_SCROLL_HARVEST.get());
                    output.m_246326_(SPELL_SCROLL_FREEZE.get());
                    output.m_246326_(SPELL_SCROLL_BLESS.get());
                    output.m_246326_(SPELL_SCROLL_AVADAKEDAVRA.get());

                    // SKILLED TIER
                    output.m_246326_(SPELL_SCROLL_IMPRISM.get());
                    output.m_246326_(SPELL_SCROLL_CAGE.get());
                    output.m_246326_(SPELL_SCROLL_GUST.get());
                    output.m_246326_(SPELL_SCROLL_WEB.get());
                    output.m_246326_(SPELL_SCROLL_STUPIFY.get());
                    output.m_246326_(SPELL_SCROLL_CUTOFF.get());

                    // EXPERT TIER
                    output.m_246326_(SPELL_SCROLL_GODLESSCREATION.get());
                    output.m_246326_(SPELL_SCROLL_SIXFEETUNDER.get());
                    output.m_246326_(SPELL_SCROLL_SUNLESS.get());
                    output.m_246326_(SPELL_SCROLL_MOONLESS.get());
                    output.m_246326_(SPELL_SCROLL_PORTAL.get());
                    output.m_246326_(SPELL_SCROLL_COPY.get());

                    // MASTER TIER
                    output.m_246326_(SPELL_SCROLL_BIND.get());
                    output.m_246326_(SPELL_SCROLL_CRAFTIO.get());
                    output.m_246326_(SPELL_SCROLL_ENDERBAG.get());
                    output.m_246326_(SPELL_SCROLL_MAGIBAG.get());
                    output.m_246326_(SPELL_SCROLL_SELFISH.get());
                    output.m_246326_(SPELL_SCROLL_SKYBOUND.get());

                    // GRANDMASTER TIER
                    output.m_246326_(SPELL_SCROLL_BACKUP.get());
                    output.m_246326_(SPELL_SCROLL_MIMICRY.get());
                    output.m_246326_(SPELL_SCROLL_MANATAKETH.get());
                    output.m_246326_(SPELL_SCROLL_DIVIDE.get());
                    output.m_246326_(SPELL_SCROLL_SILK.get());

                    // ARCHMAGE TIER
                    output.m_246326_(SPELL_SCROLL_BANISH.get());
                    output.m_246326_(SPELL_SCROLL_SUMMON.get());
                    output.m_246326_(SPELL_SCROLL_LOCKON.get());
                    output.m_246326_(SPELL_SCROLL_ABSORB.get());
                    output.m_246326_(SPELL_SCROLL_STORMCALL.get());
                    output.m_246326_(SPELL_SCROLL_ARCANEBLADE.get());

                    // ELDER TIER
                    output.m_246326_(SPELL_SCROLL_PROTEGO.get());
                    output.m_246326_(SPELL_SCROLL_FLAMINGWINDS.get());
                    output.m_246326_(SPELL_SCROLL_ARCANEBARRAGE.get());
                    output.m_246326_(SPELL_SCROLL_PERCEVIA.get());
                    output.m_246326_(SPELL_SCROLL_REVELIO.get());

                    // INFINITY TIER
                    output.m_246326_(SPELL_SCROLL_GEOMANCY.get());
                    output.m_246326_(SPELL_SCROLL_MANHATTAN.get());
                    output.m_246326_(SPELL_SCROLL_HAWKING.get());
                    output.m_246326_(SPELL_SCROLL_PROTECTIVERUNE.get());
                    output.m_246326_(SPELL_SCROLL_DIVINITY.get());
                    output.m_246326_(SPELL_SCROLL_ARCANEEXPLOSION.get());
                    output.m_246326_(SPELL_SCROLL_ARCTICBLAST.get());
                    output.m_246326_(SPELL_SCROLL_FIREBREATH.get());
                    if (SPELL_SCROLL_DARKNESS.isPresent()) {
                        output.m_246326_(SPELL_SCROLL_DARKNESS.get());
                    }
                    output.m_246326_(SPELL_SCROLL_WEEPING.get());
                    output.m_246326_(SPELL_SCROLL_HORSEBACK.get());

                    // Other scrolls
                    output.m_246326_(SPELL_SCROLL_SUPER.get());
                    output.m_246326_(SPELL_SCROLL_HASTE.get());
                    output.m_246326_(SPELL_SCROLL_DEADLY.get());

                    // Ultimate incantation scrolls
                    output.m_246326_(SPELL_SCROLL_ULTIMATEWARD.get());
                    // Of the sixteen ultimate scrolls, only SPELL_SCROLL_ULTIMATEWARD is passed
                    // here, and EMPTY_SCROLL follows it under the same heading. SCROLLS_TAB lists
                    // all sixteen and puts EMPTY_SCROLL with the support items.
                    output.m_246326_(EMPTY_SCROLL.get());

                    // Support items
                    output.m_246326_(KNOWLEDGE_SCROLL.get());
                    output.m_246326_(TATTERED_SPELL_SCROLL.get());
                    output.m_246326_(UNKNOWN_SCROLL.get());
                    
                    // Spell books
                    output.m_246326_(SPELL_BOOK.get());
                    // The spell books, with 4, 6 and 8 slots, are passed in ascending order; this
                    // is the only tab that lists them.
                    output.m_246326_(ADVANCED_SPELL_BOOK.get());
                    output.m_246326_(MASTER_SPELL_BOOK.get());
                    

                    
                    // Rings
                    output.m_246326_(COPPER_RING.get());
                    // The curios follow slot by slot (ring, necklace, bracelet, belt, head,
                    // charm), matching their registration order.
                    output.m_246326_(SILVER_RING.get());
                    output.m_246326_(GOLD_RING.get());
                    output.m_246326_(RUNIUM_RING.get());
                    
                    // Necklaces
                    output.m_246326_(MANA_PENDANT.get());
                    output.m_246326_(PENDANT_OF_RESTORATION.get());
                    output.m_246326_(AMULET_OF_POWER.get());
                    output.m_246326_(AMULET_OF_THE_SAGE.get());
                    
                    // Bracelets
                    output.m_246326_(BRACELET_OF_FOCUS.get());
                    output.m_246326_(BRACELET_OF_VITALITY.get());
                    output.m_246326_(RUNIUM_BRACELET.get());
                    
                    // Belts
                    output.m_246326_(SASH_OF_ENDURANCE.get());
                    output.m_246326_(ARCANE_BELT.get());
                    
                    // Head
                    output.m_246326_(CIRCLET_OF_WISDOM.get());
                    
                    // Charms
                    output.m_246326_(ARCHMAGE_CHARM.get());
                    // THE_GASLIGHTER has its own class and is not a MagicCurioItem, yet it is
                    // passed under the charms heading right after ARCHMAGE_CHARM.
                    output.m_246326_(THE_GASLIGHTER.get());
                    
                    // Scroll and quill, Arcane Cross
                    output.m_246326_(SCROLL_AND_QUILL.get());
                    output.m_246326_(ARCANE_CROSS.get());
                    
                    // Infused strings
                    output.m_246326_(IRON_INFUSED_STRING.get());
                    // The infused strings come just before the armor; no other tab lists them.
                    output.m_246326_(COPPER_INFUSED_STRING.get());
                    output.m_246326_(GOLD_INFUSED_STRING.get());
                    output.m_246326_(LAPIS_INFUSED_STRING.get());
                    output.m_246326_(DIAMOND_INFUSED_STRING.get());
                    output.m_246326_(NETHERITE_INFUSED_STRING.get());
                    output.m_246326_(RUNIUM_INFUSED_STRING.get());
                    
                    // Armor (ordered by tier)
                    output.m_246326_(NOVICE_HELMET.get());
                    // The armor ends the listing tier by tier, in the registered helmet,
                    // chestplate, leggings, boots order. A new tier needs four calls here in that
                    // order to match.
                    output.m_246326_(NOVICE_CHESTPLATE.get());
                    output.m_246326_(NOVICE_LEGGINGS.get());
                    output.m_246326_(NOVICE_BOOTS.get());
                    
                    output.m_246326_(APPRENTICE_HELMET.get());
                    output.m_246326_(APPRENTICE_CHESTPLATE.get());
                    output.m_246326_(APPRENTICE_LEGGINGS.get());
                    output.m_246326_(APPRENTICE_BOOTS.get());
                    
                    output.m_246326_(ADEPT_HELMET.get());
                    output.m_246326_(ADEPT_CHESTPLATE.get());
                    output.m_246326_(ADEPT_LEGGINGS.get());
                    output.m_246326_(ADEPT_BOOTS.get());
                    
                    output.m_246326_(SKILLED_HELMET.get());
                    output.m_246326_(SKILLED_CHESTPLATE.get());
                    output.m_246326_(SKILLED_LEGGINGS.get());
                    output.m_246326_(SKILLED_BOOTS.get());
                    
                    output.m_246326_(EXPERT_HELMET.get());
                    output.m_246326_(EXPERT_CHESTPLATE.get());
                    output.m_246326_(EXPERT_LEGGINGS.get());
                    output.m_246326_(EXPERT_BOOTS.get());
                    
                    output.m_246326_(MASTER_HELMET.get());
                    output.m_246326_(MASTER_CHESTPLATE.get());
                    output.m_246326_(MASTER_LEGGINGS.get());
                    output.m_246326_(MASTER_BOOTS.get());
                    
                    output.m_246326_(GRANDMASTER_HELMET.get());
                    output.m_246326_(GRANDMASTER_CHESTPLATE.get());
                    output.m_246326_(GRANDMASTER_LEGGINGS.get());
                    // GRANDMASTER_BOOTS is the final entry; nothing else is passed to output
                    // before the builder chain ends with m_257652_.
                    output.m_246326_(GRANDMASTER_BOOTS.get());
                })
                .m_257652_());
}
