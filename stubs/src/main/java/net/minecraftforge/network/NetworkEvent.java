// Stand-in for Forge's NetworkEvent (not Forge's code): the Context a packet handler gets — who sent it, and work to run.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

import java.util.concurrent.CompletableFuture;

public class NetworkEvent extends Event {
    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The player who sent the packet, on the server side; null on the client side. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** Runs the work now: packets are handled in-process on the thread that sent them. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            try {
                work.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException | Error e) {
                org.slf4j.LoggerFactory.getLogger("NetworkEvent").error("Error executing packet work", e);
                return CompletableFuture.failedFuture(e);
            }
        }

        public void setPacketHandled(boolean handled) {
            packetHandled = handled;
        }
    }
}
