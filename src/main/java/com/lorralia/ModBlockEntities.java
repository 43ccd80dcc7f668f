/*
 * Registers the mod's block entity types under the lorralia namespace through a Forge deferred
 * register. Each entry pairs a block entity constructor with the blocks it may be attached to. The
 * suppliers run only when the register fires, which is why ModBlocks entries can be read with
 * get() inside the lambdas. The register has to be attached to the mod event bus for any of these
 * entries to exist.
 */
package com.lorralia;

import com.lorralia.block.ArcaneChestBlockEntity;
import com.lorralia.block.ArcaneCrucibleBlockEntity;
import com.lorralia.block.ArcaneForgeBlockEntity;
import com.lorralia.block.ArcaneLoomBlockEntity;
import com.lorralia.block.DwarfShrineBlockEntity;
import com.lorralia.block.MawShrineBlockEntity;
import com.lorralia.block.OakScrollRackBlockEntity;
import com.lorralia.block.PerceviaBlockEntity;
import com.lorralia.block.ResonanceTableBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static registry handles; nothing here is created per instance.
 */
public class ModBlockEntities {

    /**
     * Each name passed to register becomes an id such as lorralia:maw_shrine. Those ids are saved
     * with block entity data, so renaming one stops existing worlds from loading that block
     * entity.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "lorralia");

    /**
     * A block entity of this type is valid only on the blocks listed in its builder. The (Block)
     * cast narrows the registry value to the Block type the builder takes.
     */
    public static final RegistryObject<BlockEntityType<MawShrineBlockEntity>> MAW_SHRINE_BE =
            BLOCK_ENTITY_TYPES.register("maw_shrine", () ->
                    BlockEntityType.Builder.m_155273_(MawShrineBlockEntity::new, (Block) ModBlocks.MAW_SHRINE.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<DwarfShrineBlockEntity>> DWARF_SHRINE_BE =
            BLOCK_ENTITY_TYPES.register("dwarf_shrine", () ->
                    BlockEntityType.Builder.m_155273_(DwarfShrineBlockEntity::new, (Block) ModBlocks.DWARF_SHRINE.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<ArcaneForgeBlockEntity>> ARCANE_FORGE_BE =
            BLOCK_ENTITY_TYPES.register("arcane_forge", () ->
                    BlockEntityType.Builder.m_155273_(ArcaneForgeBlockEntity::new, (Block) ModBlocks.ARCANE_FORGE.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<ResonanceTableBlockEntity>> RESONANCE_TABLE_BE =
            BLOCK_ENTITY_TYPES.register("resonance_table", () ->
                    BlockEntityType.Builder.m_155273_(ResonanceTableBlockEntity::new, (Block) ModBlocks.RESONANCE_TABLE.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<ArcaneLoomBlockEntity>> ARCANE_LOOM_BE =
            BLOCK_ENTITY_TYPES.register("arcane_loom", () ->
                    BlockEntityType.Builder.m_155273_(ArcaneLoomBlockEntity::new, (Block) ModBlocks.ARCANE_LOOM.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<ArcaneCrucibleBlockEntity>> ARCANE_CRUCIBLE_BE =
            BLOCK_ENTITY_TYPES.register("arcane_crucible", () ->
                    BlockEntityType.Builder.m_155273_(ArcaneCrucibleBlockEntity::new, (Block) ModBlocks.ARCANE_CRUCIBLE.get()).m_58966_(null));

    /**
     * Its id is percevia_block and the field name drops the _BE suffix used by the others; the
     * string is what identifies it.
     */
    public static final RegistryObject<BlockEntityType<PerceviaBlockEntity>> PERCEVIA_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("percevia_block", () ->
                    BlockEntityType.Builder.m_155273_(PerceviaBlockEntity::new, (Block) ModBlocks.PERCEVIA_BLOCK.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<ArcaneChestBlockEntity>> ARCANE_CHEST_BE =
            BLOCK_ENTITY_TYPES.register("arcane_chest", () ->
                    BlockEntityType.Builder.m_155273_(ArcaneChestBlockEntity::new, (Block) ModBlocks.ARCANE_CHEST.get()).m_58966_(null));

    /**
     * Twelve rack blocks share this single type, so every wood variant gets an
     * OakScrollRackBlockEntity. A new rack block must be added to this list, or its block entity
     * will not be valid on it.
     */
    public static final RegistryObject<BlockEntityType<OakScrollRackBlockEntity>> OAK_SCROLL_RACK_BE =
            BLOCK_ENTITY_TYPES.register("oak_scroll_rack", () ->
                    BlockEntityType.Builder.m_155273_(OakScrollRackBlockEntity::new,
                            (Block) ModBlocks.OAK_SCROLL_RACK.get(),
                            (Block) ModBlocks.SPRUCE_SCROLL_RACK.get(),
                            (Block) ModBlocks.BIRCH_SCROLL_RACK.get(),
                            (Block) ModBlocks.JUNGLE_SCROLL_RACK.get(),
                            (Block) ModBlocks.ACACIA_SCROLL_RACK.get(),
                            (Block) ModBlocks.DARK_OAK_SCROLL_RACK.get(),
                            (Block) ModBlocks.MANGROVE_SCROLL_RACK.get(),
                            (Block) ModBlocks.CHERRY_SCROLL_RACK.get(),
                            (Block) ModBlocks.BAMBOO_SCROLL_RACK.get(),
                            (Block) ModBlocks.CRIMSON_SCROLL_RACK.get(),
                            (Block) ModBlocks.WARPED_SCROLL_RACK.get(),
                            (Block) ModBlocks.ARCANE_SCROLL_RACK.get()).m_58966_(null));
}
