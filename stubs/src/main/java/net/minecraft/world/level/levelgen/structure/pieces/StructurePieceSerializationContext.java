// Stand-in for Minecraft's StructurePieceSerializationContext (not Mojang's code): what saving/loading pieces is given.
package net.minecraft.world.level.levelgen.structure.pieces;

public class StructurePieceSerializationContext {
}
