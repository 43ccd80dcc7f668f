// Stand-in for Minecraft's MenuType (not Mojang's code): a registered menu kind with the factory that builds its
// client-side menu.
package net.minecraft.world.inventory;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    /** GENERIC_9x3 */
    public static final MenuType<ChestMenu> f_39959_ = register("generic_9x3", ChestMenu::m_39233_);
    /** GENERIC_9x6 */
    public static final MenuType<ChestMenu> f_39962_ = register("generic_9x6", ChestMenu::m_39242_);
    /** CRAFTING */
    public static final MenuType<CraftingMenu> f_39968_ = register("crafting", CraftingMenu::new);
    /** FURNACE */
    public static final MenuType<FurnaceMenu> f_39970_ = register("furnace", FurnaceMenu::new);

    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    private static <T extends AbstractContainerMenu> MenuType<T> register(String id, MenuSupplier<T> constructor) {
        return Registry.m_122961_(BuiltInRegistries.f_256818_, id, new MenuType<>(constructor));
    }

    /** create: the menu a client opens for this type */
    public T m_39985_(int containerId, Inventory inventory) {
        return constructor.m_39994_(containerId, inventory);
    }

    /** Forge's create with the extra data the server sent */
    public T create(int containerId, Inventory inventory, FriendlyByteBuf extraData) {
        if (constructor instanceof IContainerFactory<T> factory) return factory.create(containerId, inventory, extraData);
        return m_39985_(containerId, inventory);
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        /** create */
        T m_39994_(int containerId, Inventory inventory);
    }
}
