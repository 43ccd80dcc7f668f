package com.lorralia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorralia.ModItems;
import com.lorralia.TestGame;
import com.lorralia.mana.PlayerMana;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Casting by gesture: the player records a stroke as a template with /savecast (/saverune), draws it again with
 * the wand (chalk) and the recognised gesture is cast on the server. Strokes are drawn by turning the player's head
 * and feeding the trackers' own input methods, as ClientEvents does while the mouse button is held.
 */
class GestureCastingTest {
    /**
     * Shared by the whole class because user.home points at it from start() until restore().
     */
    @TempDir
    static Path home;
    private static String realHome;
    private static final CommandDispatcher<CommandSourceStack> CLIENT_COMMANDS = new CommandDispatcher<>();

    @BeforeAll
    static void start() {
        TestGame.join();
        TestGame.tick(1); // the client starts loading the gesture templates
        // Nothing can be recognised until the templates finish loading in the background.
        await(SpellGestureTracker::areTemplatesReady, false);
        // Client commands go into this class's own dispatcher, which command() runs.
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(CLIENT_COMMANDS));
        realHome = System.getProperty("user.home");
        // /savecast writes under user.home, so the redirect keeps recorded files inside the temp
        // directory.
        System.setProperty("user.home", home.toString());
    }

    @AfterAll
    static void restore() {
        // Restored so later test classes see the real home directory.
        System.setProperty("user.home", realHome);
    }

    /** Waits for the trackers' background work (ticking the game when asked), at most 20 seconds. */
    private static void await(BooleanSupplier done, boolean tick) {
        // 20 seconds in nanoseconds.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean()) {
            assertTrue(System.nanoTime() < end, "timed out");
            // Ticks only when the awaited state comes from the game. Background loading needs no
            // ticks.
            if (tick) TestGame.tick(1);
            else Thread.onSpinWait();
        }
    }

    /** A Z drawn by turning the head: start, a sample per degree, end. */
    private static void drawZ(Runnable start, Runnable sample, Runnable end) {
        LocalPlayer player = TestGame.MC.f_91074_;
        float yaw = player.m_146908_();
        // Yaw and pitch offsets of the Z's corners. Its three legs are 40 samples each, so 120
        // samples plus the start.
        float[][] corners = {{-20, -12}, {20, -12}, {-20, 12}, {20, 12}};
        player.m_146922_(yaw + corners[0][0]);
        player.m_146926_(corners[0][1]);
        start.run();
        for (int c = 1; c < corners.length; c++) {
            for (int step = 1; step <= 40; step++) {
                float t = step / 40f;
                player.m_146922_(yaw + corners[c - 1][0] + (corners[c][0] - corners[c - 1][0]) * t);
                player.m_146926_(corners[c - 1][1] + (corners[c][1] - corners[c - 1][1]) * t);
                sample.run();
            }
        }
        end.run();
    }

    private static void drawSpellZ() {
        LocalPlayer player = TestGame.MC.f_91074_;
        drawZ(() -> SpellGestureTracker.startStroke(player), () -> SpellGestureTracker.samplePoint(player),
                () -> SpellGestureTracker.finalizeStroke(player.f_19797_));
    }

    private static void drawRuneZ() {
        LocalPlayer player = TestGame.MC.f_91074_;
        drawZ(() -> RuneGestureTracker.startStroke(player), () -> RuneGestureTracker.samplePoint(player),
                () -> RuneGestureTracker.finalizeStroke(player.f_19797_));
    }

    private static void command(ServerPlayer p, String command) throws CommandSyntaxException {
        // execute returns 1 on success. On failure the player's messages explain why.
        assertEquals(1, CLIENT_COMMANDS.execute(command, p.m_20203_()), p.receivedMessages().toString());
    }

    private static void hold(ServerPlayer p, Item item) {
        p.m_150109_().m_6836_(p.m_150109_().f_35977_, new ItemStack(item));
        TestGame.tick(1);
    }

    private static boolean told(String text) {
        return TestGame.MC.f_91074_.receivedMessages().stream().map(Component::getString).anyMatch(m -> m.contains(text));
    }

    /** Records the Z as the spell's template, then draws it again with the starter wand and confirms it. */
    private static void recordThenCastZ(ServerPlayer p, String spell) throws CommandSyntaxException {
        PlayerMana.syncLearnedSpells(p); // as at login (TestGame places the player before its client joins)
        TestGame.tick(10); // mana synced
        await(SpellGestureTracker::areTemplatesReady, false); // the reload after joining is done
        drawSpellZ();
        command(p, "savecast " + spell);
        // The template is saved as a file named after the spell.
        assertTrue(Files.exists(home.resolve("Desktop/saved cast/" + spell + ".txt")));
        await(SpellGestureTracker::areTemplatesReady, false);
        TestGame.tick(1); // no wand in hand: the recorded stroke is cleared
        assertTrue(SpellGestureTracker.strokes.isEmpty());
        hold(p, ModItems.STARTER_WAND.get());
        drawSpellZ();
        SpellGestureTracker.confirmCast();
    }

    @Test
    void leavingTheWorldCopiesTheRecordedCastsIntoTheProjectsResources(@TempDir Path project) throws Exception {
        TestGame.join();
        Path spelldata = Files.createDirectories(project.resolve("src/main/resources/assets/lorralia/spelldata"));
        Files.writeString(Files.createDirectories(home.resolve("Desktop/saved cast")).resolve("echo.txt"), "recorded");
        String dir = System.getProperty("user.dir");
        // The project is found through user.dir. It is restored in finally so a failure cannot
        // leave later tests pointed at the temp project.
        System.setProperty("user.dir", project.toString());
        try {
            TestGame.MC.m_91399_();
        } finally {
            System.setProperty("user.dir", dir);
        }
        assertTrue(Files.exists(spelldata.resolve("echo.txt")));
        await(SpellGestureTracker::areTemplatesReady, false); // reloaded
        // Joins again so later tests have a player in a world.
        TestGame.join();
    }

    @Test
    void recordedGestureCastsItsSpellOnTheServer() throws CommandSyntaxException {
        ServerPlayer p = TestGame.join();
        PlayerMana.learnSpell(p, "heal");
        recordThenCastZ(p, "heal");
        int mana = PlayerMana.getMana(p);

        // The cast reaches the server only as the game ticks, so ticking is required while
        // waiting.
        await(() -> p.m_21023_(MobEffects.f_19605_), true);
        assertTrue(PlayerMana.getMana(p) < mana, "mana spent");
        assertFalse(SpellGestureTracker.castFlashes.isEmpty(), "the matched stroke flashes");
    }

    @Test
    void recognisedGestureIsRefusedWhenUnlearnedOrLockedOut() throws CommandSyntaxException {
        ServerPlayer p = TestGame.join();
        // This player never learned heal.
        recordThenCastZ(p, "heal");
        int mana = PlayerMana.getMana(p);
        await(() -> told("You haven't learned this spell yet!"), true);
        assertFalse(p.m_21023_(MobEffects.f_19605_));
        assertEquals(mana, PlayerMana.getMana(p));

        // A fresh player, so the first refusal cannot affect the lockout check.
        ServerPlayer q = TestGame.join();
        PlayerMana.learnSpell(q, "heal");
        PlayerMana.setSpellLock(q, TestGame.overworld().m_46467_() + 400);
        recordThenCastZ(q, "heal");
        await(() -> told("Can't cast for"), true);
        assertFalse(q.m_21023_(MobEffects.f_19605_));
    }

    /** Records the Z as the wards rune, then draws it again with arcane chalk and confirms it. */
    private static void recordThenDrawRuneZ(ServerPlayer p) throws CommandSyntaxException {
        PlayerMana.syncLearnedSpells(p);
        TestGame.tick(1);
        drawRuneZ();
        command(p, "saverune wards");
        await(RuneGestureTracker::areTemplatesReady, false);
        TestGame.tick(1); // no chalk in hand: the recorded stroke is cleared
        assertTrue(RuneGestureTracker.strokes.isEmpty());
        hold(p, ModItems.ARCANE_CHALK.get());
        drawRuneZ();
        RuneGestureTracker.confirmRune();
    }

    @Test
    void recordedRuneDrawnWithChalkIsReadyToImbue() throws CommandSyntaxException {
        ServerPlayer p = TestGame.join();
        PlayerMana.learnSpell(p, "wards");
        recordThenDrawRuneZ(p);

        // The chalk only wears once the rune is accepted.
        await(() -> p.m_21205_().m_41773_() > 0, true); // the chalk wears
        assertTrue(RuneGestureTracker.targeting);
        assertEquals("wards", RuneGestureTracker.matchedRune.name());
        assertTrue(told("Wards — Left-click to imbue!"));
    }

    @Test
    void unlearnedRuneIsNotReadied() throws CommandSyntaxException {
        ServerPlayer p = TestGame.join();
        recordThenDrawRuneZ(p);

        await(() -> told("You haven't learned the Wards rune yet!"), true);
        assertFalse(RuneGestureTracker.targeting);
    }
}
