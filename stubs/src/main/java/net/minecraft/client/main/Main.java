// Stand-in for Minecraft's client start (not Mojang's code): loads the mod as a client, starts an integrated server
// with the player on a stone floor at its overworld spawn and a local player of the same UUID, opens a GLFW window (headless when there is
// no display), and ticks server and client one after the other on the main thread, 20 times a second (a frame of
// level, HUD and screen drawn after each client tick; a dead player respawns), until the window closes or standard
// input ends. With --guest NAME a second player joins after it, which the client command /playas NAME hands the window to
// (and back). Each input line is a command typed by the player (client commands first, then the server's). The
// window's keys and mouse play as Minecraft's: the mouse turns the view, W/A/S/D/Space/Left Shift move, 1-9 pick the
// hotbar slot, the buttons attack and use, a screen takes the input while open. What the player is shown is printed.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;
import org.lwjgl.glfw.GLFW;

public class Main {
    private static volatile boolean inputEnded;
    /** The mouse position in gui coordinates. */
    private static final int[] mouseX = new int[1], mouseY = new int[1];
    /** The last cursor position while captured (NaN: none yet since the cursor was captured). */
    private static double lastX = Double.NaN, lastY = Double.NaN;

    public static void main(String[] args) throws InterruptedException {
        String name = null, guest = null;
        for (int i = 0; i < args.length; i += 2) {
            boolean user = args[i].equals("--username");
            if (!user && !args[i].equals("--guest") || i + 1 >= args.length || (user ? name : guest) != null)
                throw new IllegalArgumentException("usage: [--username NAME] [--guest NAME], each at most once");
            if (user) name = args[i + 1];
            else guest = args[i + 1];
        }
        if (name == null) name = "Player";
        if (name.equalsIgnoreCase(guest)) throw new IllegalArgumentException("the guest needs a name of its own");
        Window window = new Window(854, 480, "Lorralia");
        Minecraft mc = new Minecraft(window);
        ModLoader.load(Dist.CLIENT);
        mc.buildRenderers();

        MinecraftServer server = new MinecraftServer();
        server.start();
        // a stone floor at the spawn point to stand on, over the flat terrain
        BlockPos floor = server.m_129783_().m_220360_().m_7495_();
        for (int dx = -8; dx <= 8; dx++)
            for (int dz = -8; dz <= 8; dz++) server.m_129783_().m_46597_(floor.m_7918_(dx, 0, dz), Blocks.f_50069_.m_49966_());
        ServerPlayer serverPlayer = new ServerPlayer(server, server.m_129783_(), name);
        server.m_6846_().op(serverPlayer.m_20148_());
        ClientLevel level = new ClientLevel(mc, Level.f_46428_, serverPlayer::m_9236_);
        LocalPlayer player = new LocalPlayer(level, serverPlayer.m_20148_(), name);
        mc.joinWorld(server, level, player);
        server.m_6846_().placeNewPlayer(serverPlayer); // after the client joined: it gets the login packets
        if (guest != null) addGuest(mc, server, guest);
        CommandDispatcher<CommandSourceStack> clientCommands = clientCommands(mc, server);
        setupInput(mc, window.m_85439_());
        mc.m_91152_(null); // no screen: the cursor is captured

        Queue<String> lines = new ConcurrentLinkedQueue<>();
        Thread reader = new Thread(() -> readInput(lines), "Client input");
        reader.setDaemon(true);
        reader.start();
        System.out.println("Client started as " + name + (guest != null ? ", guest " + guest : "") + (window.isHeadless() ? " (headless)" : " (window open)")
            + "; type commands, end of input stops it");

        long next = System.nanoTime();
        while (!window.shouldClose() && !(inputEnded && lines.isEmpty())) {
            window.pollEvents();
            for (String line; (line = lines.poll()) != null; ) runCommand(line, server, mc.serverPlayer(), clientCommands);
            mc.sendMovement();
            server.tickServer();
            for (ServerPlayer p : server.m_6846_().m_11314_()) {
                // Dead and gone: respawn at once, as the death screen's Respawn button does.
                if (p.m_21224_() && p.m_213877_()) server.m_6846_().m_11236_(p, false);
            }
            follow(mc.f_91074_, mc.serverPlayer());
            mc.tick();
            BufferUploader.DRAWN.clear(); // only the last frame's draws are kept
            mc.renderFrame(mouseX[0], mouseY[0]);
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            else next = System.nanoTime();
        }
        System.out.println("Stopping client");
        mc.m_91399_(); // the player leaves: the client's level unloads before the server stops
        server.stop();
        window.close();
        System.out.flush();
        System.exit(0);
    }

