// Stand-in for Minecraft's VineBlock (not Mojang's code): vines clinging to any of the sides or the top.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Only the five side flags are kept; Minecraft's vine also spreads on random ticks and drops faces
 * that lose their support.
 */
public class VineBlock extends Block {
    public static final BooleanProperty f_57833_ = BlockStateProperties.f_61366_;
    public static final BooleanProperty f_57834_ = BlockStateProperties.f_61368_;
    public static final BooleanProperty f_57835_ = BlockStateProperties.f_61369_;
    public static final BooleanProperty f_57836_ = BlockStateProperties.f_61370_;
    public static final BooleanProperty f_57837_ = BlockStateProperties.f_61371_;

    public VineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_57833_, false).m_61124_(f_57834_, false).m_61124_(f_57835_, false)
                .m_61124_(f_57836_, false).m_61124_(f_57837_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_57833_, f_57834_, f_57835_, f_57836_, f_57837_);
    }
}
