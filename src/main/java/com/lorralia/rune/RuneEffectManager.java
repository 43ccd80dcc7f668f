package com.lorralia.rune;

import com.lorralia.ModBlocks;
import com.lorralia.ModEntities;
import com.lorralia.WandSpellConfig;
import com.lorralia.entity.ClayGolemEntity;
import com.lorralia.network.ModPackets;
import com.lorralia.network.PortalRuneSyncS2CPacket;
import com.lorralia.network.WardRuneSyncS2CPacket;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BambooStalkBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.CactusBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.network.PacketDistributor;

/**
 * Central handler for all rune effects.
 *
 * Wards  : passive block-break protection — only the caster can freely break them.
 */
public class RuneEffectManager {

    // =========================================================================
    //  Ward constants
    // =========================================================================

    public static final int WARD_MAX_HEALTH = 25;

    // =========================================================================
    //  Portal Charm state
    // =========================================================================

    /** Players who have placed the first Portal Charm door and are waiting for the second. */
    private static final Map<UUID, BlockPos> pendingPortals = new HashMap<>();

    /** Which dimension each pending portal was placed in. */
    private static final Map<UUID, ResourceKey<Level>> pendingPortalDims = new HashMap<>();

    /** Per-entity portal cooldown timestamps (game ticks) to prevent instant re-teleport. */
    private static final Map<UUID, Long> portalCooldowns = new HashMap<>();
    private static final long PORTAL_COOLDOWN_TICKS = 40; // 2 seconds

    // =========================================================================
    //  Devil's Trap state
    // =========================================================================

    /** Entity UUID → trap rune key ("dimension:x,y,z") it's trapped in. */
    private static final Map<UUID, String> trappedEntities = new HashMap<>();

    // =========================================================================
    //  Sigil cooldown state (shared across all sigils)
    // =========================================================================

    /** "casterUUID:runeName" → game tick when the sigil can be re-cast. */
    private static final Map<String, Long> sigilCooldowns = new HashMap<>();

    /** Sigil cooldown duration in ticks (1200 = 60 seconds). */
    private static final long SIGIL_COOLDOWN_TICKS = 1200L;

    // =========================================================================
    //  Per-player rune limits
    // =========================================================================

    private static final int MAX_DEVILS_TRAPS      = 2;
    private static final int MAX_PORTAL_SETS        = 3;  // 3 pairs = 6 total blocks
    private static final int MAX_WARDS              = 10;

    // Curse limits
    private static final int MAX_HAUNTING_CURSES    = 2;
    private static final int MAX_BANISHMENT_CURSES   = 2;
    private static final int MAX_GUARDIAN_CURSES     = 2;
    private static final int MAX_LEAKAGE_CURSES      = 2;

    // Trap limits
    private static final int MAX_TRAVELERS_TRAPS     = 2;
    private static final int MAX_BLIND_TRAPS         = 2;
    private static final int MAX_SUMMONERS_TRAPS     = 2;
    private static final int MAX_DEADLY_TRAPS        = 2;
    private static final int MAX_ENDERS_TRAPS        = 2;

    // Charm limits
    private static final int MAX_ACCELERATION_CHARMS  = 5;
    private static final int MAX_MAGNETISM_CHARMS     = 3;
    private static final int MAX_MENDING_CHARMS       = 2;
    private static final int MAX_EFFICIENCY_CHARMS     = 5;
    private static final int MAX_HYDRATION_CHARMS      = 5;
    private static final int MAX_CONCEALMENT_CHARMS    = 10;

    /**
     * One entry per caster and rune type, so each rune kind cools down on its own; a player's
     * wards and blindtrap cooldowns never share a slot. UUID text holds no colon, so the two parts
     * stay distinct.
     */
    private static String cooldownKey(UUID player, String rune) {
        return player + ":" + rune;
    }

    /** Count how many active runes of a given type a player currently has. */
    private static int countPlayerRunes(RuneWorldData data, UUID playerUUID, String runeName) {
        // Counts every entry getAllRunes returns, with no dimension filter. Each stored position
        // counts once, so a warded double chest uses two ward slots.
        int count = 0;
        for (Map.Entry<String, RuneWorldData.RuneEntry> entry : data.getAllRunes().entrySet()) {
            RuneWorldData.RuneEntry rune = entry.getValue();
            if (rune.runeName().equals(runeName) && rune.casterUUID().equals(playerUUID)) {
                count++;
            }
        }
        return count;
    }

    /** Get the max allowed count of active runes of a given type per player. Returns -1 if unlimited. */
    private static int getMaxForRune(String runeName) {
        // -1 means no limit. Callers test max > 0, so a configured value of 0 or below also means
        // no limit. The two config-backed cases fall back to fixed values (2 and 1) when reading
        // the config throws.
        return switch (runeName) {
            case "devilscurse" -> MAX_DEVILS_TRAPS;
            case "wards" -> MAX_WARDS;
            // Portal charms are stored as one entry per door, so three sets means six entries.
            case "portalcharm" -> MAX_PORTAL_SETS * 2;
            case "hauntingcurse" -> MAX_HAUNTING_CURSES;
            case "banishmentcurse" -> MAX_BANISHMENT_CURSES;
            case "guardiancurse" -> MAX_GUARDIAN_CURSES;
            case "leakagecurse" -> MAX_LEAKAGE_CURSES;
            case "travelerstrap" -> MAX_TRAVELERS_TRAPS;
            case "blindtrap" -> MAX_BLIND_TRAPS;
            case "summonerstrap" -> MAX_SUMMONERS_TRAPS;
            case "deadlytrap" -> MAX_DEADLY_TRAPS;
            case "enderstrap" -> MAX_ENDERS_TRAPS;
            case "bottomlesscharm" -> {
                try { yield WandSpellConfig.BOTTOMLESS_CHARM_MAX_PER_PLAYER.get(); }
                catch (Exception e) { yield 2; }
            }
            case "accelerationcharm" -> MAX_ACCELERATION_CHARMS;
            case "magnetismcharm" -> MAX_MAGNETISM_CHARMS;
            case "mendingcharm" -> MAX_MENDING_CHARMS;
            case "efficiencycharm" -> MAX_EFFICIENCY_CHARMS;
            case "hydrationcharm" -> MAX_HYDRATION_CHARMS;
            case "concealmentcharm" -> MAX_CONCEALMENT_CHARMS;
            case "chunkcharm" -> {
                try { yield WandSpellConfig.CHUNK_CHARM_MAX_PER_PLAYER.get(); }
                catch (Exception e) { yield 1; }
            }
            default -> -1;
        };
    }

    // =========================================================================
    //  Apply a rune at a block position
    // =========================================================================

