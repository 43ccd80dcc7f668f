package com.lorralia.network;

import com.lorralia.ModItems;
import com.lorralia.TestGame;
import com.lorralia.mana.PlayerMana;

import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;

/**
 * What the spell tests share. A caster joins at (x+0.5, 64, 0.5) on stone, looking along +Z with the eye at y 65.53,
 * holding the wand, with the magic level given and the wand's full mana.
 */
final class Casting {

    /** Minecraft's wheat. */
    static final CropBlock CROP = (CropBlock) Blocks.f_50092_;

    private Casting() {}

    /**
     * The stored mana is capped at the wand's maximum, so Integer.MAX_VALUE reads back as that
     * maximum. The tests rely on this: 200 for the novice wand, 350 for the apprentice wand, 1600
     * for the grandmaster wand.
     */
    static ServerPlayer caster(Supplier<? extends Item> wand, int magicLevel) {
        ServerPlayer p = TestGame.join();
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(wand.get()));
        PlayerMana.setLevel(p, magicLevel);
        PlayerMana.setMana(p, Integer.MAX_VALUE);
        return p;
    }

    /**
     * Level 3 is the least the novice wand accepts. SpellRulesTest shows level 2 refused with the
     * mana left at 200.
     */
    static ServerPlayer novice() {
        return caster(ModItems.NOVICE_WAND, 3);
    }

    /**
     * The caster's block x. Tests build at x(p) so each caster works in its own column, and the
     * bystander's name takes it too.
     */
    static int x(ServerPlayer p) {
        return p.m_20183_().m_123341_();
    }

    /**
     * Pitch is positive downward: 90 is straight at the floor and -90 straight up. With the eye at
     * y 65.53, pitch 45 meets the floor top (y 64) 1.53 blocks ahead, at z 2.03, inside block z 2.
     */
    static void look(ServerPlayer p, float yaw, float pitch) {
        p.m_146922_(yaw);
        p.m_146926_(pitch);
    }

    /**
     * Offsets from the caster's block (x, 64, 0), not from its exact position, so at(p, 0, -1, 2)
     * is the floor block at (x, 63, 2).
     */
    static BlockPos at(ServerPlayer p, int dx, int dy, int dz) {
        return p.m_20183_().m_7918_(dx, dy, dz);
    }

    static void set(ServerPlayer p, BlockPos pos, Block block) {
        p.m_284548_().m_46597_(pos, block.m_49966_());
    }

    static void put(ServerPlayer p, Block block, int dx, int dy, int dz) {
        set(p, at(p, dx, dy, dz), block);
    }

    static Block block(ServerPlayer p, BlockPos pos) {
        return p.m_284548_().m_8055_(pos).m_60734_();
    }

    static boolean is(ServerPlayer p, Block block, int dx, int dy, int dz) {
        return p.m_284548_().m_8055_(at(p, dx, dy, dz)).m_60713_(block);
    }

    /**
     * Offsets from the exact position (x+0.5, 64, 0.5), so dz 6 puts the entity at z 6.5, unlike
     * at().
     */
    static <T extends Entity> T spawn(EntityType<T> type, ServerPlayer p, double dx, double dy, double dz) {
        T e = type.m_20615_(p.m_284548_());
        e.m_6034_(p.m_20185_() + dx, p.m_20186_() + dy, p.m_20189_() + dz);
        p.m_284548_().m_7967_(e);
        return e;
    }

    /** A zombie at (x+dx, 64, 0.5+dz) from the caster's block; without AI it stays where it is put. */
    static Zombie zombie(ServerPlayer p, double dx, double dz, boolean ai) {
        Zombie z = new Zombie(EntityType.f_20501_, p.m_284548_());
        // The height is fixed at 64, the floor top, whatever height the caster is at.
        z.m_6034_(p.m_20185_() + dx, 64, p.m_20189_() + dz);
        z.m_21557_(!ai);
        p.m_284548_().m_7967_(z);
        return z;
    }

    /**
     * The new player stands at the caster's height. Its name is what name-based spells such as
     * Lockon look up.
     */
    static ServerPlayer otherPlayer(ServerPlayer p, String name, double dx, double dz) {
        ServerPlayer o = new ServerPlayer(TestGame.SERVER, p.m_284548_(), name);
        o.m_6034_(p.m_20185_() + dx, p.m_20186_(), p.m_20189_() + dz);
        TestGame.SERVER.m_6846_().placeNewPlayer(o);
        return o;
    }

    /** Another player standing dx blocks east of the caster. */
    static ServerPlayer bystander(ServerPlayer p, double dx) {
        // The caster's x goes into the name, so bystanders of different casters get different
        // names.
        return otherPlayer(p, "Bystander" + x(p), dx, 0);
    }

    static <T extends Entity> List<T> near(ServerPlayer p, Class<T> type, double radius) {
        return p.m_284548_().m_45976_(type, p.m_20191_().m_82400_(radius));
    }

    /**
     * Radius 40 covers everything the spell tests place, up to the 33.5-block imprism target.
     */
    static <T extends Entity> List<T> near(ServerPlayer p, Class<T> type) {
        return near(p, type, 40);
    }

    /**
     * Matches a substring of any message received so far, not only the latest one.
     */
    static boolean saw(ServerPlayer p, String text) {
        return p.receivedMessages().stream().anyMatch(m -> m.getString().contains(text));
    }

    /**
     * All messages joined with "|", for contains checks that span several lines and for printing
     * on failure.
     */
    static String messages(ServerPlayer p) {
        return p.receivedMessages().stream().map(Component::getString).collect(Collectors.joining("|"));
    }

    /** A command line as the player types it. */
    static int command(ServerPlayer p, String line) {
        return TestGame.SERVER.m_129892_().m_230957_(p.m_20203_(), line);
    }

    /**
     * Run from the server's own command source. Each test that turns the rule off turns it back on
     * in a finally, so later tests still see blocks destroyed.
     */
    static void destroyRule(boolean on) {
        TestGame.SERVER.m_129892_().m_230957_(TestGame.SERVER.m_129893_(), "gamerule lorraliaDestroy " + on);
    }

    /** A small oak: four logs from the floor up at z=3, three leaves on top. */
    static BlockPos[] tree(ServerPlayer p) {
        int x = x(p);
        BlockPos[] parts = {new BlockPos(x, 64, 3), new BlockPos(x, 65, 3), new BlockPos(x, 66, 3), new BlockPos(x, 67, 3),
                new BlockPos(x - 1, 67, 3), new BlockPos(x + 1, 67, 3), new BlockPos(x, 68, 3)};
        // The first four parts are logs and the last three leaves.
        for (int i = 0; i < parts.length; i++) set(p, parts[i], i < 4 ? Blocks.f_49999_ : Blocks.f_50050_);
        return parts;
    }

    /** Lays the novice wand's Bind recipe in a line at z=3, y=65 and selects each block, walking along it. */
    static BlockPos[] selectNoviceWandLine(ServerPlayer p) {
        // The recipe reads the same from both ends and is centred on the caster's x, running from
        // x-3 to x+3.
        Block[] recipe = {Blocks.f_50333_, Blocks.f_50080_, Blocks.f_50080_, Blocks.f_50074_,
                Blocks.f_50080_, Blocks.f_50080_, Blocks.f_50333_};
        int x = x(p);
        BlockPos[] line = new BlockPos[7];
        for (int i = 0; i < 7; i++) set(p, line[i] = new BlockPos(x - 3 + i, 65, 3), recipe[i]);
        for (int i = 0; i < 7; i++) {
            // The caster steps to x-2.5+i, facing the block at (x-3+i, 65, 3), before each
            // selection. Bind packet 0 selects the block and packet 1 fuses the line.
            p.m_6034_(x - 2.5 + i, 64, 0.5);
            TestGame.send(new CastBindPacket(0));
        }
        return line;
    }
}
