// Stand-in for Minecraft's FenceBlock (not Mojang's code): a fence post block.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class FenceBlock extends Block {
    public FenceBlock(BlockBehaviour.Properties properties) { super(properties); }
}
