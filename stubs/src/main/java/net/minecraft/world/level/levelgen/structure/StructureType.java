// Stand-in for Minecraft's StructureType (not Mojang's code): a registered kind of structure, known by its codec.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;

@FunctionalInterface
public interface StructureType<S extends Structure> {
    Codec<S> m_226884_();
}
