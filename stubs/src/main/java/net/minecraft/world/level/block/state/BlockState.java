// Stand-in for Minecraft's BlockState (not Mojang's code): a block with one value per property; asks its block.
package net.minecraft.world.level.block.state;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block block, Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values) {
        super(block, values);
    }

    public Block m_60734_() { return f_61112_; }
    public boolean m_60713_(Block block) { return f_61112_ == block; }

    public boolean m_204336_(TagKey<Block> tag) {
        for (Holder<Block> h : BuiltInRegistries.f_256975_.m_203561_(tag)) if (h.m_203334_() == f_61112_) return true;
        return false;
    }

    public boolean m_60795_() { return f_61112_ instanceof net.minecraft.world.level.block.AirBlock; }
    public boolean m_155947_() { return f_61112_ instanceof EntityBlock; }
    /**
     * The block is asked on every call, where Minecraft caches the fluid state and similar values
     * when the state is built.
     */
    public FluidState m_60819_() { return f_61112_.m_5888_(this); }
    public float m_60800_(BlockGetter level, BlockPos pos) { return f_61112_.f_60439_.destroyTime; }
    public boolean m_60834_() { return f_61112_.f_60439_.requiresCorrectToolForDrops; }

    /**
     * getDestroyProgress: the share of the block one tick of mining breaks, the player's speed over the hardness, /30
     * when it gets the drops, else /100 (1 or more: at once; an unbreakable block, hardness -1: never).
     */
    public float m_60625_(Player player, BlockGetter level, BlockPos pos) {
        float hardness = m_60800_(level, pos);
        return hardness == -1.0F ? 0.0F : player.m_36281_(this) / hardness / (player.m_36298_(this) ? 30 : 100);
    }

    public int m_60791_() { return f_61112_.f_60439_.lightEmission.applyAsInt(this); }
    public boolean m_60815_() { return f_61112_.f_60439_.canOcclude; }
    public boolean m_247087_() { return f_61112_.f_60439_.replaceable; }
    public boolean m_60629_(BlockPlaceContext ctx) { return f_61112_.m_6864_(this, ctx); }
    public boolean m_60823_() { return f_61112_.m_6724_(this); }

    /** Solid: a collision shape that is not empty (and not a thin sliver). */
    public boolean m_280296_() {
        // This needs an average bounds size of 0.7 and never checks height, whereas Minecraft also
        // counts a full-height shape as solid and lets block settings force the answer.
        VoxelShape s = m_60812_(null, BlockPos.f_121853_);
        return !s.m_83281_() && s.m_83215_().m_82309_() >= 0.7;
    }

    /** isValidSpawn: a mob of the type may spawn standing on this block. */
    public boolean m_60643_(BlockGetter level, BlockPos pos, net.minecraft.world.entity.EntityType<?> type) {
        return f_61112_.f_60439_.isValidSpawn.m_61030_(this, level, pos, type);
    }

    public boolean m_60828_(BlockGetter level, BlockPos pos) { return f_61112_.f_60439_.isSuffocating.m_61035_(this, level, pos); }

    /** Solid render: occludes and fills the whole block. */
    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        // This uses the plain shape and its bounding box, where Minecraft tests the occlusion
        // shape for an exact full block, so shapes with gaps spanning the cube count as solid
        // render here.
        if (!m_60815_()) return false;
        VoxelShape s = m_60808_(level, pos);
        if (s.m_83281_()) return false;
        var b = s.m_83215_();
        return b.f_82288_ <= 0 && b.f_82289_ <= 0 && b.f_82290_ <= 0 && b.f_82291_ >= 1 && b.f_82292_ >= 1 && b.f_82293_ >= 1;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends net.minecraft.world.level.block.entity.BlockEntity> net.minecraft.world.level.block.entity.BlockEntityTicker<T> m_155944_(
            Level level, net.minecraft.world.level.block.entity.BlockEntityType<?> type) {
        return f_61112_ instanceof EntityBlock eb ? eb.m_142354_(level, this, (net.minecraft.world.level.block.entity.BlockEntityType) type) : null;
    }

    public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { return m_60651_(level, pos, CollisionContext.m_82749_()); }
    public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext ctx) { return f_61112_.m_5940_(this, level, pos, ctx); }
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return m_60742_(level, pos, CollisionContext.m_82749_()); }
    public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext ctx) { return f_61112_.m_5939_(this, level, pos, ctx); }

    public boolean m_60710_(net.minecraft.world.level.LevelAccessor level, BlockPos pos) { return f_61112_.m_7898_(this, level, pos); }

    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return f_61112_.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }

    public void m_60753_(Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        f_61112_.m_6810_(this, level, pos, newState, isMoving);
    }

    public BlockState m_60728_(net.minecraft.core.Direction direction, BlockState neighbour, net.minecraft.world.level.LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        return f_61112_.m_7417_(this, direction, neighbour, level, pos, neighbourPos);
    }
    public void m_60696_(Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        f_61112_.m_6807_(this, level, pos, oldState, isMoving);
    }

    public BlockState m_60717_(net.minecraft.world.level.block.Rotation rotation) { return f_61112_.m_6843_(this, rotation); }

    public void m_222963_(ServerLevel level, BlockPos pos, RandomSource random) { f_61112_.m_213897_(this, level, pos, random); }
    public void m_222972_(ServerLevel level, BlockPos pos, RandomSource random) { f_61112_.m_213898_(this, level, pos, random); }
}
