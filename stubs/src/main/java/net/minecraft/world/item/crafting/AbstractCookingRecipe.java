// Stand-in for Minecraft's AbstractCookingRecipe (not Mojang's code): one ingredient cooked into a result,
// with experience and cooking time.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Holds one cooking recipe: an ingredient tested against slot 0, a copied result for each craft,
 * and a cooking time. Minecraft's class also takes a group and a book category and exposes the
 * experience; this stub has none of these.
 */
public abstract class AbstractCookingRecipe implements Recipe<Container> {
    protected final RecipeType<?> f_43726_;
    protected final ResourceLocation f_43727_;
    protected final Ingredient f_43729_;
    protected final ItemStack f_43730_;
    protected final float f_43731_;
    protected final int f_43732_;

    public AbstractCookingRecipe(RecipeType<?> type, ResourceLocation id, Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        this.f_43726_ = type;
        this.f_43727_ = id;
        this.f_43729_ = ingredient;
        this.f_43730_ = result;
        this.f_43731_ = experience;
        this.f_43732_ = cookingTime;
    }

    /** matches: the input slot (0) holds the ingredient */
    @Override
    public boolean m_5818_(Container container, Level level) {
        return f_43729_.test(container.m_8020_(0));
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess registryAccess) {
        return f_43730_.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return f_43730_;
    }

    /** getCookingTime */
    public int m_43753_() {
        return f_43732_;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return NonNullList.m_122783_(Ingredient.f_43901_, f_43729_);
    }

    @Override
    public ResourceLocation m_6423_() {
        return f_43727_;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return f_43726_;
    }
}
