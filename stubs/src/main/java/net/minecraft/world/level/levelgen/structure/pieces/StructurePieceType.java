// Stand-in for Minecraft's StructurePieceType (not Mojang's code): reads a saved structure piece back.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

@FunctionalInterface
public interface StructurePieceType {
    StructurePiece m_214022_(StructurePieceSerializationContext context, CompoundTag tag);
}
