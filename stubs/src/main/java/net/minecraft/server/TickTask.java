// Stand-in for Minecraft's TickTask (not Mojang's code): a task queued for the server thread (run before the next tick, as a server with time to spare does).
package net.minecraft.server;

public class TickTask implements Runnable {
    private final Runnable runnable;

    public TickTask(int tick, Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() { runnable.run(); }
}
