// Stand-in for Minecraft's LanternBlock (not Mojang's code): a lantern standing or hanging.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Lantern block whose states carry only one boolean; Minecraft's LanternBlock also has a
 * waterlogged property.
 */
public class LanternBlock extends Block {
    public static final BooleanProperty f_153459_ = BlockStateProperties.f_61435_;

    public LanternBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_153459_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_153459_); }
}
