// Stand-in for Minecraft's BlockTags (not Mojang's code): the block tag keys the mod uses.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    public static final TagKey<Block> f_13106_ = create("logs");
    public static final TagKey<Block> f_13035_ = create("leaves");

    private static TagKey<Block> create(String id) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(id));
    }
}
