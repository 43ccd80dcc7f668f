// Stand-in for Minecraft's BaseFireBlock (not Mojang's code): fire; knows which fire a spot would get.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BaseFireBlock extends Block {
    public BaseFireBlock(BlockBehaviour.Properties properties) { super(properties); }

    /** Soul fire above soul sand/soil, ordinary fire elsewhere. */
    public static BlockState m_49245_(BlockGetter level, BlockPos pos) {
        BlockState below = level.m_8055_(pos.m_7495_());
        // Tests one block type below, where Minecraft checks a tag and fits ordinary fire's state
        // to its neighbours.
        if (below.m_60713_(Blocks.f_50135_)) return Blocks.f_50084_.m_49966_();
        return Blocks.f_50083_.m_49966_();
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return Block.m_49796_(0, 0, 0, 16, 1, 16);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { return Shapes.m_83040_(); }
}
