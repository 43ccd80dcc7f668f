// Stand-in for Minecraft's MenuScreens (not Mojang's code): screen constructors by menu type, the vanilla ones
// (chest, crafting table, furnace) and those the mod registers.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.FurnaceScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    static {
        // Only four menu types get a screen in this stub, whereas Minecraft registers one for
        // every vanilla menu type, so any other menu passed to open gets no screen.
        m_96206_(MenuType.f_39959_, ContainerScreen::new);
        m_96206_(MenuType.f_39962_, ContainerScreen::new);
        m_96206_(MenuType.f_39968_, CraftingScreen::new);
        m_96206_(MenuType.f_39970_, FurnaceScreen::new);
    }

    private MenuScreens() {
    }

    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(
            MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        if (SCREENS.put(type, constructor) != null)
            throw new IllegalStateException("Duplicate registration for " + type);
    }

    /** Opens the screen registered for the menu's type over an already created client menu. */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> boolean open(T menu, Minecraft mc, Component title) {
        ScreenConstructor<T, ?> ctor = (ScreenConstructor<T, ?>) SCREENS.get(menu.m_6772_());
        if (ctor == null || mc.f_91074_ == null) return false;
        mc.f_91074_.f_36096_ = menu;
        mc.m_91152_(ctor.m_96214_(menu, mc.f_91074_.m_150109_(), title));
        return true;
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U m_96214_(T menu, Inventory inventory, Component title);
    }
}
