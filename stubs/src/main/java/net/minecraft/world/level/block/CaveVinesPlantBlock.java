// Stand-in for Minecraft's CaveVinesPlantBlock (not Mojang's code): a cave vine segment, with or without glow berries.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class CaveVinesPlantBlock extends Block {
    public static final BooleanProperty BERRIES = BlockStateProperties.f_155977_;

    public CaveVinesPlantBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(BERRIES, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(BERRIES); }
}
