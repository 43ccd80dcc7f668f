/*
 * Registers five menu types under the lorralia namespace, each built by IForgeMenuType.create from
 * a constructor reference. Every menu class therefore needs a constructor taking a window id, the
 * player's inventory and a FriendlyByteBuf. That buffer carries whatever extra data the server
 * writes when it opens the screen, which lets the client build a matching menu.
 */
package com.lorralia;

import com.lorralia.menu.ArcaneCrucibleMenu;
import com.lorralia.menu.ArcaneForgeMenu;
import com.lorralia.menu.ClayGolemMenu;
import com.lorralia.menu.ScrollRackMenu;
import com.lorralia.menu.UltimateMagiBagMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "lorralia");

    public static final RegistryObject<MenuType<ArcaneForgeMenu>> ARCANE_FORGE_MENU =
            MENU_TYPES.register("arcane_forge",
                    () -> IForgeMenuType.create(ArcaneForgeMenu::new));

    public static final RegistryObject<MenuType<UltimateMagiBagMenu>> ULTIMATE_MAGIBAG_MENU =
            MENU_TYPES.register("ultimate_magibag",
                    () -> IForgeMenuType.create(UltimateMagiBagMenu::new));

    public static final RegistryObject<MenuType<ArcaneCrucibleMenu>> ARCANE_CRUCIBLE_MENU =
            MENU_TYPES.register("arcane_crucible",
                    () -> IForgeMenuType.create(ArcaneCrucibleMenu::new));

    public static final RegistryObject<MenuType<ScrollRackMenu>> SCROLL_RACK_MENU =
            MENU_TYPES.register("scroll_rack",
                    () -> IForgeMenuType.create(ScrollRackMenu::new));

    /**
     * The id clay_golem repeats the entity id in ModEntities; the two live in separate registries,
     * so they do not collide.
     */
    public static final RegistryObject<MenuType<ClayGolemMenu>> CLAY_GOLEM_MENU =
            MENU_TYPES.register("clay_golem",
                    () -> IForgeMenuType.create(ClayGolemMenu::new));
}
