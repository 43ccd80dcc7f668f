/*
 * Turns Forge game events on the server into this mod's rules for Clay Golems, timed spell
 * effects, mana and Niffin state, deaths, wards, runes, chests and item handling. A per-tick
 * handler advances every timed spell and rune effect and uses the shared tickCounter to run
 * per-player mana and Niffin work every 10 or 20 ticks. Death handling is split across events:
 * onPlayerDrops stashes soulbound items in SOULBOUND_CACHE and onPlayerClone later restores them,
 * so drops must fire before the clone event of the same death. Several methods subscribe to the
 * same event (RightClickBlock, BreakEvent, LeftClickBlock), and each one tests and cancels on its
 * own.
 */
package com.lorralia;

import com.lorralia.entity.ClayGolemEntity;
import com.lorralia.mana.PlayerMana;
import com.lorralia.niffin.PlayerNiffin;
import com.lorralia.rune.RuneWorldData;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "lorralia", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ServerEvents {

    /**
     * Counts END-phase server ticks; the player loop tests its remainder modulo 10 and 20, so at
     * 20 ticks per second those branches run every half second and every second, e.g. at count 40
     * both run and at count 30 only the 10-tick ones do.
     */
    private static int tickCounter = 0;

    /** Each player may own at most this many Clay Golems. */
    public static final int CLAY_GOLEM_LIMIT = 10;

    // ── Clay Golem ownership & cap ────────────────────────────────────────

    @SubscribeEvent
    public static void onClayGolemSpawn(EntityJoinLevelEvent event) {
        // Skips the client copy of the level, so owner assignment and the cap run only on the
        // server.
        if (event.getLevel().f_46443_) return;
        if (!(event.getEntity() instanceof ClayGolemEntity golem)) return;

        // Assign the nearest player as owner if no owner is set
        if (golem.getOwnerUUID() == null) {
            // Looks for a player within 5 blocks of the golem; if none is that close, the golem
            // joins with no owner and no cap check.
            Player nearest = event.getLevel().m_45924_(
                    golem.m_20185_(), golem.m_20186_(), golem.m_20189_(), 5.0, false);
            if (nearest != null) {
                // The count covers every loaded level, and this golem has not joined yet, so with
                // a limit of 10 a player owning 9 gets a tenth while one owning 10 is refused.
                int owned = countOwnedClayGolems(nearest.m_20148_());
                if (owned >= CLAY_GOLEM_LIMIT) {
                    // The true argument shows the message above the hotbar rather than in chat.
                    nearest.m_5661_(
                            net.minecraft.network.chat.Component.m_237113_(
                                    "You can only have " + CLAY_GOLEM_LIMIT + " Clay Golems at a time."),
                            true);
                    // Cancelling the join keeps the golem out of the world entirely, and the
                    // return skips the home point.
                    event.setCanceled(true);
                    return;
                }
                golem.setOwnerUUID(nearest.m_20148_());
            }
        }

        // Record the golem's first position as its home point (only fires once)
        if (golem.getHomePos() == null) {
            // Set only while no home is recorded, so a golem that already has one keeps it.
            golem.setHomePos(golem.m_20183_());
        }
    }

    /** Count all Clay Golems across all levels that belong to the given player. */
    private static int countOwnedClayGolems(java.util.UUID ownerId) {
        // With no running server, the count is 0 and the golem is never refused.
        MinecraftServer srv = ServerLifecycleHooks.getCurrentServer();
        if (srv == null) return 0;
        int count = 0;
        for (ServerLevel sl : srv.m_129785_()) {
            // ownerId.equals on a golem with no owner returns false, so unowned golems are never
            // counted.
            count += sl.m_143280_(
                    EntityTypeTest.m_156916_(com.lorralia.entity.ClayGolemEntity.class),
                    g -> ownerId.equals(g.getOwnerUUID())
            ).size();
        }
        return count;
    }

    /**
     * Drives all time-based spell and rune effects once per server tick, then does per-player
     * mana, Niffin and Mana Leech work.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Forge fires this event in a START and an END phase each tick; keeping only END makes
        // every timer below advance once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        // Each static tick method advances the timed state kept by that spell's class, in this
        // fixed order, before any per-level or per-player work.
        com.lorralia.niffin.PlayerNiffin.tickPendingBolts();
        com.lorralia.network.CastActivatePacket.tickRestores();
        com.lorralia.network.CastGodlessPacket.tickFlight();
        com.lorralia.network.CastSkyboundPacket.tickFlight();
        com.lorralia.network.CastBackupPacket.tickClones();
        com.lorralia.network.CastUltimateBackupPacket.tickClones();
        com.lorralia.network.CastDividePacket.tickWalls();
        com.lorralia.network.CastMimicryPacket.tickMorphs();
        com.lorralia.network.CastStormcallPacket.tickStorms();
        com.lorralia.network.CastArcaneBladePacket.tickBlades();
        com.lorralia.network.CastProtegoPacket.tickShields();
        com.lorralia.network.CastFlamingWindsPacket.tickTornados();
        com.lorralia.network.CastArcticBlastPacket.tickBlasts();
        com.lorralia.network.CastFireBreathPacket.tickBreaths();
        com.lorralia.network.CastPerceviaPacket.tickPerceviaBlocks();
        com.lorralia.network.CastHawkingPacket.tickBlackHoles();
        com.lorralia.network.CastProtectiveRunePacket.tickRunes();
        com.lorralia.network.CastWeepingPacket.tickFrozenMobs();

        // Per-level rune ticks (portals, devil's traps, traps, charms)
        MinecraftServer srv = ServerLifecycleHooks.getCurrentServer();
        // Without a server, the per-level rune ticks are skipped; the player loop below returns
        // for the same reason.
        if (srv != null) {
            for (ServerLevel sl : srv.m_129785_()) {
                com.lorralia.rune.RuneEffectManager.tickPortals(sl);
                com.lorralia.rune.RuneEffectManager.tickDevilsTraps(sl);
                com.lorralia.rune.RuneEffectManager.tickTraps(sl);
                com.lorralia.rune.RuneEffectManager.tickCharms(sl);
            }
        }

        // Incremented before the modulo tests, so the first tick handled sees 1 and the first
        // 10-tick branch runs on the tenth.
        tickCounter++;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        // Iterates every player currently on the server's player list.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Unlock magic once a wand is anywhere in the inventory
            if (!PlayerMana.isMagicUnlocked(player) && tickCounter % 20 == 0) {
                // The slot scan runs at most once per second and only for players without magic;
                // the first wand found unlocks magic, grants the achievement and syncs, and break
                // ends the scan.
                for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                    if (WandSpellConfig.isWand(player.m_150109_().m_8020_(i))) {
                        PlayerMana.unlockMagic(player);
                        SpellAchievements.grant(player, "magic_reborn");
                        // Syncs at once so the client sees the unlock without waiting for the next
                        // 10-tick sync.
                        PlayerMana.syncToClient(player);
                        break;
                    }
                }
            }
            if (tickCounter % 10 == 0) {
                // Checked every 10 ticks, whether or not a wand was just found above.
                PlayerMana.checkFirstWandBonus(player);
            }
            if (tickCounter % 20 == 0) {
                // Mana regenerates once per 20 ticks, about once a second.
                PlayerMana.regenTick(player);
            }
            if (tickCounter % 10 == 0) {
                // Runs after regen in the same pass, so on ticks 20, 40 and so on the client
                // receives the value just regenerated.
                PlayerMana.syncToClient(player);
            }
            // The Niffin state ticks every tick, but is sent to the client only every 10.
            PlayerNiffin.tickNiffin(player);
            if (tickCounter % 10 == 0) {
                PlayerNiffin.syncToClient(player);
            }

            // Mana Leech punch detection
            if (player.f_20911_) {
                for (com.lorralia.entity.ManaLeechEntity leech : player.m_9236_().m_45976_(
                        com.lorralia.entity.ManaLeechEntity.class, player.m_20191_().m_82400_(2.0))) {
                    // orElse(null) makes a leech with no attached player compare unequal, so only
                    // a leech attached to this player is punched.
                    if (player.m_20148_().equals(leech.getAttachedPlayerUUID().orElse(null))) {
                        leech.onPlayerPunch(player);
                        // Stops after one leech, so at most one attached leech reacts per player
                        // per tick.
                        break;
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        // Only players are handled; other dying entities pass through untouched.
        if (!(event.getEntity() instanceof Player player)) return;
        // Client-side deaths are ignored; the totem, saves and ward removal happen only on the
        // server.
        if (player.m_9236_().f_46443_) return;

        // Ancient Wand: acts as a totem, at most once every 36000 ticks
        // Guard against the tag storing a *future* timestamp (which would make diff negative).
        net.minecraft.world.item.ItemStack held = player.m_21205_();
        // Only the main-hand stack is checked; a wand held in the offhand or carried elsewhere
        // does not save the player.
        if (held.m_41720_() instanceof com.lorralia.item.AncientWandItem) {
            // Gets the stack's tag, creating it if absent, so the timestamp written below stays on
            // this wand.
            net.minecraft.nbt.CompoundTag tag = held.m_41784_();
            // Reads 0 when the key is absent; the separate presence test below is what tells a
            // never-used wand from one used at time 0.
            long lastUsed = tag.m_128454_("ancient_wand_last_totem");
            long now = player.m_9236_().m_46467_();
            // Example: last use at 1000 and now 30000 gives 29000 < 36000, so the player dies; at
            // now 37000 the gap is 36000 and the totem fires. A stored 50000 with now 40000 also
            // fires through the lastUsed > now test.
            if (!tag.m_128441_("ancient_wand_last_totem") || lastUsed > now || now - lastUsed >= 36000L) {
                // Writes the new time before healing, so a second death within the next 36000
                // ticks (30 minutes at 20 ticks per second) takes the normal path.
                tag.m_128356_("ancient_wand_last_totem", now);
                // Leaves the player at 1 health and removes their current effects before adding
                // the three below, so old effects don't persist alongside them.
                player.m_21153_(1.0f);
                player.m_21219_();
                // Adds three effects lasting 900, 100 and 800 ticks, that is 45, 5 and 40 seconds.
                player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.f_19605_, 900, 1));
                player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.f_19617_, 100, 1));
                player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.f_19607_, 800, 0));
                // The same entity-event byte goes directly to this player's connection and is also
                // broadcast through the level, so both the player and those tracking them receive
                // it.
                if (player instanceof ServerPlayer sp) {
                    sp.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundEntityEventPacket(
                            player, (byte)35));
                }
                player.m_9236_().m_7605_(player, (byte)35);
                // Cancelling the death keeps the player alive; the return skips the death save,
                // the Niffin death hook and ward removal.
                event.setCanceled(true);
                return;
            }
        }

        // From here the death is real: the death position is saved and the Niffin death hook runs
        // before owned wards are removed.
        com.lorralia.mana.PlayerMana.saveDeathPosition(player);
        com.lorralia.niffin.PlayerNiffin.onNiffinDeath((ServerPlayer) player);
        net.minecraft.server.level.ServerLevel level = (net.minecraft.server.level.ServerLevel) player.m_9236_();
        // Collects wards owned by this player inside a box grown 512 blocks around the death block
        // in this level only; owned wards in other levels or farther away remain.
        java.util.List<com.lorralia.entity.WardEntity> wards = level.m_6443_(
            com.lorralia.entity.WardEntity.class,
            new net.minecraft.world.phys.AABB(player.m_20183_()).m_82400_(512),
            w -> player.m_20148_().equals(w.getOwnerUUID())
        );
        for (com.lorralia.entity.WardEntity ward : wards) {
            // Each matching ward entity is discarded from the world.
            ward.m_146870_();
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Runs only for server players, where the per-player spell state is kept.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        java.util.UUID id = player.m_20148_();
        // Each spell class keeps cooldowns keyed by player UUID; clearing them on login means a
        // player who rejoins starts with every listed spell ready.
        com.lorralia.network.CastAvadaKedavraPacket.clearCooldown(id);
        com.lorralia.network.CastCagePacket.clearCooldown(id);
        com.lorralia.network.CastCutoffPacket.clearCooldown(id);
        com.lorralia.network.CastFeedPacket.clearCooldown(id);
        com.lorralia.network.CastGodlessPacket.clearCooldown(id);
        com.lorralia.network.CastGustPacket.clearCooldown(id);
        com.lorralia.network.CastImprismPacket.clearCooldown(id);
        com.lorralia.network.CastMendPacket.clearCooldown(id);
        com.lorralia.network.CastMoonlessPacket.clearCooldown(id);
        com.lorralia.network.CastShieldPacket.clearCooldown(id);
        com.lorralia.network.CastSixFeetPacket.clearCooldown(id);
        com.lorralia.network.CastSunlessPacket.clearCooldown(id);
        // Bind clears the player's selection rather than a cooldown.
        com.lorralia.network.CastBindPacket.clearSelected(id);
        com.lorralia.network.CastEnderbagPacket.clearCooldown(id);
        com.lorralia.network.CastMagiBagPacket.clearCooldown(id);
        com.lorralia.network.CastSkyboundPacket.clearCooldown(id);
        com.lorralia.network.CastBackupPacket.clearCooldown(id);
        com.lorralia.network.CastMimicryPacket.clearCooldown(id);
        com.lorralia.network.CastManatakethPacket.clearCooldown(id);
        com.lorralia.network.CastDividePacket.clearCooldown(id);
        com.lorralia.network.CastSilkPacket.clearCooldown(id);
        com.lorralia.network.CastBanishPacket.clearCooldown(id);
        com.lorralia.network.CastSummonPacket.clearCooldown(id);
        com.lorralia.network.CastLockonPacket.clearCooldown(id);
        com.lorralia.network.CastAbsorbPacket.clearCooldown(id);
        com.lorralia.network.CastStormcallPacket.clearCooldown(id);
        com.lorralia.network.CastArcaneBladePacket.clearCooldown(id);
        com.lorralia.network.CastProtegoPacket.clearCooldown(id);
        com.lorralia.network.CastFlamingWindsPacket.clearCooldown(id);
        com.lorralia.network.CastArcticBlastPacket.clearCooldown(id);
        com.lorralia.network.CastFireBreathPacket.clearCooldown(id);
        com.lorralia.network.CastUltimateWardPacket.clearCooldown(id);
        com.lorralia.network.CastArcaneBarragePacket.clearCooldown(id);
        com.lorralia.network.CastPerceviaPacket.clearCooldown(id);
        com.lorralia.network.CastRevelioPacket.clearCooldown(id);
        com.lorralia.network.CastGeomancyPacket.clearCooldown(id);
        com.lorralia.network.CastManhattanPacket.clearCooldown(id);
        com.lorralia.network.CastHawkingPacket.clearCooldown(id);
        com.lorralia.network.CastProtectiveRunePacket.clearCooldown(id);
        com.lorralia.network.CastDivinityPacket.clearCooldown(id);
        com.lorralia.network.CastArcaneExplosionPacket.clearCooldown(id);
        com.lorralia.network.CastDarknessPacket.clearCooldown(id);
        com.lorralia.network.CastWeepingPacket.clearCooldown(id);
        // Restore any wand stored in the NBT of a leftover Arcane Blade item
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            // Walks every slot; recoverWandFromNBT gives a non-null stack only when the slot holds
            // a stored wand, and that wand replaces the slot's contents at the same index.
            net.minecraft.world.item.ItemStack slot = player.m_150109_().m_8020_(i);
            net.minecraft.world.item.ItemStack wand = com.lorralia.network.CastArcaneBladePacket.recoverWandFromNBT(slot);
            if (wand != null) player.m_150109_().m_6836_(i, wand);
        }
        // Syncs learned spells, Niffin state, wards and portals after the inventory repair, so the
        // client starts from current server data.
        com.lorralia.mana.PlayerMana.syncLearnedSpells(player);
        com.lorralia.niffin.PlayerNiffin.syncToClient(player);
        com.lorralia.rune.RuneEffectManager.syncAllWardsToPlayer(player);
        com.lorralia.rune.RuneEffectManager.syncAllPortalsToPlayer(player);
    }

    // ── Soulbound ─────────────────────────────────────────────────────────

    private static final java.util.Map<java.util.UUID, java.util.List<ItemStack>> SOULBOUND_CACHE =
            new java.util.HashMap<>();

    /**
     * Pulls every stack with the Soulbound enchantment, and every Mjolnir, out of a dying player's
     * drops and parks copies in SOULBOUND_CACHE under the player's UUID until onPlayerClone hands
     * them back.
     */
    @SubscribeEvent
    public static void onPlayerDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        java.util.List<ItemStack> saved = new java.util.ArrayList<>();
        java.util.Iterator<ItemEntity> it = event.getDrops().iterator();
        while (it.hasNext()) {
            ItemEntity itemEntity = it.next();
            ItemStack stack = itemEntity.m_32055_();
            // An enchantment level above 0 counts as soulbound; a Mjolnir is kept even without the
            // enchantment.
            if (EnchantmentHelper.m_44843_(
                    com.lorralia.ModEnchantments.SOULBOUND.get(), stack) > 0
                    || stack.m_41720_() instanceof com.lorralia.item.MjolnirItem) {
                // A copy is cached and the item entity is removed from the drops list, so the item
                // never lands on the ground.
                saved.add(stack.m_41777_());
                it.remove();
            }
        }
        // Only a non-empty list is stored; put replaces any list still unclaimed for the same
        // UUID.
        if (!saved.isEmpty()) {
            SOULBOUND_CACHE.put(player.m_20148_(), saved);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Copies mana, Niffin and combo data from the old player entity to the new one; this runs
        // for every clone, whether after death or not.
        com.lorralia.mana.PlayerMana.copyOnClone(event.getOriginal(), event.getEntity());
        com.lorralia.niffin.PlayerNiffin.copyOnClone(event.getOriginal(), event.getEntity());
        com.lorralia.combo.ComboSpellData.copyOnClone(event.getOriginal(), event.getEntity());
        // Arcane Cross cure: clear the Niffin state on respawn
        if (event.isWasDeath() && event.getOriginal().getPersistentData()
                .m_128471_("lorralia:niffin_cross_cure")) {
            // The cure flag is read from the old entity and only after a death; the Niffin state
            // is cleared and the flag removed from the new entity's persistent data.
            com.lorralia.niffin.PlayerNiffin.setNiffin(event.getEntity(), false);
            event.getEntity().getPersistentData()
                    .m_128473_("lorralia:niffin_cross_cure");
            if (event.getEntity() instanceof ServerPlayer sp) {
                sp.m_5661_(Component.m_237113_(
                        "\u00a7aThe Arcane Cross has purged the Niffin within... You are human again."), false);
            }
        }
        // Soulbound items come back only after a death; a clone without a death leaves the cache
        // untouched.
        if (event.isWasDeath()) {
            // remove both returns and clears the entry, so each saved list is restored at most
            // once.
            java.util.List<ItemStack> saved = SOULBOUND_CACHE.remove(event.getOriginal().m_20148_());
            if (saved != null) {
                for (ItemStack stack : saved) {
                    // Each stack goes into the inventory when it fits; otherwise it is dropped
                    // from the new player.
                    if (!event.getEntity().m_150109_().m_36054_(stack)) {
                        event.getEntity().m_36176_(stack, false);
                    }
                }
            }
        }
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Learned spells are re-sent after the clone so the client shows the copied data.
            com.lorralia.mana.PlayerMana.syncLearnedSpells(sp);
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Client-side breaks are ignored; the guardian is only spawned on the server.
        if (event.getLevel().m_5776_()) return;
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;

        net.minecraft.world.level.block.state.BlockState state = event.getState();
        // Only the two runium ore blocks can spawn a guardian; any other block returns at once.
        boolean isRunium = state.m_60713_(ModBlocks.RUNIUM_ORE.get())
                || state.m_60713_(ModBlocks.DEEPSLATE_RUNIUM_ORE.get());
        if (!isRunium) return;

        // 25% chance
        if (serverLevel.m_213780_().m_188501_() >= 0.25f) return;

        BlockPos pos = event.getPos();
        // Picks a spot with two clear blocks, starting at the broken ore's own position.
        BlockPos spawnPos = findOpenSpawn(serverLevel, pos);

        com.lorralia.entity.RuneGuardianEntity guardian =
                ModEntities.RUNE_GUARDIAN.get().m_20615_(serverLevel);
        // Entity creation can yield null, in which case nothing spawns.
        if (guardian == null) return;
        // Centres the guardian on the block's x and z with a random yaw between 0 and 360 degrees
        // and zero pitch.
        guardian.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5,
                serverLevel.m_213780_().m_188501_() * 360f, 0f);
        // Finalizes the spawn with the local difficulty at the spot and the EVENT spawn type
        // before adding it to the level.
        guardian.m_6518_(serverLevel, serverLevel.m_6436_(spawnPos),
                net.minecraft.world.entity.MobSpawnType.EVENT, null, null);
        serverLevel.m_7967_(guardian);
    }

    /**
     * Cancels a mob's spawn when its feet lie inside the volume of any regular or ultimate ward
     * near it.
     */
    @SubscribeEvent
    public static void onMobSpawnCheck(net.minecraftforge.event.entity.living.MobSpawnEvent.FinalizeSpawn event) {
        if (event.getLevel() == null) return;
        net.minecraft.world.entity.Mob mob = event.getEntity();
        // The mob's feet position is what gets tested against each ward's vertical range and
        // horizontal shape.
        double mx = mob.m_20185_(), my = mob.m_20186_(), mz = mob.m_20189_();

        // Check regular wards
        List<com.lorralia.entity.WardEntity> wards = mob.m_9236_().m_45976_(
            com.lorralia.entity.WardEntity.class,
            mob.m_20191_().m_82377_(256, 128, 256)
        );
        // Wards are looked up in the mob's box grown 256 blocks sideways and 128 up and down; a
        // ward whose entity lies outside that box is not considered.
        for (com.lorralia.entity.WardEntity ward : wards) {
            // Wards without valid data are skipped rather than treated as covering anything.
            if (!ward.hasValidData()) continue;
            // The height test is inclusive: with bottom 60 and top 80, a mob at y 80 is blocked
            // and one at y 80.1 is not.
            if (my >= ward.getBottomY() && my <= ward.getTopY() && ward.isInsideWard(mx, mz)) {
                event.setSpawnCancelled(true);
                return;
            }
        }

        // Check ultimate wards
        List<com.lorralia.entity.UltimateWardEntity> uWards = mob.m_9236_().m_45976_(
            com.lorralia.entity.UltimateWardEntity.class,
            mob.m_20191_().m_82377_(256, 128, 256)
        );
        // Ultimate wards use the same search box and height test, with isInside for the horizontal
        // check.
        for (com.lorralia.entity.UltimateWardEntity uw : uWards) {
            if (!uw.hasValidData()) continue;
            if (my >= uw.getBottomY() && my <= uw.getTopY() && uw.isInside(mx, mz)) {
                event.setSpawnCancelled(true);
                return;
            }
        }
    }

    /**
     * Tries the origin, then layers dy 0 to 10 upward, each a 5×5 square from -2 to 2 in x and z,
     * giving 275 positions scanned lowest layer first; if none is open the origin is returned
     * anyway.
     */
    private static BlockPos findOpenSpawn(ServerLevel level, BlockPos origin) {
        if (isOpen(level, origin)) return origin;
        for (int dy = 0; dy <= 10; dy++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    BlockPos check = origin.m_7918_(dx, dy, dz);
                    if (isOpen(level, check)) return check;
                }
            }
        }
        return origin;
    }

    /**
     * A position counts as open when neither it nor the block above passes this state check, which
     * leaves room for a body two blocks tall.
     */
    private static boolean isOpen(ServerLevel level, BlockPos pos) {
        return !level.m_8055_(pos).m_60828_(level, pos)
                && !level.m_8055_(pos.m_7494_()).m_60828_(level, pos.m_7494_());
    }

    // ── Dust → Sapling ────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Has no side check, so it runs on both client and server, and each side sets the block
        // and plays the sound itself.
        Player player = event.getEntity();
        ItemStack held = event.getItemStack();
        BlockPos pos = event.getPos();

        // Runium dust used on the block type tested here turns it into an Arcane Sapling.
        if (held.m_150930_(ModItems.RUNIUM_DUST.get())
                && player.m_9236_().m_8055_(pos).m_60713_(Blocks.f_50746_)) {
            // Flag 3 updates neighbours and sends the change to clients.
            player.m_9236_().m_7731_(pos, ModBlocks.ARCANE_SAPLING.get().m_49966_(), 3);
            player.m_9236_().m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.0F, 1.0F);
            // One item is used up unless the player is in creative mode.
            if (!player.m_7500_()) held.m_41774_(1);
            player.m_6674_(event.getHand());
            // Cancelling stops the normal right-click use; the return keeps the clay conversion
            // below from also being tried.
            event.setCanceled(true);
            return;
        }

        // Arcana placed on clay → compact into Living Clay Block
        if (held.m_150930_(ModItems.ARCANA.get()) && player.m_9236_().m_8055_(pos).m_60713_(Blocks.f_50129_)) {
            player.m_9236_().m_7731_(pos, ModBlocks.LIVING_CLAY_BLOCK.get().m_49966_(), 3);
            player.m_9236_().m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.BLOCKS, 1.0F, 1.2F);
            // Particles are only spawned on the server level, which sends them to clients.
            if (player.m_9236_() instanceof ServerLevel sl) {
                // Spawns 20 particles at the top centre of the block, spread 0.3 on each axis at
                // speed 0.8.
                sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123809_,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                        20, 0.3, 0.3, 0.3, 0.8);
            }
            if (!player.m_7500_()) held.m_41774_(1);
            player.m_6674_(event.getHand());
            event.setCanceled(true);
        }
    }

    // ── Chest access ──────────────────────────────────────────────────────

    /**
     * Prevents opening a chest while a Mjolnir entity rests on top of it
     * (on either half of a double chest).
     */
    @SubscribeEvent
    public static void onChestOpen(PlayerInteractEvent.RightClickBlock event) {
        // Skips the client, so the block is only blocked on the server.
        if (event.getLevel().m_5776_()) return;
        BlockPos pos = event.getPos();
        net.minecraft.world.level.block.state.BlockState state = event.getLevel().m_8055_(pos);
        if (!(state.m_60734_() instanceof net.minecraft.world.level.block.ChestBlock)) return;

        // Check for Mjolnir above this chest and above its other half
        List<BlockPos> checkPositions = new java.util.ArrayList<>();
        // The block right above the clicked chest is always checked.
        checkPositions.add(pos.m_7494_());
        // For a double chest, the other half is found by stepping in the chest's connected
        // direction, and the block above it is checked too.
        if (state.m_61138_(net.minecraft.world.level.block.ChestBlock.f_51479_)) {
            net.minecraft.world.level.block.state.properties.ChestType chestType =
                state.m_61143_(net.minecraft.world.level.block.ChestBlock.f_51479_);
            if (chestType != net.minecraft.world.level.block.state.properties.ChestType.SINGLE) {
                BlockPos otherHalf = pos.m_121945_(
                    net.minecraft.world.level.block.ChestBlock.m_51584_(state));
                checkPositions.add(otherHalf.m_7494_());
            }
        }
        for (BlockPos above : checkPositions) {
            // The search box is the block above grown by 0.5 on every side, so a Mjolnir anywhere
            // in it blocks the chest.
            net.minecraft.world.phys.AABB area = new net.minecraft.world.phys.AABB(above).m_82400_(0.5);
            if (!event.getLevel().m_45976_(
                    com.lorralia.entity.MjolnirEntity.class, area).isEmpty()) {
                // One Mjolnir on either half is enough to cancel opening.
                event.setCanceled(true);
                return;
            }
        }
    }

    /**
     * Bottomless Charm chest interaction at HIGH priority.
     * Replaces the normal chest screen with the charm caster's bottomless storage.
     */
    @SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.HIGH)
    public static void onBottomlessCharmChest(PlayerInteractEvent.RightClickBlock event) {
        // Runs only on the server with a server player, since the menu is opened through the
        // server.
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        BlockPos pos = event.getPos();
        net.minecraft.world.level.block.state.BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof net.minecraft.world.level.block.ChestBlock)) return;

        // Looks for a charm caster on the clicked half first, and on the other half of a double
        // chest only if the clicked half has none.
        java.util.UUID casterUUID = com.lorralia.rune.RuneEffectManager.getBottomlessCharmCaster(level, pos);
        if (casterUUID == null && state.m_61138_(net.minecraft.world.level.block.ChestBlock.f_51479_)) {
            net.minecraft.world.level.block.state.properties.ChestType chestType =
                state.m_61143_(net.minecraft.world.level.block.ChestBlock.f_51479_);
            if (chestType != net.minecraft.world.level.block.state.properties.ChestType.SINGLE) {
                BlockPos otherHalf = pos.m_121945_(
                    net.minecraft.world.level.block.ChestBlock.m_51584_(state));
                casterUUID = com.lorralia.rune.RuneEffectManager.getBottomlessCharmCaster(level, otherHalf);
            }
        }
        // Chests without a charm fall through to normal handling.
        if (casterUUID == null) return;

        // Suppress the normal chest screen
        event.setCanceled(true);

        // Storage belongs to the caster, not the clicker, so every player opening a charmed chest
        // sees the caster's pages.
        com.lorralia.mana.MagiBagData data =
            com.lorralia.mana.MagiBagData.get(level);
        net.minecraft.core.NonNullList<net.minecraft.world.item.ItemStack> items =
            data.getOrCreateUltimate(casterUUID);
        int totalPages = data.getUltimatePageCount(casterUUID);
        // Copied to an effectively final local so the anonymous provider can use it.
        UUID finalCasterUUID = casterUUID;

        // Opens the Ultimate Magi Bag menu and writes the total page count followed by an int 0
        // into the open packet's extra data.
        NetworkHooks.openScreen(sp,
            new MenuProvider() {
                @Override public Component m_5446_() {
                    return Component.m_237113_("Bottomless Chest");
                }
                @Override public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                    return new com.lorralia.menu.UltimateMagiBagMenu(id, inv, items, data, finalCasterUUID, totalPages);
                }
            },
            buf -> { buf.writeInt(totalPages); buf.writeInt(0); }
        );
        // The sound plays at the opening player's position, not the chest's.
        level.m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                net.minecraft.sounds.SoundEvents.f_184214_,
                net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 1.1f);
    }

    // ── Prevent tossing Arcane Blades out of inventory ────────────────────

    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        // Cancelling stops the item entity from entering the world, and the stack is put back into
        // the tossing player's inventory.
        if (event.getEntity().m_32055_().m_41720_() instanceof com.lorralia.item.ArcaneBladeItem) {
            event.setCanceled(true);
            event.getPlayer().m_150109_().m_36054_(event.getEntity().m_32055_());
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(net.minecraftforge.event.entity.living.LivingHurtEvent event) {
        // Only damage to players is changed.
        if (!(event.getEntity() instanceof Player player)) return;

        // Protective Rune — 50% damage reduction
        if (com.lorralia.network.CastProtectiveRunePacket.hasProtection(player.m_20148_(), player.m_20182_())) {
            // Halves the damage while the player is under a Protective Rune, e.g. 8 becomes 4; the
            // dodge below may still cancel the hit.
            event.setAmount(event.getAmount() * 0.5f);
        }

        // Jester's Wand — 30% chance to dodge certain damage types and creeper damage
        if (player.m_21205_().m_41720_() instanceof com.lorralia.item.JestersWandItem) {
            // Only a Jester's Wand in the main hand allows dodging.
            net.minecraft.world.damagesource.DamageSource src = event.getSource();
            // A hit is dodgeable when it carries either of the two damage-type tags tested here or
            // its source entity is a Creeper.
            boolean isDodgeable = src.m_269533_(net.minecraft.tags.DamageTypeTags.f_268524_)
                    || src.m_269533_(net.minecraft.tags.DamageTypeTags.f_268415_)
                    || (src.m_7639_() instanceof net.minecraft.world.entity.monster.Creeper);
            // A random float below 0.30 gives a 30% chance to cancel the whole hit.
            if (isDodgeable && player.m_217043_().m_188501_() < 0.30f) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onKnockback(net.minecraftforge.event.entity.living.LivingKnockBackEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // While Protego is active for this player, every knockback is cancelled.
        if (com.lorralia.network.CastProtegoPacket.hasProtego(player.m_20148_())) {
            event.setCanceled(true);
        }
    }

    // ── Explosions vs. wards ──────────────────────────────────────────────

    @SubscribeEvent
    public static void onExplosionDetonate(net.minecraftforge.event.level.ExplosionEvent.Detonate event) {
        // Explosion changes are applied on the server only.
        if (event.getLevel().m_5776_()) return;

        // Pull chunk wards (wards rune) out of the affected blocks list — don't destroy them
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            // Rune records are looked up per level by dimension and position.
            RuneWorldData data = RuneWorldData.get(serverLevel);
            // The set ensures a ward block listed more than once is damaged only once per
            // explosion.
            java.util.Set<BlockPos> damagedWards = new java.util.HashSet<>();
            event.getAffectedBlocks().removeIf(pos -> {
                RuneWorldData.RuneEntry rune = data.getRune(serverLevel.m_46472_(), pos);
                // Only rune entries named "wards" are protected; other rune blocks stay in the
                // list and can be destroyed.
                if (rune != null && rune.runeName().equals("wards")) {
                    if (damagedWards.add(pos)) {
                        // Apply 10 damage per explosion to each affected ward block
                        com.lorralia.rune.RuneEffectManager.damageWard(
                                serverLevel, pos, 10f, null);
                    }
                    return true; // remove so blocks survive
                }
                return false;
            });
        }

        // Ultimate wards protect the blocks and entities inside them
        List<com.lorralia.entity.UltimateWardEntity> uWards = event.getLevel().m_45976_(
            com.lorralia.entity.UltimateWardEntity.class,
            new net.minecraft.world.phys.AABB(
                net.minecraft.core.BlockPos.m_274446_(event.getExplosion().getPosition())
            ).m_82377_(256, 128, 256)
        );
        // With no ultimate wards nearby, the block and entity lists are left as they are.
        if (uWards.isEmpty()) return;
        event.getAffectedBlocks().removeIf(pos -> {
            // Blocks are tested by their centre point, so a block counts as inside when its centre
            // is.
            double bx = pos.m_123341_() + 0.5, by = pos.m_123342_() + 0.5, bz = pos.m_123343_() + 0.5;
            for (com.lorralia.entity.UltimateWardEntity uw : uWards) {
                if (!uw.hasValidData()) continue;
                if (by >= uw.getBottomY() && by <= uw.getTopY() && uw.isInside(bx, bz)) return true;
            }
            return false;
        });
        event.getAffectedEntities().removeIf(ent -> {
            // Entities are tested at half their height, e.g. one standing at y 64 with height 1.8
            // is tested at 64.9.
            double ex = ent.m_20185_(), ey = ent.m_20186_() + ent.m_20206_() * 0.5, ez = ent.m_20189_();
            for (com.lorralia.entity.UltimateWardEntity uw : uWards) {
                if (!uw.hasValidData()) continue;
                if (ey >= uw.getBottomY() && ey <= uw.getTopY() && uw.isInside(ex, ez)) return true;
            }
            return false;
        });
    }

    @SubscribeEvent
    public static void onRuneTrigger(PlayerInteractEvent.RightClickBlock event) {
        // Runes are only triggered on the server.
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;
        // The level is cast to ServerLevel after the client check.
        ServerLevel level = (ServerLevel) event.getLevel();
        BlockPos pos = event.getPos();
        // triggerRune decides whether the click is consumed; only a true result cancels the event.
        boolean cancelled = com.lorralia.rune.RuneEffectManager.triggerRune(serverPlayer, pos, level);
        if (cancelled) event.setCanceled(true);
    }

    // ── Chunk wards: damage via left-click and projectiles ───────────────

    @SubscribeEvent
    public static void onLeftClickWard(PlayerInteractEvent.LeftClickBlock event) {
        // Runs on the server for a server player in a server level.
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        BlockPos pos = event.getPos();
        // Damage starts at 1 and adds each main-hand modifier the held item gives for the
        // attribute read here; e.g. a modifier of 6 gives 7.
        float damage = 1.0f;
        net.minecraft.world.item.ItemStack held = serverPlayer.m_21205_();
        if (!held.m_41619_()) {
            for (net.minecraft.world.entity.ai.attributes.AttributeModifier modifier :
                    held.m_41638_(net.minecraft.world.entity.EquipmentSlot.MAINHAND)
                        .get(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_)) {
                damage += (float) modifier.m_22218_();
            }
        }
        // A true result from damageWard cancels the left-click.
        if (com.lorralia.rune.RuneEffectManager.damageWard(level, pos, damage, serverPlayer)) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onProjectileHitWard(net.minecraftforge.event.entity.ProjectileImpactEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        // Only projectiles that hit a block are checked; entity hits are ignored.
        if (!(event.getRayTraceResult() instanceof net.minecraft.world.phys.BlockHitResult blockHit)) return;
        BlockPos pos = blockHit.m_82425_();
        // Non-arrow projectiles deal 2; arrows use their own damage value.
        float damage = 2.0f;
        if (event.getEntity() instanceof net.minecraft.world.entity.projectile.AbstractArrow arrow) {
            damage = (float) arrow.m_36789_();
        }
        ServerPlayer attacker = null;
        // The owner is passed as attacker only when it is a server player; otherwise null is
        // passed.
        if (event.getEntity() instanceof net.minecraft.world.entity.projectile.Projectile proj
                && proj.m_19749_() instanceof ServerPlayer owner) {
            attacker = owner;
        }
        // The result is not used, so the projectile's impact is never cancelled here.
        com.lorralia.rune.RuneEffectManager.damageWard(level, pos, damage, attacker);
    }

    @SubscribeEvent
    public static void onLeftClickEmptyMelee(net.minecraftforge.event.entity.player.PlayerInteractEvent.LeftClickEmpty event) {
        // Forge fires LeftClickEmpty on the client, so the client sends a MeleeHitWardC2SPacket to
        // the server and stops there.
        if (event.getLevel().m_5776_()) {
            com.lorralia.network.ModPackets.CHANNEL.sendToServer(new com.lorralia.network.MeleeHitWardC2SPacket());
            return;
        }
        // The server branch runs the same melee check directly.
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        meleeHitWardOrShield(sp, level);
    }

    @SubscribeEvent
    public static void onLeftClickBlockMelee(net.minecraftforge.event.entity.player.PlayerInteractEvent.LeftClickBlock event) {
        // On the server, a left-click on a block also runs the melee check, in addition to
        // onLeftClickWard for the same event.
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        meleeHitWardOrShield(sp, level);
    }

    /**
     * Public so it can be called from outside this class; finds the nearest ward wall or shield
     * not owned by the player along the look ray within 5 blocks and damages it.
     */
    public static void meleeHitWardOrShield(ServerPlayer player, ServerLevel level) {
        // Damage is computed the same way as in onLeftClickWard: 1 plus the held item's main-hand
        // modifiers.
        float damage = 1.0f;
        net.minecraft.world.item.ItemStack held = player.m_21205_();
        if (!held.m_41619_()) {
            for (net.minecraft.world.entity.ai.attributes.AttributeModifier modifier :
                    held.m_41638_(net.minecraft.world.entity.EquipmentSlot.MAINHAND)
                        .get(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_)) {
                damage += (float) modifier.m_22218_();
            }
        }

        net.minecraft.world.phys.Vec3 eye = player.m_146892_();
        net.minecraft.world.phys.Vec3 look = player.m_20154_();
        // Reach is 5 blocks, and the candidate search uses the player's box grown by the same 5.
        double maxReach = 5.0;
        net.minecraft.world.phys.AABB search = player.m_20191_().m_82400_(maxReach);

        // Find nearest hit among wards and shields
        double bestDist = maxReach;
        com.lorralia.entity.WardEntity hitWard = null;
        com.lorralia.entity.ShieldEntity hitShield = null;

        for (com.lorralia.entity.WardEntity ward : level.m_45976_(com.lorralia.entity.WardEntity.class, search)) {
            // The player's own wards are skipped; a ward with no owner can be hit.
            if (ward.getOwnerUUID() != null && ward.getOwnerUUID().equals(player.m_20148_())) continue;
            // A negative distance is treated as a miss; any hit closer than bestDist becomes the
            // target.
            double d = ward.rayHitsWall(eye.f_82479_, eye.f_82480_, eye.f_82481_, look.f_82479_, look.f_82480_, look.f_82481_, maxReach);
            // The strict less-than keeps the earlier candidate on a tie, so a ward wins over a
            // shield at the same distance.
            if (d >= 0 && d < bestDist) { bestDist = d; hitWard = ward; hitShield = null; }
        }
        for (com.lorralia.entity.ShieldEntity shield : level.m_45976_(com.lorralia.entity.ShieldEntity.class, search)) {
            if (shield.getOwnerUUID() != null && shield.getOwnerUUID().equals(player.m_20148_())) continue;
            double d = shield.rayHitsShield(eye.f_82479_, eye.f_82480_, eye.f_82481_, look.f_82479_, look.f_82480_, look.f_82481_, maxReach);
            // A closer shield replaces a ward hit, and clearing hitWard ensures only one target is
            // damaged.
            if (d >= 0 && d < bestDist) { bestDist = d; hitShield = shield; hitWard = null; }
        }

        if (hitWard != null) {
            // Truncated to an int with a floor of 1: 1.6 becomes 1 and 7.9 becomes 7.
            hitWard.damage((int) Math.max(1, damage));
        } else if (hitShield != null) {
            hitShield.damageShield((int) Math.max(1, damage));
        }
    }

    @SubscribeEvent
    public static void onBlockBreakRune(BlockEvent.BreakEvent event) {
        // Runs on the server only, alongside onBlockBreak for the same event.
        if (event.getLevel().m_5776_()) return;
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        BlockPos pos = event.getPos();
        // Let curse runes react to the block being broken by a player
        if (event.getPlayer() instanceof net.minecraft.server.level.ServerPlayer breaker) {
            // A curse rune may cancel the break; if it does, the rune record and the other hooks
            // are left alone.
            if (com.lorralia.rune.RuneEffectManager.triggerCurseOnBreak(serverLevel, pos, breaker)) {
                event.setCanceled(true);
                return;
            }
        }
        // The ward, portal and devil's trap hooks run for every broken block, whether or not a
        // rune record exists.
        com.lorralia.rune.RuneEffectManager.onWardBlockBroken(serverLevel, pos);
        com.lorralia.rune.RuneEffectManager.onPortalBlockBroken(serverLevel, pos);
        com.lorralia.rune.RuneEffectManager.onDevilsTrapBroken(serverLevel, pos);
        // Remove any chunk rune record at this block
        com.lorralia.rune.RuneWorldData data =
                com.lorralia.rune.RuneWorldData.get(serverLevel);
        // Builds the record key from the dimension id and the block coordinates, e.g.
        // "minecraft:overworld:10,64,-3".
        String key = serverLevel.m_46472_().m_135782_() + ":" + pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_();
        com.lorralia.rune.RuneWorldData.RuneEntry entry = data.getRune(key);
        if (entry != null) {
            com.lorralia.rune.RuneEffectManager.onSummonersTrapBroken(key);
            // A chunk charm is released before its record is deleted.
            if (entry.runeName().equals("chunkcharm")) {
                com.lorralia.rune.RuneEffectManager.releaseChunkCharm(serverLevel, key, pos);
            }
            // Removing the record means a later block placed at the same spot carries no rune.
            data.removeRune(key);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangeDimensionWards(
            net.minecraftforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;
        // Re-sends ward and portal data after a dimension change so the client matches the new
        // level.
        com.lorralia.rune.RuneEffectManager.syncAllWardsToPlayer(serverPlayer);
        com.lorralia.rune.RuneEffectManager.syncAllPortalsToPlayer(serverPlayer);
    }

    @SubscribeEvent
    public static void onLightningStrike(net.minecraftforge.event.entity.EntityStruckByLightningEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Players who are already Niffins are not changed again.
        if (com.lorralia.niffin.PlayerNiffin.isNiffin(player)) return;
        // Lightning turns a player into a Niffin only when the potion requirement is met;
        // otherwise the strike has no effect here.
        if (com.lorralia.niffin.PlayerNiffin.isPotionRequirementMet(player)) {
            com.lorralia.niffin.PlayerNiffin.setNiffin(player, true);
            player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "§b§lRaw mana surges through you... You have become a Niffin."), false);
            // Syncs straight away so the client sees the new Niffin state without waiting for the
            // 10-tick sync.
            com.lorralia.niffin.PlayerNiffin.syncToClient(player);
        }
    }
}
