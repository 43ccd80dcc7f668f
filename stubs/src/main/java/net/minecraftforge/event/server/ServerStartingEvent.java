// Stand-in for Forge's ServerStartingEvent (not Forge's code): fired on the Forge bus as a server starts.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStartingEvent extends ServerLifecycleEvent {
    public ServerStartingEvent(MinecraftServer server) {
        super(server);
    }
}
