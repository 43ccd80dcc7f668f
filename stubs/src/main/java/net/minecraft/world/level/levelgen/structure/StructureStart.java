// Stand-in for Minecraft's StructureStart (not Mojang's code): a structure placed at a chunk, with its pieces.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

public class StructureStart {
    private final List<StructurePiece> pieces;

    public StructureStart(List<StructurePiece> pieces) { this.pieces = List.copyOf(pieces); }

    public List<StructurePiece> m_73602_() { return pieces; }
    public boolean m_73603_() { return !pieces.isEmpty(); }
}
