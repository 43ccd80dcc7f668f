/*
 * Makes an unbreakable block that stops every entity except the player whose UUID matches the
 * caster stored in its PerceviaBlockEntity. The collision shape is chosen per query from the
 * collision context, while the other shape method always returns a full cube. The remaining
 * overrides return fixed values, and each block gets its own PerceviaBlockEntity.
 */
package com.lorralia.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class PerceviaBlock extends BaseEntityBlock {

    private static final VoxelShape FULL = Block.m_49796_(0, 0, 0, 16, 16, 16);

    public PerceviaBlock() {
        super(BlockBehaviour.Properties.m_284310_()
            .m_60913_(-1f, 3_600_000f)  // unbreakable
            .m_222994_()
            .m_60955_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    // The caster can walk through the block; everyone else collides with it
    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Non-entity contexts, non-player entities, a missing block entity and an unset caster all
        // end at the full cube.
        if (ctx instanceof EntityCollisionContext ecc) {
            Entity entity = ecc.m_193113_();
            if (entity instanceof Player player) {
                BlockEntity be = level.m_7702_(pos);
                // equals is called on the player's UUID, so a null caster UUID never matches and
                // simply yields the full cube.
                if (be instanceof PerceviaBlockEntity pbe && player.m_20148_().equals(pbe.getCasterUUID())) {
                    return Shapes.m_83040_();
                }
            }
        }
        return FULL;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Returned for every entity, the caster included; only the collision shape varies.
        return FULL;
    }

    @Override
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        // A constant 0.8 for every state and position.
        return 0.8f;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        // True for all states and positions.
        return true;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new PerceviaBlockEntity(pos, state);
    }
}
