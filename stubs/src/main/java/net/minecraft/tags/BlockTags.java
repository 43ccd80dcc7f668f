// Stand-in for Minecraft's BlockTags (not Mojang's code): the block tag keys the mod and the stand-in's tools use.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    public static final TagKey<Block> f_13106_ = create("logs");
    public static final TagKey<Block> f_13035_ = create("leaves");
    public static final TagKey<Block> f_144282_ = create("mineable/pickaxe");
    public static final TagKey<Block> f_144284_ = create("needs_diamond_tool");
    public static final TagKey<Block> f_144285_ = create("needs_iron_tool");
    public static final TagKey<Block> f_144286_ = create("needs_stone_tool");

    private static TagKey<Block> create(String id) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(id));
    }
}
