/*
 * Builds the "mgr" command tree on Forge's command registration event and carries out each branch
 * in its own private static method, whose int becomes the Brigadier result: 1 for success, 0 for
 * failure, and the number of matches for the locate command. The force-generation branches run a
 * world generator at the caller's block position. The island branches first store two corner
 * positions per player in the shared static maps and then save the blocks between them to an NBT
 * file. The recipe branches read a 3x3 or 5x5 grid from the container the player is looking at and
 * write it as recipe JSON. A locate branch and a magic-level branch finish the set.
 */
package com.lorralia.command;

import com.lorralia.LorraLia;
import com.lorralia.entity.MjolnirEntity;
import com.lorralia.entity.ThrownMjolnirEntity;
import com.lorralia.mana.PlayerMana;
import com.lorralia.world.BrakebillsGenerator;
import com.lorralia.world.FloatingIslandGenerator;
import com.lorralia.world.SkyreignGenerator;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "lorralia", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModCommands {

    /**
     * First island corner for each player, keyed by player UUID; setPos1 writes it and saveIsland
     * reads it. The map is static and lives only in memory, so stored corners are lost when the
     * game process ends.
     */
    private static final Map<UUID, BlockPos> pos1Map = new HashMap<>();
    /**
     * Second island corner for each player, filled by setPos2; saveIsland refuses to run unless
     * both maps hold an entry for the caller.
     */
    private static final Map<UUID, BlockPos> pos2Map = new HashMap<>();

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Each executable leaf carries its own requires predicate, except setlevel, where the
        // predicate sits on the setlevel node and so also gates the player and level arguments
        // under it. Both recipe save commands run once without a count, which defaults to 1, and
        // once with a count limited to 1..64 by Brigadier. The level argument is limited to 0..50
        // before setLevel is reached.
        event.getDispatcher().register(
            Commands.m_82127_("mgr")
                .then(Commands.m_82127_("forcegen_arcanetower")
                    .requires(source -> source.m_6761_(2))
                    .executes(ctx -> forceGenTower(ctx.getSource())))
                .then(Commands.m_82127_("forcegen_firetower")
                    .requires(source -> source.m_6761_(2))
                    .executes(ctx -> forceGenFireTower(ctx.getSource())))
                .then(Commands.m_82127_("forcegen_icetower")
                    .requires(source -> source.m_6761_(2))
                    .executes(ctx -> forceGenIceTower(ctx.getSource())))
                .then(Commands.m_82127_("forcegen_brakebills")
                    .requires(source -> source.m_6761_(2))
                    .executes(ctx -> forceGenBrakebills(ctx.getSource())))
                .then(Commands.m_82127_("forcegen_island")
                    .requires(source -> source.m_6761_(2))
                    .executes(ctx -> forceGenIsland(ctx.getSource())))
                .then(Commands.m_82127_("island")
                    .then(Commands.m_82127_("pos1")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> setPos1(ctx.getSource())))
                    .then(Commands.m_82127_("pos2")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> setPos2(ctx.getSource())))
                    .then(Commands.m_82127_("save")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> saveIsland(ctx.getSource()))))
                .then(Commands.m_82127_("recipe")
                    .then(Commands.m_82127_("save")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> saveRecipe(ctx.getSource(), 1))
                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 64))
                            .executes(ctx -> saveRecipe(ctx.getSource(), 
                                IntegerArgumentType.getInteger(ctx, "count"))))))
                .then(Commands.m_82127_("forgerecipe")
                    .then(Commands.m_82127_("save")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> saveForgeRecipe(ctx.getSource(), 1))
                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 64))
                            .executes(ctx -> saveForgeRecipe(ctx.getSource(), 
                                IntegerArgumentType.getInteger(ctx, "count"))))))
                .then(Commands.m_82127_("forcegen_skyreign")
                    .requires(source -> source.m_6761_(2))
                    .executes(ctx -> forceGenSkyreign(ctx.getSource())))
                .then(Commands.m_82127_("locate_arcanir")
                    .requires(source -> source.m_6761_(2))
                    .executes(ctx -> locateArcanir(ctx.getSource())))
                .then(Commands.m_82127_("setlevel")
                    .requires(source -> source.m_6761_(2))
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(0, 50))
                            .executes(ctx -> setLevel(ctx.getSource(),
                                EntityArgument.m_91474_(ctx, "player"),
                                IntegerArgumentType.getInteger(ctx, "level")))))));
    }

    /**
     * Counts Arcanir in every level of the server in three ways: as an entity, in an online
     * player's inventory, and in a chest within the chunks gathered by getLoadedChunks. Each match
     * is reported to the caller as a separate line.
     */
    private static int locateArcanir(CommandSourceStack source) {
        int found = 0;

        // dimName is read once per level so that every message reported from that level names it.
        for (ServerLevel level : source.m_81377_().m_129785_()) {
            String dimName = level.m_46472_().m_135782_().toString();

            // Arcanir entities on the ground or in flight
            for (Entity entity : level.m_8583_()) {
                // Both entity checks run on each entity with no else between them, so an entity
                // that matches both types would be counted twice.
                if (entity instanceof MjolnirEntity) {
                    BlockPos pos = entity.m_20183_();
                    source.m_288197_(() -> Component.m_237113_(
                        "§d[Arcanir] §aGround entity in §e" + dimName + 
                        " §aat §b" + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()), false);
                    found++;
                }
                if (entity instanceof ThrownMjolnirEntity) {
                    BlockPos pos = entity.m_20183_();
                    source.m_288197_(() -> Component.m_237113_(
                        "§d[Arcanir] §6In flight in §e" + dimName + 
                        " §6at §b" + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()), false);
                    found++;
                }
            }

            // Player inventories
            for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
                // The player list covers the whole server, so this skip makes each player be
                // scanned only in the level they are currently in, which keeps a player from being
                // counted once per dimension.
                if (player.m_9236_() != level) continue;
                for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                    // The break after the first match means a player counts as one find no matter
                    // how many slots hold the item.
                    if (player.m_150109_().m_8020_(i).m_41720_() instanceof com.lorralia.item.MjolnirItem) {
                        String name = player.m_7755_().getString();
                        source.m_288197_(() -> Component.m_237113_(
                            "§d[Arcanir] §eHeld by player §b" + name), false);
                        found++;
                        break;
                    }
                }
            }

            // Chests in loaded chunks near players
            for (LevelChunk chunk : getLoadedChunks(level)) {
                // Only ChestBlockEntity instances are scanned here, and each chest likewise counts
                // once because of the break below.
                for (BlockEntity be : chunk.m_62954_().values()) {
                    if (be instanceof ChestBlockEntity chest) {
                        for (int i = 0; i < chest.m_6643_(); i++) {
                            if (chest.m_8020_(i).m_41720_() instanceof com.lorralia.item.MjolnirItem) {
                                BlockPos pos = chest.m_58899_();
                                source.m_288197_(() -> Component.m_237113_(
                                    "§d[Arcanir] §cIn chest in §e" + dimName + 
                                    " §cat §b" + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()), false);
                                found++;
                                break;
                            }
                        }
                    }
                }
            }
        }

        if (found == 0) {
            source.m_288197_(() -> Component.m_237113_("§7No Arcanir found in the world."), false);
        } else {
            // found is changed inside the loops, so it is not effectively final and the lambda
            // cannot capture it; total is a final copy for the message.
            final int total = found;
            source.m_288197_(() -> Component.m_237113_("§dFound §b" + total + "§d Arcanir(s)."), false);
        }

        // The count doubles as the command's result value, so zero finds yields 0.
        return found;
    }

    // Already loaded chunks within 8 chunks of each player in this level
    private static List<LevelChunk> getLoadedChunks(ServerLevel level) {
        // Gathers a 17x17 square of chunk coordinates (offsets -8..8) around each player in this
        // level; overlapping squares are merged through the contains check.
        List<LevelChunk> chunks = new java.util.ArrayList<>();
        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
            if (player.m_9236_() != level) continue;
            // The shift by 4 turns a block coordinate into a chunk coordinate and rounds toward
            // negative infinity, for example x = 31 gives chunk 1 and x = -20 gives chunk -2.
            int cx = (int)(player.m_20183_().m_123341_() >> 4);
            int cz = (int)(player.m_20183_().m_123343_() >> 4);
            for (int dx = -8; dx <= 8; dx++) {
                for (int dz = -8; dz <= 8; dz++) {
                    // This lookup yields null for a chunk that is not loaded, and such chunks are
                    // skipped instead of loaded, so chests in unloaded areas are never seen by
                    // locateArcanir.
                    LevelChunk chunk = level.m_7726_().m_7131_(cx + dx, cz + dz);
                    if (chunk != null && !chunks.contains(chunk)) chunks.add(chunk);
                }
            }
        }
        return chunks;
    }

    /**
     * Stores the new level through PlayerMana, then reports it twice: once to the command source
     * with the second argument true, and once directly to the target player.
     */
    private static int setLevel(CommandSourceStack source,
                                 ServerPlayer target, int level) {
        PlayerMana.setLevel(target, level);
        source.m_288197_(() -> Component.m_237113_(
            "Set " + target.m_7755_().getString() + "'s magic level to " + level), true);
        target.m_5661_(Component.m_237113_(
            "§dYour magic level has been set to §b" + level), false);
        return 1;
    }

    /**
     * Takes the position from the player's block position when a player runs the command and
     * otherwise converts the source's position to a block position, so command blocks and the
     * console also work. Any exception from the generator is logged with its stack trace and
     * reported back, and the command returns 0 instead of failing.
     */
    private static int forceGenTower(CommandSourceStack source) {
        ServerLevel level = source.m_81372_();
        BlockPos pos;
        if (source.m_81373_() instanceof ServerPlayer player) {
            pos = player.m_20183_();
        } else {
            pos = BlockPos.m_274446_(source.m_81371_());
        }

        try {
            com.lorralia.world.ArcaneTowerGenerator.generate(level, pos);
            source.m_288197_(() -> Component.m_237113_(
                "Arcane Tower generated at " + pos.m_123344_()), true);
            LorraLia.LOGGER.info("Arcane Tower force-generated at {}", pos);
            return 1;
        } catch (Exception e) {
            LorraLia.LOGGER.error("Failed to generate Arcane Tower at {}", pos, e);
            source.m_81352_(Component.m_237113_(
                "Failed to generate tower: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Follows the same position choice and error handling as forceGenTower, but calls the fire
     * tower generator.
     */
    private static int forceGenFireTower(CommandSourceStack source) {
        ServerLevel level = source.m_81372_();
        BlockPos pos;
        if (source.m_81373_() instanceof ServerPlayer player) {
            pos = player.m_20183_();
        } else {
            pos = BlockPos.m_274446_(source.m_81371_());
        }

        try {
            com.lorralia.world.ArcaneFireTowerGenerator.generate(level, pos);
            source.m_288197_(() -> Component.m_237113_(
                "Arcane Fire Tower generated at " + pos.m_123344_()), true);
            LorraLia.LOGGER.info("Arcane Fire Tower force-generated at {}", pos);
            return 1;
        } catch (Exception e) {
            LorraLia.LOGGER.error("Failed to generate Arcane Fire Tower at {}", pos, e);
            source.m_81352_(Component.m_237113_(
                "Failed to generate fire tower: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Follows the same position choice and error handling as forceGenTower, but calls the ice
     * tower generator.
     */
    private static int forceGenIceTower(CommandSourceStack source) {
        ServerLevel level = source.m_81372_();
        BlockPos pos;
        if (source.m_81373_() instanceof ServerPlayer player) {
            pos = player.m_20183_();
        } else {
            pos = BlockPos.m_274446_(source.m_81371_());
        }
        try {
            com.lorralia.world.ArcaneIceTowerGenerator.generate(level, pos);
            source.m_288197_(() -> Component.m_237113_(
                "Arcane Ice Tower generated at " + pos.m_123344_()), true);
            LorraLia.LOGGER.info("Arcane Ice Tower force-generated at {}", pos);
            return 1;
        } catch (Exception e) {
            LorraLia.LOGGER.error("Failed to generate Arcane Ice Tower at {}", pos, e);
            source.m_81352_(Component.m_237113_(
                "Failed to generate ice tower: " + e.getMessage()));
            return 0;
        }
    }

    private static int forceGenBrakebills(CommandSourceStack source) {
        ServerLevel level = source.m_81372_();
        BlockPos pos;
        if (source.m_81373_() instanceof ServerPlayer player) {
            pos = player.m_20183_();
        } else {
            pos = BlockPos.m_274446_(source.m_81371_());
        }

        try {
            // The third argument is passed as true; its meaning lies inside BrakebillsGenerator.
            BrakebillsGenerator.generate(level, pos, true);
            source.m_288197_(() -> Component.m_237113_(
                "Brakebills generated at " + pos.m_123344_()), true);
            LorraLia.LOGGER.info("Brakebills force-generated at {}", pos);
            return 1;
        } catch (Exception e) {
            LorraLia.LOGGER.error("Failed to generate Brakebills at {}", pos, e);
            source.m_81352_(Component.m_237113_(
                "Failed to generate Brakebills: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Uses the same position rule as the tower commands, but a failure is only reported to the
     * caller and is not written to the log.
     */
    private static int forceGenSkyreign(CommandSourceStack source) {
        ServerLevel level = source.m_81372_();
        BlockPos pos;
        if (source.m_81373_() instanceof ServerPlayer player) {
            pos = player.m_20183_();
        } else {
            pos = BlockPos.m_274446_(source.m_81371_());
        }

        try {
            // The generator gets the level's own random field, so results differ from run to run
            // and no seed is fixed by the command.
            SkyreignGenerator.generate(level, pos, level.f_46441_);
            source.m_288197_(() -> Component.m_237113_(
                "Skyreign generated at " + pos.m_123344_()), true);
            return 1;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_(
                "Failed to generate Skyreign: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Generates the floating island from the generator code at the caller's position, with the
     * level's random field, as forceGenSkyreign does; this is separate from the island saved by
     * saveIsland.
     */
    private static int forceGenIsland(CommandSourceStack source) {
        ServerLevel level = source.m_81372_();
        BlockPos pos;

        if (source.m_81373_() instanceof ServerPlayer player) {
            pos = player.m_20183_();
        } else {
            pos = BlockPos.m_274446_(source.m_81371_());
        }

        try {
            FloatingIslandGenerator.generate(level, pos, level.f_46441_);
            source.m_288197_(() -> Component.m_237113_(
                "Floating Island generated at " + pos.m_123344_()), true);
            return 1;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_(
                "Failed to generate island: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Records the player's current block position as the first corner and overwrites any earlier
     * value; sources that are not players are rejected with 0.
     */
    private static int setPos1(CommandSourceStack source) {
        if (source.m_81373_() instanceof ServerPlayer player) {
            BlockPos pos = player.m_20183_();
            pos1Map.put(player.m_20148_(), pos);
            source.m_288197_(() -> Component.m_237113_(
                "Island pos1 set to " + pos.m_123344_()), false);
            return 1;
        }
        source.m_81352_(Component.m_237113_("Must be run by a player"));
        return 0;
    }

    /**
     * Mirror of setPos1 for the second corner; the two corners may be set in either order and in
     * any relative position.
     */
    private static int setPos2(CommandSourceStack source) {
        if (source.m_81373_() instanceof ServerPlayer player) {
            BlockPos pos = player.m_20183_();
            pos2Map.put(player.m_20148_(), pos);
            source.m_288197_(() -> Component.m_237113_(
                "Island pos2 set to " + pos.m_123344_()), false);
            return 1;
        }
        source.m_81352_(Component.m_237113_("Must be run by a player"));
        return 0;
    }

    /**
     * Saves the box between the caller's two corners as an NBT tag with sizeX/sizeY/sizeZ, a
     * palette list of block names and a blocks list of x/y/z offsets relative to the box minimum
     * plus a palette index. A player must run it after both corners are set.
     */
    private static int saveIsland(CommandSourceStack source) {
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("Must be run by a player"));
            return 0;
        }

        UUID uuid = player.m_20148_();
        BlockPos p1 = pos1Map.get(uuid);
        BlockPos p2 = pos2Map.get(uuid);

        // A missing corner fails here, before any block is read.
        if (p1 == null || p2 == null) {
            source.m_81352_(Component.m_237113_("Set both pos1 and pos2 first!"));
            return 0;
        }

        ServerLevel level = source.m_81372_();

        // Taking the minimum and maximum per axis lets the corners be any two opposite corners.
        // For example, p1 (10,64,5) and p2 (7,70,9) give min (7,64,5) and max (10,70,9).
        int minX = Math.min(p1.m_123341_(), p2.m_123341_());
        int minY = Math.min(p1.m_123342_(), p2.m_123342_());
        int minZ = Math.min(p1.m_123343_(), p2.m_123343_());
        int maxX = Math.max(p1.m_123341_(), p2.m_123341_());
        int maxY = Math.max(p1.m_123342_(), p2.m_123342_());
        int maxZ = Math.max(p1.m_123343_(), p2.m_123343_());

        // The +1 makes both corners inclusive: the example above gives 4x7x5, so 140 positions are
        // scanned.
        int sizeX = maxX - minX + 1;
        int sizeY = maxY - minY + 1;
        int sizeZ = maxZ - minZ + 1;

        source.m_288197_(() -> Component.m_237113_(
            "Saving island region: " + sizeX + "x" + sizeY + "x" + sizeZ + "..."), false);

        try {
            // Build palette and blocks
            Map<String, Integer> palette = new HashMap<>();
            ListTag blockList = new ListTag();

            // Scans with y outermost and x innermost, so block records appear layer by layer from
            // the bottom.
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    for (int x = minX; x <= maxX; x++) {
                        BlockPos worldPos = new BlockPos(x, y, z);
                        BlockState state = level.m_8055_(worldPos);

                        String blockId = state.m_60734_()
                            .m_204297_().m_205785_()
                            .m_135782_().toString();

                        // States that match this check are skipped after the id lookup but before
                        // the palette insert, so they get neither a palette entry nor a block
                        // record; a loader must treat the absent offsets as not stored.
                        if (state.m_60795_()) continue;

                        // palette.size() before the insert is the next free index, so ids are
                        // numbered 0, 1, 2, ... in the order they are first met, and putIfAbsent
                        // leaves an id that is already present at its first index.
                        palette.putIfAbsent(blockId, palette.size());

                        CompoundTag blockTag = new CompoundTag();
                        blockTag.m_128405_("x", x - minX);
                        blockTag.m_128405_("y", y - minY);
                        blockTag.m_128405_("z", z - minZ);
                        // Only the block id is kept, through the palette, so block state
                        // properties such as facing are not saved.
                        blockTag.m_128405_("state", palette.get(blockId));
                        blockList.add(blockTag);
                    }
                }
            }

            // Build palette tag
            ListTag paletteList = new ListTag();
            // Turns the id-to-index map around into an array, so the palette list's order matches
            // the indices stored in each block's "state" value.
            String[] paletteArray = new String[palette.size()];
            palette.forEach((name, idx) -> paletteArray[idx] = name);
            for (String name : paletteArray) {
                CompoundTag entry = new CompoundTag();
                entry.m_128359_("Name", name);
                paletteList.add(entry);
            }

            // Build root tag
            CompoundTag root = new CompoundTag();
            root.m_128405_("sizeX", sizeX);
            root.m_128405_("sizeY", sizeY);
            root.m_128405_("sizeZ", sizeZ);
            root.m_128365_("palette", paletteList);
            root.m_128365_("blocks", blockList);

            // Write to the game directory
            File outDir = FMLPaths.GAMEDIR.get().resolve("lorralia_structures").toFile();
            // mkdirs creates lorralia_structures under the game directory if needed. The file name
            // is fixed, so each save replaces the previous floating_island.nbt.
            outDir.mkdirs();
            File outFile = new File(outDir, "floating_island.nbt");

            // Writing sits inside the try, so an I/O failure is logged, reported and turned into a
            // 0 result.
            NbtIo.m_128944_(root, outFile);

            source.m_288197_(() -> Component.m_237113_(
                "Island saved! " + blockList.size() + " blocks written to: " +
                outFile.getAbsolutePath()), true);

            LorraLia.LOGGER.info("Floating island saved to {}", outFile.getAbsolutePath());
            return 1;

        } catch (Exception e) {
            LorraLia.LOGGER.error("Failed to save island", e);
            source.m_81352_(Component.m_237113_(
                "Failed to save: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Makes a shaped crafting recipe: the held main-hand item is the result and the first nine
     * slots of the chest or barrel the player is looking at form the 3x3 grid. The JSON is written
     * to a "Magic Reborn" folder on the Desktop under the user's home directory.
     */
    private static int saveRecipe(CommandSourceStack source, int count) {
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("Must be run by a player"));
            return 0;
        }
        // An empty main hand fails at once, before any ray is cast.
        ItemStack resultStack = player.m_21205_();
        if (resultStack.m_41619_()) {
            source.m_81352_(Component.m_237113_("Hold the result item in your main hand!"));
            return 0;
        }
        // Raycast to find block the player is looking at
        net.minecraft.world.phys.Vec3 eyePos = player.m_20299_(1.0f);
        net.minecraft.world.phys.Vec3 lookVec = player.m_20154_();
        // The ray runs 5 blocks from the eye along the look direction. With OUTLINE and Fluid.NONE
        // in the ClipContext it stops on block outline shapes and passes through fluids.
        net.minecraft.world.phys.Vec3 endPos = eyePos.m_82549_(lookVec.m_82490_(5.0));
        net.minecraft.world.phys.BlockHitResult hitResult =
            player.m_9236_().m_45547_(
                new net.minecraft.world.level.ClipContext(
                    eyePos, endPos,
                    net.minecraft.world.level.ClipContext.Block.OUTLINE,
                    net.minecraft.world.level.ClipContext.Fluid.NONE,
                    player));

        // A miss means nothing solid lies within the 5 blocks.
        if (hitResult.m_6662_() != net.minecraft.world.phys.HitResult.Type.BLOCK) {
            source.m_81352_(Component.m_237113_("Look at a chest or barrel containing your recipe grid!"));
            return 0;
        }

        BlockEntity be = player.m_9236_().m_7702_(hitResult.m_82425_());
        // A block that was hit but has no block entity is named in the error, which tells the
        // player what they are looking at.
        if (be == null) {
            source.m_81352_(Component.m_237113_("Look at a chest or barrel! (not " +
                player.m_9236_().m_8055_(hitResult.m_82425_()).m_60734_() + ")"));
            return 0;
        }
        // Slots 0-8 are read row-major as the 3x3 grid: 0-2 are the top row, 3-5 the middle and
        // 6-8 the bottom, which is the first row of the chest or barrel plus the second row.
        ItemStack[] grid = new ItemStack[9];
        if (be instanceof net.minecraft.world.level.block.entity.ChestBlockEntity chest) {
        	for (int i = 0; i < 9; i++) grid[i] = chest.m_8020_(i);
        } else if (be instanceof net.minecraft.world.level.block.entity.BarrelBlockEntity barrel) {
        	for (int i = 0; i < 9; i++) grid[i] = barrel.m_8020_(i);
        } else {
        	source.m_81352_(Component.m_237113_("Block must be a chest or barrel!"));
        	return 0;
        }
        try {
            String json = buildRecipeJson(grid, resultStack, count);
            // The file is named after the result item's registry key. FileWriter truncates an
            // existing file, so saving again for the same result replaces the earlier recipe.
            String resultId = ForgeRegistries.ITEMS.getKey(
                resultStack.m_41720_()).m_135815_();
            String desktop = System.getProperty("user.home") + "/Desktop/Magic Reborn";
            java.io.File outDir = new java.io.File(desktop);
            outDir.mkdirs();
            java.io.File outFile = new java.io.File(outDir, resultId + ".json");
            // try-with-resources closes the writer even if write throws; the exception then
            // reaches the outer catch.
            try (java.io.FileWriter writer = new java.io.FileWriter(outFile)) {
                writer.write(json);
            }

            source.m_288197_(() -> Component.m_237113_(
                "Recipe saved to: " + outFile.getAbsolutePath()), true);
            return 1;
        } catch (Exception e) {
            LorraLia.LOGGER.error("Failed to save recipe", e);
            source.m_81352_(Component.m_237113_("Failed: " + e.getMessage()));
            return 0;
        }
    }
    
    /**
     * Works like saveRecipe but needs an Arcane Forge block entity and reads a 5x5 grid from its
     * container. It writes an arcane_forge recipe to a file with a _forge suffix, so it does not
     * collide with a crafting recipe for the same result.
     */
    private static int saveForgeRecipe(CommandSourceStack source, int count) {
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("Must be run by a player"));
            return 0;
        }

        ItemStack resultStack = player.m_21205_();
        if (resultStack.m_41619_()) {
            source.m_81352_(Component.m_237113_("Hold the result item in your main hand!"));
            return 0;
        }

        // Raycast to find block the player is looking at
        net.minecraft.world.phys.Vec3 eyePos = player.m_20299_(1.0f);
        net.minecraft.world.phys.Vec3 lookVec = player.m_20154_();
        net.minecraft.world.phys.Vec3 endPos = eyePos.m_82549_(lookVec.m_82490_(5.0));
        net.minecraft.world.phys.BlockHitResult hitResult =
            player.m_9236_().m_45547_(
                new net.minecraft.world.level.ClipContext(
                    eyePos, endPos,
                    net.minecraft.world.level.ClipContext.Block.OUTLINE,
                    net.minecraft.world.level.ClipContext.Fluid.NONE,
                    player));

        if (hitResult.m_6662_() != net.minecraft.world.phys.HitResult.Type.BLOCK) {
            source.m_81352_(Component.m_237113_("Look at an Arcane Forge!"));
            return 0;
        }

        BlockEntity be = player.m_9236_().m_7702_(hitResult.m_82425_());
        // The pattern match both checks the type and binds forgeBE, so a miss, a non-forge block
        // or a block with no block entity all end here.
        if (!(be instanceof com.lorralia.block.ArcaneForgeBlockEntity forgeBE)) {
            source.m_81352_(Component.m_237113_("Look at an Arcane Forge! (not " +
                player.m_9236_().m_8055_(hitResult.m_82425_()).m_60734_() + ")"));
            return 0;
        }

        // The forge container's slots 0-24 are read as the 5x5 grid in row-major order; slot r*5+c
        // is row r, column c.
        ItemStack[] grid = new ItemStack[25];
        for (int i = 0; i < 25; i++) {
            grid[i] = forgeBE.getContainer().m_8020_(i);
        }

        try {
            String json = buildForgeRecipeJson(grid, resultStack, count);
            String resultId = ForgeRegistries.ITEMS.getKey(
                resultStack.m_41720_()).m_135815_();
            String desktop = System.getProperty("user.home") + "/Desktop/Magic Reborn";
            java.io.File outDir = new java.io.File(desktop);
            outDir.mkdirs();
            java.io.File outFile = new java.io.File(outDir, resultId + "_forge.json");
            try (java.io.FileWriter writer = new java.io.FileWriter(outFile)) {
                writer.write(json);
            }

            source.m_288197_(() -> Component.m_237113_(
                "Forge recipe saved to: " + outFile.getAbsolutePath()), true);
            return 1;
        } catch (Exception e) {
            LorraLia.LOGGER.error("Failed to save forge recipe", e);
            source.m_81352_(Component.m_237113_("Failed: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Uses the same key, trim and JSON steps as buildRecipeJson, but over 25 slots and 5 columns,
     * and with the lorralia:arcane_forge recipe type.
     */
    private static String buildForgeRecipeJson(ItemStack[] grid, ItemStack result, int count) {
        java.util.Map<String, Character> itemToKey = new java.util.LinkedHashMap<>();
        // Letters are handed out from 'A' in the order items first appear, so 25 distinct items at
        // most use 'A' through 'Y'.
        char nextKey = 'A';
        String[] slotKeys = new String[25];

        for (int i = 0; i < 25; i++) {
            if (grid[i].m_41619_()) {
                slotKeys[i] = " ";
            } else {
                String itemId = ForgeRegistries.ITEMS.getKey(
                    grid[i].m_41720_()).toString();
                if (!itemToKey.containsKey(itemId)) {
                    // The LinkedHashMap keeps insertion order, so the key section lists letters in
                    // the same order they were assigned.
                    itemToKey.put(itemId, nextKey++);
                }
                slotKeys[i] = String.valueOf(itemToKey.get(itemId));
            }
        }

        List<String> rows = new java.util.ArrayList<>();
        for (int r = 0; r < 5; r++) {
            StringBuilder row = new StringBuilder();
            for (int c = 0; c < 5; c++) {
                row.append(slotKeys[r * 5 + c]);
            }
            rows.add(row.toString());
        }

        // Trim empty rows and columns
        while (!rows.isEmpty() && rows.get(0).trim().isEmpty()) rows.remove(0);
        while (!rows.isEmpty() && rows.get(rows.size() - 1).trim().isEmpty()) rows.remove(rows.size() - 1);
        // An empty grid returns an error object as the recipe text, and the caller still writes it
        // to the file and reports success.
        if (rows.isEmpty()) return "{ \"error\": \"No items found in forge grid\" }";

        // The starting values 5 and -1 lie outside the columns, so the first letter found sets
        // both bounds; the rows left after trimming always contain at least one letter.
        int minCol = 5, maxCol = -1;
        for (String row : rows) {
            for (int c = 0; c < row.length(); c++) {
                if (row.charAt(c) != ' ') {
                    minCol = Math.min(minCol, c);
                    maxCol = Math.max(maxCol, c);
                }
            }
        }

        List<String> trimmedRows = new java.util.ArrayList<>();
        for (String row : rows) {
            // The same column range is cut from every row, so the pattern stays rectangular, as
            // shaped patterns require.
            trimmedRows.add(row.substring(minCol, maxCol + 1));
        }

        StringBuilder sb = new StringBuilder();
        sb.append("{\n");
        // Items are written by plain "item" entries only, so NBT data on the grid or result stacks
        // is not kept.
        sb.append("  \"type\": \"lorralia:arcane_forge\",\n");
        sb.append("  \"pattern\": [\n");
        for (int i = 0; i < trimmedRows.size(); i++) {
            sb.append("    \"").append(trimmedRows.get(i)).append("\"");
            if (i < trimmedRows.size() - 1) sb.append(",");
            sb.append("\n");
        }
        sb.append("  ],\n");
        sb.append("  \"key\": {\n");
        int keyIdx = 0;
        // keyIdx puts a comma after every entry but the last, since JSON allows no trailing comma.
        for (java.util.Map.Entry<String, Character> entry : itemToKey.entrySet()) {
            sb.append("    \"").append(entry.getValue()).append("\": {\n");
            sb.append("      \"item\": \"").append(entry.getKey()).append("\"\n");
            sb.append("    }");
            if (keyIdx < itemToKey.size() - 1) sb.append(",");
            sb.append("\n");
            keyIdx++;
        }
        sb.append("  },\n");
        sb.append("  \"result\": {\n");
        sb.append("    \"item\": \"").append(
            ForgeRegistries.ITEMS.getKey(result.m_41720_()).toString()).append("\",\n");
        // count is the command argument, 1 unless given, and not the held stack's own size.
        sb.append("    \"count\": ").append(count).append("\n");
        sb.append("  }\n");
        sb.append("}\n");
        return sb.toString();
    }

    /**
     * Turns a 3x3 grid into shaped crafting JSON: each distinct item gets a letter, empty slots
     * become spaces, and empty outer rows and columns are cut so the pattern fits the items. For
     * example, with an item X in slot 1 and an item Y in slots 4 and 7, the rows " A ", " B ", " B
     * " trim to columns 1..1 and give the pattern "A","B","B" with A mapped to X and B to Y.
     */
    private static String buildRecipeJson(ItemStack[] grid, ItemStack result, int count) {
        // Build key mapping - each unique item gets a letter
        java.util.Map<String, Character> itemToKey = new java.util.LinkedHashMap<>();
        // Letters start at 'A', and at most nine distinct items fit in the grid, so 'I' is the
        // highest letter used.
        char nextKey = 'A';
        String[] slotKeys = new String[9];

        for (int i = 0; i < 9; i++) {
            // Empty stacks become a space, which is how shaped patterns mark an empty cell.
            if (grid[i].m_41619_()) {
                slotKeys[i] = " ";
            } else {
                String itemId = ForgeRegistries.ITEMS.getKey(
                    grid[i].m_41720_()).toString();
                if (!itemToKey.containsKey(itemId)) {
                    itemToKey.put(itemId, nextKey++);
                }
                slotKeys[i] = String.valueOf(itemToKey.get(itemId));
            }
        }

        // Build 3x3 pattern
        String row1 = slotKeys[0] + slotKeys[1] + slotKeys[2];
        // Every row is exactly three characters, either a letter or a space, so trim() leaves an
        // empty string only for a row with no items.
        String row2 = slotKeys[3] + slotKeys[4] + slotKeys[5];
        String row3 = slotKeys[6] + slotKeys[7] + slotKeys[8];

        // Trim empty rows/columns
        java.util.List<String> rows = new java.util.ArrayList<>(java.util.List.of(row1, row2, row3));
        // Remove fully empty rows
        while (!rows.isEmpty() && rows.get(0).trim().isEmpty()) rows.remove(0);
        while (!rows.isEmpty() && rows.get(rows.size()-1).trim().isEmpty()) rows.remove(rows.size()-1);
        // Only the outer rows are removed; an empty middle row between two filled rows stays as "
        // ", which keeps the vertical layout.
        if (rows.isEmpty()) return "{ \"error\": \"No items found in chest grid\" }";

        // Trim empty columns
        int minCol = 3, maxCol = -1;
        // As in the forge version, the starting bounds 3 and -1 are outside the columns and are
        // replaced by the first letter found.
        for (String row : rows) {
            for (int c = 0; c < row.length(); c++) {
                if (row.charAt(c) != ' ') {
                    minCol = Math.min(minCol, c);
                    maxCol = Math.max(maxCol, c);
                }
            }
        }

        java.util.List<String> trimmedRows = new java.util.ArrayList<>();
        for (String row : rows) {
            // Cutting every row to minCol..maxCol keeps inner gaps, so a pattern such as "A A"
            // stays three wide.
            trimmedRows.add(row.substring(minCol, maxCol + 1));
        }

        // Build JSON
        StringBuilder sb = new StringBuilder();
        sb.append("{\n");
        // This type is the vanilla shaped crafting recipe, so the file uses the pattern, key and
        // result layout that vanilla reads.
        sb.append("  \"type\": \"minecraft:crafting_shaped\",\n");
        sb.append("  \"pattern\": [\n");
        for (int i = 0; i < trimmedRows.size(); i++) {
            sb.append("    \"").append(trimmedRows.get(i)).append("\"");
            if (i < trimmedRows.size() - 1) sb.append(",");
            sb.append("\n");
        }
        sb.append("  ],\n");
        sb.append("  \"key\": {\n");
        int keyIdx = 0;
        // Each map entry becomes one key entry, from letter to full registry id, in the order the
        // letters were given out.
        for (java.util.Map.Entry<String, Character> entry : itemToKey.entrySet()) {
            sb.append("    \"").append(entry.getValue()).append("\": {\n");
            sb.append("      \"item\": \"").append(entry.getKey()).append("\"\n");
            sb.append("    }");
            if (keyIdx < itemToKey.size() - 1) sb.append(",");
            sb.append("\n");
            keyIdx++;
        }
        sb.append("  },\n");
        sb.append("  \"result\": {\n");
        sb.append("    \"item\": \"").append(
            ForgeRegistries.ITEMS.getKey(result.m_41720_()).toString()).append("\",\n");
        sb.append("    \"count\": ").append(count).append("\n");
        sb.append("  }\n");
        sb.append("}\n");

        // Returns only the text; the caller writes it to the file and handles the I/O.
        return sb.toString();
    }
}
