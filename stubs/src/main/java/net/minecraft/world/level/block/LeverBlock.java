// Stand-in for Minecraft's LeverBlock (not Mojang's code): a lever; using it switches it on or off.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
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

public class LeverBlock extends Block {
    public static final BooleanProperty f_54622_ = BlockStateProperties.f_61448_;

    public LeverBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_54622_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_54622_); }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the powered flag is flipped; Minecraft also plays the click sound and updates
        // neighbouring blocks so redstone sees the change.
        if (!level.f_46443_) level.m_7731_(pos, state.m_61122_(f_54622_), 3);
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
