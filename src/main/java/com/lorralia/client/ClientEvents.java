package com.lorralia.client;

import com.lorralia.ModItems;
import com.lorralia.ModSounds;
import com.lorralia.WandSpellConfig;
import com.lorralia.client.SpellGestureTracker.DetectedPattern;
import com.lorralia.entity.DragonEntity;
import com.lorralia.entity.PegasusEntity;
import com.lorralia.entity.WardEntity;
import com.lorralia.item.NoviceCasterRingItem;
import com.lorralia.item.NoviceWandItem;
import com.lorralia.network.ApplyRuneC2SPacket;
import com.lorralia.network.CastActivatePacket;
import com.lorralia.network.CastAvadaKedavraPacket;
import com.lorralia.network.CastBindPacket;
import com.lorralia.network.CastBlessPacket;
import com.lorralia.network.CastCagePacket;
import com.lorralia.network.CastChopPacket;
import com.lorralia.network.CastComboPacket;
import com.lorralia.network.CastCopyPacket;
import com.lorralia.network.CastCraftioPacket;
import com.lorralia.network.CastCutoffPacket;
import com.lorralia.network.CastEchoPacket;
import com.lorralia.network.CastEnderbagPacket;
import com.lorralia.network.CastFLHPacket;
import com.lorralia.network.CastFeedPacket;
import com.lorralia.network.CastFireballPacket;
import com.lorralia.network.CastFreezePacket;
import com.lorralia.network.CastGodlessPacket;
import com.lorralia.network.CastGrowthPacket;
import com.lorralia.network.CastGustPacket;
import com.lorralia.network.CastHarvestPacket;
import com.lorralia.network.CastHealPacket;
import com.lorralia.network.CastImprismPacket;
import com.lorralia.network.CastInvisibilityPacket;
import com.lorralia.network.CastLevitationPacket;
import com.lorralia.network.CastLightPacket;
import com.lorralia.network.CastLightningPacket;
import com.lorralia.network.CastMagiBagPacket;
import com.lorralia.network.CastMagicMissilePacket;
import com.lorralia.network.CastMendPacket;
import com.lorralia.network.CastMoonlessPacket;
import com.lorralia.network.CastPortalPacket;
import com.lorralia.network.CastShieldPacket;
import com.lorralia.network.CastSmeltPacket;
import com.lorralia.network.CastStunPacket;
import com.lorralia.network.CastStupifyPacket;
import com.lorralia.network.CastSunlessPacket;
import com.lorralia.network.CastTeleportPacket;
import com.lorralia.network.CastUltimateWardPacket;
import com.lorralia.network.CastVeinMinePacket;
import com.lorralia.network.CastWardByRunePacket;
import com.lorralia.network.CastWebPacket;
import com.lorralia.network.ChalkDurabilityC2SPacket;
import com.lorralia.network.DragonFlightPacket;
import com.lorralia.network.LearnedSpellsSyncPacket;
import com.lorralia.network.ManaSyncPacket;
import com.lorralia.network.ModPackets;
import com.lorralia.network.PegasusAscendPacket;
import com.lorralia.network.RecallMjolnirPacket;
import com.lorralia.network.UltimateWardPlacePointPacket;
import com.lorralia.network.UltimateWardShutdownPacket;
import com.lorralia.network.WardClearPointsPacket;
import com.lorralia.network.WardDeleteTargetPacket;
import com.lorralia.network.WardPlacePointPacket;
import com.lorralia.network.WardShutdownPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * Registered on the Forge event bus for the client distribution only, so every member is static
 * and all state lives in static fields shared across ticks and worlds.
 */
