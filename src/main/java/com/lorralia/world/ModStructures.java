/*
 * Sets up two deferred registers under the "lorralia" namespace, one for structure types and one
 * for structure piece types, and fills them with seven pairs, each pairing one structure type with
 * one piece type. Each structure type hands the game its structure's CODEC, and each piece type
 * rebuilds a saved piece through the piece class's constructor. Other classes reach entries
 * through the RegistryObject holders; SkyreignPiece and SkyreignStructure call get() on
 * SKYREIGN_PIECE and SKYREIGN, and with Forge get() succeeds only after the register has added its
 * entries.
 */
package com.lorralia.world;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModStructures {

    /**
     * Entry ids become "lorralia:" plus the name passed to register, so each name must be unique
     * within its own register.
     */
    public static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES =
        DeferredRegister.create(Registries.f_256938_, "lorralia");

    public static final DeferredRegister<StructurePieceType> STRUCTURE_PIECE_TYPES =
        DeferredRegister.create(Registries.f_256786_, "lorralia");

    /**
     * The outer lambda is the supplier DeferredRegister calls at registration time; the inner
     * lambda is the StructureType itself, whose single method returns the codec, so CODEC is read
     * only when that method runs.
     */
    public static final RegistryObject<StructureType<ArcaneTowerStructure>> ARCANE_TOWER =
        STRUCTURE_TYPES.register("arcane_tower",
            () -> () -> ArcaneTowerStructure.CODEC);

    /**
     * The constructor reference must resolve to a constructor taking the serialization context and
     * the saved tag, since this is the path used to rebuild pieces from saved data.
     */
    public static final RegistryObject<StructurePieceType> ARCANE_TOWER_PIECE =
        STRUCTURE_PIECE_TYPES.register("arcane_tower_piece", () -> ArcaneTowerPiece::new);

    public static final RegistryObject<StructureType<FloatingIslandStructure>> FLOATING_ISLAND =
        STRUCTURE_TYPES.register("floating_island",
            () -> () -> FloatingIslandStructure.CODEC);

    public static final RegistryObject<StructurePieceType> FLOATING_ISLAND_PIECE =
        STRUCTURE_PIECE_TYPES.register("floating_island_piece", () -> FloatingIslandPiece::new);

    public static final RegistryObject<StructureType<SkyreignStructure>> SKYREIGN =
        STRUCTURE_TYPES.register("skyreign",
            () -> () -> SkyreignStructure.CODEC);

    /**
     * SkyreignPiece's (context, tag) constructor is the one selected here, and it reads back the
     * CX, CY and CZ keys that the piece writes.
     */
    public static final RegistryObject<StructurePieceType> SKYREIGN_PIECE =
        STRUCTURE_PIECE_TYPES.register("skyreign_piece", () -> SkyreignPiece::new);

    public static final RegistryObject<StructureType<BrakebillsStructure>> BRAKEBILLS =
        STRUCTURE_TYPES.register("brakebills",
            () -> () -> BrakebillsStructure.CODEC);

    public static final RegistryObject<StructurePieceType> BRAKEBILLS_PIECE =
        STRUCTURE_PIECE_TYPES.register("brakebills_piece", () -> BrakebillsPiece::new);

    public static final RegistryObject<StructureType<MawsapCavesStructure>> MAWSAP_CAVES =
        STRUCTURE_TYPES.register("mawsap_caves",
            () -> () -> MawsapCavesStructure.CODEC);

    public static final RegistryObject<StructurePieceType> MAWSAP_CAVES_PIECE =
        STRUCTURE_PIECE_TYPES.register("mawsap_caves_piece", () -> MawsapCavesPiece::new);

    public static final RegistryObject<StructureType<DwarvenBrigStructure>> DWARVEN_BRIG =
        STRUCTURE_TYPES.register("dwarven_brig",
            () -> () -> DwarvenBrigStructure.CODEC);

    public static final RegistryObject<StructurePieceType> DWARVEN_BRIG_PIECE =
        STRUCTURE_PIECE_TYPES.register("dwarven_brig_piece", () -> DwarvenBrigPiece::new);

    public static final RegistryObject<StructureType<AncientVillageStructure>> ANCIENT_VILLAGE =
        STRUCTURE_TYPES.register("ancient_village",
            () -> () -> AncientVillageStructure.CODEC);

    public static final RegistryObject<StructurePieceType> ANCIENT_VILLAGE_PIECE =
        STRUCTURE_PIECE_TYPES.register("ancient_village_piece", () -> AncientVillagePiece::new);
}
