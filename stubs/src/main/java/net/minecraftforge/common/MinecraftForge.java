// Stand-in for Forge's MinecraftForge (not Forge's code): holds the game-wide event bus.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    private MinecraftForge() {}

    public static final IEventBus EVENT_BUS = new EventBus("forge");
}
