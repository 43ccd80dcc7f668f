// Stand-in for Minecraft's Block (not Mojang's code): a block type with its state definition, default state and drops.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    private static final Map<BlockState, Integer> IDS = new IdentityHashMap<>();

    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.f_49792_ = builder.create(BlockState::new);
        m_49959_(f_49792_.m_61090_());
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {}

    protected final void m_49959_(BlockState state) { this.defaultState = state; }

    public final BlockState m_49966_() { return defaultState; }

    public StateDefinition<Block, BlockState> m_49965_() { return f_49792_; }

    /** A box in 1/16 block units, as vanilla's Block.box. */
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.m_83048_(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    public BlockState m_5573_(BlockPlaceContext ctx) { return m_49966_(); }

    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {}


    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {}

    public BlockState m_6843_(BlockState state, Rotation rotation) { return state; }

    public BlockState m_6943_(BlockState state, Mirror mirror) { return state; }

    public float m_7325_() { return f_60444_; }

    @Override
    public Item m_5456_() {
        Item item = Item.m_41439_(this);
        return item == null ? Items.f_41852_ : item;
    }


    /** The block's holder in the block registry (null until registered). */
    public net.minecraft.core.Holder.Reference<Block> m_204297_() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        if (id == null) return null;
        // Null until registered; in Minecraft every block owns its registry holder from
        // construction.
        return BuiltInRegistries.f_256975_.m_255303_().m_254902_(
                net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256747_, id)).orElse(null);
    }

    public String m_7705_() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        return id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    public MutableComponent m_49954_() { return Component.m_237115_(m_7705_()); }

    /** A numeric id for a state, handed out on first ask. */
    public static int m_49956_(BlockState state) {
        if (state == null) return 0;
        // Ids follow the order states are first asked for, starting at 0, not Minecraft's fixed
        // registration order.
        return IDS.computeIfAbsent(state, s -> IDS.size());
    }

    /**
     * What breaking the block yields: a roll of its loot table (blocks/<id>) if it has one, else its own item unless it
     * has no loot; ripe wheat: wheat and 1-4 seeds.
     */
    public static List<ItemStack> m_49869_(BlockState state, ServerLevel level, BlockPos pos, BlockEntity be) {
        List<ItemStack> out = new ArrayList<>();
        Block block = state.m_60734_();
        if (block.f_60439_.noLootTable) return out;
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
        // Rolled with only the level's random, unlike Minecraft, whose loot context carries the
        // tool, breaker and position.
        LootTable table = id == null ? LootTable.EMPTY : level.m_7654_().getLootData().getLootTable(new ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_()));
        if (table != LootTable.EMPTY) return table.roll(level.f_46441_);
        // Minecraft drops nothing for a block without a table; here the block's own item is the
        // fallback, with wheat special-cased.
        Item item = block.m_5456_();
        boolean ripeWheat = block == Blocks.f_50092_ && ((CropBlock) block).m_52307_(state);
        if (item != Items.f_41852_) out.add(new ItemStack(item, ripeWheat ? 1 + level.f_46441_.m_188503_(4) : 1));
        if (ripeWheat) out.add(new ItemStack(Items.f_42405_));
        return out;
    }

    /**
     * The breaker and tool are ignored and no experience is spawned, unlike Minecraft.
     */
    public static void m_49881_(BlockState state, Level level, BlockPos pos, BlockEntity be, Entity breaker, ItemStack tool) {
        if (level instanceof ServerLevel sl) {
            for (ItemStack stack : m_49869_(state, sl, pos, be)) m_49840_(level, pos, stack);
        }
    }

    /** Drops the stack as an item entity near the middle of the block. */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        // The doTileDrops game rule is not checked here, unlike Minecraft.
        if (level.f_46443_ || stack.m_41619_()) return;
        double x = pos.m_123341_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
        double y = pos.m_123342_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
        double z = pos.m_123343_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
        ItemEntity entity = new ItemEntity(level, x, y, z, stack);
        entity.m_32010_(10);
        level.m_7967_(entity);
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }
}
