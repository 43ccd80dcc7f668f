// Stand-in for Minecraft's LadderBlock (not Mojang's code): a ladder against a wall.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * Ladder block whose states have only facing here; Minecraft's LadderBlock also has a waterlogged
 * property.
 */
public class LadderBlock extends Block {
    public static final DirectionProperty f_54337_ = BlockStateProperties.f_61374_;

    public LadderBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_54337_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_54337_); }
}
