// Stand-in for Minecraft's PointedDripstoneBlock (not Mojang's code): a dripstone segment pointing up or down.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * Only tip direction and thickness are states here, with no waterlogged property and no placement,
 * shape or falling logic, unlike Minecraft's dripstone.
 */
public class PointedDripstoneBlock extends Block {
    public static final DirectionProperty f_154009_ = BlockStateProperties.f_155999_;
    public static final EnumProperty<DripstoneThickness> f_154010_ = BlockStateProperties.f_156000_;

    public PointedDripstoneBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_154009_, Direction.UP).m_61124_(f_154010_, DripstoneThickness.TIP));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_154009_, f_154010_); }
}