    public static void applyRune(ServerPlayer caster, BlockPos pos, String runeName) {
        // Order matters here: the config toggle is checked first, then the cooldown, then
        // golemancy, which never stores a rune. Only after that does the per-player limit make
        // room and the new entry get written.
        ServerLevel level = caster.m_284548_();
        RuneWorldData data = RuneWorldData.get(level);
        long gameTime = level.m_46467_();
        UUID casterId = caster.m_20148_();

        // ── Ender's Trap: check config toggle ────────────────────────────────
        if (runeName.equals("enderstrap")) {
            // If the config cannot be read, the exception is swallowed and the cast goes ahead as
            // if the trap were enabled.
            try {
                if (!WandSpellConfig.ENDERS_TRAP_ENABLED.get()) {
                    caster.m_5661_(Component.m_237113_("\u00a7cEnders Trap is disabled on this server."), true);
                    return;
                }
            } catch (Exception ignored) {}
        }

        // ── Sigil cooldown check ─────────────────────────────────────────────
        String cdKey = cooldownKey(casterId, runeName);
        Long cdExpires = sigilCooldowns.get(cdKey);
        if (cdExpires != null && gameTime < cdExpires) {
            // Ticks are turned into whole seconds and truncated. For example, 1190 ticks left is
            // 59 s, shown as "0m 59s", and the last 19 ticks show "0m 0s".
            long remaining = (cdExpires - gameTime) / 20;
            long mins = remaining / 60;
            long secs = remaining % 60;
            caster.m_5661_(Component.m_237113_(
                "\u00a7cCooldown: " + mins + "m " + secs + "s remaining."), true);
            return;
        }

        // ── Golemancy Charm: instant transmutation, not a placed rune ────────
        if (runeName.equals("golemancycharm")) {
            // Golemancy leaves no rune entry, so it sits outside the per-player limits. The
            // cooldown starts only when the golem was made, so a failed attempt can be retried at
            // once.
            if (tryCastGolemancyCharm(caster, level, pos)) {
                sigilCooldowns.put(cdKey, gameTime + SIGIL_COOLDOWN_TICKS);
            }
            return;
        }

        // ── Enforce per-player rune limits ───────────────────────────────────
        int existing = countPlayerRunes(data, casterId, runeName);
        // The portal limit works in pairs: at six entries the oldest door is removed together with
        // its linked partner.
        if (runeName.equals("portalcharm")) {
            // Portal charms use pairs; drop the oldest pair when at max
            if (existing >= MAX_PORTAL_SETS * 2) {
                removeOldestPortalSet(data, level, casterId);
            }
        } else {
            int max = getMaxForRune(runeName);
            // Exactly one entry is evicted per cast. A player already above the limit, for example
            // after the config limit was lowered, therefore stays at the same count rather than
            // dropping back to max.
            if (max > 0 && existing >= max) {
                // Silently remove the oldest to make room (no chat spam)
                removeOldestRune(data, level, casterId, runeName);
            }
        }

        // Both wards and sigils go in the regular rune data
        data.addRune(level.m_46472_(), pos, runeName, caster.m_20148_(), level.m_46467_());

        if (runeName.equals("wards")) {
            // Each ward starts at WARD_MAX_HEALTH. The other half of a double chest gets its own
            // entry and its own health pool, and the two are tied together only when one of them
            // breaks.
            data.setWardHealth(level.m_46472_(), pos, WARD_MAX_HEALTH);

            // Double chest: protect the other half too
            BlockPos partner = getDoubleChestPartner(level, pos);
            if (partner != null) {
                data.addRune(level.m_46472_(), partner, runeName, caster.m_20148_(), level.m_46467_());
                data.setWardHealth(level.m_46472_(), partner, WARD_MAX_HEALTH);
                broadcastWardSync(level, partner, caster.m_20148_(), WardRuneSyncS2CPacket.Action.ADD);
            }

            broadcastWardSync(level, pos, caster.m_20148_(), WardRuneSyncS2CPacket.Action.ADD);

            // Ward cooldown: 60 seconds
            sigilCooldowns.put(cdKey, gameTime + SIGIL_COOLDOWN_TICKS);
        }

        // ── Portal Charm: uses activation-based pairing ──────────────────
        if (runeName.equals("portalcharm")) {
            // Normalize to door base position (lower half for doors)
            BlockPos doorBase = normalizeDoorPos(level, pos);
            if (doorBase == null) {
                // Not a door — reject
                caster.m_5661_(Component.m_237113_("\u00a7cPortal Charm must be cast on a door!"), true);
                // Undo the rune placement we just did above
                data.removeRune(level.m_46472_(), pos);
                return;
            }

            // Re-store at the normalized base position if different
            if (!doorBase.equals(pos)) {
                // Every later lookup (tickPortals, onPortalBlockBroken) goes through
                // normalizeDoorPos, so the entry must sit at the lower half or it would never be
                // found.
                data.removeRune(level.m_46472_(), pos);
                data.addRune(level.m_46472_(), doorBase, runeName, caster.m_20148_(), level.m_46467_());
            }

            BlockPos pending = pendingPortals.get(casterId);
            ResourceKey<Level> pendingDim = pendingPortalDims.get(casterId);

            // Linking needs a pending mark in the same dimension on a different door. Clicking the
            // marked door again falls to the else branch and simply marks it again.
            if (pending != null && pendingDim != null && pendingDim.equals(level.m_46472_())
                    && !pending.equals(doorBase)) {
                // Second door clicked — link them!
                data.addPortalLink(level.m_46472_(), pending, doorBase);
                // Pending marks live only in these in-memory maps. A mark made before a server
                // restart cannot be completed, and its rune entry stays as an unlinked door.
                pendingPortals.remove(casterId);
                pendingPortalDims.remove(casterId);
                // Spark on both
                level.m_5594_(null, doorBase, SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0f, 1.5f);
                level.m_5594_(null, pending, SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0f, 1.5f);
                // Charm cooldown: 60 seconds
                sigilCooldowns.put(cdKey, gameTime + SIGIL_COOLDOWN_TICKS);
                caster.m_5661_(Component.m_237113_("\u00a79\u00a7lPortal Charm\u00a7r\u00a79 linked! Two doors are now connected."), false);
                // Returning here skips the generic feedback and the generic cooldown at the end. A
                // portal cooldown is set only when a pair is completed, never on a first mark.
                return; // Don't broadcast "inscribed" message for the portal
            } else {
                // First door — mark it
                if (pending != null && pendingDim != null
                        && !(pendingDim.equals(level.m_46472_()) && pending.equals(doorBase))) {
                    // Replace the previous unlinked mark
                    data.removeRune(pendingDim, pending);
                    broadcastPortalSync(level, pending, casterId, PortalRuneSyncS2CPacket.Action.REMOVE);
                }
                // A player holds at most one pending mark. Any earlier mark on another door or in
                // another dimension was dropped above before this one is stored.
                pendingPortals.put(casterId, doorBase);
                pendingPortalDims.put(casterId, level.m_46472_());
                // First-mark feedback — always on the door block
                level.m_5594_(null, doorBase, SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0f, 1.2f);
                caster.m_5661_(Component.m_237113_("\u00a79\u00a7lPortal Charm\u00a7r\u00a79 \u2014 first door marked. Cast on another door to link!"), false);
                return; // Don't broadcast "inscribed" message
            }
        }

        // ── Standard rune placement feedback ─────────────────────────────────
        level.m_8767_(ParticleTypes.f_123809_,
            pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
            40, 0.5, 0.5, 0.5, 0.1);
        level.m_8767_(ParticleTypes.f_123771_,
            pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
            20, 0.3, 0.3, 0.3, 0.05);
        level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0F, 0.8F);

        // The display name is the rune id with underscores turned into spaces and the first letter
        // upper-cased, so "blindtrap" shows as "Blindtrap". A zero-length name would make
        // substring(0, 1) throw.
        String displayName = runeName.replace('_', ' ');
        displayName = displayName.substring(0, 1).toUpperCase() + displayName.substring(1);
        caster.m_5661_(
            Component.m_237113_("\u00a7d\u00a7l" + displayName + "\u00a7r\u00a7d has been inscribed."), false);