    /**
     * A second player joins the server after the local one, as a player who joined would: op, two blocks from the
     * spawn, its login event fired. It has its own local player and level, which the window plays after /playas.
     */
    public static ServerPlayer addGuest(Minecraft mc, MinecraftServer server, String name) {
        ServerPlayer guest = new ServerPlayer(server, server.m_129783_(), name);
        guest.m_6034_(guest.m_20185_() + 2, guest.m_20186_(), guest.m_20189_());
        server.m_6846_().op(guest.m_20148_());
        ClientLevel level = new ClientLevel(mc, Level.f_46428_, guest::m_9236_);
        mc.addAway(level, new LocalPlayer(level, guest.m_20148_(), name));
        server.m_6846_().placeNewPlayer(guest); // after its client joined: the login packets wait for it
        return guest;
    }

    /** The client's commands: the mod's (RegisterClientCommandsEvent) and /playas NAME. */
    public static CommandDispatcher<CommandSourceStack> clientCommands(Minecraft mc, MinecraftServer server) {
        CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(commands));
        commands.register(Commands.m_82127_("playas").then(Commands.m_82129_("name", StringArgumentType.greedyString())
            .executes(c -> playAs(mc, server, StringArgumentType.getString(c, "name")))));
        return commands;
    }

    /**
     * /playas NAME: the window plays that player (local player, HUD, screen, keys and commands become its own), and
     * what its server sent it while it was not played is handled now; the other stays in the world where it stood.
     */
    private static int playAs(Minecraft mc, MinecraftServer server, String name) {
        ServerPlayer target = server.m_6846_().m_11255_(name);
        List<Runnable> sent = target == null ? null : mc.playAs(target.m_20148_());
        if (sent == null) {
            mc.f_91074_.m_5661_(Component.m_237113_("No other player here named " + name), false);
            return 0;
        }
        follow(mc.f_91074_, target);
        sent.forEach(Runnable::run);
        mc.f_91074_.m_5661_(Component.m_237113_("Now playing as " + target.getGameProfileName()), false);
        return 1;
    }

    private static void readInput(Queue<String> lines) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isBlank()) lines.add(line.trim());
            }
        } catch (Exception e) {
            // input closed
        }
        inputEnded = true;
    }

    /** A line typed by the player: a client command if the client's commands parse it, else run on the server. */
    public static void runCommand(String line, MinecraftServer server, ServerPlayer player,
                                   CommandDispatcher<CommandSourceStack> clientCommands) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        String root = command.split(" ", 2)[0];
        if (clientCommands.getRoot().getChild(root) != null) {
            try {
                clientCommands.execute(command, player.m_20203_());
                return;
            } catch (CommandSyntaxException e) {
                // not one of the client's commands: Forge hands it on to the server
            } catch (Exception e) {
                player.m_213846_(Component.m_237113_(e.getMessage()));
                return;
            }
        }
        server.m_129892_().m_230957_(player.m_20203_(), command);
    }

    /**
     * The local player shows the server's state of the same player: position, rotation, health, inventory, the vehicle
     * it rides, and the end of an item's use.
     */
    public static void follow(LocalPlayer local, ServerPlayer remote) {
        local.f_19854_ = local.m_20185_();
        local.f_19855_ = local.m_20186_();
        local.f_19856_ = local.m_20189_();
        local.m_6034_(remote.m_20185_(), remote.m_20186_(), remote.m_20189_());
        local.m_146922_(remote.m_146908_());
        local.m_146926_(remote.m_146909_());
        local.m_21153_(remote.m_21223_());
        Inventory from = remote.m_150109_(), to = local.m_150109_();
        for (int i = 0; i < from.m_6643_(); i++) to.m_6836_(i, from.m_8020_(i).m_41777_());
        to.f_35977_ = from.f_35977_;
        local.f_19797_ = remote.f_19797_;
        local.shownVehicle = remote.m_20202_();
        if (!remote.m_6117_()) local.m_21253_();
    }

    /** GLFW key/char/mouse callbacks hand the input on as Minecraft's keyboard and mouse handlers do. */
    private static void setupInput(Minecraft mc, long handle) {
        GLFW.glfwSetKeyCallback(handle, (w, key, scancode, action, mods) -> keyPress(mc, key, scancode, action, mods));
        GLFW.glfwSetCharModsCallback(handle, (w, codepoint, mods) -> {
            if (mc.f_91080_ != null && Character.isBmpCodePoint(codepoint)) mc.f_91080_.m_5534_((char) codepoint, mods);
        });
        GLFW.glfwSetMouseButtonCallback(handle, (w, button, action, mods) -> mouseButton(mc, button, action));
        GLFW.glfwSetCursorPosCallback(handle, (w, x, y) -> cursorMoved(mc, x * mc.m_91268_().m_85445_() / Math.max(1, windowWidth(w)),
            y * mc.m_91268_().m_85446_() / Math.max(1, windowHeight(w)), x, y));
    }

    /**
     * A key: its key mappings' state and clicks; with no screen, 1-9 pick the hotbar slot, E opens the inventory and Q
     * drops the selected item (Ctrl+Q the stack); else the screen takes it.
     */
    public static void keyPress(Minecraft mc, int key, int scancode, int action, int mods) {
        InputConstants.Key k = InputConstants.Type.KEYSYM.m_84895_(key);
        KeyMapping.m_90835_(k, action != GLFW.GLFW_RELEASE);
        if (action != GLFW.GLFW_PRESS) return;
        if (mc.f_91080_ != null) {
            mc.f_91080_.m_7933_(key, scancode, mods);
            mc.screenChanged = true;
            return;
        }
        KeyMapping.m_90837_(k);
        if (key >= GLFW.GLFW_KEY_1 && key <= GLFW.GLFW_KEY_9) mc.selectHotbarSlot(key - GLFW.GLFW_KEY_1);
        if (mc.f_91074_ == null) return;
        if (key == GLFW.GLFW_KEY_E) mc.m_91152_(new InventoryScreen(mc.f_91074_));
        if (key == GLFW.GLFW_KEY_Q && mc.f_91074_.m_108700_((mods & GLFW.GLFW_MOD_CONTROL) != 0)) mc.f_91074_.m_6674_(InteractionHand.MAIN_HAND);
    }

    /** A mouse button: with no screen, left attacks (held, it mines), right uses (its release stops the use); else the screen's click. */
    public static void mouseButton(Minecraft mc, int button, int action) {
        InputConstants.Key k = InputConstants.Type.MOUSE.m_84895_(button);
        KeyMapping.m_90835_(k, action == GLFW.GLFW_PRESS);
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) mc.attackDown = action == GLFW.GLFW_PRESS;
        if (action != GLFW.GLFW_PRESS) {
            if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) mc.releaseUsingItem();
            return;
        }
        if (mc.f_91080_ == null) {
            KeyMapping.m_90837_(k);
            if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) mc.startAttack();
            else if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) mc.startUseItem();
            return;
        }
        mc.f_91080_.m_6375_(mouseX[0], mouseY[0], button);
        mc.screenChanged = true;
    }

    /** The cursor moved: over a screen it points (gui coordinates); captured, its movement turns the player. */
    public static void cursorMoved(Minecraft mc, double guiX, double guiY, double x, double y) {
        mouseX[0] = (int) guiX;
        mouseY[0] = (int) guiY;
        if (mc.f_91080_ != null || mc.ignoreFirstMove) lastX = lastY = Double.NaN;
        if (mc.f_91080_ != null) return;
        mc.ignoreFirstMove = false;
        if (!Double.isNaN(lastX)) mc.turnPlayer(x - lastX, y - lastY);
        lastX = x;
        lastY = y;
    }

    private static int windowWidth(long handle) {
        int[] w = new int[1], h = new int[1];
        GLFW.glfwGetWindowSize(handle, w, h);
        return w[0];
    }

    private static int windowHeight(long handle) {
        int[] w = new int[1], h = new int[1];
        GLFW.glfwGetWindowSize(handle, w, h);
        return h[0];
    }
}
