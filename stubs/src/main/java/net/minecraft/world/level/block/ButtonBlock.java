// Stand-in for Minecraft's ButtonBlock (not Mojang's code): a button; using it presses it (powered), and it
// releases itself after its ticks.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public class ButtonBlock extends Block {
    public static final BooleanProperty f_51045_ = BlockStateProperties.f_61448_;
    private final int ticksToStayPressed;

    public ButtonBlock(BlockBehaviour.Properties properties, int ticksToStayPressed) {
        super(properties);
        this.ticksToStayPressed = ticksToStayPressed;
        m_49959_(m_49966_().m_61124_(f_51045_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_51045_); }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (state.m_61143_(f_51045_)) return InteractionResult.CONSUME;
        if (!level.f_46443_) {
            // Only the powered flag changes: unlike Minecraft, there is no click sound, game event
            // or neighbour update, so redstone never sees the press.
            level.m_7731_(pos, state.m_61124_(f_51045_, true), 3);
            level.m_186460_(pos, this, ticksToStayPressed);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** The scheduled tick: released. */
    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (state.m_61143_(f_51045_)) level.m_7731_(pos, state.m_61124_(f_51045_, false), 3);
    }
}