        // Portal charms and wards have their own cooldown logic above;
        // all other sigils get a cooldown here
        if (!runeName.equals("portalcharm") && !runeName.equals("wards")) {
            // Wards got their cooldown in their own branch above, and a portal cast never reaches
            // this point.
            sigilCooldowns.put(cdKey, gameTime + SIGIL_COOLDOWN_TICKS);
        }
    }

    // =========================================================================
    //  Golemancy Charm — transmute Living Clay into a Clay Golem
    // =========================================================================

    /**
     * Cast Golemancy Charm on a clicked block. Finds (or validates) a 3-tall pillar of
     * Living Clay whose top block has two Living Clay blocks adjacent (east/west or north/south)
     * to form the arms. If found, replaces all 5 blocks with air and spawns a ClayGolemEntity
     * at the bottom of the pillar. Returns true on success.
     */
    private static boolean tryCastGolemancyCharm(ServerPlayer caster, ServerLevel level, BlockPos targeted) {
        BlockPos head = findGolemHead(level, targeted);
        if (head == null) {
            caster.m_5661_(Component.m_237113_(
                "\u00a7cGolemancy Charm needs a 3-tall Living Clay pillar with two arms on the top block."), true);
            return false;
        }

        // Find arm direction (E/W or N/S, both arms must be present for any valid cast)
        Direction armDir = null;
        var livingClay = ModBlocks.LIVING_CLAY_BLOCK.get();
        // East/west is tried before north/south. When both pairs exist, only the east/west arms
        // are consumed and the other two blocks stay in the world.
        if (level.m_8055_(head.m_122024_()).m_60713_(livingClay) && level.m_8055_(head.m_122029_()).m_60713_(livingClay)) {
            armDir = Direction.EAST;
        } else if (level.m_8055_(head.m_122012_()).m_60713_(livingClay) && level.m_8055_(head.m_122019_()).m_60713_(livingClay)) {
            armDir = Direction.NORTH;
        }
        if (armDir == null) {
            caster.m_5661_(Component.m_237113_(
                "\u00a7cGolemancy Charm needs a 3-tall Living Clay pillar with two arms on the top block."), true);
            return false;
        }

        // Cap owned golems
        int owned = countOwnedClayGolems(caster);
        // The cap is checked after the structure is found but before any block is consumed, so a
        // refused cast leaves the clay in place.
        if (owned >= 10) {
            caster.m_5661_(Component.m_237113_("\u00a7cYou can only have 10 Clay Golems at a time."), true);
            return false;
        }

        // These positions derive from head, which isGolemHead confirmed as the top of the 3-tall
        // pillar: feet two below, mid one below, arms on either side along armDir. The blocks are
        // cleared with flag 3, which notifies neighbours and sends the change to clients.
        BlockPos feet = head.m_6625_(2);
        BlockPos mid  = head.m_7495_();
        BlockPos armA = head.m_121945_(armDir);
        BlockPos armB = head.m_121945_(armDir.m_122424_());

        // Consume the 5 clay blocks
        level.m_7731_(head, Blocks.f_50016_.m_49966_(), 3);
        level.m_7731_(mid,  Blocks.f_50016_.m_49966_(), 3);
        level.m_7731_(feet, Blocks.f_50016_.m_49966_(), 3);
        level.m_7731_(armA, Blocks.f_50016_.m_49966_(), 3);
        level.m_7731_(armB, Blocks.f_50016_.m_49966_(), 3);

        // Spawn the golem at the feet position, facing the caster
        ClayGolemEntity golem = ModEntities.CLAY_GOLEM.get().m_20615_(level);
        if (golem != null) {
            // The golem is centred on the feet block. Its yaw is the caster's plus 180 degrees, so
            // it faces back toward the caster.
            golem.m_7678_(feet.m_123341_() + 0.5, feet.m_123342_(), feet.m_123343_() + 0.5,
                caster.m_146908_() + 180.0f, 0.0f);
            // countOwnedClayGolems matches on this owner UUID, so a golem without it would never
            // count toward the cap of 10.
            golem.setOwnerUUID(caster.m_20148_());
            level.m_7967_(golem);
        }

        level.m_8767_(ParticleTypes.f_123809_,
            feet.m_123341_() + 0.5, feet.m_123342_() + 1.5, feet.m_123343_() + 0.5,
            60, 0.5, 1.0, 0.5, 0.2);
        level.m_8767_(ParticleTypes.f_123771_,
            feet.m_123341_() + 0.5, feet.m_123342_() + 1.0, feet.m_123343_() + 0.5,
            30, 0.4, 0.8, 0.4, 0.05);
        level.m_5594_(null, feet, SoundEvents.f_144243_,  SoundSource.PLAYERS, 1.0f, 0.6f);
        level.m_5594_(null, feet, SoundEvents.f_12009_, SoundSource.PLAYERS, 1.2f, 0.8f);

        caster.m_5661_(Component.m_237113_("\u00a7d\u00a7lGolemancy Charm\u00a7r\u00a7d animates the clay!"), false);
        return true;
    }

    /**
     * Given a clicked block within a Living Clay pillar, return the "head" block (top of pillar
     * with arms on the same y). Returns null if no valid structure contains the clicked block.
     */
    private static BlockPos findGolemHead(ServerLevel level, BlockPos targeted) {
        var livingClay = ModBlocks.LIVING_CLAY_BLOCK.get();
        // The clicked block may be: head, mid/bottom, or an arm on the top layer — check all 7 anchor candidates
        BlockPos[] candidates = {
            targeted,
            targeted.m_7494_(),
            targeted.m_6630_(2),
            targeted.m_122029_(),
            targeted.m_122024_(),
            targeted.m_122012_(),
            targeted.m_122019_()
        };
        // The first candidate that passes wins. When the clicked block belongs to two overlapping
        // structures, this list order decides which one is used.
        for (BlockPos c : candidates) {
            if (isGolemHead(level, c, livingClay)) return c;
        }
        return null;
    }

    /**
     * The head must be living clay with living clay one and two blocks below it. It also needs at
     * least one complete opposite pair of arms beside it; a single arm is not enough.
     */
    private static boolean isGolemHead(ServerLevel level, BlockPos head, Block livingClay) {
        if (!level.m_8055_(head).m_60713_(livingClay)) return false;
        if (!level.m_8055_(head.m_7495_()).m_60713_(livingClay)) return false;
        if (!level.m_8055_(head.m_6625_(2)).m_60713_(livingClay)) return false;
        boolean ewArms = level.m_8055_(head.m_122024_()).m_60713_(livingClay) && level.m_8055_(head.m_122029_()).m_60713_(livingClay);
        boolean nsArms = level.m_8055_(head.m_122012_()).m_60713_(livingClay) && level.m_8055_(head.m_122019_()).m_60713_(livingClay);
        return ewArms || nsArms;
    }

    private static int countOwnedClayGolems(ServerPlayer caster) {
        int count = 0;
        UUID uuid = caster.m_20148_();
        // Walks every level on the server, so golems in other dimensions count toward the cap too.
        for (ServerLevel sl : caster.m_20194_().m_129785_()) {
            for (ClayGolemEntity golem : sl.m_143280_(EntityTypeTest.m_156916_(ClayGolemEntity.class),
                    candidate -> uuid.equals(candidate.getOwnerUUID()))) {
                count++;
            }
        }
        return count;
    }

    // =========================================================================
    //  Trigger a rune on another player's block interaction
    // =========================================================================

    /**
     * Trigger a rune at a block another player interacted with.
     *
     * Only the Skybound Curse and ward feedback are handled here; traps and charms are
     * passive, and other curses fire via {@link #triggerCurseOnBreak}.
     *
     * @return {@code true} if the interaction should be cancelled
     */
    public static boolean triggerRune(ServerPlayer interactor, BlockPos pos, ServerLevel level) {
        RuneWorldData data = RuneWorldData.get(level);
        RuneWorldData.RuneEntry rune = data.getRune(level.m_46472_(), pos);
        if (rune == null) return false;

        // Portal Charm is handled via the activation-based linking system, not via triggers.
        if (rune.runeName().equals("portalcharm")) return false;

        // Traps are passive — stepping on them is handled by the tick handlers, not right-click.
        if (rune.runeName().endsWith("trap")) return false;

        // Charms are passive upkeep runes (acceleration, efficiency, etc.) —
        // they run server-tick logic instead of player-interaction triggers.
        if (rune.runeName().endsWith("charm")) return false;

        // Caster interacting with their own rune — no self-trigger
        if (interactor.m_20148_().equals(rune.casterUUID())) return false;

        // Only names that survive the suffix checks above reach this switch. devilscurse and the
        // break-only curses fall to default and leave the interaction alone.
        return switch (rune.runeName()) {
            // Skybound is consumed on its first firing, so any later interaction with that block
            // goes through.
            case "skyboundcurse"    -> { triggerSkyboundCurse(interactor, pos, level); data.removeRune(level.m_46472_(), pos); yield true; }
            case "wards" -> {
                // Visual/audio feedback only
                level.m_5594_(null, pos, SoundEvents.f_12346_, SoundSource.BLOCKS, 0.8f, 1.5f);
                level.m_8767_(ParticleTypes.f_123771_,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.8, pos.m_123343_() + 0.5,
                    10, 0.3, 0.2, 0.3, 0.02);
                interactor.m_5661_(Component.m_237113_("\u00a75\u2726 This block is warded! \u2726"), true);
                yield true; // Cancel the interaction
            }
            default                 -> false;
        };
    }

    // =========================================================================
    //  Curse trigger — called when a non-caster tries to break a cursed block
    // =========================================================================

    /**
     * If the block at {@code pos} has a curse from a different caster, fires the
     * curse and returns {@code true} so the break can be cancelled.
     */
    public static boolean triggerCurseOnBreak(ServerLevel level, BlockPos pos, ServerPlayer breaker) {
        RuneWorldData data = RuneWorldData.get(level);
        RuneWorldData.RuneEntry rune = data.getRune(level.m_46472_(), pos);
        if (rune == null) return false;

        String name = rune.runeName();
        // Only names ending in "curse" fire here. devilscurse also ends that way but has no case
        // below, so it returns false and stays in place.
        if (!name.endsWith("curse")) return false;
        // The caster may always break their own cursed block, and that path does not consume the
        // curse.
        if (breaker.m_20148_().equals(rune.casterUUID())) return false;

        switch (name) {
            case "hauntingcurse"    -> triggerHauntingCurse(breaker, pos, level);
            case "banishmentcurse"  -> triggerBanishmentCurse(breaker, pos, level);
            case "guardiancurse"    -> triggerGuardianCurse(breaker, pos, level);
            case "leakagecurse"     -> triggerLeakageCurse(breaker, pos, level);
            case "skyboundcurse"    -> triggerSkyboundCurse(breaker, pos, level);
            default                 -> { return false; }
        }

        // Consume the curse after triggering
        data.removeRune(level.m_46472_(), pos);
        // Every curse is one-shot: it is removed after firing, so the next break attempt on that
        // block is not stopped by it.
        return true; // Always cancel the break attempt
    }

    private static void triggerHauntingCurse(ServerPlayer victim, BlockPos pos, ServerLevel level) {
        int count = 5 + level.m_213780_().m_188503_(6); // 5-10 zombies
        for (int i = 0; i < count; i++) {
            Zombie zombie = EntityType.f_20501_.m_20615_(level);
            if (zombie != null) {
                // Offsets are (r - 0.5) * 3 with r in [0, 1), so each zombie lands up to 1.5
                // blocks either side of the block centre, one block above it.
                double ox = pos.m_123341_() + 0.5 + (level.m_213780_().m_188500_() - 0.5) * 3;
                double oz = pos.m_123343_() + 0.5 + (level.m_213780_().m_188500_() - 0.5) * 3;
                zombie.m_7678_(ox, pos.m_123342_() + 1, oz, level.m_213780_().m_188501_() * 360.0f, 0.0f);
                zombie.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
                level.m_7967_(zombie);
            }
        }
        level.m_8767_(ParticleTypes.f_123746_,
            pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5,
            40, 1, 1, 1, 0.1);
        level.m_5594_(null, pos, SoundEvents.f_12563_, SoundSource.HOSTILE, 0.8f, 0.5f);
        victim.m_5661_(Component.m_237113_("\u00a74\u00a7lHaunting Curse! The dead rise!"), false);
    }

    private static void triggerBanishmentCurse(ServerPlayer victim, BlockPos pos, ServerLevel level) {
        // Teleport 500 blocks in a random direction
        double angle = level.m_213780_().m_188500_() * Math.PI * 2;
        double tx = victim.m_20185_() + Math.cos(angle) * 500;
        double tz = victim.m_20189_() + Math.sin(angle) * 500;

        // Find safe Y using motion-blocking heightmap
        BlockPos target = new BlockPos((int) tx, (int) victim.m_20186_(), (int) tz);
        // The (int) casts truncate toward zero. For negative coordinates the sampled column can
        // differ from where tx/tz actually fall; for example, tx = -10.7 samples column -10.
        int safeY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, target.m_123341_(), target.m_123343_());

        // Effects at origin
        level.m_8767_(ParticleTypes.f_123789_,
            victim.m_20185_(), victim.m_20186_() + 1, victim.m_20189_(),
            50, 0.5, 1, 0.5, 0.2);
        level.m_5594_(null, victim.m_20183_(), SoundEvents.f_11852_,
            SoundSource.PLAYERS, 2.0f, 0.3f);

        // The landing height is one above the heightmap value of that truncated column.
        victim.m_6021_(tx, safeY + 1, tz);

        level.m_8767_(ParticleTypes.f_123789_,
            tx, safeY + 1, tz, 40, 0.5, 0.5, 0.5, 0.15);
        victim.m_5661_(Component.m_237113_(
            "\u00a74\u00a7lBanishment Curse! You have been cast out!"), false);
    }

    private static void triggerGuardianCurse(ServerPlayer victim, BlockPos pos, ServerLevel level) {
        Warden warden = EntityType.f_217015_.m_20615_(level);
        if (warden != null) {
            warden.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, 0.0f, 0.0f);
            warden.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
            level.m_7967_(warden);
        }
        level.m_8767_(ParticleTypes.f_235898_,
            pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5,
            60, 1, 1, 1, 0.1);
        level.m_5594_(null, pos, SoundEvents.f_215781_, SoundSource.HOSTILE, 2.0f, 1.0f);
        victim.m_5661_(Component.m_237113_(
            "\u00a74\u00a7lGuardian Curse! A Warden awakens!"), false);
    }

    private static void triggerLeakageCurse(ServerPlayer victim, BlockPos pos, ServerLevel level) {
        List<Integer> nonEmptySlots = new ArrayList<>();
        for (int i = 0; i < victim.m_150109_().m_6643_(); i++) {
            if (!victim.m_150109_().m_8020_(i).m_41619_()) {
                nonEmptySlots.add(i);
            }
        }

        // With an empty inventory nothing is taken and no message is sent, but the caller still
        // consumes the curse.
        if (!nonEmptySlots.isEmpty()) {
            int slot = nonEmptySlots.get(
                level.m_213780_().m_188503_(nonEmptySlots.size()));
            ItemStack removed = victim.m_150109_().m_8020_(slot);
            // The name is read before the slot is cleared, because the stack is replaced right
            // after. The item is deleted, not dropped.
            String itemName = removed.m_41786_().getString();
            victim.m_150109_().m_6836_(slot, ItemStack.f_41583_);

            level.m_8767_(ParticleTypes.f_123762_,
                victim.m_20185_(), victim.m_20186_() + 1, victim.m_20189_(),
                30, 0.3, 0.5, 0.3, 0.05);
            level.m_5594_(null, victim.m_20183_(), SoundEvents.f_11937_,
                SoundSource.PLAYERS, 1.0f, 0.5f);
            victim.m_5661_(Component.m_237113_(
                "\u00a74\u00a7lLeakage Curse! \u00a7r\u00a7c" + itemName + " has been consumed!"), false);
        }
    }

    // =========================================================================
    //  Ward damage
    // =========================================================================

    /**
     * Damage the ward at {@code pos} by {@code damage} HP.
     *
     * @param attacker the player attempting to break (null for non-player sources)
     * @return true if the block-break should be cancelled
     */
    public static boolean damageWard(ServerLevel level, BlockPos pos, float damage, ServerPlayer attacker) {
        RuneWorldData data = RuneWorldData.get(level);
        RuneWorldData.RuneEntry rune = data.getRune(level.m_46472_(), pos);
        if (rune == null || !rune.runeName().equals("wards")) return false;

        // Caster can always break their own ward — no health damage
        if (attacker != null && attacker.m_20148_().equals(rune.casterUUID())) {
            return false; // Allow the break
        }

        // A null attacker never matches the caster, so non-player sources always take health off
        // the ward.
        int health = data.getWardHealth(level.m_46472_(), pos);
        // The (int) cast truncates, so a damage of 3.9 deals 3 and anything below 1, such as 0.4,
        // still deals 1. A fresh ward therefore lasts at most 25 hits.
        health -= Math.max(1, (int) damage); // always deal at least 1 HP

        // At zero the ward is gone, but this attempt is still cancelled. The block stays, and only
        // a later break goes through.
        if (health <= 0) {
            breakWard(level, pos, data);
        } else {
            data.setWardHealth(level.m_46472_(), pos, health);

            // Impact feedback
            level.m_8767_(ParticleTypes.f_123797_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                8, 0.3, 0.3, 0.3, 0.1);
            level.m_5594_(null, pos, SoundEvents.f_12346_,
                SoundSource.BLOCKS, 0.5F, 1.2F);

            if (attacker != null) {
                attacker.m_5661_(Component.m_237113_(
                    "\u00a75Ward: " + health + "/" + WARD_MAX_HEALTH + " HP"), true);
            }
        }

        return true; // Cancel the break attempt
    }

    /**
     * Break the ward at {@code pos}, removing data, broadcasting sync, and spawning particles.
     * Also breaks the double-chest partner ward if applicable.
     */
    public static void breakWard(ServerLevel level, BlockPos pos, RuneWorldData data) {
        // Remove this ward's rune entry
        data.removeRune(level.m_46472_(), pos);
        // Both the rune entry and the separate health record are removed, so a new ward on this
        // block starts from full health.
        data.removeWardHealth(level.m_46472_(), pos);
        broadcastWardSync(level, pos, new UUID(0, 0), WardRuneSyncS2CPacket.Action.REMOVE);

        // Double chest: also remove the partner ward
        BlockPos partner = getDoubleChestPartner(level, pos);
        // The partner is found from the block state at pos, so it is cleaned up only if pos is
        // still a double chest when this runs. It is removed only if it is itself a ward.
        if (partner != null) {
            RuneWorldData.RuneEntry partnerRune = data.getRune(level.m_46472_(), partner);
            if (partnerRune != null && partnerRune.runeName().equals("wards")) {
                data.removeRune(level.m_46472_(), partner);
                data.removeWardHealth(level.m_46472_(), partner);
                broadcastWardSync(level, partner, new UUID(0, 0), WardRuneSyncS2CPacket.Action.REMOVE);
            }
        }

        // Break feedback
        level.m_8767_(ParticleTypes.f_123771_,
            pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
            30, 0.4, 0.4, 0.4, 0.1);
        level.m_8767_(ParticleTypes.f_123809_,
            pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
            20, 0.5, 0.5, 0.5, 0.2);
        level.m_5594_(null, pos, SoundEvents.f_12347_, SoundSource.BLOCKS, 1.0F, 0.8F);
        level.m_5594_(null, pos, SoundEvents.f_11983_, SoundSource.BLOCKS, 0.6F, 1.2F);
    }

    /**
     * If the block at {@code pos} has a ward, break it.
     */
    public static void onWardBlockBroken(ServerLevel level, BlockPos pos) {
        RuneWorldData data = RuneWorldData.get(level);
        RuneWorldData.RuneEntry rune = data.getRune(level.m_46472_(), pos);
        if (rune != null && rune.runeName().equals("wards")) {
            breakWard(level, pos, data);
        }
    }

    // =========================================================================
    //  Ward sync — full dump to a single player
    // =========================================================================

    public static void syncAllWardsToPlayer(ServerPlayer player) {
        // Clearing first and then resending every ward replaces the client's ward set outright
        // instead of merging into it.
        RuneWorldData data = RuneWorldData.get(player.m_284548_());

        // Clear all existing ward data on the client
        ModPackets.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            new WardRuneSyncS2CPacket(WardRuneSyncS2CPacket.Action.CLEAR_ALL)
        );

        // Re-send all wards
        for (Map.Entry<String, RuneWorldData.RuneEntry> entry : data.getAllRunes().entrySet()) {
            // Entries are matched by name only, and parseBlockPos drops the dimension part of the
            // key.
            if (entry.getValue().runeName().equals("wards")) {
                BlockPos pos = parseBlockPos(entry.getKey());
                if (pos != null) {
                    ModPackets.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new WardRuneSyncS2CPacket(WardRuneSyncS2CPacket.Action.ADD, pos, entry.getValue().casterUUID())
                    );
                }
            }
        }
    }

    // =========================================================================
    //  Portal sync — full dump to a single player
    // =========================================================================

    /** Send all portal doors (unlinked only) to a specific player so they can see them through blocks. */
    public static void syncAllPortalsToPlayer(ServerPlayer player) {
        RuneWorldData data = RuneWorldData.get(player.m_284548_());

        // Clear existing portal data on the client
        ModPackets.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            new PortalRuneSyncS2CPacket(PortalRuneSyncS2CPacket.Action.CLEAR_ALL)
        );

        // Re-send all unlinked portal doors (linked ones are no longer displayed)
        for (Map.Entry<String, RuneWorldData.RuneEntry> entry : data.getAllRunes().entrySet()) {
            if (entry.getValue().runeName().equals("portalcharm")) {
                BlockPos pos = parseBlockPos(entry.getKey());
                if (pos != null) {
                    // Linked doors are skipped. The link is looked up in the player's current
                    // dimension.
                    String link = data.getPortalLink(player.m_284548_().m_46472_(), pos);
                    if (link != null) continue; // linked — don't show
                    ModPackets.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new PortalRuneSyncS2CPacket(PortalRuneSyncS2CPacket.Action.ADD, pos, entry.getValue().casterUUID())
                    );
                }
            }
        }
    }

    // =========================================================================
    //  Devil's Trap tick
    // =========================================================================

    /**
     * Traps non-caster entities that step onto a Devil's Trap and keeps them heavily
     * debuffed for as long as the trap exists. Tracking ends once the trap is gone.
     */
    public static void tickDevilsTraps(ServerLevel level) {
        RuneWorldData data = RuneWorldData.get(level);
        // Releases are collected first and applied after the loop, because removing from
        // trappedEntities while iterating it would throw ConcurrentModificationException.
        Set<UUID> toRelease = new HashSet<>();

        // Release entities whose trap no longer exists
        for (Map.Entry<UUID, String> entry : trappedEntities.entrySet()) {
            RuneWorldData.RuneEntry rune = data.getRune(entry.getValue());
            if (rune == null || !rune.runeName().equals("devilscurse")) {
                toRelease.add(entry.getKey());
            }
        }
        toRelease.forEach(trappedEntities::remove);

        // Scan every known Devil's Trap position
        for (Map.Entry<String, RuneWorldData.RuneEntry> entry : data.getAllRunes().entrySet()) {
            if (!entry.getValue().runeName().equals("devilscurse")) continue;
            BlockPos pos = parseBlockPos(entry.getKey());
            if (pos == null) continue;

            // The scan covers the block's own column from just above its base to 2.5 blocks up, so
            // an entity standing on or in the trap block is caught.
            AABB scanBox = new AABB(
                pos.m_123341_(),       pos.m_123342_() + 0.01, pos.m_123343_(),
                pos.m_123341_() + 1.0, pos.m_123342_() + 2.5,  pos.m_123343_() + 1.0
            );
            List<LivingEntity> entities =
                level.m_45976_(LivingEntity.class, scanBox);

            for (LivingEntity entity : entities) {
                // The caster is never trapped by their own seal
                if (entity instanceof ServerPlayer casterPlayer
                        && casterPlayer.m_20148_().equals(entry.getValue().casterUUID())) continue;

                UUID eid = entity.m_20148_();
                // An entity keeps the first trap that caught it. Standing on a second trap
                // refreshes the effects but does not change which trap's removal frees it.
                if (!trappedEntities.containsKey(eid)) {
                    trappedEntities.put(eid, entry.getKey());
                    level.m_5594_(null, pos, SoundEvents.f_11745_,
                        SoundSource.BLOCKS, 1.0F, 0.5F);
                    if (entity instanceof ServerPlayer trappedPlayer) {
                        trappedPlayer.m_5661_(
                            Component.m_237113_("\u00a72\u00a7lYou are trapped!"), true);
                    }
                }

                // Very short refreshes so the effects fade quickly once no longer applied
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 5, 127, false, false, false));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 5, 128, false, false, false));

                // Freeze AI-controlled mobs so they can't walk normally (pathfinder override)
                if (entity instanceof Mob mob) {
                    // Stopping navigation every tick cancels any path the mob picked up since the
                    // last tick.
                    mob.m_21573_().m_26573_();
                }
            }
        }

        // Always re-apply debuffs for currently-tracked trapped entities,
        // wherever they are, so stepping out of the scan box doesn't free them.
        for (Map.Entry<UUID, String> entry : trappedEntities.entrySet()) {
            // The box spans ±3e7 horizontally and -64..320 vertically within this level only. A
            // tracked entity outside that range is not refreshed, and its 5-tick effects lapse.
            for (LivingEntity living : level.m_6443_(LivingEntity.class,
                    new AABB(-3e7, -64, -3e7, 3e7, 320, 3e7), // whole world
                    e -> e.m_20148_().equals(entry.getKey()))) {
                living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 5, 127, false, false, false));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 5, 128, false, false, false));
            }
        }
    }

    /**
     * Call when a Devil's Trap block is broken (server-side cleanup).
     * Removes the rune and releases any entities immediately.
     */
    public static void onDevilsTrapBroken(ServerLevel level, BlockPos pos) {
        RuneWorldData data = RuneWorldData.get(level);
        // This key must match the data's "dimension:x,y,z" format exactly, e.g.
        // "minecraft:overworld:10,64,-3", or the lookup and the trappedEntities match both miss.
        String key = level.m_46472_().m_135782_().toString() + ":" +
                     pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_();

        RuneWorldData.RuneEntry rune = data.getRune(key);
        if (rune == null || !rune.runeName().equals("devilscurse")) return;

        // Release all trapped entities tied to this position
        Set<UUID> toRelease = new HashSet<>();
        for (Map.Entry<UUID, String> entry : trappedEntities.entrySet()) {
            if (entry.getValue().equals(key)) toRelease.add(entry.getKey());
        }
        // Effects are cleared only for freed entities within about 5 blocks of the trap (an
        // 11-block cube). Anyone farther away is simply no longer refreshed and loses the 5-tick
        // effects shortly after.
        for (UUID eid : toRelease) {
            trappedEntities.remove(eid);
            // Immediately clear effects for released entities
            for (LivingEntity e : level.m_6443_(LivingEntity.class,
                    new AABB(pos.m_123341_()-5, pos.m_123342_()-5, pos.m_123343_()-5,
                             pos.m_123341_()+6, pos.m_123342_()+6, pos.m_123343_()+6),
                    entity -> entity.m_20148_().equals(eid))) {
                e.m_21195_(MobEffects.f_19597_);
                e.m_21195_(MobEffects.f_19603_);
                if (e instanceof ServerPlayer sp) {
                    sp.m_5661_(Component.m_237113_("\u00a7aYou have been freed!"), true);
                }
            }
        }

        // The rune is removed last, after the release above has matched tracked entries against
        // key.
        data.removeRune(key);

        // Break feedback
        level.m_5594_(null, pos, SoundEvents.f_11794_, SoundSource.BLOCKS, 1.0F, 1.2F);
    }

    // =========================================================================
    //  Trap ticking (Traveler's, Blind, Summoner's, Deadly, Ender's)
    // =========================================================================

    /** Per-entity cooldown for instant-trigger traps (Traveler's, Ender's). */
    private static final Map<UUID, Long> travelersCooldowns = new HashMap<>();
    /**
     * These maps are plain in-memory HashMaps keyed by entity UUID alone. One cooldown therefore
     * covers every trap of that kind in every dimension, and the maps must only be touched from
     * the server thread.
     */
    private static final Map<UUID, Long> endersCooldowns = new HashMap<>();

    /** Summoner's trap: positions that have already fired. */
    private static final Set<String> firedSummonersTraps = new HashSet<>();

    /** Summoner's trap mob pool. */
    private static final EntityType<?>[] SUMMONABLE_MOBS = {
        EntityType.f_20501_, EntityType.f_20524_, EntityType.f_20479_,
        EntityType.f_20558_, EntityType.f_20566_, EntityType.f_20495_,
        EntityType.f_20554_, EntityType.f_20458_, EntityType.f_20481_,
        EntityType.f_20562_, EntityType.f_20513_, EntityType.f_20493_,
        EntityType.f_20509_, EntityType.f_20551_, EntityType.f_20526_
    };

    /**
     * Ticks every placed Traveler's, Blind, Summoner's, Deadly and Ender's trap.
     */
    public static void tickTraps(ServerLevel level) {
        RuneWorldData data = RuneWorldData.get(level);
        long gameTime = level.m_46467_();

        String dimPrefix = level.m_46472_().m_135782_().toString() + ":";

        // Walk all rune entries (a copy: summoner's and ender's traps are consumed as they fire)
        for (Map.Entry<String, RuneWorldData.RuneEntry> entry : new ArrayList<>(data.getAllRunes().entrySet())) {
            if (!entry.getKey().startsWith(dimPrefix)) continue; // only this dimension
            String name = entry.getValue().runeName();
            BlockPos pos = parseBlockPos(entry.getKey());
            if (pos == null) continue;
            UUID casterId = entry.getValue().casterUUID();

            switch (name) {
                case "travelerstrap" -> tickTravelersTrap(level, pos, casterId, gameTime);
                case "blindtrap"     -> tickBlindTrap(level, pos, casterId);
                case "summonerstrap" -> tickSummonersTrap(level, pos, casterId, entry.getKey());
                case "deadlytrap"    -> tickDeadlyTrap(level, pos, casterId);
                case "enderstrap"    -> tickEndersTrap(level, pos, casterId, gameTime, data, entry.getKey());
            }
        }
    }

    // ── Traveler's Trap ──────────────────────────────────────────────────

    private static void tickTravelersTrap(ServerLevel level, BlockPos pos, UUID casterId, long gameTime) {
        AABB scanBox = new AABB(
            pos.m_123341_(), pos.m_123342_() + 0.01, pos.m_123343_(),
            pos.m_123341_() + 1.0, pos.m_123342_() + 2.5, pos.m_123343_() + 1.0
        );
        for (LivingEntity entity : level.m_45976_(LivingEntity.class, scanBox)) {
            if (entity.m_20148_().equals(casterId)) continue;
            UUID eid = entity.m_20148_();
            Long lastTp = travelersCooldowns.get(eid);
            if (lastTp != null && gameTime - lastTp < 100) continue; // 5 second cooldown per entity

            // Teleport 500 blocks in a random direction
            double angle = level.m_213780_().m_188500_() * Math.PI * 2;
            double tx = entity.m_20185_() + Math.cos(angle) * 500;
            double tz = entity.m_20189_() + Math.sin(angle) * 500;
            int safeY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, (int)tx, (int)tz);

            level.m_8767_(ParticleTypes.f_123789_, entity.m_20185_(), entity.m_20186_() + 1, entity.m_20189_(), 40, 0.5, 1, 0.5, 0.2);
            level.m_5594_(null, pos, SoundEvents.f_11852_, SoundSource.PLAYERS, 1.5F, 0.5F);

            if (entity instanceof ServerPlayer sp) {
                sp.m_6021_(tx, safeY + 1, tz);
                sp.m_5661_(Component.m_237113_("\u00a72\u00a7lTravelers Trap! You have been displaced!"), false);
            } else {
                entity.m_6021_(tx, safeY + 1, tz);
            }

            // The trap is not consumed. This stamp alone spaces out repeat firings on the same
            // entity, at 100 ticks apart.
            travelersCooldowns.put(eid, gameTime);
        }
    }

    // ── Blind Trap ───────────────────────────────────────────────────────

    private static void tickBlindTrap(ServerLevel level, BlockPos pos, UUID casterId) {
        // 7x7x5 area centered on position
        AABB influenceBox = new AABB(
            pos.m_123341_() - 3, pos.m_123342_() - 1, pos.m_123343_() - 3,
            pos.m_123341_() + 4, pos.m_123342_() + 4, pos.m_123343_() + 4
        );
        for (LivingEntity entity : level.m_45976_(LivingEntity.class, influenceBox)) {
            if (entity.m_20148_().equals(casterId)) continue;
            // Both effects last 40 ticks and are reapplied every tick. They persist while the
            // entity stays inside and run out within 2 s after it leaves.
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0, false, false, true));
            // Nausea gets applied alongside blindness
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 40, 0, false, false, true));
        }
    }

    // ── Summoner's Trap ──────────────────────────────────────────────────

    private static void tickSummonersTrap(ServerLevel level, BlockPos pos, UUID casterId, String key) {
        if (firedSummonersTraps.contains(key)) return; // already fired

        AABB scanBox = new AABB(
            pos.m_123341_(), pos.m_123342_() + 0.01, pos.m_123343_(),
            pos.m_123341_() + 1.0, pos.m_123342_() + 2.5, pos.m_123343_() + 1.0
        );
        for (LivingEntity entity : level.m_45976_(LivingEntity.class, scanBox)) {
            if (entity instanceof ServerPlayer sp && sp.m_20148_().equals(casterId)) continue;
            if (!(entity instanceof ServerPlayer)) continue; // only triggers on players

            // Fire! Summon 4-12 hostile mobs
            firedSummonersTraps.add(key);
            int count = 4 + level.m_213780_().m_188503_(9);
            for (int i = 0; i < count; i++) {
                var type = SUMMONABLE_MOBS[level.m_213780_().m_188503_(SUMMONABLE_MOBS.length)];
                Entity mob = type.m_20615_(level);
                if (mob != null) {
                    // Offsets are (r - 0.5) * 4, so mobs spread up to 2 blocks either side of the
                    // block centre, one block above it.
                    double ox = pos.m_123341_() + 0.5 + (level.m_213780_().m_188500_() - 0.5) * 4;
                    double oz = pos.m_123343_() + 0.5 + (level.m_213780_().m_188500_() - 0.5) * 4;
                    mob.m_7678_(ox, pos.m_123342_() + 1, oz, level.m_213780_().m_188501_() * 360, 0);
                    // Only Mob instances get the spawn-finalisation call; other entity types are
                    // added exactly as created.
                    if (mob instanceof Mob livingMob) {
                        livingMob.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
                    }
                    level.m_7967_(mob);
                }
            }

            level.m_8767_(ParticleTypes.f_123755_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5,
                50, 2, 1, 2, 0.05);
            level.m_5594_(null, pos, SoundEvents.f_12363_, SoundSource.HOSTILE, 1.5F, 0.8F);

            ((ServerPlayer) entity).m_5661_(
                Component.m_237113_("\u00a72\u00a7lSummoners Trap! Monsters emerge!"), false);

            // Consume the trap after firing
            RuneWorldData data = RuneWorldData.get(level);
            data.removeRune(key);
            firedSummonersTraps.remove(key);
            // One player is enough: the trap fires once and is gone, even if several players stand
            // on it.
            break;
        }
    }

    /** Clears the fired state of a Summoner's Trap. */
    public static void onSummonersTrapBroken(String key) {
        // Only the fired marker is dropped here; the rune entry itself is not touched.
        firedSummonersTraps.remove(key);
    }

    // ── Deadly Trap ──────────────────────────────────────────────────────

    private static void tickDeadlyTrap(ServerLevel level, BlockPos pos, UUID casterId) {
        AABB scanBox = new AABB(
            pos.m_123341_(), pos.m_123342_() + 0.01, pos.m_123343_(),
            pos.m_123341_() + 1.0, pos.m_123342_() + 2.5, pos.m_123343_() + 1.0
        );
        for (LivingEntity entity : level.m_45976_(LivingEntity.class, scanBox)) {
            if (entity.m_20148_().equals(casterId)) continue;
            if (entity.m_21023_(MobEffects.f_19614_)) continue; // don't re-apply while poisoned
            // Poison II for 15 seconds
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 300, 1, false, true, true));
            // The message comes with each application. A player who stays on the trap sees it
            // about once per 300 ticks, because the poison check above blocks reapplication
            // meanwhile.
            if (entity instanceof ServerPlayer sp) {
                sp.m_5661_(Component.m_237113_("\u00a72\u00a7lDeadly Trap! Poison seeps through you!"), false);
            }
        }
    }

    // ── Ender's Trap ─────────────────────────────────────────────────────

    private static void tickEndersTrap(ServerLevel level, BlockPos pos, UUID casterId, long gameTime, RuneWorldData data, String key) {
        // Check config at runtime in case server reloaded config
        try {
            // If the config cannot be read, the exception is swallowed and the trap keeps working.
            if (!WandSpellConfig.ENDERS_TRAP_ENABLED.get()) return;
        } catch (Exception ignored) {}

        AABB scanBox = new AABB(
            pos.m_123341_(), pos.m_123342_() + 0.01, pos.m_123343_(),
            pos.m_123341_() + 1.0, pos.m_123342_() + 2.5, pos.m_123343_() + 1.0
        );
        for (LivingEntity entity : level.m_45976_(LivingEntity.class, scanBox)) {
            if (entity.m_20148_().equals(casterId)) continue;
            if (entity instanceof Animal) continue; // not animals
            UUID eid = entity.m_20148_();
            Long lastTp = endersCooldowns.get(eid);
            // This cooldown is shared across all ender's traps. Since each trap is consumed after
            // one teleport, it only comes into play between different traps.
            if (lastTp != null && gameTime - lastTp < 200) continue; // 10 second cooldown

            // Instant teleport to void below world
            endersCooldowns.put(eid, gameTime);

            // Particles at origin
            level.m_8767_(ParticleTypes.f_123789_, entity.m_20185_(), entity.m_20186_() + 1, entity.m_20189_(), 60, 0.5, 1, 0.5, 0.3);
            level.m_5594_(null, pos, SoundEvents.f_11852_, SoundSource.PLAYERS, 2.0F, 0.1F);
            level.m_5594_(null, pos, SoundEvents.f_12563_, SoundSource.PLAYERS, 0.5F, 2.0F);

            // Teleport below the world's minimum build height, into the void
            entity.m_6021_(entity.m_20185_(), level.m_141937_() - 1, entity.m_20189_());

            if (entity instanceof ServerPlayer sp) {
                sp.m_5661_(Component.m_237113_("\u00a74\u00a7lEnders Trap! You fall into the void!"), false);
            }

            // Consume the trap
            data.removeRune(key);
            // One entity per trap: the loop stops after the first teleport because the trap has
            // just been removed.
            break;
        }
    }

    // =========================================================================
    //  Charms — per-tick passive effects
    // =========================================================================

    /**
     * Main charm tick.
     */
    public static void tickCharms(ServerLevel level) {
        RuneWorldData data = RuneWorldData.get(level);
        long gameTime = level.m_46467_();
        String dimPrefix = level.m_46472_().m_135782_().toString() + ":";

        // Collect active chunkcharm keys so we can release stale ones after the scan
        Set<String> activeChunkCharmKeys = new HashSet<>();

        // This iterates the live map, not a copy. The charm handlers called here must not add or
        // remove rune entries, or the iteration throws.
        for (Map.Entry<String, RuneWorldData.RuneEntry> entry : data.getAllRunes().entrySet()) {
            if (!entry.getKey().startsWith(dimPrefix)) continue; // only this dimension
            String name = entry.getValue().runeName();
            BlockPos pos = parseBlockPos(entry.getKey());
            if (pos == null) continue;

            switch (name) {
                case "accelerationcharm" -> tickAccelerationCharm(level, pos, gameTime);
                case "magnetismcharm"    -> tickMagnetismCharm(level, pos);
                case "mendingcharm"      -> tickMendingCharm(level, pos, gameTime);
                case "efficiencycharm"   -> tickEfficiencyCharm(level, pos, gameTime);
                case "hydrationcharm"    -> tickHydrationCharm(level, pos, gameTime);
                case "chunkcharm" -> {
                    if (!entry.getKey().startsWith(dimPrefix)) break; // only this dimension
                    activeChunkCharmKeys.add(entry.getKey());
                    ensureChunkCharmLoaded(level, entry.getKey(), pos, gameTime);
                }
            }
        }

        // Every 200 ticks, release ForgeChunkManager tickets for charms that no longer exist in this dimension
        if (gameTime % 200 == 0) {
            // Releasing only on ticks divisible by 200 means a removed charm can keep its chunks
            // loaded for up to 199 ticks, about 10 s, unless releaseChunkCharm is called directly.
            releaseStaleChunkCharms(level, dimPrefix, activeChunkCharmKeys);
        }
    }

    // ── Acceleration Charm ──────────────────────────────────────────────
    // Ticks the block entity at the charm position 2x extra —
    // effective for any block entity with a ticker.

    private static void tickAccelerationCharm(ServerLevel level, BlockPos pos, long gameTime) {
        BlockEntity be = level.m_7702_(pos);
        if (be == null) return;

        BlockState state = level.m_8055_(pos);
        // This is the ticker for this block entity's type. It is null when the block does not
        // tick, and then nothing happens.
        BlockEntityTicker<BlockEntity> ticker = state.m_155944_(level, be.m_58903_());
        if (ticker != null) {
            // Call it 2 extra times per charm tick
            try {
                // These are two extra calls on top of the normal world tick, so the block entity
                // runs three times per tick. Any exception from them is dropped.
                ticker.m_155252_(level, pos, state, be);
                ticker.m_155252_(level, pos, state, be);
            } catch (Exception ignored) {}
        }
    }

    // ── Magnetism Charm ─────────────────────────────────────────────────
    // Pulls nearby ItemEntities towards the charm position (visual magnet effect)

    private static void tickMagnetismCharm(ServerLevel level, BlockPos pos) {
        double cx = pos.m_123341_() + 0.5;
        double cy = pos.m_123342_() + 0.5;
        double cz = pos.m_123343_() + 0.5;
        // The box is 16 blocks on a side around the block centre, so items up to about 13.9 blocks
        // away at the corners are pulled.
        AABB pullBox = new AABB(cx - 8, cy - 8, cz - 8, cx + 8, cy + 8, cz + 8);
        for (ItemEntity item : level.m_45976_(ItemEntity.class, pullBox)) {
            double dx = cx - item.m_20185_();
            double dy = cy - item.m_20186_();
            double dz = cz - item.m_20189_();
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (dist < 0.5) continue; // Already reached

            // Constant pull speed regardless of distance
            double speed = 0.075;
            // The 0.075 is added to the item's current motion every tick, so its speed toward the
            // charm builds up over successive ticks.
            item.m_20256_(item.m_20184_().m_82520_(
                dx / dist * speed,
                dy / dist * speed,
                dz / dist * speed
            ));
        }
    }

    // ── Mending Charm ───────────────────────────────────────────────────
    // Repairs ward health over time (1 HP per 3 seconds up to max 25)

    private static void tickMendingCharm(ServerLevel level, BlockPos pos, long gameTime) {
        // Heal once every 60 ticks (3 seconds) — heals wards up to 25
        if (gameTime % 60 != 0) return;

        // Check if this block is a ward — heal it
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return;

        RuneWorldData data = RuneWorldData.get(level);
        RuneWorldData.RuneEntry wardRune = data.getRune(level.m_46472_(), pos);
        if (wardRune != null && wardRune.runeName().equals("wards")) {
            int health = data.getWardHealth(level.m_46472_(), pos);
            if (health < WARD_MAX_HEALTH) {
                data.setWardHealth(level.m_46472_(), pos, Math.min(health + 1, WARD_MAX_HEALTH));
            }
            return;
        }

        // Non-ward blocks: just spawn healing particles (visual aura)
        level.m_8767_(ParticleTypes.f_123750_,
            pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5,
            1, 0.3, 0.2, 0.3, 0.0);
    }

    // ── Efficiency Charm ────────────────────────────────────────────────
    // Extends a burning furnace's fuel by adding to litTime on each charm tick

    private static void tickEfficiencyCharm(ServerLevel level, BlockPos pos, long gameTime) {
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof AbstractFurnaceBlockEntity furnace) {
            // Any reflection failure is swallowed by the catch below, and the furnace is left
            // unchanged.
            try {
                // Access private litTime field via reflection — vanilla doesn't expose a mutator
                Field litTimeField = AbstractFurnaceBlockEntity.class
                    .getDeclaredField("litTime");
                litTimeField.setAccessible(true);
                int litTime = litTimeField.getInt(furnace);
                // Only a burning furnace is extended. An unlit one (litTime 0) is left alone, so
                // the charm never lights a furnace.
                if (litTime > 0) {
                    // Add 2 to the remaining burn time
                    litTimeField.setInt(furnace, litTime + 2);
                    // If we'd exceed litDuration, bump it up so it doesn't visibly cap
                    Field litDurationField = AbstractFurnaceBlockEntity.class
                        .getDeclaredField("litDuration");
                    litDurationField.setAccessible(true);
                    int litDuration = litDurationField.getInt(furnace);
                    // Keeps litTime no greater than litDuration. For example, litTime 1599 with
                    // litDuration 1600 becomes 1601, and litDuration is raised to 1601.
                    if (litDuration > 0 && (litTime + 2) > litDuration) {
                        litDurationField.setInt(furnace, litTime + 2);
                    }
                    furnace.m_6596_();
                }
            } catch (Exception ignored) {
                // If reflection fails, silently skip — don't crash the server
            }
        }
    }

    // ── Hydration Charm ─────────────────────────────────────────────────
    // Waters farmland and grows crops in a 41x41 area (radius 20, ±3 vertically) around the charm.

    /** Growth runs only on game ticks divisible by this value. */
    private static final int HYDRATION_GROWTH_ROLL = 7;

    private static void tickHydrationCharm(ServerLevel level, BlockPos pos, long gameTime) {
        // Run every 5 ticks (0.25s) for farmland wetness + occasional growth
        if (gameTime % 5 != 0) return;

        // Each run reads 41 × 41 × 7 = 11,767 block states per charm.
        int range = 20; // 41x41 area
        // Growth needs gameTime divisible by both 5 and 7, which happens once every 35 ticks (1.75
        // s).
        boolean growthTick = (gameTime % HYDRATION_GROWTH_ROLL == 0);

        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        for (int dx = -range; dx <= range; dx++) {
            for (int dz = -range; dz <= range; dz++) {
                for (int dy = -3; dy <= 3; dy++) {
                    mutable.m_122178_(pos.m_123341_() + dx, pos.m_123342_() + dy, pos.m_123343_() + dz);
                    BlockState state = level.m_8055_(mutable);
                    Block b = state.m_60734_();

                    // Always restore farmland to max moisture
                    if (b instanceof FarmBlock) {
                        if (state.m_61143_(FarmBlock.f_53243_) < 7) {
                            // Flag 2 sends the change to clients without neighbour updates.
                            // Farmland already at 7 is not rewritten.
                            level.m_7731_(mutable, state.m_61124_(FarmBlock.f_53243_, 7), 2);
                        }
                        continue;
                    }

                    // Growth: only on growth ticks, for randomly ticking growable blocks.
                    // Grows crops, stems, saplings, sugar cane, cactus, bamboo, and
                    // any other BonemealableBlock implementation (covers mods too).
                    if (growthTick && state.m_60823_()) {
                        if (b instanceof CropBlock
                                || b instanceof StemBlock
                                || b instanceof SugarCaneBlock
                                || b instanceof CactusBlock
                                || b instanceof BambooStalkBlock
                                || b instanceof SaplingBlock
                                || b instanceof BonemealableBlock) {
                            // The mutable cursor keeps moving as the loops advance, so imm is
                            // taken from it before it is handed on.
                            BlockPos imm = mutable.m_7949_();
                            state.m_222972_(level, imm, level.f_46441_);
                        }
                    }
                }
            }
        }
    }

    // ── Chunk Charm ─────────────────────────────────────────────────────
    // ForgeChunkManager tickets keep a (2·radius+1)² chunk area loaded while the
    // charm is active. Released via releaseChunkCharm() or when this dimension's
    // charm no longer exists in the rune data (detected by tickCharms).

    /** Rune key → chunks currently force-loaded for that chunk charm. */
    private static final Map<String, Set<ChunkPos>> chunkCharmForcedChunks = new HashMap<>();

    private static void ensureChunkCharmLoaded(ServerLevel level, String runeKey, BlockPos pos, long gameTime) {
        // computeIfAbsent creates the tracking set on the first tick, and an empty set is how
        // first activation is recognised below.
        Set<ChunkPos> currentlyForced = chunkCharmForcedChunks.computeIfAbsent(runeKey, k -> new HashSet<>());

        // Only recompute every 100 ticks unless the chunk set is empty (first activation)
        if (!currentlyForced.isEmpty() && gameTime % 100 != 0) return;

        // The radius is in chunks, so the default of 5 forces an 11 × 11 = 121-chunk square. A
        // negative radius yields no chunks; the set then stays empty and this recomputes every
        // tick.
        int radius;
        try { radius = WandSpellConfig.CHUNK_CHARM_RADIUS.get(); }
        catch (Exception e) { radius = 5; }

        ChunkPos center = new ChunkPos(pos);
        Set<ChunkPos> needed = new HashSet<>();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                needed.add(new ChunkPos(center.f_45578_ + dx, center.f_45579_ + dz));
            }
        }

        // Release chunks that are no longer needed
        Set<ChunkPos> toRelease = new HashSet<>(currentlyForced);
        // Releasing before forcing means a changed radius drops the chunks outside the new square.
        toRelease.removeAll(needed);
        for (ChunkPos cp : toRelease) {
            // A release must pass the same mod id, owner position and ticking flag as the forcing
            // call, or it will not match that ticket.
            ForgeChunkManager.forceChunk(level, "lorralia", pos, cp.f_45578_, cp.f_45579_, false, true);
            currentlyForced.remove(cp);
        }

        // Force new chunks
        for (ChunkPos cp : needed) {
            // add returns false for chunks already forced, so an existing ticket is never
            // requested twice.
            if (currentlyForced.add(cp)) {
                ForgeChunkManager.forceChunk(level, "lorralia", pos, cp.f_45578_, cp.f_45579_, true, true);
            }
        }
    }

    /** Release tickets for chunk charms whose rune entries no longer exist in this dimension. */
    private static void releaseStaleChunkCharms(ServerLevel level, String dimPrefix, Set<String> activeKeys) {
        Iterator<Map.Entry<String, Set<ChunkPos>>> it = chunkCharmForcedChunks.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Set<ChunkPos>> entry = it.next();
            String key = entry.getKey();
            // Other dimensions' charms are skipped, because activeKeys only holds keys from this
            // dimension.
            if (!key.startsWith(dimPrefix)) continue; // not our dimension
            if (activeKeys.contains(key)) continue; // still active

            // This chunk charm has been removed — release its forced chunks
            BlockPos owner = parseBlockPos(key);
            if (owner != null) {
                for (ChunkPos cp : entry.getValue()) {
                    // The owner parsed from the key is the same position that was passed when
                    // these chunks were forced.
                    ForgeChunkManager.forceChunk(level, "lorralia", owner, cp.f_45578_, cp.f_45579_, false, true);
                }
            }
            it.remove();
        }
    }

    /** Release ForgeChunkManager tickets for a specific chunk charm. */
    public static void releaseChunkCharm(ServerLevel level, String runeKey, BlockPos pos) {
        // pos must be the charm's own position so it matches the owner used when forcing. Keys
        // with no forced chunks are ignored.
        Set<ChunkPos> forced = chunkCharmForcedChunks.remove(runeKey);
        if (forced == null) return;
        for (ChunkPos cp : forced) {
            ForgeChunkManager.forceChunk(level, "lorralia", pos, cp.f_45578_, cp.f_45579_, false, true);
        }
    }

    // ── Bottomless Charm ────────────────────────────────────────────────

    /**
     * Get the UUID of the player who cast a Bottomless Charm on this block.
     * Returns null if no bottomless charm is on this block.
     */
    public static UUID getBottomlessCharmCaster(ServerLevel level, BlockPos pos) {
        RuneWorldData data = RuneWorldData.get(level);
        RuneWorldData.RuneEntry rune = data.getRune(level.m_46472_(), pos);
        if (rune != null && rune.runeName().equals("bottomlesscharm")) {
            return rune.casterUUID();
        }
        return null;
    }

    // ── Concealment Charm ───────────────────────────────────────────────

    /**
     * Check if a concealment charm exists at the given position.
     */
    public static boolean hasConcealment(ServerLevel level, BlockPos pos) {
        RuneWorldData data = RuneWorldData.get(level);
        RuneWorldData.RuneEntry rune = data.getRune(level.m_46472_(), pos);
        return rune != null && rune.runeName().equals("concealmentcharm");
    }

    // =========================================================================
    //  Portal Charm teleportation tick
    // =========================================================================

    /**
     * Check all players for Portal Charm contact and teleport them.
     */
    public static void tickPortals(ServerLevel level) {
        RuneWorldData data = RuneWorldData.get(level);
        long gameTime = level.m_46467_();

        for (ServerPlayer player : level.m_6907_()) {
            UUID pid = player.m_20148_();

            // Cooldown check — prevent rapid re-teleport
            Long lastTp = portalCooldowns.get(pid);
            if (lastTp != null && (gameTime - lastTp) < PORTAL_COOLDOWN_TICKS) continue;

            // Check blocks at player's feet and eye level
            BlockPos feet = player.m_20183_();
            // Both the block at the player's feet and the one above it are checked, so standing in
            // either door half counts.
            for (BlockPos check : new BlockPos[]{ feet, feet.m_7494_() }) {
                RuneWorldData.RuneEntry rune = data.getRune(level.m_46472_(), check);
                if (rune == null || !rune.runeName().equals("portalcharm")) continue;

                // Normalize check position — if on upper door half, get base
                BlockPos doorBase = normalizeDoorPos(level, check);
                if (doorBase == null) {
                    // Not a door — use the position as is
                    doorBase = check; // fallback
                }

                String linkedKey = data.getPortalLink(level.m_46472_(), doorBase);
                if (linkedKey != null) {
                    // Parse the target position
                    BlockPos target = parseBlockPos(linkedKey);
                    if (target == null) continue;

                    // Only teleport through OPEN doors
                    BlockState doorState = level.m_8055_(doorBase);
                    // Non-door targets skip the open check entirely.
                    if (doorState.m_60734_() instanceof DoorBlock) {
                        if (!doorState.m_61143_(DoorBlock.f_52727_)) continue;
                    }

                    // Bounding-box check: is the player actually inside the door block?
                    double px = player.m_20185_();
                    double pz = player.m_20189_();
                    // The player's x/z must lie within the door's block column, with the edges
                    // counted as inside.
                    if (px < doorBase.m_123341_() || px > doorBase.m_123341_() + 1 ||
                        pz < doorBase.m_123343_() || pz > doorBase.m_123343_() + 1) continue;

                    // Teleport! Set cooldown first to prevent re-triggers on other block in pair
                    portalCooldowns.put(pid, gameTime);

                    // Determine which direction the target door faces to offset the teleport
                    Direction targetFacing = getDoorFacing(level, target);
                    // The player lands 0.1 above the target's lower half, centred, then is pushed
                    // one block along its facing. For example, target (10, 64, 20) with an x step
                    // of 1 and z step of 0 gives (11.5, 64.1, 20.5). Landing outside the target
                    // door, plus the 40-tick cooldown, keeps the player from bouncing straight
                    // back.
                    double tx = target.m_123341_() + 0.5;
                    double ty = target.m_123342_() + 0.1;
                    double tz = target.m_123343_() + 0.5;

                    // Push player 1 block in the door's facing direction so they walk through it
                    if (targetFacing != null) {
                        tx += targetFacing.m_122429_() * 1.0;
                        tz += targetFacing.m_122431_() * 1.0;
                    }

                    player.m_6021_(tx, ty, tz);
                    // At most one teleport per player per tick.
                    break;
                }
            }
        }
    }

    /**
     * Get the facing direction of the door at the given position, or null.
     */
    private static Direction getDoorFacing(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60734_() instanceof DoorBlock) {
            return state.m_61143_(DoorBlock.f_52726_);
        }
        // Check above too (upper half of door)
        BlockState above = level.m_8055_(pos.m_7494_());
        if (above.m_60734_() instanceof DoorBlock) {
            return above.m_61143_(DoorBlock.f_52726_);
        }
        return null;
    }

    /**
     * Normalize a door position to the lower half.
     * If the clicked block is a door upper half, returns the lower half position.
     * Returns null if the position isn't a door at all.
     */
    private static BlockPos normalizeDoorPos(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof DoorBlock)) {
            return null;
        }
        if (state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER) {
            return pos.m_7495_();
        }
        return pos;
    }

    /** Broadcast a portal sync packet to nearby clients. */
    private static void broadcastPortalSync(ServerLevel level, BlockPos pos, UUID caster, PortalRuneSyncS2CPacket.Action action) {
        // Only clients within 64 blocks in the same dimension receive this. Others learn of the
        // change only through a full sync.
        ModPackets.CHANNEL.send(
            PacketDistributor.NEAR.with(() ->
                new PacketDistributor.TargetPoint(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), 64.0, level.m_46472_())),
            new PortalRuneSyncS2CPacket(action, pos, caster)
        );
    }

    /** Called when a Portal Charm block is broken — remove link and notify the pair.
     *  Accepts both door halves; always normalizes to the lower half. */
    public static void onPortalBlockBroken(ServerLevel level, BlockPos pos) {
        RuneWorldData data = RuneWorldData.get(level);
        // Normalize position — player may break either the lower or upper door half
        BlockPos doorBase = normalizeDoorPos(level, pos);
        // If the block is no longer a door, pos is used as given, so only a lower-half position
        // will still match the stored entry.
        if (doorBase == null) doorBase = pos;

        RuneWorldData.RuneEntry rune = data.getRune(level.m_46472_(), doorBase);
        if (rune == null || !rune.runeName().equals("portalcharm")) return;

        // Remove the link and the rune entry itself
        String linkedKey = data.getPortalLink(level.m_46472_(), doorBase);
        // The link is read before removePortalLink runs, because it cannot be looked up
        // afterwards.
        BlockPos linkedPos = linkedKey != null ? parseBlockPos(linkedKey) : null;
        data.removePortalLink(level.m_46472_(), doorBase);
        data.removeRune(level.m_46472_(), doorBase);
        broadcastPortalSync(level, doorBase, new UUID(0, 0), PortalRuneSyncS2CPacket.Action.REMOVE);

        // Also remove the paired door's rune entry and clear its client-side render for everyone
        if (linkedPos != null) {
            // The partner's rune goes too, so both doors must be cast again to make a new pair.
            data.removeRune(level.m_46472_(), linkedPos);
            broadcastPortalSync(level, linkedPos, new UUID(0, 0), PortalRuneSyncS2CPacket.Action.REMOVE);
        }

        // Break feedback
        level.m_5594_(null, doorBase, SoundEvents.f_11983_, SoundSource.BLOCKS, 0.6F, 1.2F);
    }

    // =========================================================================
    //  Per-player rune cleanup (FIFO — removes oldest when at limit)
    // =========================================================================

    /** Remove a player's oldest active rune of the given type. */
    private static void removeOldestRune(RuneWorldData data, ServerLevel level, UUID playerUUID, String runeName) {
        String oldestKey = null;
        // Oldest means lowest placedTick. The strict < keeps the first entry seen on a tie, and
        // map iteration order decides which entry that is.
        long oldestTick = Long.MAX_VALUE;
        for (Map.Entry<String, RuneWorldData.RuneEntry> entry : data.getAllRunes().entrySet()) {
            RuneWorldData.RuneEntry r = entry.getValue();
            if (r.runeName().equals(runeName) && r.casterUUID().equals(playerUUID) && r.placedTick() < oldestTick) {
                oldestTick = r.placedTick();
                oldestKey = entry.getKey();
            }
        }
        if (oldestKey == null) return;

        BlockPos pos = parseBlockPos(oldestKey);
        // An unparseable key is dropped from the data without any type-specific cleanup.
        if (pos == null) { data.removeRune(oldestKey); return; }

        // ── Rune-specific cleanup (trap effects, chunk tickets, ward health, etc.) ──
        switch (runeName) {
            // breakWard and onDevilsTrapBroken remove the rune entry themselves; only the
            // chunkcharm and default branches remove it here directly.
            case "wards" -> breakWard(level, pos, data);
            case "devilscurse" -> onDevilsTrapBroken(level, pos);
            case "chunkcharm" -> {
                // Release chunk tickets before removing from rune data
                releaseChunkCharm(level, oldestKey, pos);
                data.removeRune(oldestKey);
            }
            default -> {
                // Simple removal for traps, curses, and other generic runes
                data.removeRune(oldestKey);
            }
        }
    }

    /** Remove a player's oldest portal charm set (handles door pairs). */
    private static void removeOldestPortalSet(RuneWorldData data, ServerLevel level, UUID playerUUID) {
        String oldestKey = null;
        long oldestTick = Long.MAX_VALUE;
        for (Map.Entry<String, RuneWorldData.RuneEntry> entry : data.getAllRunes().entrySet()) {
            RuneWorldData.RuneEntry r = entry.getValue();
            if (r.runeName().equals("portalcharm") && r.casterUUID().equals(playerUUID) && r.placedTick() < oldestTick) {
                oldestTick = r.placedTick();
                oldestKey = entry.getKey();
            }
        }
        if (oldestKey == null) return;
        BlockPos pos = parseBlockPos(oldestKey);
        if (pos == null) { data.removeRune(oldestKey); return; }

        // onPortalBlockBroken handles link cleanup + partner removal
        onPortalBlockBroken(level, pos);
    }

    // =========================================================================
    //  Internal helpers
    // =========================================================================

    /** Broadcast a ward sync packet to all nearby clients. */
    private static void broadcastWardSync(ServerLevel level, BlockPos pos, UUID caster, WardRuneSyncS2CPacket.Action action) {
        ModPackets.CHANNEL.send(
            PacketDistributor.NEAR.with(() ->
                new PacketDistributor.TargetPoint(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), 64.0, level.m_46472_())),
            new WardRuneSyncS2CPacket(action, pos, caster)
        );
    }

    /**
     * Returns the "other half" BlockPos if the block at {@code pos} is a double chest,
     * or {@code null} if it's single (or not a chest at all).
     */
    private static BlockPos getDoubleChestPartner(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof ChestBlock)) return null;

        ChestType type = state.m_61143_(ChestBlock.f_51479_);
        if (type == ChestType.SINGLE) return null;

        Direction facing = state.m_61143_(ChestBlock.f_51478_);
        // LEFT and RIGHT halves sit on opposite sides relative to facing, so they use opposite
        // rotations of it.
        Direction partnerDir = (type == ChestType.LEFT)
            ? facing.m_122427_()
            : facing.m_122428_();

        return pos.m_121945_(partnerDir);
    }

    /** Parse a "dimension:x,y,z" rune key back into a BlockPos. */
    private static BlockPos parseBlockPos(String key) {
        // The dimension id contains its own colon, so the coordinates follow the last one. For
        // example, "minecraft:overworld:10,64,-3" gives "10,64,-3".
        try {
            // Format: "dimension_location:x,y,z"
            int colonIdx = key.lastIndexOf(':');
            if (colonIdx < 0) return null;
            String coords = key.substring(colonIdx + 1);
            String[] parts = coords.split(",");
            // Anything other than exactly three comma-separated parts returns null, and
            // non-numeric parts return null through the catch.
            if (parts.length != 3) return null;
            return new BlockPos(
                Integer.parseInt(parts[0]),
                Integer.parseInt(parts[1]),
                Integer.parseInt(parts[2])
            );
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * This fires on interaction through triggerRune as well as on a break through
     * triggerCurseOnBreak.
     */
    private static void triggerSkyboundCurse(ServerPlayer victim, BlockPos pos, ServerLevel level) {
        level.m_8767_(ParticleTypes.f_123789_, pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, 60, 0.5, 1.0, 0.5, 0.2);
        level.m_8767_(ParticleTypes.f_123745_, victim.m_20185_(), victim.m_20186_() + 1, victim.m_20189_(), 30, 0.3, 0.5, 0.3, 0.1);
        level.m_6263_(null, victim.m_20185_(), victim.m_20186_(), victim.m_20189_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 2.0f, 0.3f);
        level.m_6263_(null, victim.m_20185_(), victim.m_20186_(), victim.m_20189_(), SoundEvents.f_12563_, SoundSource.PLAYERS, 0.5f, 1.5f);
        // The player keeps the same x/z at a fixed y of 300. The sounds above play at the old
        // position before the move, and the particles below use the new one.
        victim.m_6021_(victim.m_20185_(), 300.0, victim.m_20189_());
        level.m_8767_(ParticleTypes.f_123789_, victim.m_20185_(), 300.0, victim.m_20189_(), 40, 0.5, 0.5, 0.5, 0.15);
        victim.m_5661_(Component.m_237113_("\u00a74\u00a7lYou have been cursed! Skybound Banishment!"), false);
    }
}