@Mod.EventBusSubscriber(modid = "lorralia", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientEvents {

    // ── Mjolnir flight flag ───────────────────────────────────────────────────
    public static boolean isMjolnirFlying = false;

    // ── Input state from the previous client tick ────────────────────────────
    private static boolean wasWandSpellDown      = false;
    /**
     * Edge detection for right click in both the chalk branch and the wand branches reads this
     * field, so it is written once, just after the wand and sigil handling, instead of with the
     * other was* fields at the end of the tick.
     */
    private static boolean wasRightClickDown     = false;   // kept for drawing logic
    private static boolean wasLeftClickDown      = false;
    private static boolean wasWardDeleteDown     = false;
    /**
     * Remembers whether last tick counted as wand or ring casting. The tick compares it with the
     * current value so the server is told to clear ward points only once, when casting stops, and
     * not on every tick without a wand.
     */
    private static boolean wasHoldingWand        = false;
    /**
     * Previous states of the spellbook rotation keys. With these, one press moves the selection by
     * one slot, however many ticks the key stays down.
     */
    private static boolean wasSpellRotateRightDown = false;
    private static boolean wasSpellRotateLeftDown  = false;

    private static boolean wasRecallDown         = false;
    private static boolean wasWandModeToggleDown = false;
    /**
     * Public toggle between spell mode (false) and sigil mode (true) for a held wand. It decides
     * whether right-click strokes go to SpellGestureTracker or RuneGestureTracker, and it blocks
     * left-click spell dispatch while set.
     */
    public  static boolean sigilMode             = false;

    /**
     * Last flight mode sent to the server, 0 to 3. A packet goes out only when the value changes,
     * so holding a key does not resend it every tick.
     */
    private static int lastPegasusFlightMode = 0;
    private static int lastDragonFlightMode = 0;
    /**
     * Wall-clock time of the first tap of a possible double tap on the ward key. It is set back to
     * 0 after a double tap, so a third quick tap starts a new pair and does not delete a second
     * ward.
     */
    private static long lastWardDeletePressTime = 0;
    /**
     * The window for the second tap, in milliseconds. First tap at 5000 and second at 5300 gives a
     * gap of 300, which is under 400 and counts as a double tap; a second tap at 5450 (gap 450)
     * just becomes the new first tap.
     */
    private static final long WARD_DELETE_DOUBLE_TAP_MS = 400;
    private static int wardShutdownHoldTicks = 0; // hold the shutdown key for 1s to shut down all wards
    private static int ultimateWardResetHoldTicks = 0; // hold the reset key for 1s to reset ultimate wards
    /**
     * Stays 0 while not channelling. A right click with HOME primed sets it to 1, and each tick
     * the button stays down raises it until it reaches HOME_CHARGE_TICKS.
     */
    private static int homeHoldTicks = 0;      // ticks right click held while home is primed
    /**
     * The press tick sets the counter to 1, and the channel block raises it to 2 in that same
     * tick. It then reaches 30 on the 28th tick after the press, so the cast is sent on the 29th
     * tick of holding, counting the press tick.
     */
    private static final int HOME_CHARGE_TICKS = 30; // ~1.5 seconds to teleport home

    // 6 Feet Under
    private static int sixfeetHoldTicks = 0;
    /**
     * The threshold and the timing are the same as for home: 29 held ticks including the press
     * tick.
     */
    private static final int SIXFEET_CHARGE_TICKS = 30; // ~1.5 seconds

    // Selfish
    private static int selfishHoldTicks = 0;
    /**
     * With the counter at 2 on the press tick, 40 is reached on the 38th tick after the press,
     * which makes 39 held ticks in total.
     */
    private static final int SELFISH_CHARGE_TICKS = 40; // ~2 seconds

    /**
     * -1 means no mob is selected yet. A left click on a LivingEntity that is not a player stores
     * its id here, the next left click sends that id, and priming IMPRISM or letting go of the
     * wand resets it to -1.
     */
    private static int imprismTargetId = -1; // entity id of selected prison target

    // Portal two-left-click mode
    private static boolean portalEntryPlaced = false;

    // Copy two-left-click mode
    private static boolean copyBlockStored = false;

    // Bind multi-target selection
    private static int bindSelectedCount = 0; // how many targets selected so far

    // ── Looping AIRDRAW sound during stroke drawing ──────────────────────────
    private static SimpleSoundInstance airdrawSound = null;

    /**
     * Stops the stored instance if there is one and then clears the field so it is not stopped
     * twice. The second call runs even when the field is already null and is keyed on the AIRDRAW
     * sound event, not on the stored instance.
     */
    private static void stopAirdrawSound() {
        Minecraft mc = Minecraft.m_91087_();
        if (airdrawSound != null) {
            mc.m_91106_().m_120399_(airdrawSound);
            airdrawSound = null;
        }
        // Stop all airdraw sounds
        mc.m_91106_().m_120386_(ModSounds.AIRDRAW.get().m_11660_(), null);
    }

    // ── Cancel arm-swing with novice caster ring primed ──────────────────────
    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        // Returns early unless the player's level passes m_5776_(), so the cancelling below
        // applies only when that check holds.
        if (!event.getEntity().m_9236_().m_5776_()) return;
        // Arcane chalk: block all physical-world interactions (block destruction etc.)
        if (com.lorralia.item.ArcaneChalkItem.isArcaneChalk(event.getEntity().m_21205_())) {
            // While arcane chalk is in the main hand, every left-click-block event is cancelled,
            // whether or not a spell is primed. Left clicks with chalk are kept for confirming and
            // imbuing runes in onClientTick.
            event.setCanceled(true);
            return;
        }
        // Nothing is cancelled unless a spell is primed, so ordinary block breaking with a ring
        // worn is left alone.
        if (!SpellGestureTracker.isSpellPrimed()) return;
        Player p = event.getEntity();
        // Never cancel for an actual wand — only suppress arm-swing for ring-only casting
        boolean holdingActualWand = WandSpellConfig.isWand(p.m_21205_());
        // Cancelling needs two things together: no wand in the main hand and a worn caster ring.
        // With a real wand the event always goes through, even when a spell is primed.
        if (!holdingActualWand && NoviceCasterRingItem.isWearing(p)) {
            event.setCanceled(true); // suppresses the arm-swing animation
        }
    }

    // ── Force-sync gesture data on client world unload ───────────────────────
    @SubscribeEvent
    public static void onWorldUnload(LevelEvent.Unload event) {
        // Runs only for levels that pass m_5776_(), so SpellGestureTracker's pending gesture data
        // is pushed out before the client leaves that level.
        if (event.getLevel().m_5776_()) {
            SpellGestureTracker.forceSyncToResources();
        }
    }

    /**
     * Main per-tick input loop. Order matters: raw inputs and edge flags are read first, then the
     * chalk, cast-eligibility, left-click dispatch, right-click and channel sections run, then
     * stroke cleanup, async spell results, ward keys, HUD and rotation. The was* fields are saved
     * last, so every section in the tick sees the same previous-tick state.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Handles only the END phase. Each press is therefore seen once per tick, not once in
        // START and again in END.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // With no local player, a few edge flags and the ward hold counter are cleared and the
        // tick stops, so a click or key held during disconnect does not register as a fresh press
        // or release on rejoin.
        if (player == null) {
            // Clear all gesture state on disconnect so no pending actions survive
            wasLeftClickDown         = false;
            wasRightClickDown        = false;
            wardShutdownHoldTicks    = 0;
            wasWardDeleteDown        = false;
            wasWandSpellDown         = false;
            return;
        }

        // ── Pegasus flight mode sync ─────────────────────────────────────
        if (player.m_20202_() instanceof PegasusEntity) {
            // Keys are read straight from GLFW for the game window, not through key mappings, so
            // space, either control key and X decide the flight mode whatever the player's
            // bindings are.
            long window = mc.m_91268_().m_85439_();
            boolean space = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_SPACE) == GLFW.GLFW_PRESS;
            boolean ctrl = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS ||
                           GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_CONTROL) == GLFW.GLFW_PRESS;
            boolean xKey = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_X) == GLFW.GLFW_PRESS;

            // The first key found wins: space gives 1, otherwise control gives 2, otherwise X
            // gives 3, and none gives 0. Holding space and X together sends 1.
            int mode = 0;
            if (space) mode = 1;
            else if (ctrl) mode = 2;
            else if (xKey) mode = 3;

            // A packet is sent only on a change. Holding space for many ticks sends one mode-1
            // packet, and letting go sends one mode-0 packet.
            if (mode != lastPegasusFlightMode) {
                ModPackets.CHANNEL.sendToServer(new PegasusAscendPacket(mode));
                lastPegasusFlightMode = mode;
            }
        } else {
            // After leaving the pegasus, a final mode-0 packet goes out only if a non-zero mode
            // was last sent. This stops the server from keeping an ascend or descend mode with no
            // rider input.
            if (lastPegasusFlightMode != 0) {
                ModPackets.CHANNEL.sendToServer(new PegasusAscendPacket(0));
            }
            lastPegasusFlightMode = 0;
        }

        // ── Dragon flight mode sync ──────────────────────────────────────
        if (player.m_20202_() instanceof DragonEntity) {
            // Same key mapping and change-only sending as the pegasus block, but with
            // DragonFlightPacket and its own last-mode field, so the two mounts never share state.
            long window = mc.m_91268_().m_85439_();
            boolean space = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_SPACE) == GLFW.GLFW_PRESS;
            boolean ctrl = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS ||
                           GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_CONTROL) == GLFW.GLFW_PRESS;
            boolean xKey = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_X) == GLFW.GLFW_PRESS;

            int mode = 0;
            if (space) mode = 1;
            else if (ctrl) mode = 2;
            else if (xKey) mode = 3;

            if (mode != lastDragonFlightMode) {
                ModPackets.CHANNEL.sendToServer(new DragonFlightPacket(mode));
                lastDragonFlightMode = mode;
            }
        } else {
            if (lastDragonFlightMode != 0) {
                ModPackets.CHANNEL.sendToServer(new DragonFlightPacket(0));
            }
            lastDragonFlightMode = 0;
        }

        // ── Pre-load gesture templates ───────────────────────────────────
        SpellGestureTracker.preloadTemplates();

        // ── Mjolnir recall ───────────────────────────────────────────────
        boolean recallDown         = ModKeybinds.RECALL_WEAPON_KEY.m_90857_();
        boolean recallJust         = recallDown && !wasRecallDown;
        boolean wandModeToggleDown = ModKeybinds.WAND_MODE_TOGGLE_KEY.m_90857_();
        boolean wandModeToggleJust = wandModeToggleDown && !wasWandModeToggleDown;
        // Checks only that the held item is a wand, without the magic level test used later for
        // casting. An under-levelled wand can still switch between spells and sigils, and it still
        // blocks the recall key.
        boolean preToggleHoldingWand = WandSpellConfig.isWand(player.m_21205_());

        // Toggling also clears both gesture trackers, so half-drawn strokes or primed results from
        // one mode never carry over into the other. The action-bar message shows the new mode.
        if (wandModeToggleJust && preToggleHoldingWand && mc.f_91080_ == null) {
            sigilMode = !sigilMode;
            SpellGestureTracker.clearAll();
            RuneGestureTracker.clearAll();
            player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                sigilMode ? "§dSigils" : "§bSpells"), true);
        } else if (recallJust && !preToggleHoldingWand && mc.f_91080_ == null) {
            // Recall is the else branch: it is sent only when the toggle did not fire, no wand is
            // held and mc.f_91080_ is null, and only on the tick the key goes down.
            ModPackets.CHANNEL.sendToServer(new RecallMjolnirPacket());
        }

        // ── Wand spell detection ─────────────────────────────────────────
        boolean wandSpellDown = ModKeybinds.WAND_SPELLS_KEY.m_90857_();
        // The left button is polled through GLFW each tick, not taken from click events, so the
        // edge tests below compare it with wasLeftClickDown.
        boolean leftClickDown = GLFW.glfwGetMouseButton(mc.m_91268_().m_85439_(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        // True only on the first tick the spell key is down, so holding it opens the imbued-spell
        // screen once, not on every tick.
        boolean wandSpellJust = wandSpellDown && !wasWandSpellDown;

        // ── Arcane Chalk: sigil drawing ──────────────────────────────────
        boolean holdingChalk = com.lorralia.item.ArcaneChalkItem.isArcaneChalk(player.m_21205_());
        // Polled through GLFW like the left button. Both chalk edges come from wasRightClickDown,
        // which the wand branches also read later in this tick.
        boolean rightClickDown          = GLFW.glfwGetMouseButton(mc.m_91268_().m_85439_(), GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS;
        boolean rightClickJustChalk     = rightClickDown && !wasRightClickDown;
        boolean rightClickReleasedChalk = !rightClickDown && wasRightClickDown;
        boolean leftClickJustChalk      = leftClickDown  && !wasLeftClickDown;

        // The chalk branch runs only while mc.f_91080_ is null, and every right-click stroke in it
        // goes to RuneGestureTracker. Rune templates are preloaded lazily on each tick until they
        // report ready.
        if (holdingChalk && mc.f_91080_ == null) {
            if (!RuneGestureTracker.areTemplatesReady()) RuneGestureTracker.preloadTemplates();

            // In targeting mode, a rune has already been recognised and learned. The next left
            // click on a block imbues it, and a left click aimed at anything else does nothing and
            // keeps targeting.
            if (RuneGestureTracker.targeting) {
                if (leftClickJustChalk) {
                    // A block hit is required. The target BlockPos comes from the current hit
                    // result, and the matched rune's name is sent so the server can apply the rune
                    // there.
                    if (mc.f_91077_ != null && mc.f_91077_.m_6662_() == HitResult.Type.BLOCK) {
                        BlockPos targetPos = ((BlockHitResult) mc.f_91077_).m_82425_();
                        ModPackets.CHANNEL.sendToServer(new ApplyRuneC2SPacket(
                            RuneGestureTracker.matchedRune.name(), targetPos));
                        player.m_5496_(SoundEvents.f_11887_, 1.0f, 0.8f);
                        player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                            "§d✦ " + RuneGestureTracker.matchedRune.displayName() + " imbued!"), true);
                        // Targeting is consumed first and then all rune strokes are cleared, so
                        // the next right click starts a new sigil and does not add to the old one.
                        RuneGestureTracker.consumeTarget();
                        RuneGestureTracker.clearAll();
                    }
                }
            } else {
                // A left click confirms the drawn strokes only when at least one stroke exists and
                // none is in progress. Confirming while templates load only shows a notice and
                // keeps the strokes for a later click.
                if (leftClickJustChalk && !RuneGestureTracker.strokes.isEmpty() && !RuneGestureTracker.drawing) {
                    if (!RuneGestureTracker.areTemplatesReady()) {
                        player.m_5661_(net.minecraft.network.chat.Component.m_237113_("Rune templates still loading..."), true);
                    } else {
                        RuneGestureTracker.confirmRune();
                    }
                }
            }

            // A new stroke can start only when none is being drawn and no rune is waiting for a
            // target. While a rune is in targeting mode, right clicks are ignored here.
            if (rightClickJustChalk && !RuneGestureTracker.drawing && !RuneGestureTracker.targeting) {
                RuneGestureTracker.startStroke(player);
            }
            // Points are sampled on every tick the right button stays down. Release finalises the
            // stroke, and the tick value passed in is player.f_19797_.
            if (RuneGestureTracker.drawing && rightClickDown) {
                RuneGestureTracker.samplePoint(player);
            }
            if (RuneGestureTracker.drawing && rightClickReleasedChalk) {
                RuneGestureTracker.finalizeStroke(player.f_19797_);
            }

            // ── poll async result ───────────────────────────────────
            String detectedRune = RuneGestureTracker.pollAsyncResult();
            // A non-null result means recognition has finished. The durability packet goes out for
            // every result, before the recipe or learned check, so a failed or unknown rune still
            // costs chalk.
            if (detectedRune != null) {
                // Tell server to decrement chalk durability
                ModPackets.CHANNEL.sendToServer(new ChalkDurabilityC2SPacket());

                // Looks up the recipe by the detected name. A null recipe means the name is known
                // to the recogniser but has no recipe entry, and the else branch handles that.
                com.lorralia.rune.RuneRecipeRegistry.RuneRecipe recipe =
                    com.lorralia.rune.RuneRecipeRegistry.getByName(detectedRune);
                if (recipe != null) {
                    // Unlearned runes are refused on the client with a message and sound, and the
                    // recipe never enters targeting.
                    if (!LearnedSpellsSyncPacket.ClientLearnedSpells.knows(detectedRune)) {
                        player.m_5496_(SoundEvents.f_11887_, 0.6f, 0.5f);
                        player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                            "§cYou haven't learned the " + recipe.displayName() + " rune yet!"), true);
                    } else {
                        player.m_5496_(SoundEvents.f_12496_, 0.8f, 1.5f);
                        // A learned rune enters targeting straight away. With chalk there is no
                        // primed stage, unlike the wand sigil path, which primes first.
                        RuneGestureTracker.startTargeting(recipe, player.f_19797_);
                        player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                            "§d✦ " + recipe.displayName() + " — Left-click to imbue!"), true);
                    }
                } else {
                    // A detection with no recipe only echoes the raw name in grey. Nothing is
                    // primed or targeted.
                    player.m_5496_(SoundEvents.f_11887_, 0.6f, 1.8f);
                    player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "§7Rune detected: " + detectedRune), true);
                }
                // Strokes are cleared after every result, whatever it was, so the next sigil
                // starts from an empty stroke list.
                RuneGestureTracker.strokes.clear();
            }

            // RuneGestureTracker.tick runs on every chalk tick, drawing or not, with the player's
            // current tick value.
            RuneGestureTracker.tick(player.f_19797_);
        } else {
            // Without chalk, rune state survives only when a wand is held in sigil mode, so that
            // the wand sigil section further down can keep using it. Otherwise an unfinished
            // stroke is cancelled and drawn strokes are discarded.
            boolean wandSigilActive = sigilMode && WandSpellConfig.isWand(player.m_21205_());
            if (!wandSigilActive) {
                if (RuneGestureTracker.drawing) RuneGestureTracker.cancelStroke();
                if (!RuneGestureTracker.strokes.isEmpty()) RuneGestureTracker.clearAll();
            }
        }

        // ── Detect Novice Caster Ring (or wand) cast ──────────
        // Determine current magic level for level-requirement checks
        int clientMagicLevel = ManaSyncPacket.ClientManaState.magicLevel;

        // Ring requires max over all worn rings; wand has single requirement.
        ItemStack heldStack = player.m_21205_();
        // A wand counts only if the synced magic level reaches its required level. Example: at
        // level 3 with a wand that needs 5, this is false, and the ring check below may still
        // allow ring casting.
        boolean holdingActualWand = WandSpellConfig.isWand(heldStack)
                && clientMagicLevel >= WandSpellConfig.getWandRequiredLevel(heldStack);
        // Ring casting: no usable wand held, a ring is worn, the held item isn't blocked
        // and the magic level meets the highest worn ring requirement.
        int highestRingReq = NoviceCasterRingItem.highestWornRingRequiredLevel(player);
        // Ring casting needs all of: no usable wand in hand, a worn ring, a held item the ring
        // does not block, and a level at least the highest requirement over all worn rings.
        // Example: level 3 and rings needing 2 and 4 gives 3 < 4, so no ring casting.
        boolean ringCasting = !holdingActualWand && NoviceCasterRingItem.isWearing(player)
                && !NoviceCasterRingItem.isHoldingBlockedItem(player)
                && clientMagicLevel >= highestRingReq;
        // From here on, holdingWand means "can cast by wand or by ring". It decides which of the
        // left-click, right-click and cleanup sections run.
        boolean holdingWand = holdingActualWand || ringCasting;

        // A fresh press of the spell key opens the imbued-spell list for whichever source is
        // casting. The screen opens only for a NoviceWandItem or a found ring with at least one
        // imbued spell; an empty list does nothing.
        if (wandSpellJust && mc.f_91080_ == null) {
            if (holdingActualWand) {
                ItemStack heldWand = player.m_21205_();
                if (heldWand.m_41720_() instanceof NoviceWandItem) {
                    List<String> imbued = NoviceWandItem.getImbuedSpells(heldWand);
                    if (!imbued.isEmpty()) mc.m_91152_(new ImbuedSpellScreen(imbued));
                }
            } else if (ringCasting) {
                // findWornRing returns an empty stack when no ring is found, and this check covers
                // that case.
                ItemStack ring = NoviceCasterRingItem.findWornRing(player);
                if (!ring.m_41619_()) {
                    List<String> imbued = NoviceCasterRingItem.getImbuedSpells(ring);
                    if (!imbued.isEmpty()) mc.m_91152_(new ImbuedSpellScreen(imbued));
                }
            }
        }

        // ── Left/right click behaviour when wand or ring is held ──────────
        boolean leftClickJust = leftClickDown && !wasLeftClickDown;

        // Left-click spell handling needs a casting source, mc.f_91080_ null, a fresh press and
        // spell mode. In sigil mode the left click is handled by the rune section further down.
        if (holdingWand && mc.f_91080_ == null && leftClickJust && !sigilMode) {
            // The first branch confirms drawn strokes. It runs only when nothing is primed, at
            // least one stroke exists and no stroke is in progress. A click with no strokes and
            // nothing primed does nothing.
            if (!SpellGestureTracker.isSpellPrimed() && !SpellGestureTracker.strokes.isEmpty() && !SpellGestureTracker.drawing) {
                // Confirm drawn stroke ONLY if a stroke was actually drawn
                if (!SpellGestureTracker.areTemplatesReady()) {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237113_("Spell templates still loading..."), true);
                    return;
                }
                // confirmCast starts recognition. The result comes back on a later tick through
                // pollAsyncResult and goes to handleCastResult, which may prime a spell.
                SpellGestureTracker.confirmCast();
            } else if (SpellGestureTracker.isSpellPrimed() && SpellGestureTracker.primedGraceTicks <= 0) {
                // Only cast once the priming grace period has elapsed
                if (!SpellGestureTracker.primedComboName.isEmpty()) {
                    // A non-empty combo name is sent as one combo cast, and the priming is
                    // consumed right away. The pattern checks below then run against whatever
                    // primedSpell holds afterwards.
                    ModPackets.CHANNEL.sendToServer(new CastComboPacket(SpellGestureTracker.primedComboName));
                    SpellGestureTracker.consumePrimed(); // prevent double-cast
                }
                // dispatch the primed spell
                DetectedPattern primed = SpellGestureTracker.primedSpell;
                // Dispatch chain: for most patterns one left click sends that spell's cast packet
                // and consumes the priming. The exceptions are PORTAL, COPY, IMPRISM, BIND, WARD
                // and ULTIMATEWARD, which take several clicks, and HOME, SIXFEETUNDER and SELFISH,
                // which are cast by holding right click.
                if (primed == DetectedPattern.FIREBALL) {
                    ModPackets.CHANNEL.sendToServer(new CastFireballPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.TELEPORT) {
                    ModPackets.CHANNEL.sendToServer(new CastTeleportPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.LIGHTNING) {
                    ModPackets.CHANNEL.sendToServer(new CastLightningPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.STUN) {
                    ModPackets.CHANNEL.sendToServer(new CastStunPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.SMELT) {
                    ModPackets.CHANNEL.sendToServer(new CastSmeltPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.LIGHT) {
                    ModPackets.CHANNEL.sendToServer(new CastLightPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.SHIELD) {
                    ModPackets.CHANNEL.sendToServer(new CastShieldPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.GROWTH) {
                    ModPackets.CHANNEL.sendToServer(new CastGrowthPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.VEINMINE) {
                    ModPackets.CHANNEL.sendToServer(new CastVeinMinePacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.CHOP) {
                    ModPackets.CHANNEL.sendToServer(new CastChopPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.HARVEST) {
                    ModPackets.CHANNEL.sendToServer(new CastHarvestPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.FREEZE) {
                    ModPackets.CHANNEL.sendToServer(new CastFreezePacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.STUPIFY) {
                    ModPackets.CHANNEL.sendToServer(new CastStupifyPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.WEB) {
                    ModPackets.CHANNEL.sendToServer(new CastWebPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.PORTAL) {
                    // Two left-clicks: first places entry, second places exit
                    ModPackets.CHANNEL.sendToServer(new CastPortalPacket());
                    // CastPortalPacket is sent on both clicks. The flag alone tells entry from
                    // exit: the first click sets it and leaves the spell primed, the second clears
                    // it and consumes the priming.
                    if (portalEntryPlaced) {
                        SpellGestureTracker.consumePrimed();
                        portalEntryPlaced = false;
                    } else {
                        portalEntryPlaced = true;
                        player.m_5661_(net.minecraft.network.chat.Component.m_237113_("Entry placed - left click to place exit"), true);
                        // keep spell primed
                    }
                } else if (primed == DetectedPattern.COPY) {
                    // Two left-clicks: first stores block, second spawns copy
                    if (copyBlockStored) {
                        // Second click: argument 1 spawns from the stored block, then the priming
                        // and the flag are cleared.
                        ModPackets.CHANNEL.sendToServer(new CastCopyPacket(1));
                        SpellGestureTracker.consumePrimed();
                        copyBlockStored = false;
                    } else {
                        // First click: argument 0 stores the targeted block, and the spell stays
                        // primed for the second click.
                        ModPackets.CHANNEL.sendToServer(new CastCopyPacket(0));
                        copyBlockStored = true;
                        // keep primed
                    }
                } else if (primed == DetectedPattern.CAGE) {
                    ModPackets.CHANNEL.sendToServer(new CastCagePacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.AVADA_KEDAVRA) {
                    ModPackets.CHANNEL.sendToServer(new CastAvadaKedavraPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.SKYBOUND) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastSkyboundPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.BACKUP) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastBackupPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.MIMICRY) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastMimicryPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.MANATAKETH) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastManatakethPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.DIVIDE) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastDividePacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.SILK) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastSilkPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.ABSORB) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastAbsorbPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.STORMCALL) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastStormcallPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.ARCANEBLADE) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastArcaneBladePacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.PROTEGO) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastProtegoPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.GEOMANCY) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastGeomancyPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.MANHATTAN) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastManhattanPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.HAWKING) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastHawkingPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.PROTECTIVERUNE) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastProtectiveRunePacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.DIVINITY) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastDivinityPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.ARCANEEXPLOSION) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastArcaneExplosionPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.FLAMINGWINDS) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastFlamingWindsPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.ARCTICBLAST) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastArcticBlastPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.DARKNESS) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastDarknessPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.WEEPING) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastWeepingPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.HORSEBACK) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastHorsebackPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.SUPER) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastSuperPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.HASTE) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastHastePacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.DEADLY) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastDeadlyPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.FIREBREATH) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastFireBreathPacket());
                    SpellGestureTracker.consumePrimed();
                    // Ultimate spells: left-click to cast
                } else if (primed == DetectedPattern.ULTIMATEFIREBALL) {
                    // The ultimate variants are dispatched by left click like the single-click
                    // spells. handleCastResult primes every one of them the same way.
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastUltimateFireballPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.ULTIMATEHEAL) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastUltimateHealPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.ULTIMATELIGHT) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastUltimateLightPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.ULTIMATEMEND) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastUltimateMendPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.ULTIMATESKYBOUND) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastUltimateSkyboundPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.ULTIMATESHIELD) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastUltimateShieldPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.ULTIMATETELEPORT) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastUltimateTeleportPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.ULTIMATECUTOFF) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastUltimateCutoffPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.ULTIMATEVEINMINE) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastUltimateVeinMinePacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.ULTIMATEMAGIBAG) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastUltimateMagiBagPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.ULTIMATEBACKUP) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastUltimateBackupPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.ULTIMATELIGHTNING) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastUltimateLightningPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.ULTIMATEGROWTH) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastUltimateGrowthPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.ULTIMATESMELT) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastUltimateSmeltPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.ULTIMATECHOP) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastUltimateChopPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.ARCANEBARRAGE) {
                    ModPackets.CHANNEL.sendToServer(
                        new com.lorralia.network.CastArcaneBarragePacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.PERCEVIA) {
                    ModPackets.CHANNEL.sendToServer(
                        new com.lorralia.network.CastPerceviaPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.REVELIO) {
                    ModPackets.CHANNEL.sendToServer(
                        new com.lorralia.network.CastRevelioPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.BANISH) {
                    ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastBanishPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.SUMMON) {
                    // Open name input screen — send packet when confirmed
                    net.minecraft.client.Minecraft.m_91087_().m_91152_(
                        new PlayerNameInputScreen(PlayerNameInputScreen.SpellType.SUMMON));
                    // No packet is sent here. The name-input screen is opened with the spell type,
                    // and the priming is consumed at once, so closing the screen without
                    // confirming drops the spell.
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.LOCKON) {
                    net.minecraft.client.Minecraft.m_91087_().m_91152_(
                        new PlayerNameInputScreen(PlayerNameInputScreen.SpellType.LOCKON));
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.IMPRISM) {
                    // A stored target id means this is the second click, and the capture goes to
                    // that stored id whatever the player is looking at now.
                    if (imprismTargetId != -1) {
                        ModPackets.CHANNEL.sendToServer(new CastImprismPacket(imprismTargetId));
                        SpellGestureTracker.consumePrimed();
                        imprismTargetId = -1;
                    } else if (mc.f_91077_ != null && mc.f_91077_.m_6662_() == HitResult.Type.ENTITY) {
                        net.minecraft.world.entity.Entity target = ((EntityHitResult) mc.f_91077_).m_82443_();
                        // Players are refused with a message, and the spell stays primed so
                        // another target can be picked.
                        if (target instanceof net.minecraft.world.entity.player.Player) {
                            player.m_5661_(net.minecraft.network.chat.Component.m_237113_("Cannot imprism players"), true);
                        } else if (target instanceof net.minecraft.world.entity.LivingEntity) {
                            // The first click on a LivingEntity stores its id and names it in the
                            // action bar. An entity hit on anything else that is neither a player
                            // nor a LivingEntity does nothing.
                            imprismTargetId = target.m_19879_();
                            String name = target.m_5446_().getString();
                            player.m_5661_(net.minecraft.network.chat.Component.m_237113_(name + " selected - left click again to capture"), true);
                            // keep spell primed for second left click
                        }
                    } else {
                        // Clicking without an entity in the hit result only shows a hint, and the
                        // spell stays primed.
                        player.m_5661_(net.minecraft.network.chat.Component.m_237113_("Look at a mob and left click"), true);
                        // keep primed
                    }
                } else if (primed == DetectedPattern.BIND) {
                    // Each left-click adds one block to bind selection
                    ModPackets.CHANNEL.sendToServer(new CastBindPacket(0));
                    // Each left click sends a select packet (argument 0) and bumps the local
                    // count. The priming stays, and a right click sends the finalise packet
                    // (argument 1).
                    bindSelectedCount++;
                    // keep primed — right click to finalize
                } else if (primed == DetectedPattern.WARD) {
                    // Left click adds a ward point (aim at block if in reach, else free placement)
                    int count = NoviceWandItem.getWardPointCount(player.m_21205_());
                    // The point count is read from the held wand's data, and clicks that would add
                    // a fifth point send nothing. Example: with 4 points stored, further left
                    // clicks are ignored until a right click casts the ward.
                    if (count < 4) { // max 4 corners
                        if (mc.f_91077_ != null && mc.f_91077_.m_6662_() == HitResult.Type.BLOCK) {
                            BlockPos target = ((BlockHitResult) mc.f_91077_).m_82425_();
                            ModPackets.CHANNEL.sendToServer(new WardPlacePointPacket(target));
                        } else {
                            // The no-argument constructor is used when the hit result is not a
                            // block, so a point can be placed without aiming at a block.
                            ModPackets.CHANNEL.sendToServer(new WardPlacePointPacket()); // no block targeted
                        }
                    }
                } else if (primed == DetectedPattern.ULTIMATEWARD) {
                    // Same four-corner limit as WARD, but the count comes from the wand's separate
                    // ultimate-ward point data and the ultimate placement packet is sent.
                    int count = NoviceWandItem.getUltimateWardPointCount(player.m_21205_());
                    if (count < 4) {
                        if (mc.f_91077_ != null && mc.f_91077_.m_6662_() == HitResult.Type.BLOCK) {
                            BlockPos target = ((BlockHitResult) mc.f_91077_).m_82425_();
                            ModPackets.CHANNEL.sendToServer(new UltimateWardPlacePointPacket(target));
                        } else {
                            ModPackets.CHANNEL.sendToServer(new UltimateWardPlacePointPacket());
                        }
                    }
                } else if (primed == DetectedPattern.INVISIBILITY) {
                    ModPackets.CHANNEL.sendToServer(new CastInvisibilityPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.HEAL) {
                    ModPackets.CHANNEL.sendToServer(new CastHealPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.LEVITATION) {
                    ModPackets.CHANNEL.sendToServer(new CastLevitationPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.ACTIVATE) {
                    ModPackets.CHANNEL.sendToServer(new CastActivatePacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.MAGICMISSLE) {
                    ModPackets.CHANNEL.sendToServer(new CastMagicMissilePacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.ECHO) {
                    ModPackets.CHANNEL.sendToServer(new CastEchoPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.MEND) {
                    ModPackets.CHANNEL.sendToServer(new CastMendPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.FEED) {
                    ModPackets.CHANNEL.sendToServer(new CastFeedPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.BLESS) {
                    ModPackets.CHANNEL.sendToServer(new CastBlessPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.GUST) {
                    ModPackets.CHANNEL.sendToServer(new CastGustPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.CUTOFF) {
                    ModPackets.CHANNEL.sendToServer(new CastCutoffPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.GODLESSCREATION) {
                    ModPackets.CHANNEL.sendToServer(new CastGodlessPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.SUNLESS) {
                    ModPackets.CHANNEL.sendToServer(new CastSunlessPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.MOONLESS) {
                    ModPackets.CHANNEL.sendToServer(new CastMoonlessPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.CRAFTIO) {
                    ModPackets.CHANNEL.sendToServer(new CastCraftioPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.ENDERBAG) {
                    ModPackets.CHANNEL.sendToServer(new CastEnderbagPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.MAGIBAG) {
                    ModPackets.CHANNEL.sendToServer(new CastMagiBagPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (primed == DetectedPattern.HOME || primed == DetectedPattern.SIXFEETUNDER
                        || primed == DetectedPattern.SELFISH) {
                    // keep primed — these are channelled by holding right click
                }
            }
        }

        // ── Right-click behaviour when wand is held ────────────────────────
        boolean rightClickJust      = rightClickDown && !wasRightClickDown;
        // The spell-mode edges reuse wasRightClickDown from the previous tick, the same baseline
        // the chalk branch used, so both branches agree on when a press or release happens.
        boolean rightClickReleased  = !rightClickDown && wasRightClickDown;

        // Tell the player when a worn ring's level requirement blocks casting
        if (rightClickJust && mc.f_91080_ == null && !holdingActualWand && !ringCasting) {
            ItemStack heldItemCheck = player.m_21205_();
            // A held ring below its own requirement counts as blocked by the held item. In that
            // case the worn-ring message below is not shown.
            boolean heldIsRingBlocked = heldItemCheck.m_41720_() instanceof NoviceCasterRingItem
                    && clientMagicLevel < WandSpellConfig.getWandRequiredLevel(heldItemCheck);
            // The worn-ring message needs a ring in the worn slots and a level below the highest
            // worn requirement. It shows only on a fresh right click while nothing can cast.
            boolean invRingBlocked = !heldIsRingBlocked && NoviceCasterRingItem.isWearing(player)
                    && clientMagicLevel < highestRingReq;
            if (invRingBlocked) {
                // The number shown is the highest requirement over all worn rings, not that of the
                // first ring found. Example: rings needing 2 and 6 at level 4 show "need 6
                // (Current: 4)".
                int need = highestRingReq;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "§cYou need magic level " + need + " to use this ring! (Current: " + clientMagicLevel + ")"), true);
                player.m_5496_(SoundEvents.f_12346_, 0.5f, 1.5f);
            }
        }

        // Wand or ring in sigil mode: right-click strokes go to RuneGestureTracker with the
        // airdraw sound, and a recognised learned rune is primed first, so a separate left click
        // imbues it.
        if (holdingWand && mc.f_91080_ == null && sigilMode) {
            // ── RUNE STROKE TRACKING ─────────────────────────────────────────
            if (!RuneGestureTracker.areTemplatesReady()) RuneGestureTracker.preloadTemplates();

            // Confirm rune on left-click when we have strokes
            if (leftClickDown && !wasLeftClickDown) {
                // While a rune is primed, a left click on a block sends ApplyRuneC2SPacket with
                // the primed rune's name and that block's position. A left click with no block hit
                // keeps the rune primed.
                if (RuneGestureTracker.isRunePrimed()) {
                    // Primed — aim and left-click to imbue
                    if (mc.f_91077_ != null && mc.f_91077_.m_6662_() == HitResult.Type.BLOCK) {
                        BlockPos targetPos = ((BlockHitResult) mc.f_91077_).m_82425_();
                        ModPackets.CHANNEL.sendToServer(new ApplyRuneC2SPacket(
                            RuneGestureTracker.primedRune.name(), targetPos));
                        player.m_5496_(SoundEvents.f_11887_, 1.0f, 0.8f);
                        player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                            "§d✦ " + RuneGestureTracker.primedRune.displayName() + " imbued!"), true);
                        RuneGestureTracker.consumePrimed();
                        RuneGestureTracker.clearAll();
                    }
                } else if (!RuneGestureTracker.strokes.isEmpty() && !RuneGestureTracker.drawing) {
                    // Strokes drawn — confirm
                    if (!RuneGestureTracker.areTemplatesReady()) {
                        player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                            "Rune templates still loading..."), true);
                    } else {
                        RuneGestureTracker.confirmRune();
                    }
                }
            }

            // Right-click: start drawing on new press, cancel priming on second right-click
            if (rightClickJust && !RuneGestureTracker.drawing && !RuneGestureTracker.isRunePrimed()) {
                // A stroke starts only when none is in progress and no rune is primed. The airdraw
                // sound starts with it and plays until the stroke is released or cancelled.
                RuneGestureTracker.startStroke(player);
                airdrawSound = net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(
                    ModSounds.AIRDRAW.get(), 1.0f, 1.2f);
                mc.m_91106_().m_120367_(airdrawSound);
            } else if (rightClickJust && RuneGestureTracker.isRunePrimed()) {
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "Sigil cancelled"), true);
                // A right click while a rune is primed only cancels the priming. No stroke starts
                // on that click, so the next right click begins a new sigil.
                RuneGestureTracker.consumePrimed();
            }
            // Points are sampled on each tick the button is held. Release stops the airdraw sound
            // before finalising, so the sound ends on the tick the stroke does.
            if (RuneGestureTracker.drawing && rightClickDown) RuneGestureTracker.samplePoint(player);
            if (RuneGestureTracker.drawing && rightClickReleased) {
                stopAirdrawSound();
                RuneGestureTracker.finalizeStroke(player.f_19797_);
            }

            // poll async rune result — prime it, don't immediately enter targeting
            String detectedRune = RuneGestureTracker.pollAsyncResult();
            // Handles the rune result in the same way as the chalk path, except that no chalk
            // durability packet is sent and a learned rune is stored as primedRune with its tick,
            // not put into targeting.
            if (detectedRune != null) {
                com.lorralia.rune.RuneRecipeRegistry.RuneRecipe recipe =
                    com.lorralia.rune.RuneRecipeRegistry.getByName(detectedRune);
                if (recipe != null) {
                    if (!LearnedSpellsSyncPacket.ClientLearnedSpells.knows(detectedRune)) {
                        player.m_5496_(SoundEvents.f_11887_, 0.6f, 0.5f);
                        player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                            "§cYou haven't learned the " + recipe.displayName() + " rune yet!"), true);
                    } else {
                        player.m_5496_(SoundEvents.f_12496_, 0.8f, 1.5f);
                        // primedRune and primedTick are set directly. tickPrimed, called later in
                        // this tick, receives the same player.f_19797_ value.
                        RuneGestureTracker.primedRune = recipe;
                        RuneGestureTracker.primedTick = player.f_19797_;
                        player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                            "§d✦ " + recipe.displayName() + " primed — left-click to imbue!"), true);
                    }
                } else {
                    player.m_5496_(SoundEvents.f_11887_, 0.6f, 1.8f);
                    player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "§7Rune detected: " + detectedRune), true);
                }
                RuneGestureTracker.strokes.clear();
            }

            // tickPrimed runs before the general tick, once per sigil-mode tick, whether or not a
            // rune is primed.
            RuneGestureTracker.tickPrimed(player.f_19797_);

            RuneGestureTracker.tick(player.f_19797_);
        } else if (holdingWand && mc.f_91080_ == null && !sigilMode) {
            // Right-click handling in spell mode, only on a fresh press with no stroke being
            // drawn. Spells that finish or charge on right click are checked first, then
            // cancelling a primed spell, and only with nothing primed does a new stroke start.
            if (rightClickJust && !SpellGestureTracker.drawing) {
                // Check spells that fire instantly or charge on hold
                if (SpellGestureTracker.primedSpell == DetectedPattern.WARD) {
                    // For WARD, the right click is the cast step that follows the left-click
                    // corner placements: it sends CastWardByRunePacket and ends the priming.
                    ModPackets.CHANNEL.sendToServer(new CastWardByRunePacket());
                    SpellGestureTracker.consumePrimed();
                } else if (SpellGestureTracker.primedSpell == DetectedPattern.ULTIMATEWARD) {
                    ModPackets.CHANNEL.sendToServer(new CastUltimateWardPacket());
                    SpellGestureTracker.consumePrimed();
                } else if (SpellGestureTracker.primedSpell == DetectedPattern.BIND) {
                    // Right click finalizes bind
                    ModPackets.CHANNEL.sendToServer(new CastBindPacket(1));
                    // Sends the finalise packet for the bound selection, ends the priming and
                    // resets the local selection count.
                    SpellGestureTracker.consumePrimed();
                    bindSelectedCount = 0;
                } else if (SpellGestureTracker.primedSpell == DetectedPattern.HOME) {
                    // Start channeling
                    homeHoldTicks = 1;
                    // Only starts the counter and sets the shared charging flag. The cast itself
                    // is sent by the home channel block once the hold reaches HOME_CHARGE_TICKS.
                    NoviceWandItem.homeCharging = true;
                } else if (SpellGestureTracker.primedSpell == DetectedPattern.SIXFEETUNDER) {
                    sixfeetHoldTicks = 1;
                    // All three channelled spells set the same homeCharging flag. Each channel
                    // block clears it when its cast is sent or when the hold is interrupted.
                    NoviceWandItem.homeCharging = true; // reuse home charging flag
                } else if (SpellGestureTracker.primedSpell == DetectedPattern.SELFISH) {
                    selfishHoldTicks = 1;
                    NoviceWandItem.homeCharging = true; // reuse home charging flag
                } else if (SpellGestureTracker.isSpellPrimed()) {
                    // Second right-click while primed — cancel without casting
                    player.m_5661_(net.minecraft.network.chat.Component.m_237113_("Spell cancelled"), true);
                    // Any other primed spell is cancelled by a fresh right click without casting.
                    // That includes PORTAL, COPY and IMPRISM between their clicks.
                    SpellGestureTracker.consumePrimed();
                } else {
                    // Start a spell stroke
                    SpellGestureTracker.startStroke(player);
                    // The airdraw sound instance is stored in the field so stopAirdrawSound can
                    // stop it on release or cancel.
                    airdrawSound = net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(
                        ModSounds.AIRDRAW.get(), 1.0f, 1.2f);
                    mc.m_91106_().m_120367_(airdrawSound);
                }
            }
            // ── Selfish channel logic ─────────────────────────────────────
            if (selfishHoldTicks > 0 && SpellGestureTracker.primedSpell == DetectedPattern.SELFISH) {
                // A counter above zero together with SELFISH primed means a channel is running.
                // Each held tick increments it and shows progress, and letting go of the button at
                // any point interrupts the channel and drops the priming.
                if (rightClickDown) {
                    selfishHoldTicks++;
                    // Progress is the held ticks over 40, capped at 1, then truncated to a whole
                    // percent. Example: 20 ticks gives 0.5, shown as 50%; 13 ticks gives 0.325,
                    // shown as 32%.
                    float progress = Math.min(1f, (float) selfishHoldTicks / SELFISH_CHARGE_TICKS);
                    int pct = (int)(progress * 100);
                    player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Withdrawing from reality... " + pct + "%"), true);
                    // The cast is sent once when the counter reaches the threshold. The counter
                    // and flag are then cleared, so later ticks of holding do nothing.
                    if (selfishHoldTicks >= SELFISH_CHARGE_TICKS) {
                        ModPackets.CHANNEL.sendToServer(
                            new com.lorralia.network.CastSelfishPacket());
                        SpellGestureTracker.consumePrimed();
                        selfishHoldTicks = 0;
                        NoviceWandItem.homeCharging = false;
                    }
                } else {
                    // Released early: the priming is dropped, so the gesture must be drawn again
                    // before another channel can start.
                    player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Channeling interrupted"), true);
                    SpellGestureTracker.consumePrimed();
                    selfishHoldTicks = 0;
                    NoviceWandItem.homeCharging = false;
                }
            }
            // ── 6 feet under channel logic ────────────────────────────────
            if (sixfeetHoldTicks > 0 && SpellGestureTracker.primedSpell == DetectedPattern.SIXFEETUNDER) {
                // Same channel pattern as Selfish, with the 30-tick threshold and
                // CastSixFeetPacket.
                if (rightClickDown) {
                    sixfeetHoldTicks++;
                    // Example: 15 held ticks over 30 is 0.5, shown as 50%. The cap at 1 keeps the
                    // percentage at 100 or below.
                    float progress = Math.min(1f, (float) sixfeetHoldTicks / SIXFEET_CHARGE_TICKS);
                    int pct = (int)(progress * 100);
                    player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Reaching beyond... " + pct + "%"), true);
                    if (sixfeetHoldTicks >= SIXFEET_CHARGE_TICKS) {
                        ModPackets.CHANNEL.sendToServer(
                            new com.lorralia.network.CastSixFeetPacket());
                        SpellGestureTracker.consumePrimed();
                        sixfeetHoldTicks = 0;
                        NoviceWandItem.homeCharging = false;
                    }
                } else {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Channeling interrupted"), true);
                    SpellGestureTracker.consumePrimed();
                    sixfeetHoldTicks = 0;
                    NoviceWandItem.homeCharging = false;
                }
            }
            // ── Home channel logic ────────────────────────────────────────
            if (homeHoldTicks > 0 && SpellGestureTracker.primedSpell == DetectedPattern.HOME) {
                // Runs for HOME only while the counter is above zero. It was set by the
                // right-click press above in this same tick, so charging begins on the press tick.
                if (rightClickDown) {
                    homeHoldTicks++;
                    float progress = Math.min(1f, (float) homeHoldTicks / HOME_CHARGE_TICKS);
                    int pct = (int)(progress * 100);
                    player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Channeling home... " + pct + "%"), true);
                    // The cast goes out the first tick the counter reaches 30. Clearing the
                    // counter and priming right after stops any second send.
                    if (homeHoldTicks >= HOME_CHARGE_TICKS) {
                        ModPackets.CHANNEL.sendToServer(new CastFLHPacket());
                        SpellGestureTracker.consumePrimed();
                        homeHoldTicks = 0;
                        NoviceWandItem.homeCharging = false;
                    }
                } else {
                    // Released early — cancel
                    player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Channeling interrupted"), true);
                    SpellGestureTracker.consumePrimed();
                    homeHoldTicks = 0;
                    NoviceWandItem.homeCharging = false;
                }
            }

            // Sampling and finalising for spell strokes follow the same order as the sigil path:
            // sample while held, then stop the sound and finalise on release.
            if (SpellGestureTracker.drawing && rightClickDown) SpellGestureTracker.samplePoint(player);
            if (SpellGestureTracker.drawing && rightClickReleased) {
                stopAirdrawSound();
                SpellGestureTracker.finalizeStroke(player.f_19797_);
            }
        }

        // Cancel any in-progress stroke if wand switched away or screen opened
        if (SpellGestureTracker.drawing && (!holdingWand || mc.f_91080_ != null || sigilMode)) {
            // An unfinished spell stroke is cancelled when casting ability is lost, when
            // mc.f_91080_ becomes non-null, or when sigil mode is on, so a toggle in the middle of
            // a stroke never sends it to the wrong tracker.
            SpellGestureTracker.cancelStroke();
            stopAirdrawSound();
        }
        // A rune stroke is cancelled on the same loss of casting source or non-null mc.f_91080_,
        // unless chalk is held, because the chalk branch manages its own strokes.
        if (RuneGestureTracker.drawing && (!holdingWand || mc.f_91080_ != null) && !holdingChalk) {
            RuneGestureTracker.cancelStroke();
            stopAirdrawSound();
        }
        // Losing the casting source clears spell strokes and any priming, including a
        // half-finished portal, copy or imprism selection, and also resets the imprism target.
        if (!holdingWand) {
            if (!SpellGestureTracker.strokes.isEmpty() || SpellGestureTracker.isSpellPrimed()) {
                SpellGestureTracker.clearAll();
                imprismTargetId = -1;
            }
            // Drawn rune strokes are dropped only when chalk is not held, so switching from a wand
            // to chalk keeps a chalk sigil in progress.
            if (!holdingChalk && !RuneGestureTracker.strokes.isEmpty()) {
                RuneGestureTracker.clearAll();
            }
            // Clear ward points on the server when no longer holding wand
            if (wasHoldingWand) {
                // Sent once, on the tick casting ability goes from true to false, because
                // wasHoldingWand is updated right below.
                ModPackets.CHANNEL.sendToServer(new WardClearPointsPacket());
            }
        }
        wasHoldingWand  = holdingWand;
        wasRightClickDown = rightClickDown;

        // ── Tick spell rendering animations ──────────────────────────────
        SpellGestureTracker.tickStrokes(player.f_19797_);
        // Stroke, flash and primed-state ticks run on every tick whatever is held, so their
        // animations and timeouts keep running after the wand is put away.
        SpellGestureTracker.tickFlash();
        SpellGestureTracker.tickPrimed(player.f_19797_);

        // ── Process pattern detected from background thread ───────────────
        DetectedPattern asyncPattern = sigilMode ? DetectedPattern.NONE
                                                  : SpellGestureTracker.pollAsyncResult();
        // In sigil mode the poll is skipped and NONE is used, so a spell result is not read while
        // sigils are being drawn. Each check below can turn the pattern into NONE, and then
        // handleCastResult does nothing.
        if (asyncPattern != DetectedPattern.NONE) {
            // The allow-list and learned-spell key is the enum name in lower case with underscores
            // removed. Example: AVADA_KEDAVRA becomes "avadakedavra".
            String spellKey = asyncPattern.name().toLowerCase().replace("_", "");
            // Check the allow-list of the casting item
            net.minecraft.world.item.Item castingItem = (holdingWand && holdingActualWand)
                ? player.m_21205_().m_41720_()
                : ModItems.NOVICE_CASTER_RING.get();
            // The allow-list is looked up on the held wand's item when a usable wand is held. For
            // ring casting it is looked up on the caster ring item, whatever the player holds.
            if (!WandSpellConfig.isSpellAllowed(castingItem, spellKey))
                asyncPattern = DetectedPattern.NONE;
            // Check the spell has been learned
            if (asyncPattern != DetectedPattern.NONE
                    && !LearnedSpellsSyncPacket.ClientLearnedSpells.knows(spellKey)) {
                // Unlearned spells stop here with a message. The allow-list check runs first, so a
                // spell the item forbids is dropped silently, with no message.
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "§cYou haven't learned this spell yet!"), true);
                asyncPattern = DetectedPattern.NONE;
            }
            // Check cast lockout
            if (asyncPattern != DetectedPattern.NONE
                    && ManaSyncPacket.ClientManaState.lockoutTicksRemaining > 0) {
                // Lockout ticks are turned into whole seconds by integer division. Example: 35
                // ticks shows "1s" and 15 ticks shows "0s", but any positive value still blocks
                // the cast.
                int secs = ManaSyncPacket.ClientManaState.lockoutTicksRemaining / 20;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "Can\'t cast for " + secs + "s"), true);
                asyncPattern = DetectedPattern.NONE;
            }
            // Also called with NONE after a rejected check. The failure roll is skipped for NONE,
            // and the switch falls through to default.
            handleCastResult(player, asyncPattern);
        }

        // ── Ward shutdown key — double-tap to delete single ward ────────
        boolean wardShutdownDown = ModKeybinds.WARD_SHUTDOWN_KEY.m_90857_();
        // One key does two things: a fresh press counts toward a double tap that deletes one ward,
        // and holding it counts ticks for shutting down all wards.
        boolean wardDeleteJust   = wardShutdownDown && !wasWardDeleteDown;

        if (wardDeleteJust && holdingWand && mc.f_91080_ == null) {
            // The tap timer uses wall-clock milliseconds, not game ticks, so the 400 ms window
            // stays the same whatever the tick rate.
            long now = System.currentTimeMillis();
            if (now - lastWardDeletePressTime < WARD_DELETE_DOUBLE_TAP_MS) {
                // Double-tap — find and delete targeted ward
                if (mc.f_91077_ != null && mc.f_91077_.m_6662_() == HitResult.Type.ENTITY) {
                    // When the hit result is an entity, only a WardEntity is deleted. Any other
                    // entity hit ends the double tap with no packet.
                    Entity target = ((EntityHitResult) mc.f_91077_).m_82443_();
                    if (target instanceof WardEntity) {
                        ModPackets.CHANNEL.sendToServer(
                            new WardDeleteTargetPacket(target.m_19879_()));
                    }
                } else {
                    // Raycast wards manually
                    Vec3 eye = player.m_20299_(1f);
                    Vec3 look = player.m_20252_(1f);
                    // Without an entity hit, nearby wards are searched in the player's box
                    // expanded by 64 in each direction, and only wards whose owner UUID equals the
                    // player's are kept.
                    net.minecraft.world.phys.AABB searchBox = player.m_20191_().m_82377_(64, 64, 64);
                    List<WardEntity> wards = player.m_9236_().m_6443_(WardEntity.class, searchBox,
                        w -> player.m_20148_().equals(w.getOwnerUUID()));
                    WardEntity closest = null;
                    double closestDist = Double.MAX_VALUE;
                    for (WardEntity w : wards) {
                        double dist = w.m_20280_(player);
                        // A ward must be closer than the best so far and under 64 * 64 = 4096 by
                        // m_20280_, so ties keep the first ward found.
                        if (dist < closestDist && dist < 64 * 64) {
                            Vec3 toWard = w.m_20182_().m_82546_(eye).m_82541_();
                            // The direction to the ward is taken from the eye position and checked
                            // against the look vector with a threshold of 0.8. Wards that fail the
                            // check are skipped however close they are.
                            if (look.m_82526_(toWard) > 0.8) {
                                closestDist = dist;
                                closest = w;
                            }
                        }
                    }
                    // If no ward passes both tests, nothing is sent and the double tap is still
                    // used up.
                    if (closest != null) {
                        ModPackets.CHANNEL.sendToServer(
                            new WardDeleteTargetPacket(closest.m_19879_()));
                    }
                }
                // The timer goes back to 0 after every double tap, even one that deleted nothing,
                // so the next tap must start a new pair.
                lastWardDeletePressTime = 0;
            } else {
                // A press outside the window becomes the new first tap.
                lastWardDeletePressTime = now;
            }
        }
        // Saved here, not at the end of the tick, and saved even when the wand checks above
        // failed, so a press made without a wand does not count as fresh once a wand is held.
        wasWardDeleteDown = wardShutdownDown;

        // ── Ward shutdown hold — hold the key for 1s while holding wand ─
        if (wardShutdownDown && holdingWand && mc.f_91080_ == null) {
            wardShutdownHoldTicks++;
            // The packet is sent only on the tick the counter equals 20. The counter keeps rising
            // after that without resending, and letting go resets it to 0 for the next hold.
            if (wardShutdownHoldTicks == 20) { // 1 second
                ModPackets.CHANNEL.sendToServer(new WardShutdownPacket());
            }
        } else {
            wardShutdownHoldTicks = 0;
        }

        // ── Ultimate Ward reset hold — hold the key for 1s ──────────────
        boolean uwResetDown = ModKeybinds.ULTIMATE_WARD_RESET_KEY.m_90857_();
        // Same hold-for-20-ticks pattern as the ward shutdown, with its own counter and key, so
        // both can be held together without interfering.
        if (uwResetDown && holdingWand && mc.f_91080_ == null) {
            ultimateWardResetHoldTicks++;
            if (ultimateWardResetHoldTicks == 20) {
                ModPackets.CHANNEL.sendToServer(new UltimateWardShutdownPacket());
            }
        } else {
            ultimateWardResetHoldTicks = 0;
        }

        // ── HUD edit mode ────────────────────────────────────────────────
        boolean hudEditDown = ModKeybinds.HUD_EDIT_KEY.m_90859_();
        // HUD edit uses m_90859_ on the key, not the m_90857_ state used by the other keys, and
        // toggles edit mode only while mc.f_91080_ is null.
        if (hudEditDown && mc.f_91080_ == null) {
            SpellBookHud.toggleEditMode();
        }
        // While edit mode is on, tickEditMode runs every tick, even when mc.f_91080_ is set.
        if (SpellBookHud.isEditMode()) {
            SpellBookHud.tickEditMode();
            // Esc exits edit mode
            if (mc.m_91268_() != null) {
                // Escape is read straight from GLFW, so it leaves edit mode whatever the player's
                // key bindings are.
                if (GLFW.glfwGetKey(mc.m_91268_().m_85439_(), GLFW.GLFW_KEY_ESCAPE) == GLFW.GLFW_PRESS) {
                    SpellBookHud.exitEditMode();
                }
            }
        }

        // ── Spellbook rotation — next slot / previous slot ───────────────
        boolean spellRotateRightDown = ModKeybinds.SPELL_ROTATE_RIGHT.m_90857_();
        boolean spellRotateLeftDown  = ModKeybinds.SPELL_ROTATE_LEFT.m_90857_();

        // On a fresh press, the inventory is scanned from slot 0. The first SpellBookItem found
        // sets the slot count for the rotation, and the loop stops there, so later spellbooks are
        // ignored. Without a spellbook nothing rotates and no click sound plays.
        if (spellRotateRightDown && !wasSpellRotateRightDown && mc.f_91080_ == null) {
            for (int si = 0; si < player.m_150109_().m_6643_(); si++) {
                ItemStack s = player.m_150109_().m_8020_(si);
                if (s.m_41720_() instanceof com.lorralia.SpellBookItem) {
                    // Rotation wraps by the slot count read from the spellbook stack found, so
                    // books with different counts cycle over different ranges.
                    SpellBookHud.rotateRight(com.lorralia.SpellBookItem.getSlotCount(s));
                    player.m_5496_(ModSounds.SPELLBOOK_CLICK.get(), 0.5f, 1.0f);
                    break;
                }
            }
        }
        if (spellRotateLeftDown && !wasSpellRotateLeftDown && mc.f_91080_ == null) {
            for (int si = 0; si < player.m_150109_().m_6643_(); si++) {
                ItemStack s = player.m_150109_().m_8020_(si);
                if (s.m_41720_() instanceof com.lorralia.SpellBookItem) {
                    SpellBookHud.rotateLeft(com.lorralia.SpellBookItem.getSlotCount(s));
                    player.m_5496_(ModSounds.SPELLBOOK_CLICK.get(), 0.5f, 1.0f);
                    break;
                }
            }
        }

        // Edge state is saved only at the very end, so every section in this tick compared against
        // the same previous-tick values. wasRightClickDown and wasWardDeleteDown were already
        // saved earlier.
        wasWandSpellDown         = wandSpellDown;
        wasLeftClickDown         = leftClickDown;
        wasSpellRotateRightDown  = spellRotateRightDown;
        wasSpellRotateLeftDown   = spellRotateLeftDown;

        wasRecallDown        = recallDown;
        wasWandModeToggleDown = wandModeToggleDown;
    }

    // ── Called when a spell pattern is detected ───────────────────────────────

    static void handleCastResult(LocalPlayer player, DetectedPattern pattern) {
        // Turns a checked gesture into its first action. Instant spells send their cast packet at
        // once, all others become primedSpell with primedTick for a later click or hold, and every
        // non-NONE case spawns cast particles. The failure roll comes first.
        if (pattern != DetectedPattern.NONE) {
            // Spell failure check
            int failChance = WandSpellConfig.getSpellFailure(player.m_21205_());
            // failChance is read from the held item and compared with an m_188503_(100) draw from
            // the level's random source. Zero or a negative value skips the roll. Example: with
            // 25, a draw below 25 fizzles.
            if (failChance > 0 && player.m_9236_().f_46441_.m_188503_(100) < failChance) {
                // Spell fizzled — play fail sound, no effect
                player.m_9236_().m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    net.minecraft.sounds.SoundEvents.f_11983_,
                    net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 0.8f, false);
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "Spell fizzled!"), true);
                // A fizzle returns before the switch, so nothing is primed, sent or shown with
                // particles, and only the sound and message happen.
                return; // don't fire the spell
            }
        }
        // Two kinds of case: a priming case stores the pattern and tick and tells the player the
        // next step, and an instant case sends its packet now. Patterns with no case, including
        // NONE, reach default and do nothing.
        switch (pattern) {
            case FIREBALL:
                // primedTick is recorded with primedSpell, and SpellGestureTracker's primed timing
                // such as tickPrimed is later given player.f_19797_ values of the same kind.
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_("Fireball primed - left click to cast"), true);
                spawnCastParticles(player);
                break;
            case WARD:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_("Ward primed - left click corners, right click to cast"), true);
                spawnCastParticles(player);
                break;
            case TELEPORT:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_("Teleport primed - left click to blink"), true);
                spawnCastParticles(player);
                break;
            case INVISIBILITY:
                // Instant cast: the packet goes straight to the server with no later click, and no
                // primed state is set, so a following left click confirms strokes, not a spell.
                ModPackets.CHANNEL.sendToServer(new CastInvisibilityPacket());
                spawnCastParticles(player);
                break;
            case HEAL:
                ModPackets.CHANNEL.sendToServer(new CastHealPacket());
                spawnCastParticles(player);
                break;
            case LEVITATION:
                ModPackets.CHANNEL.sendToServer(new CastLevitationPacket());
                spawnCastParticles(player);
                break;
            case ACTIVATE:
                ModPackets.CHANNEL.sendToServer(new CastActivatePacket());
                spawnCastParticles(player);
                break;
            case LIGHTNING:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_("Lightning primed - left click to strike"), true);
                spawnCastParticles(player);
                break;
            case STUN:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_("Stun primed - left click to cast"), true);
                spawnCastParticles(player);
                break;
            case MAGICMISSLE:
                ModPackets.CHANNEL.sendToServer(new CastMagicMissilePacket());
                spawnCastParticles(player);
                break;
            case ECHO:
                ModPackets.CHANNEL.sendToServer(new CastEchoPacket());
                spawnCastParticles(player);
                break;
            case MEND:
                ModPackets.CHANNEL.sendToServer(new CastMendPacket());
                spawnCastParticles(player);
                break;
            case SHIELD:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "Shield primed - left click to place"), true);
                spawnCastParticles(player);
                break;
            case GROWTH:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_("Growth primed - left click on crops"), true);
                spawnCastParticles(player);
                break;
            case SMELT:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_("Smelt primed - left click to smelt blocks"), true);
                spawnCastParticles(player);
                break;
            case LIGHT:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_("Light primed - left click to place orb"), true);
                spawnCastParticles(player);
                break;
            case VEINMINE:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_("Vein Mine primed - left click ore to mine vein"), true);
                spawnCastParticles(player);
                break;
            case CHOP:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_("Chop primed - left click tree to fell"), true);
                spawnCastParticles(player);
                break;
            case FEED:
                ModPackets.CHANNEL.sendToServer(new CastFeedPacket());
                spawnCastParticles(player);
                break;
            case HOME:
                // HOME is primed, not sent. The left-click dispatch skips it, and the right-click
                // section starts the channel.
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "Home primed - hold right click to channel"), true);
                spawnCastParticles(player);
                break;
            case HARVEST:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "Harvest primed - left click on crops"), true);
                spawnCastParticles(player);
                break;
            case FREEZE:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "Freeze primed - left click to freeze target"), true);
                spawnCastParticles(player);
                break;
            case BLESS:
                // After the particles, the newest entry in castFlashes, if there is one, is marked
                // golden. An empty list skips the marking so the index size()-1 is never -1.
                ModPackets.CHANNEL.sendToServer(new com.lorralia.network.CastBlessPacket());
                spawnCastParticles(player);
                if (!SpellGestureTracker.castFlashes.isEmpty())
                    SpellGestureTracker.castFlashes.get(SpellGestureTracker.castFlashes.size()-1).golden = true;
                break;
            case AVADA_KEDAVRA:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "Avada Kedavra primed - left click to cast"), true);
                // Primed, not cast. The newest cast flash, if any, is marked green, whereas BLESS
                // and others mark their flash as part of an instant cast.
                spawnCastParticles(player);
                if (!SpellGestureTracker.castFlashes.isEmpty())
                    SpellGestureTracker.castFlashes.get(SpellGestureTracker.castFlashes.size()-1).green = true;
                break;
            case IMPRISM:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                // Priming clears any target left over from an earlier imprism, so the first left
                // click always selects and never captures.
                imprismTargetId = -1;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "Imprism primed - left click mob to select, left click again to capture"), true);
                spawnCastParticles(player);
                break;
            case CAGE:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "Cage primed - left click to cage target"), true);
                spawnCastParticles(player);
                break;
            case GUST:
                ModPackets.CHANNEL.sendToServer(
                        new com.lorralia.network.CastGustPacket());
                spawnCastParticles(player);
                break;
            case CUTOFF:
                ModPackets.CHANNEL.sendToServer(
                        new com.lorralia.network.CastCutoffPacket());
                spawnCastParticles(player);
                // Same guarded marking as the golden cases, but sets the flash's white flag.
                if (!SpellGestureTracker.castFlashes.isEmpty())
                    SpellGestureTracker.castFlashes.get(SpellGestureTracker.castFlashes.size() - 1).white = true;
                break;
            case WEB:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "Web primed - left click to cast"), true);
                spawnCastParticles(player);
                break;
            case STUPIFY:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "Stupify primed - left click on player or chest"), true);
                spawnCastParticles(player);
                break;
            case GODLESSCREATION:
                ModPackets.CHANNEL.sendToServer(
                    new com.lorralia.network.CastGodlessPacket());
                spawnCastParticles(player);
                if (!SpellGestureTracker.castFlashes.isEmpty())
                    SpellGestureTracker.castFlashes.get(SpellGestureTracker.castFlashes.size()-1).golden = true;
                break;
            case SIXFEETUNDER:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "6 Feet Under primed - hold right click to channel"), true);
                spawnCastParticles(player);
                break;
            case SUNLESS:
                ModPackets.CHANNEL.sendToServer(
                    new com.lorralia.network.CastSunlessPacket());
                spawnCastParticles(player);
                break;
            case MOONLESS:
                ModPackets.CHANNEL.sendToServer(
                    new com.lorralia.network.CastMoonlessPacket());
                spawnCastParticles(player);
                if (!SpellGestureTracker.castFlashes.isEmpty())
                    SpellGestureTracker.castFlashes.get(SpellGestureTracker.castFlashes.size()-1).golden = true;
                break;
            case PORTAL:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                // Resetting here makes sure the first left click after priming places the entry,
                // even if an earlier portal was left half done.
                portalEntryPlaced = false;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "Portal primed - left click to place entry"), true);
                spawnCastParticles(player);
                break;
            case COPY:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                // A fresh COPY always starts with the store step (argument 0).
                copyBlockStored = false;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "Copy primed - left click a block to copy"), true);
                spawnCastParticles(player);
                break;
            case BIND:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                // A fresh BIND starts its selection count at zero, because the left-click section
                // only increments it.
                bindSelectedCount = 0;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "Bind primed - left click blocks to select, right click to fuse"), true);
                spawnCastParticles(player);
                break;
            case CRAFTIO:
                ModPackets.CHANNEL.sendToServer(
                    new com.lorralia.network.CastCraftioPacket());
                spawnCastParticles(player);
                break;
            case ENDERBAG:
                ModPackets.CHANNEL.sendToServer(
                    new com.lorralia.network.CastEnderbagPacket());
                spawnCastParticles(player);
                break;
            case MAGIBAG:
                ModPackets.CHANNEL.sendToServer(
                    new com.lorralia.network.CastMagiBagPacket());
                spawnCastParticles(player);
                break;
            case SELFISH:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "Selfish primed - hold right click to enter pocket dimension"), true);
                spawnCastParticles(player);
                break;
            case SKYBOUND:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Skybound primed - left click to take flight"), true);
                spawnCastParticles(player);
                break;
            case BACKUP:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Backup primed - left click to summon clones"), true);
                spawnCastParticles(player);
                break;
            case MIMICRY:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Mimicry primed - look at target and left click"), true);
                spawnCastParticles(player);
                break;
            case MANATAKETH:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Manataketh primed - look at a player and left click"), true);
                spawnCastParticles(player);
                break;
            case DIVIDE:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Divide primed - left click to raise a wall"), true);
                spawnCastParticles(player);
                break;
            case SILK:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Silk primed - look at a block and left click"), true);
                spawnCastParticles(player);
                break;
            case ABSORB:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Absorb primed - left click to activate"), true);
                spawnCastParticles(player);
                break;
            case STORMCALL:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Storm Call primed - left click to summon"), true);
                spawnCastParticles(player);
                break;
            case ARCANEBLADE:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Arcane Blade primed - left click to summon"), true);
                spawnCastParticles(player);
                break;
            case PROTEGO:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Protego primed - left click to cast"), true);
                spawnCastParticles(player);
                break;
            case BANISH:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Banish primed - look at a target and left click"), true);
                spawnCastParticles(player);
                break;
            case SUMMON:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Summon primed - left click to enter player name"), true);
                spawnCastParticles(player);
                break;
            case LOCKON:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Lockon primed - left click to enter player name"), true);
                spawnCastParticles(player);
                break;
            case FLAMINGWINDS:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Flaming Winds primed - left click to cast"), true);
                spawnCastParticles(player);
                break;
            case ARCANEBARRAGE:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Arcane Barrage primed - left click to cast"), true);
                spawnCastParticles(player);
                break;
            case PERCEVIA:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Percevia primed - look at a block and left click"), true);
                spawnCastParticles(player);
                break;
            case REVELIO:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Revelio primed - left click to cast"), true);
                spawnCastParticles(player);
                break;
            case GEOMANCY:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Geomancy primed - left click to cast"), true);
                spawnCastParticles(player);
                break;
            case MANHATTAN:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Manhattan primed - left click to cast"), true);
                spawnCastParticles(player);
                break;
            case HAWKING:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Hawking primed - left click to cast"), true);
                spawnCastParticles(player);
                break;
            case PROTECTIVERUNE:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Protective Rune primed - left click to cast"), true);
                spawnCastParticles(player);
                break;
            case DIVINITY:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Divinity primed - left click to cast"), true);
                spawnCastParticles(player);
                break;
            case ARCANEEXPLOSION:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Arcane Explosion primed - left click to cast"), true);
                spawnCastParticles(player);
                break;
            case ARCTICBLAST:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Artic Blast primed - left click to cast"), true);
                spawnCastParticles(player);
                break;
            case FIREBREATH:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Fire Breath primed - left click to cast"), true);
                spawnCastParticles(player);
                break;
            case DARKNESS:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Darkness primed - left click to cast"), true);
                spawnCastParticles(player);
                break;
            case WEEPING:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Weeping primed - left click to cast"), true);
                spawnCastParticles(player);
                break;
            case HORSEBACK:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Horseback primed - left click to cast"), true);
                spawnCastParticles(player);
                break;
            case SUPER:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Super primed - left click to cast"), true);
                spawnCastParticles(player);
                break;
            case HASTE:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Haste primed - left click to cast"), true);
                spawnCastParticles(player);
                break;
            case DEADLY:
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Deadly primed - left click to cast"), true);
                spawnCastParticles(player);
                break;
            case ULTIMATEWARD:
                // Same priming as WARD. Corners are counted from the wand's separate ultimate-ward
                // point data, and the right click sends CastUltimateWardPacket.
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "Ultimate Ward primed - left click to place 4 corners, right click to cast"), true);
                spawnCastParticles(player);
                break;
            // Ultimate spells: primed on gesture, cast on left click
            case ULTIMATEFIREBALL:
            case ULTIMATEHEAL:
            case ULTIMATELIGHT:
            case ULTIMATEMEND:
            case ULTIMATESKYBOUND:
            case ULTIMATESHIELD:
            case ULTIMATETELEPORT:
            case ULTIMATECUTOFF:
            case ULTIMATEVEINMINE:
            case ULTIMATEMAGIBAG:
            case ULTIMATEBACKUP:
            case ULTIMATELIGHTNING:
            case ULTIMATEGROWTH:
            case ULTIMATESMELT:
            // Every ultimate pattern shares one priming body. The braces give the local name its
            // own scope inside the switch.
            case ULTIMATECHOP: {
                SpellGestureTracker.primedSpell = pattern;
                SpellGestureTracker.primedTick  = player.f_19797_;
                // The display name is made from the enum name. Example: ULTIMATEFIREBALL becomes
                // "Ultimate FIREBALL", and the rest of the name stays in upper case.
                String name = pattern.name().replace("ULTIMATE", "Ultimate ");
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        name + " primed - left click to cast"), true);
                spawnCastParticles(player);
                break;
            }
            // Reached by NONE and by any pattern without a case, with no effect. Adding a new
            // pattern needs a case here as well as a left-click dispatch branch.
            default:
                break;
        }
    }

    // ── Cast fire animation — sparks around the wand player, no projectile ──
    private static void spawnCastParticles(net.minecraft.client.player.LocalPlayer player) {
        // Three particle bursts around the player: 30 dust particles in the wand colour, 15
        // brighter dust particles, and 12 rising particles of a fixed type, 57 in all. The colour
        // array from getWandColor is read at indices 0 to 2.
        float[] wc = com.lorralia.WandSpellConfig.getWandColor(player.m_21205_());
        net.minecraft.core.particles.DustParticleOptions dust =
            new net.minecraft.core.particles.DustParticleOptions(
                new org.joml.Vector3f(wc[0], wc[1], wc[2]), 1.5f);
        // Each brighter channel is moved halfway toward 1. Example: a component of 0.2 gives 0.2 *
        // 0.5 + 0.5 = 0.6, and 1.0 stays 1.0.
        float pr = wc[0] * 0.5f + 0.5f;
        float pg = wc[1] * 0.5f + 0.5f;
        float pb = wc[2] * 0.5f + 0.5f;
        net.minecraft.core.particles.DustParticleOptions bright =
            new net.minecraft.core.particles.DustParticleOptions(
                new org.joml.Vector3f(pr, pg, pb), 1.0f);

        // Burst of sparks around the player's body
        double px = player.m_20185_(), py = player.m_20186_() + 1.0, pz = player.m_20189_();
        // Each particle is offset from a point 1.0 above the player's base. Horizontal offsets
        // subtract 0.5 from the random value to centre the spread, while the vertical offset is
        // the random value times 2.5 and only grows upward.
        for (int i = 0; i < 30; i++) {
            double ox = (player.m_217043_().m_188500_() - 0.5) * 2.5;
            double oy = player.m_217043_().m_188500_() * 2.5;
            double oz = (player.m_217043_().m_188500_() - 0.5) * 2.5;
            // Horizontal velocity is 0.02 times the offset, so sparks drift outward in the
            // direction they were placed, while every spark rises at 0.05.
            double vx = ox * 0.02, vy = 0.05, vz = oz * 0.02;
            player.m_9236_().m_7106_(dust, px + ox, py + oy, pz + oz, vx, vy, vz);
        }
        // Brighter core burst
        for (int i = 0; i < 15; i++) {
            double ox = (player.m_217043_().m_188500_() - 0.5) * 1.5;
            double oy = player.m_217043_().m_188500_() * 2.0;
            double oz = (player.m_217043_().m_188500_() - 0.5) * 1.5;
            // The core burst uses a tighter spread (1.5 against 2.5) and a straight upward
            // velocity of 0.08 with no sideways drift.
            player.m_9236_().m_7106_(bright, px + ox, py + oy, pz + oz, 0, 0.08, 0);
        }
        // Rising sparks
        for (int i = 0; i < 12; i++) {
            double ox = (player.m_217043_().m_188500_() - 0.5) * 2.0;
            double oz = (player.m_217043_().m_188500_() - 0.5) * 2.0;
            // The rising sparks all start 0.5 above the centre height and go straight up at 0.3.
            player.m_9236_().m_7106_(net.minecraft.core.particles.ParticleTypes.f_123809_,
                px + ox, py + 0.5, pz + oz, 0, 0.3, 0);
        }
    }

    /**
     * Cancels the block outline when the targeted block's state belongs to ArcaneForgeBlock.
     * Without a client level the event is left as it is.
     */
    @SubscribeEvent
    public static void onBlockHighlight(net.minecraftforge.client.event.RenderHighlightEvent.Block event) {
        net.minecraft.client.multiplayer.ClientLevel level =
            net.minecraft.client.Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        net.minecraft.world.level.block.state.BlockState state =
            level.m_8055_(event.getTarget().m_82425_());
        // The block is checked through the client level's state at the target position, so any
        // ArcaneForgeBlock subclass is matched too.
        if (state.m_60734_() instanceof com.lorralia.block.ArcaneForgeBlock) {
            event.setCanceled(true);
        }
    }

}
