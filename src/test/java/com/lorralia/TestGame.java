package com.lorralia;

import com.lorralia.network.ModPackets;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/**
 * The game as the tests play it, started like the client start does: the mod loaded as a client, an integrated
 * server, and a player on both sides. Each test joins its own player, far from the others.
 */
public final class TestGame {
    public static final Minecraft MC;
    public static final MinecraftServer SERVER;
    private static int joined;

    static {
        MC = new Minecraft(new Window(854, 480, "Lorralia test"));
        ModLoader.load(Dist.CLIENT);
        MC.buildRenderers();
        SERVER = new MinecraftServer(1520L); // a fixed world seed: the same world every run
        SERVER.start();
        // no natural spawning unless a test turns it on, as an op would with the gamerule
        SERVER.m_129892_().m_230957_(SERVER.m_129893_(), "gamerule doMobSpawning false");
        // Lays a 17 by 17 stone floor centred on that block.
        BlockPos floor = SERVER.m_129783_().m_220360_().m_7495_(); // the client start's floor, where players respawn
        for (int dx = -8; dx <= 8; dx++)
            for (int dz = -8; dz <= 8; dz++) SERVER.m_129783_().m_46597_(floor.m_7918_(dx, 0, dz), Blocks.f_50069_.m_49966_());
    }

    private TestGame() {}

    public static ServerLevel overworld() {
        return SERVER.m_129783_();
    }

    /**
     * A new op player standing on a stone floor at y=64, at the next x = 1000 * n (z = 0) that no structure set places
     * a start near; the local player too.
     */
    public static ServerPlayer join() {
        // Drops the previous test's players, so each test has exactly one player and one client
        // player.
        for (ServerPlayer old : SERVER.m_6846_().m_11314_()) SERVER.m_6846_().remove(old);
        // every test starts at the same point of the mod's 10- and 20-tick cycles (mana regeneration...)
        while (SERVER.m_129921_() % 20 != 0) tick(1);
        // Spacing of 1000 blocks keeps each test's area outside the other tests' searches; numbers
        // skipped for structures stay used, so x only grows.
        int x = 1000 * ++joined;
        while (structureNear(x)) x = 1000 * ++joined;
        ServerLevel level = overworld();
        for (int dx = -8; dx <= 8; dx++)
            for (int dz = -8; dz <= 8; dz++) level.m_46597_(new BlockPos(x + dx, 63, dz), Blocks.f_50069_.m_49966_());
        ServerPlayer player = new ServerPlayer(SERVER, level, "Tester" + joined);
        // The 0.5 puts the player in the middle of its block, so its block position is exactly (x,
        // 64, 0).
        player.m_6034_(x + 0.5, 64, 0.5);
        SERVER.m_6846_().op(player.m_20148_());
        // A fresh client level for each player, so nothing from the last player's client stays
        // visible.
        ClientLevel clientLevel = new ClientLevel(MC, Level.f_46428_, player::m_9236_);
        MC.m_91152_(null); // no screen from the last player left open
        MC.joinWorld(SERVER, clientLevel, new LocalPlayer(clientLevel, player.m_20148_(), player.m_7755_().getString()));
        SERVER.m_6846_().placeNewPlayer(player); // after the client joined: it gets the login packets
        // Brings the client player to the server player's state before the first tick.
        Main.follow(MC.f_91074_, player);
        return player;
    }

    /** The chunk the structure set lorralia:<id> places its start in, in its spacing cell holding chunk (x, z). */
    public static ChunkPos placement(String id, int x, int z) {
        StructureSet set = Registry.forKey(Registries.STRUCTURE_SET).m_7745_(new ResourceLocation("lorralia", id));
        return set.placement().potentialChunk(SERVER.seed(), x, z);
    }

    /** Whether a structure set's placement picks a chunk within 10 chunks of chunk (x >> 4, 0). */
    private static boolean structureNear(int x) {
        for (StructureSet set : Registry.forKey(Registries.STRUCTURE_SET).getValues())
            for (int dx = -10; dx <= 10; dx += 20)
                for (int dz = -10; dz <= 10; dz += 20) {
                    ChunkPos c = set.placement().potentialChunk(SERVER.seed(), (x >> 4) + dx, dz);
                    if (Math.abs(c.f_45578_ - (x >> 4)) <= 10 && Math.abs(c.f_45579_) <= 10) return true;
                }
        return false;
    }

    /** Sends a packet from the client to the server, as the mod's client code does. */
    public static void send(Object packet) {
        ModPackets.CHANNEL.sendToServer(packet);
    }

    /** Runs the game for the given ticks: server, then the client following its player. */
    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            SERVER.tickServer();
            // Looked up by the client player's UUID each tick; between a test's removal and a new
            // join it can be null, and then the client ticks alone.
            ServerPlayer player = SERVER.m_6846_().m_11259_(MC.f_91074_.m_20148_());
            if (player != null) Main.follow(MC.f_91074_, player);
            // Server first, then client, so the client sees what the server did in the same tick.
            MC.tick();
        }
    }
}
