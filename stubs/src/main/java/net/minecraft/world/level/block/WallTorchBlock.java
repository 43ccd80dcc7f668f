// Stand-in for Minecraft's WallTorchBlock (not Mojang's code): a torch hanging on a wall, facing away from it.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * Has no placement from the clicked wall and no check that the wall still holds it, unlike
 * Minecraft.
 */
public class WallTorchBlock extends Block {
    public static final DirectionProperty f_58119_ = BlockStateProperties.f_61374_;

    public WallTorchBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_58119_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_58119_); }
}
