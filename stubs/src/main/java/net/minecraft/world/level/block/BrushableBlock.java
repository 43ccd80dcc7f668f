// Stand-in for Minecraft's BrushableBlock (not Mojang's code): suspicious sand/gravel holding hidden loot, and the block
// it turns into once brushed.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class BrushableBlock extends BaseEntityBlock {
    private final Block turnsInto;

    public BrushableBlock(Block turnsInto, BlockBehaviour.Properties properties) {
        super(properties);
        this.turnsInto = turnsInto;
    }

    /** getTurnsInto. */
    public Block turnsInto() { return turnsInto; }

    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new BrushableBlockEntity(pos, state); }
}
