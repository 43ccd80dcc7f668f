// Stand-in for Minecraft's DoorBlock (not Mojang's code): a two-block door that opens and closes both halves, a thin panel
// across the block when closed, swung to its side when open.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DoorBlock extends Block {
    public static final DirectionProperty f_52726_ = BlockStateProperties.f_61374_;
    public static final BooleanProperty f_52727_ = BlockStateProperties.f_61446_;
    public static final EnumProperty<DoubleBlockHalf> f_52730_ = BlockStateProperties.f_61401_;

    private final BlockSetType type;

    public DoorBlock(BlockBehaviour.Properties properties, BlockSetType type) {
        super(properties);
        this.type = type;
        m_49959_(m_49966_().m_61124_(f_52726_, Direction.NORTH).m_61124_(f_52727_, false).m_61124_(f_52730_, DoubleBlockHalf.LOWER));
    }

    /**
     * Only half, facing and open exist here; Minecraft's door also has hinge and powered
     * properties, and this stub does not react to redstone.
     */
    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_52730_, f_52726_, f_52727_); }


    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        BlockPos pos = ctx.m_8083_();
        if (pos.m_123342_() >= ctx.m_43725_().m_151558_() - 1 || !ctx.m_43725_().m_8055_(pos.m_7494_()).m_60629_(ctx)) return null;
        return m_49966_().m_61124_(f_52726_, ctx.m_8125_()).m_61124_(f_52730_, DoubleBlockHalf.LOWER);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        level.m_7731_(pos.m_7494_(), state.m_61124_(f_52730_, DoubleBlockHalf.UPPER), 3);
    }

    /**
     * The door's 3/16 thick panel: closed, across the block on the side it was placed from (opposite its facing); open,
     * swung to the side left of its facing, the hinge side (no hinge property here: always the left one).
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        Direction facing = state.m_61143_(f_52726_);
        Direction side = state.m_61143_(f_52727_) ? facing.m_122428_() : facing.m_122424_();
        double t = 3.0 / 16.0;
        return Shapes.m_83048_(side == Direction.EAST ? 1 - t : 0, 0, side == Direction.SOUTH ? 1 - t : 0,
            side == Direction.WEST ? t : 1, 1, side == Direction.NORTH ? t : 1);
    }

    /** Opens or closes the door, both halves. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Any door toggles, unlike Minecraft, which passes for block set types not openable by
        // hand, and both halves are set directly with no sound or game event.
        BlockState toggled = state.m_61122_(f_52727_);
        level.m_7731_(pos, toggled, 10);
        BlockPos other = otherHalf(state, pos);
        BlockState otherState = level.m_8055_(other);
        if (otherState.m_60713_(this)) level.m_7731_(other, otherState.m_61124_(f_52727_, toggled.m_61143_(f_52727_)), 10);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** updateShape: a half takes the open state and facing of the other half when that one changes. */
    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // A half whose partner is gone keeps its state here, whereas Minecraft turns it to air.
        DoubleBlockHalf half = state.m_61143_(f_52730_);
        if (direction == (half == DoubleBlockHalf.LOWER ? Direction.UP : Direction.DOWN) && neighbour.m_60713_(this)
            && neighbour.m_61143_(f_52730_) != half) return neighbour.m_61124_(f_52730_, half);
        return state;
    }

    /** Breaking one half takes the other with it. */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Clearing the partner here stands in for Minecraft's removal through updateShape.
        if (!newState.m_60713_(this)) {
            BlockPos other = otherHalf(state, pos);
            BlockState otherState = level.m_8055_(other);
            if (otherState.m_60713_(this) && otherState.m_61143_(f_52730_) != state.m_61143_(f_52730_)) {
                level.m_7731_(other, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 35);
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    private static BlockPos otherHalf(BlockState state, BlockPos pos) {
        return state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
    }
}
