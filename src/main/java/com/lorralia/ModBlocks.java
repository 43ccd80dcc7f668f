/*
 * Declares the mod's blocks as lazy entries in a Forge DeferredRegister under the "lorralia"
 * namespace, then adds matching item entries for most of them to the shared item register held by
 * ModItems. Each block field holds a supplier that builds its block from a chain of property
 * builder calls; the block is created only when Forge fires the block registry event, and
 * RegistryObject.get() returns it after that. The item suppliers call get() on their block fields,
 * which works because Forge fills the block registry before the item registry. Three blocks get no
 * item here: the two part blocks and PERCEVIA_BLOCK. Three items use custom BlockItem subclasses
 * instead of a plain BlockItem.
 */
package com.lorralia;

import com.lorralia.block.ArcaneChestBlock;
import com.lorralia.block.ArcaneCrucibleBlock;
import com.lorralia.block.ArcaneForgeBlock;
import com.lorralia.block.ArcaneLeavesBlock;
import com.lorralia.block.ArcaneLoomBlock;
import com.lorralia.block.ArcaneLoomPartBlock;
import com.lorralia.block.ArcaneSaplingBlock;
import com.lorralia.block.DwarfShrineBlock;
import com.lorralia.block.EnchantedPlanksBlock;
import com.lorralia.block.MawShrineBlock;
import com.lorralia.block.OakScrollRackBlock;
import com.lorralia.block.PerceviaBlock;
import com.lorralia.block.ResonanceTableBlock;
import com.lorralia.block.ResonanceTablePartBlock;
import com.lorralia.block.RuniumOreBlock;
import com.lorralia.item.ArcaneChestBlockItem;
import com.lorralia.item.ArcaneForgeBlockItem;
import com.lorralia.item.ResonanceTableBlockItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static fields, so all registration work happens in the static initializer the first
 * time the class is touched. The item entries are queued into ModItems.ITEMS at that moment, so
 * this class has to be loaded before the item registry event fires, or those register calls are
 * refused.
 */
