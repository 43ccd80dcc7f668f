// Stand-in for Minecraft's AbstractFurnaceBlockEntity (not Mojang's code): a furnace's input, fuel and result slots;
// it burns fuel while there is something its recipe type can cook, and cooks one item per cooking time.
package net.minecraft.world.level.block.entity;

import java.util.Map;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Only eight fuels burn here, looked up by fixed id, where Minecraft and Forge take any item's
 * burn time; the recipes used and their experience are not tracked or saved.
 */
public abstract class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity {
    /** Burn ticks of the vanilla fuels, by item id. */
    private static final Map<String, Integer> FUEL = Map.of(
            "minecraft:coal", 1600, "minecraft:charcoal", 1600, "minecraft:coal_block", 16000,
            "minecraft:blaze_rod", 2400, "minecraft:lava_bucket", 20000, "minecraft:stick", 100,
            "minecraft:oak_planks", 300, "minecraft:oak_log", 300);

    private final RecipeType<? extends AbstractCookingRecipe> recipeType;
    private int litTime;
    private int litDuration;
    private int cookingProgress;
    private int cookingTotalTime;

    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
                                         RecipeType<? extends AbstractCookingRecipe> recipeType) {
        super(type, pos, state, 3);
        this.recipeType = recipeType;
    }

    private static int burnDuration(ItemStack fuel) {
        if (fuel.m_41619_()) return 0;
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(fuel.m_41720_());
        return id == null ? 0 : FUEL.getOrDefault(id.toString(), 0);
    }

    /** isFuel */
    public static boolean m_58399_(ItemStack stack) { return burnDuration(stack) > 0; }

    /** canPlaceItem: nothing into the result slot, only fuel into the fuel slot. */
    @Override
    public boolean m_7013_(int slot, ItemStack stack) {
        // Unlike Minecraft, an empty bucket cannot be put into the fuel slot.
        return slot == 0 || slot == 1 && m_58399_(stack);
    }

    private boolean isLit() { return litTime > 0; }

    private Optional<? extends AbstractCookingRecipe> recipe(Level level) {
        if (recipeType == null || items.get(0).m_41619_() || level.m_7465_() == null) return Optional.empty();
        return level.m_7465_().m_44015_(recipeType, this, level);
    }

    private boolean canBurn(Level level, AbstractCookingRecipe recipe) {
        if (recipe == null || items.get(0).m_41619_()) return false;
        ItemStack result = recipe.m_5874_(this, level.m_9598_());
        if (result.m_41619_()) return false;
        ItemStack out = items.get(2);
        if (out.m_41619_()) return true;
        if (!ItemStack.m_150942_(out, result)) return false;
        int total = out.m_41613_() + result.m_41613_();
        return total <= m_6893_() && total <= out.m_41741_();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity be) {
        boolean wasLit = be.isLit();
        boolean changed = false;
        if (be.isLit()) be.litTime--;
        ItemStack fuel = be.items.get(1);
        boolean hasInput = !be.items.get(0).m_41619_();
        if (be.isLit() || !fuel.m_41619_() && hasInput) {
            AbstractCookingRecipe recipe = be.recipe(level).orElse(null);
            if (!be.isLit() && be.canBurn(level, recipe)) {
                be.litTime = burnDuration(fuel);
                be.litDuration = be.litTime;
                if (be.isLit()) {
                    changed = true;
                    // Fuel is only shrunk by one, so a lava bucket leaves no empty bucket behind,
                    // whereas Minecraft puts the item's crafting remainder into the fuel slot.
                    fuel.m_41774_(1);
                }
            }
            if (be.isLit() && be.canBurn(level, recipe)) {
                be.cookingTotalTime = recipe.m_43753_();
                if (++be.cookingProgress >= be.cookingTotalTime) {
                    be.cookingProgress = 0;
                    ItemStack result = recipe.m_5874_(be, level.m_9598_());
                    ItemStack out = be.items.get(2);
                    if (out.m_41619_()) be.items.set(2, result.m_41777_()); else out.m_41769_(result.m_41613_());
                    be.items.get(0).m_41774_(1);
                    changed = true;
                }
            } else {
                be.cookingProgress = 0;
            }
        } else if (be.cookingProgress > 0) {
            be.cookingProgress = Math.max(0, be.cookingProgress - 2);
        }
        if (wasLit != be.isLit()) {
            changed = true;
            level.m_7731_(pos, state.m_61124_(AbstractFurnaceBlock.f_48684_, be.isLit()), 3);
        }
        if (changed) be.m_6596_();
    }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        litTime = tag.m_128451_("BurnTime");
        cookingProgress = tag.m_128451_("CookTime");
        cookingTotalTime = tag.m_128451_("CookTimeTotal");
        litDuration = burnDuration(items.get(1));
    }

    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("BurnTime", litTime);
        tag.m_128405_("CookTime", cookingProgress);
        tag.m_128405_("CookTimeTotal", cookingTotalTime);
    }
}
