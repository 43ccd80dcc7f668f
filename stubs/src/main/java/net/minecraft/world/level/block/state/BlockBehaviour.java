// Stand-in for Minecraft's BlockBehaviour (not Mojang's code): a block's settings and its overridable behaviour,
// with the plain base behaviour (full-cube shape, no interaction, block entity dropped when the block changes).
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties f_60439_;
    protected final boolean f_60443_;
    protected final float f_60444_;
    protected final boolean f_60445_;

    protected BlockBehaviour(Properties properties) {
        this.f_60439_ = properties;
        this.f_60443_ = properties.hasCollision;
        this.f_60444_ = properties.explosionResistance;
        this.f_60445_ = properties.isRandomlyTicking;
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {}

    /** updateShape: the state this block takes when its neighbour on that side changed to the given state (plainly: unchanged). */
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        return state;
    }

    /** canSurvive: whether the block can stand there. */
    public boolean m_7898_(BlockState state, LevelAccessor level, BlockPos pos) { return true; }

    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) level.m_46747_(pos);
    }

    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        m_213897_(state, level, pos, random);
    }

    public boolean m_6724_(BlockState state) { return f_60445_; }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return Shapes.m_83144_();
    }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return f_60443_ ? state.m_60651_(level, pos, ctx) : Shapes.m_83040_();
    }

    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    /** Shade brightness: dark under full cubes. */
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        return fullCube(state.m_60812_(level, pos)) ? 0.2f : 1.0f;
    }

    /** Skylight passes through anything that is not a full cube and holds no fluid. */
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        return !fullCube(state.m_60808_(level, pos)) && state.m_60819_().m_76178_();
    }

    /**
     * This tests only the bounding box, so a shape with gaps that still spans the cube, such as
     * stairs, counts as full here, unlike Minecraft, which compares the exact shape with a full
     * block; shade brightness and skylight follow this test.
     */
    private static boolean fullCube(VoxelShape shape) {
        if (shape.m_83281_()) return false;
        var b = shape.m_83215_();
        return b.f_82288_ <= 0 && b.f_82289_ <= 0 && b.f_82290_ <= 0 && b.f_82291_ >= 1 && b.f_82292_ >= 1 && b.f_82293_ >= 1;
    }

    public FluidState m_5888_(BlockState state) { return Fluids.f_76191_.m_76145_(); }

    public boolean m_6864_(BlockState state, BlockPlaceContext ctx) {
        return f_60439_.replaceable && (ctx.m_43722_().m_41619_() || !ctx.m_43722_().m_150930_(state.m_60734_().m_5456_()));
    }

    @FunctionalInterface
    public interface StatePredicate {
        boolean m_61035_(BlockState state, BlockGetter level, BlockPos pos);
    }

    @FunctionalInterface
    public interface StateArgumentPredicate<A> {
        boolean m_61030_(BlockState state, BlockGetter level, BlockPos pos, A arg);
    }

    /**
     * The default spawn test asks for a solid-render block, where Minecraft asks for a sturdy top
     * face.
     */
    public static class Properties {
        public MapColor mapColor = MapColor.f_283808_;
        public boolean hasCollision = true;
        public SoundType soundType = SoundType.f_56742_;
        public ToIntFunction<BlockState> lightEmission = s -> 0;
        public float explosionResistance;
        public float destroyTime;
        public boolean requiresCorrectToolForDrops;
        public boolean isRandomlyTicking;
        public boolean canOcclude = true;
        public boolean noLootTable;
        public boolean replaceable;
        /** A mob may spawn on top of a full solid block that gives little light. */
        public StateArgumentPredicate<EntityType<?>> isValidSpawn = (s, l, p, t) -> s.m_60804_(l, p) && s.m_60791_() < 14;
        /**
         * Suffocation follows only whether the block occludes, while Minecraft also needs it to
         * block motion and have a full collision shape.
         */
        public StatePredicate isSuffocating = (s, l, p) -> s.m_60815_();
        public StatePredicate isViewBlocking = (s, l, p) -> s.m_60815_();

        public static Properties m_284310_() { return new Properties(); }

        public Properties m_284180_(MapColor color) { mapColor = color; return this; }
        public Properties m_60913_(float destroyTime, float resistance) {
            this.destroyTime = destroyTime; this.explosionResistance = Math.max(0.0f, resistance); return this;
        }
        public Properties m_60978_(float strength) { return m_60913_(strength, strength); }
        public Properties m_60966_() { return m_60978_(0.0f); }
        public Properties m_60918_(SoundType sound) { soundType = sound; return this; }
        public Properties m_60953_(ToIntFunction<BlockState> light) { lightEmission = light; return this; }
        public Properties m_60955_() { canOcclude = false; return this; }
        public Properties m_60910_() { hasCollision = false; canOcclude = false; return this; }
        public Properties m_60999_() { requiresCorrectToolForDrops = true; return this; }
        public Properties m_60977_() { isRandomlyTicking = true; return this; }
        /**
         * This only sets a flag, where Minecraft points the block's drops at the empty loot table.
         */
        public Properties m_222994_() { noLootTable = true; return this; }
        public Properties m_280170_() { replaceable = true; return this; }
        public Properties m_60922_(StateArgumentPredicate<EntityType<?>> p) { isValidSpawn = p; return this; }
        public Properties m_60960_(StatePredicate p) { isSuffocating = p; return this; }
        public Properties m_60971_(StatePredicate p) { isViewBlocking = p; return this; }
    }
}