public class ModBlocks {
    /**
     * Entries added to BLOCKS reach the game only once BLOCKS itself is registered on the mod
     * event bus. Each name becomes an id in the "lorralia" namespace, for example
     * "lorralia:maw_shrine", and a second registration with the same name in this register throws.
     * Since every block is built inside a supplier, no Block is constructed at class load, and
     * calling get() on a field before the block registry event throws.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "lorralia");

    // ==================== SHRINE BLOCKS ====================

    public static final RegistryObject<Block> MAW_SHRINE = BLOCKS.register("maw_shrine",
            () -> new MawShrineBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283913_)
                    .m_60913_(50.0F, 1200.0F)
                    .m_60999_()
                    .m_60918_(SoundType.f_56742_)
                    .m_60953_(state -> 6)));

    /**
     * Same builder values as MAW_SHRINE apart from the map color, the sound type and the constant
     * from the state lambda (8 here, 6 there). Both lambdas ignore their state argument, so every
     * state of either shrine yields the same number.
     */
    public static final RegistryObject<Block> DWARF_SHRINE = BLOCKS.register("dwarf_shrine",
            () -> new DwarfShrineBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283748_)
                    .m_60913_(50.0F, 1200.0F)
                    .m_60999_()
                    .m_60918_(SoundType.f_56721_)
                    .m_60953_(state -> 8)));

    // ==================== ARCANA BLOCK ====================

    public static final RegistryObject<Block> ARCANA_BLOCK = BLOCKS.register("arcana_block",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283889_)
                    .m_60913_(3.0f, 6.0f)
                    .m_60999_()
                    .m_60918_(SoundType.f_154654_)
                    .m_60953_(state -> 7)));

    // ==================== LIVING CLAY ====================

    public static final RegistryObject<Block> LIVING_CLAY_BLOCK = BLOCKS.register("living_clay_block",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283907_)
                    .m_60978_(0.6f)
                    .m_60918_(SoundType.f_56739_)
                    .m_60953_(state -> 8)));

    // ==================== TERRAIN BLOCKS ====================

    public static final RegistryObject<Block> RUNIUM_ORE = BLOCKS.register("runium_ore",
            () -> new RuniumOreBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283743_)
                    .m_60913_(3.0f, 3.0f)
                    .m_60999_()
                    .m_60918_(SoundType.f_56742_)
                    .m_60953_(state -> 0)));

    /**
     * Built from the same RuniumOreBlock class as RUNIUM_ORE. The two ores differ only in the
     * first argument of m_60913_ (4.5 here against 3.0) and in the sound type, and both state
     * lambdas return 0 for every state.
     */
    public static final RegistryObject<Block> DEEPSLATE_RUNIUM_ORE = BLOCKS.register("deepslate_runium_ore",
            () -> new RuniumOreBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283743_)
                    .m_60913_(4.5f, 3.0f)
                    .m_60999_()
                    .m_60918_(SoundType.f_154677_)
                    .m_60953_(state -> 0)));

    /**
     * RotatedPillarBlock is the stock vanilla pillar class with an axis property, so the log needs
     * no custom class. Its map color is the one shared by ARCANA_BLOCK, the forge, the resonance
     * table and the crucible.
     */
    public static final RegistryObject<Block> ARCANE_LOG = BLOCKS.register("arcane_log",
            () -> new RotatedPillarBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283889_)
                    .m_60978_(2.0f)
                    .m_60918_(SoundType.f_56736_)));

    // Leaves: no mob may spawn on them, and the three state predicates always answer false.
    public static final RegistryObject<Block> ARCANE_LEAVES = BLOCKS.register("arcane_leaves",
            () -> new ArcaneLeavesBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283772_)
                    .m_60978_(0.2f)
                    .m_60977_()
                    .m_60918_(SoundType.f_56740_)
                    .m_60955_()
                    .m_60922_((state, level, pos, entity) -> false)
                    .m_60960_((state, level, pos) -> false)
                    .m_60971_((state, level, pos) -> false)));

    /**
     * Shares map color and sound type with ARCANE_LEAVES. Unlike most blocks here, it sets no
     * m_60978_ or m_60913_ value and instead chains three argument-less calls before the sound
     * type.
     */
    public static final RegistryObject<Block> ARCANE_SAPLING = BLOCKS.register("arcane_sapling",
            () -> new ArcaneSaplingBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283772_)
                    .m_60910_()
                    .m_60977_()
                    .m_60966_()
                    .m_60918_(SoundType.f_56740_)));

    // ==================== ARCANE WOOD ====================

    public static final RegistryObject<Block> ENCHANTED_PLANKS = BLOCKS.register("enchanted_planks",
            () -> new EnchantedPlanksBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283784_)
                    .m_60913_(2.0f, 3.0f)
                    .m_60918_(SoundType.f_56736_)));

    /**
     * StairBlock receives its base state through a supplier rather than a ready value.
     * ENCHANTED_PLANKS.get() therefore runs only when the stair asks for it after registration,
     * not while this constructor runs, so the stair does not depend on the planks already being
     * built.
     */
    public static final RegistryObject<Block> ARCANE_STAIRS = BLOCKS.register("arcane_stairs",
            () -> new StairBlock(() -> ENCHANTED_PLANKS.get().m_49966_(),
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283784_)
                            .m_60913_(2.0f, 3.0f)
                            .m_60918_(SoundType.f_56736_)));

    /**
     * The slab, fence and fence gate copy the planks' builder values: map color, both m_60913_
     * floats and sound type. A change to the planks' values has to be repeated on each copy by
     * hand to keep the wood set uniform.
     */
    public static final RegistryObject<Block> ARCANE_SLAB = BLOCKS.register("arcane_slab",
            () -> new SlabBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283784_)
                    .m_60913_(2.0f, 3.0f)
                    .m_60918_(SoundType.f_56736_)));

    /**
     * DoorBlock takes the properties first and a vanilla BlockSetType second. Unlike the planks,
     * the door uses the single-argument m_60978_(3.0f) and adds m_60955_().
     */
    public static final RegistryObject<Block> ARCANE_DOOR = BLOCKS.register("arcane_door",
            () -> new DoorBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283784_)
                    .m_60978_(3.0f)
                    .m_60918_(SoundType.f_56736_)
                    .m_60955_(),
                    BlockSetType.f_271198_));

    public static final RegistryObject<Block> ARCANE_FENCE = BLOCKS.register("arcane_fence",
            () -> new FenceBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283784_)
                    .m_60913_(2.0f, 3.0f)
                    .m_60918_(SoundType.f_56736_)));

    /**
     * FenceGateBlock takes the properties first, then a WoodType. The gate reuses the vanilla
     * WoodType.f_61830_ rather than a wood type of its own.
     */
    public static final RegistryObject<Block> ARCANE_FENCE_GATE = BLOCKS.register("arcane_fence_gate",
            () -> new FenceGateBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283784_)
                    .m_60913_(2.0f, 3.0f)
                    .m_60918_(SoundType.f_56736_),
                    WoodType.f_61830_));

    // ==================== RUNIUM BLOCK ====================

    public static final RegistryObject<Block> RUNIUM_BLOCK = BLOCKS.register("runium_block",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283869_)
                    .m_60913_(5.0f, 6.0f)
                    .m_60999_()
                    .m_60918_(SoundType.f_56743_)
                    .m_60953_(state -> 10)));

    // ==================== ARCANE CRAFTING BLOCKS ====================

    public static final RegistryObject<Block> ARCANE_FORGE = BLOCKS.register("arcane_forge",
            () -> new ArcaneForgeBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283889_)
                    .m_60913_(4.0f, 8.0f)
                    .m_60999_()
                    .m_60918_(SoundType.f_154654_)
                    .m_60955_()
                    .m_60953_(state -> 9)));

    /**
     * Matches ARCANE_FORGE call for call except for the state-lambda constant (7 here, 9 for the
     * forge). RESONANCE_TABLE_PART below copies the same values but drops the lambda and ends with
     * m_222994_().
     */
    public static final RegistryObject<Block> RESONANCE_TABLE = BLOCKS.register("resonance_table",
            () -> new ResonanceTableBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283889_)
                    .m_60913_(4.0f, 8.0f)
                    .m_60999_()
                    .m_60918_(SoundType.f_154654_)
                    .m_60955_()
                    .m_60953_(state -> 7)));

    // Part block: has no BlockItem
    public static final RegistryObject<Block> RESONANCE_TABLE_PART = BLOCKS.register("resonance_table_part",
            () -> new ResonanceTablePartBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283889_)
                    .m_60913_(4.0f, 8.0f)
                    .m_60999_()
                    .m_60918_(SoundType.f_154654_)
                    .m_60955_()
                    .m_222994_()));

    /**
     * Unlike the other crafting stations, the loom uses map color f_283825_, which OAK_SCROLL_RACK
     * also uses, and the wood sound f_56736_ instead of f_154654_.
     */
    public static final RegistryObject<Block> ARCANE_LOOM = BLOCKS.register("arcane_loom",
            () -> new ArcaneLoomBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283825_)
                    .m_60913_(4.0f, 8.0f)
                    .m_60999_()
                    .m_60918_(SoundType.f_56736_)
                    .m_60955_()
                    .m_60953_(state -> 5)));

    /**
     * Like RESONANCE_TABLE_PART, it copies its main block's builder values, drops the state lambda
     * and ends with m_222994_(). No item is registered for it below, so this class offers no way
     * to hold it as an item.
     */
    public static final RegistryObject<Block> ARCANE_LOOM_PART = BLOCKS.register("arcane_loom_part",
            () -> new ArcaneLoomPartBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283825_)
                    .m_60913_(4.0f, 8.0f)
                    .m_60999_()
                    .m_60918_(SoundType.f_56736_)
                    .m_60955_()
                    .m_222994_()));

    /**
     * Its builder chain matches RESONANCE_TABLE call for call, including the constant 7; only the
     * block class and the id differ.
     */
    public static final RegistryObject<Block> ARCANE_CRUCIBLE = BLOCKS.register("arcane_crucible",
            () -> new ArcaneCrucibleBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283889_)
                    .m_60913_(4.0f, 8.0f)
                    .m_60999_()
                    .m_60918_(SoundType.f_154654_)
                    .m_60955_()
                    .m_60953_(state -> 7)));

    // ==================== PERCEVIA ====================

    public static final RegistryObject<Block> PERCEVIA_BLOCK = BLOCKS.register("percevia_block",
            () -> new PerceviaBlock());

    // ==================== SCROLL STORAGE ====================

    public static final RegistryObject<Block> OAK_SCROLL_RACK = BLOCKS.register("oak_scroll_rack",
            () -> new OakScrollRackBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283825_)
                    .m_60913_(2.0f, 3.0f)
                    .m_60918_(SoundType.f_56736_)));

    /**
     * Every scroll rack, whatever its wood name, is an OakScrollRackBlock. The twelve racks differ
     * only in map color, plus the sound type for the crimson and warped racks, so any change to
     * that class affects all of them.
     */
    public static final RegistryObject<Block> SPRUCE_SCROLL_RACK = BLOCKS.register("spruce_scroll_rack",
            () -> new OakScrollRackBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283819_)
                    .m_60913_(2.0f, 3.0f)
                    .m_60918_(SoundType.f_56736_)));

    /**
     * Each rack is still its own registry entry with its own id, and the game tells the racks
     * apart by that id alone even though they share a class.
     */
    public static final RegistryObject<Block> BIRCH_SCROLL_RACK = BLOCKS.register("birch_scroll_rack",
            () -> new OakScrollRackBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283761_)
                    .m_60913_(2.0f, 3.0f)
                    .m_60918_(SoundType.f_56736_)));

    public static final RegistryObject<Block> JUNGLE_SCROLL_RACK = BLOCKS.register("jungle_scroll_rack",
            () -> new OakScrollRackBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283762_)
                    .m_60913_(2.0f, 3.0f)
                    .m_60918_(SoundType.f_56736_)));

    public static final RegistryObject<Block> ACACIA_SCROLL_RACK = BLOCKS.register("acacia_scroll_rack",
            () -> new OakScrollRackBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283750_)
                    .m_60913_(2.0f, 3.0f)
                    .m_60918_(SoundType.f_56736_)));

    /**
     * Reuses the map color f_283748_ that DWARF_SHRINE also uses.
     */
    public static final RegistryObject<Block> DARK_OAK_SCROLL_RACK = BLOCKS.register("dark_oak_scroll_rack",
            () -> new OakScrollRackBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283748_)
                    .m_60913_(2.0f, 3.0f)
                    .m_60918_(SoundType.f_56736_)));

    /**
     * Reuses the map color f_283913_ that MAW_SHRINE also uses.
     */
    public static final RegistryObject<Block> MANGROVE_SCROLL_RACK = BLOCKS.register("mangrove_scroll_rack",
            () -> new OakScrollRackBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283913_)
                    .m_60913_(2.0f, 3.0f)
                    .m_60918_(SoundType.f_56736_)));

    public static final RegistryObject<Block> CHERRY_SCROLL_RACK = BLOCKS.register("cherry_scroll_rack",
            () -> new OakScrollRackBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283919_)
                    .m_60913_(2.0f, 3.0f)
                    .m_60918_(SoundType.f_56736_)));

    public static final RegistryObject<Block> BAMBOO_SCROLL_RACK = BLOCKS.register("bamboo_scroll_rack",
            () -> new OakScrollRackBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283832_)
                    .m_60913_(2.0f, 3.0f)
                    .m_60918_(SoundType.f_56736_)));

    /**
     * The crimson and warped racks replace the wood sound f_56736_ with f_244244_; every other
     * rack keeps f_56736_.
     */
    public static final RegistryObject<Block> CRIMSON_SCROLL_RACK = BLOCKS.register("crimson_scroll_rack",
            () -> new OakScrollRackBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283909_)
                    .m_60913_(2.0f, 3.0f)
                    .m_60918_(SoundType.f_244244_)));

    /**
     * Same sound type as CRIMSON_SCROLL_RACK; only the map color differs.
     */
    public static final RegistryObject<Block> WARPED_SCROLL_RACK = BLOCKS.register("warped_scroll_rack",
            () -> new OakScrollRackBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283745_)
                    .m_60913_(2.0f, 3.0f)
                    .m_60918_(SoundType.f_244244_)));

    /**
     * Takes map color f_283784_ from the arcane wood set above, not the f_283825_ of the oak rack
     * and the loom.
     */
    public static final RegistryObject<Block> ARCANE_SCROLL_RACK = BLOCKS.register("arcane_scroll_rack",
            () -> new OakScrollRackBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283784_)
                    .m_60913_(2.0f, 3.0f)
                    .m_60918_(SoundType.f_56736_)));

    // ==================== ARCANE CHEST ====================

    public static final RegistryObject<Block> ARCANE_CHEST = BLOCKS.register("arcane_chest",
            () -> new ArcaneChestBlock());

    // ==================== BLOCK ITEMS ====================

    public static final RegistryObject<Item> ARCANA_BLOCK_ITEM = ModItems.ITEMS.register("arcana_block",
            () -> new BlockItem(ARCANA_BLOCK.get(), new Item.Properties()));

    /**
     * Each plain item gets a fresh Item.Properties with no settings, so it keeps the defaults. The
     * block's get() inside the supplier succeeds because Forge runs block registration before item
     * registration, so the order of these item fields relative to the block fields does not
     * matter.
     */
    public static final RegistryObject<Item> LIVING_CLAY_BLOCK_ITEM = ModItems.ITEMS.register("living_clay_block",
            () -> new BlockItem(LIVING_CLAY_BLOCK.get(), new Item.Properties()));

    /**
     * The item reuses its block's path, "maw_shrine". Blocks and items live in separate
     * registries, so the shared name does not clash.
     */
    public static final RegistryObject<Item> MAW_SHRINE_ITEM = ModItems.ITEMS.register("maw_shrine",
            () -> new BlockItem(MAW_SHRINE.get(), new Item.Properties()));

    public static final RegistryObject<Item> DWARF_SHRINE_ITEM = ModItems.ITEMS.register("dwarf_shrine",
            () -> new BlockItem(DWARF_SHRINE.get(), new Item.Properties()));

    public static final RegistryObject<Item> RUNIUM_ORE_ITEM = ModItems.ITEMS.register("runium_ore",
            () -> new BlockItem(RUNIUM_ORE.get(), new Item.Properties()));

    /**
     * Each ore gets its own item, so the two ore variants stay distinct as items, just as they are
     * distinct as blocks.
     */
    public static final RegistryObject<Item> DEEPSLATE_RUNIUM_ORE_ITEM = ModItems.ITEMS.register("deepslate_runium_ore",
            () -> new BlockItem(DEEPSLATE_RUNIUM_ORE.get(), new Item.Properties()));

    public static final RegistryObject<Item> ARCANE_LOG_ITEM = ModItems.ITEMS.register("arcane_log",
            () -> new BlockItem(ARCANE_LOG.get(), new Item.Properties()));

    public static final RegistryObject<Item> ARCANE_LEAVES_ITEM = ModItems.ITEMS.register("arcane_leaves",
            () -> new BlockItem(ARCANE_LEAVES.get(), new Item.Properties()));

    public static final RegistryObject<Item> ARCANE_SAPLING_ITEM = ModItems.ITEMS.register("arcane_sapling",
            () -> new BlockItem(ARCANE_SAPLING.get(), new Item.Properties()));

    // Arcane wood items
    public static final RegistryObject<Item> ENCHANTED_PLANKS_ITEM = ModItems.ITEMS.register("enchanted_planks",
            () -> new BlockItem(ENCHANTED_PLANKS.get(), new Item.Properties()));
    /**
     * The stairs, slab, door, fence and gate items are all plain BlockItems. None of them sets
     * stack size or any other property here.
     */
    public static final RegistryObject<Item> ARCANE_STAIRS_ITEM = ModItems.ITEMS.register("arcane_stairs",
            () -> new BlockItem(ARCANE_STAIRS.get(), new Item.Properties()));
    public static final RegistryObject<Item> ARCANE_SLAB_ITEM = ModItems.ITEMS.register("arcane_slab",
            () -> new BlockItem(ARCANE_SLAB.get(), new Item.Properties()));
    public static final RegistryObject<Item> ARCANE_DOOR_ITEM = ModItems.ITEMS.register("arcane_door",
            () -> new BlockItem(ARCANE_DOOR.get(), new Item.Properties()));
    public static final RegistryObject<Item> ARCANE_FENCE_ITEM = ModItems.ITEMS.register("arcane_fence",
            () -> new BlockItem(ARCANE_FENCE.get(), new Item.Properties()));
    public static final RegistryObject<Item> ARCANE_FENCE_GATE_ITEM = ModItems.ITEMS.register("arcane_fence_gate",
            () -> new BlockItem(ARCANE_FENCE_GATE.get(), new Item.Properties()));

    public static final RegistryObject<Item> RUNIUM_BLOCK_ITEM = ModItems.ITEMS.register("runium_block",
            () -> new BlockItem(RUNIUM_BLOCK.get(), new Item.Properties()));

    /**
     * The forge's item is an ArcaneForgeBlockItem rather than a plain BlockItem, so its item-side
     * behavior comes from that subclass. The subclass still receives the block from
     * ARCANE_FORGE.get() and default properties.
     */
    public static final RegistryObject<Item> ARCANE_FORGE_ITEM = ModItems.ITEMS.register("arcane_forge",
            () -> new ArcaneForgeBlockItem(ARCANE_FORGE.get(), new Item.Properties()));

    // Only the main table block has a BlockItem
    public static final RegistryObject<Item> RESONANCE_TABLE_ITEM = ModItems.ITEMS.register("resonance_table",
            () -> new ResonanceTableBlockItem(RESONANCE_TABLE.get(), new Item.Properties()));
    /**
     * The loom gets a plain BlockItem even though, like the resonance table, it has a part block.
     * Unlike RESONANCE_TABLE_ITEM it does not use a custom subclass, and ARCANE_LOOM_PART has no
     * item at all.
     */
    public static final RegistryObject<Item> ARCANE_LOOM_ITEM = ModItems.ITEMS.register("arcane_loom",
            () -> new BlockItem(ARCANE_LOOM.get(), new Item.Properties()));

    /**
     * The crucible shares every block property with the resonance table but gets a plain BlockItem
     * instead of the table's custom item class.
     */
    public static final RegistryObject<Item> ARCANE_CRUCIBLE_ITEM = ModItems.ITEMS.register("arcane_crucible",
            () -> new BlockItem(ARCANE_CRUCIBLE.get(), new Item.Properties()));

    /**
     * There is one plain BlockItem per scroll rack, each under the same path as its block. Adding
     * a rack means adding both a block entry above and an item entry here.
     */
    public static final RegistryObject<Item> OAK_SCROLL_RACK_ITEM = ModItems.ITEMS.register("oak_scroll_rack",
            () -> new BlockItem(OAK_SCROLL_RACK.get(), new Item.Properties()));
    public static final RegistryObject<Item> SPRUCE_SCROLL_RACK_ITEM = ModItems.ITEMS.register("spruce_scroll_rack",
            () -> new BlockItem(SPRUCE_SCROLL_RACK.get(), new Item.Properties()));
    public static final RegistryObject<Item> BIRCH_SCROLL_RACK_ITEM = ModItems.ITEMS.register("birch_scroll_rack",
            () -> new BlockItem(BIRCH_SCROLL_RACK.get(), new Item.Properties()));
    public static final RegistryObject<Item> JUNGLE_SCROLL_RACK_ITEM = ModItems.ITEMS.register("jungle_scroll_rack",
            () -> new BlockItem(JUNGLE_SCROLL_RACK.get(), new Item.Properties()));
    public static final RegistryObject<Item> ACACIA_SCROLL_RACK_ITEM = ModItems.ITEMS.register("acacia_scroll_rack",
            () -> new BlockItem(ACACIA_SCROLL_RACK.get(), new Item.Properties()));
    public static final RegistryObject<Item> DARK_OAK_SCROLL_RACK_ITEM = ModItems.ITEMS.register("dark_oak_scroll_rack",
            () -> new BlockItem(DARK_OAK_SCROLL_RACK.get(), new Item.Properties()));
    public static final RegistryObject<Item> MANGROVE_SCROLL_RACK_ITEM = ModItems.ITEMS.register("mangrove_scroll_rack",
            () -> new BlockItem(MANGROVE_SCROLL_RACK.get(), new Item.Properties()));
    public static final RegistryObject<Item> CHERRY_SCROLL_RACK_ITEM = ModItems.ITEMS.register("cherry_scroll_rack",
            () -> new BlockItem(CHERRY_SCROLL_RACK.get(), new Item.Properties()));
    public static final RegistryObject<Item> BAMBOO_SCROLL_RACK_ITEM = ModItems.ITEMS.register("bamboo_scroll_rack",
            () -> new BlockItem(BAMBOO_SCROLL_RACK.get(), new Item.Properties()));
    public static final RegistryObject<Item> CRIMSON_SCROLL_RACK_ITEM = ModItems.ITEMS.register("crimson_scroll_rack",
            () -> new BlockItem(CRIMSON_SCROLL_RACK.get(), new Item.Properties()));
    public static final RegistryObject<Item> WARPED_SCROLL_RACK_ITEM = ModItems.ITEMS.register("warped_scroll_rack",
            () -> new BlockItem(WARPED_SCROLL_RACK.get(), new Item.Properties()));
    /**
     * ARCANE_SCROLL_RACK_ITEM closes the rack items. ARCANE_CHEST_ITEM below, like the forge and
     * resonance table items, uses a custom BlockItem subclass, and PERCEVIA_BLOCK gets no item
     * anywhere in this class.
     */
    public static final RegistryObject<Item> ARCANE_SCROLL_RACK_ITEM = ModItems.ITEMS.register("arcane_scroll_rack",
            () -> new BlockItem(ARCANE_SCROLL_RACK.get(), new Item.Properties()));

    // Chest
    public static final RegistryObject<Item> ARCANE_CHEST_ITEM = ModItems.ITEMS.register("arcane_chest",
            () -> new ArcaneChestBlockItem(ARCANE_CHEST.get(), new Item.Properties()));
}
