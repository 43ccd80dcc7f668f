// Stand-in for Minecraft's ChunkAccess (not Mojang's code): a chunk's position, the structure starts recorded for it and
// the references to starts (by their chunk) that cover it.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public abstract class ChunkAccess {
    protected final ChunkPos f_187604_;
    private final Map<Structure, StructureStart> starts = new LinkedHashMap<>();
    private final Map<Structure, Set<Long>> references = new LinkedHashMap<>();

    protected ChunkAccess(ChunkPos pos) { this.f_187604_ = pos; }

    public ChunkPos m_7697_() { return f_187604_; }

    public Map<Structure, StructureStart> m_6633_() { return starts; }

    public void m_213792_(Structure structure, StructureStart start) { starts.put(structure, start); }

    /** addReferenceForStructure: a start of the structure, in the chunk of that key, covers this chunk. */
    public void addReference(Structure structure, long startChunk) {
        references.computeIfAbsent(structure, k -> new HashSet<>()).add(startChunk);
    }

    /** getAllReferences. */
    public Map<Structure, Set<Long>> getAllReferences() { return references; }
}
