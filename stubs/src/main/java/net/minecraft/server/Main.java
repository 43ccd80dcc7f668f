// Stand-in for Minecraft's dedicated server start (not Mojang's code): loads the mod, starts a server with its
// overworld ticking 20 times a second, and runs each line of standard input as a console command (a leading '/' is
// optional), printing the feedback to standard output; "stop" or the end of input stops the server.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

public class Main {
    public static void main(String[] args) throws IOException {
        ModLoader.load(Dist.DEDICATED_SERVER);
        MinecraftServer server = new MinecraftServer();
        server.start();
        server.startTicking();
        System.out.println("Server started; type commands, end of input stops it");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String command = line.trim();
            if (command.startsWith("/")) command = command.substring(1);
            if (command.isEmpty()) continue;
            if (command.equals("stop")) break;
            String toRun = command;
            CompletableFuture<Void> done = new CompletableFuture<>();
            server.execute(() -> {
                try {
                    server.m_129892_().m_230957_(server.m_129893_(), toRun);
                } finally {
                    done.complete(null);
                }
            });
            while (!done.isDone() && server.isRunning()) {
                try {
                    done.get(100, TimeUnit.MILLISECONDS);
                } catch (TimeoutException e) {
                    // still running: wait on
                } catch (InterruptedException | ExecutionException e) {
                    break;
                }
            }
            if (!server.isRunning()) break;
        }
        System.out.println("Stopping server");
        server.stop();
        System.out.flush();
        System.exit(0);
    }
}
