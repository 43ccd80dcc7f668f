// Stand-in for Minecraft's Minecraft client (not Mojang's code): the singleton holding the local player, client level,
// screen, window, renderers and sound manager; ticked by the client start, which draws a frame after each tick. The
// player's input (mouse look, movement keys, hotbar, clicks) acts here as Minecraft's client and its packets do.
// A second player (the client start's guest) waits away with its own local player, level, screen and packets until playAs.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderHighlightEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.ClientRegistry;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.LevelEvent;
import org.lwjgl.glfw.GLFW;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public HitResult f_91077_;
    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_ = new GameRenderer(this);
    public final ParticleEngine f_91061_ = new ParticleEngine();
    private final Window window;
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer(itemRenderer);
    private final ForgeGui gui = new ForgeGui();
    private ClientPacketListener connection;
    private MinecraftServer singleplayerServer;
    public MultiBufferSource.BufferSource lastLevelFrame;

    public Minecraft(Window window) {
        this.window = window;
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    /** Once the mod's client registrations are in: builds the renderers and particle providers. */
    public void buildRenderers() {
        entityRenderDispatcher.buildRenderers(new EntityRendererProvider.Context(entityRenderDispatcher,
            itemInHandRenderer, entityModels));
        f_91061_.buildProviders();
    }

    /** Joins the integrated server's world as the given local player (a level left before is cleared). */
    public void joinWorld(MinecraftServer server, ClientLevel level, LocalPlayer player) {
        m_91399_();
        this.connection = new ClientPacketListener(server);
        this.singleplayerServer = server;
        this.f_91073_ = level;
        this.f_91074_ = player;
        level.m_7967_(player);
        away.clear();
    }

    /** A player of this window not played now: its own local player, level and screen, and what its server sent it since. */
    private record Away(LocalPlayer player, ClientLevel level, Screen screen, List<Runnable> sent) {}
    private final Map<UUID, Away> away = new HashMap<>();

    /** A second player this window can play (the client start's guest): its server's packets wait for playAs. */
    public void addAway(ClientLevel level, LocalPlayer player) {
        level.m_7967_(player);
        away.put(player.m_20148_(), new Away(player, level, null, new ArrayList<>()));
    }

    /** Whether the player is one of this window's not played now (what is sent to it then waits, or is printed). */
    public boolean isAway(UUID id) {
        return away.containsKey(id);
    }

    /** Something the server sent to the player: kept until the window plays it, if it is away (true). */
    public boolean sendToAway(UUID id, Runnable packet) {
        Away a = away.get(id);
        if (a != null) a.sent().add(packet);
        return a != null;
    }

    /**
     * The window plays the away player of that UUID: its local player, level and screen become the window's (this one's
     * wait until it is played again); returns what its server sent it meanwhile, to be handled now (null: no such player).
     */
    public List<Runnable> playAs(UUID id) {
        Away a = away.remove(id);
        if (a == null) return null;
        away.put(f_91074_.m_20148_(), new Away(f_91074_, f_91073_, f_91080_, new ArrayList<>()));
        f_91074_ = a.player();
        f_91073_ = a.level();
        f_91080_ = a.screen();
        screenChanged = f_91080_ != null;
        GLFW.glfwSetInputMode(window.m_85439_(), GLFW.GLFW_CURSOR, f_91080_ == null ? GLFW.GLFW_CURSOR_DISABLED : GLFW.GLFW_CURSOR_NORMAL);
        return a.sent();
    }

    /** clearLevel: the player leaves; the client's level unloads (Forge's LevelEvent.Unload), its boss bars go. */
    public void m_91399_() {
        if (f_91073_ != null) MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(f_91073_));
        f_91073_ = null;
        f_91074_ = null;
        bossBars.clear();
    }

    /**
     * One client tick (20 a second): ClientTickEvent START, level time, screen, particles, sounds, camera and
     * crosshair pick, mining the block held at, ClientTickEvent END.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91073_ != null) f_91073_.tick();
        if (f_91080_ != null) f_91080_.m_86600_();
        if (f_91074_ != null) syncMenu();
        f_91061_.m_107388_();
        soundManager.tick();
        if (f_91074_ != null) {
            f_91063_.m_109153_().m_90575_(f_91074_, 1f);
            entityRenderDispatcher.m_252923_(f_91063_.m_109153_().m_253121_());
            f_91063_.pick(1f);
            continueAttack();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * Draws one frame into a fresh GuiGraphics (returned): in a world the level (renderLevel) and the HUD
     * overlays (Forge's, each followed by its Post event), then the open screen with the mouse at the given gui position.
     * With no renderer, what the player would see is printed: the HUD's text when it changes, and the screen (its
     * title and each text with where it is drawn) when it opened or took a click or key since the last frame.
     */
    public GuiGraphics renderFrame(int mouseX, int mouseY) {
        GuiGraphics g = new GuiGraphics();
        int w = window.m_85445_(), h = window.m_85446_();
        if (f_91074_ != null && f_91073_ != null) renderLevel(0f);
        if (f_91074_ != null) {
            for (NamedGuiOverlay overlay : ClientRegistry.GUI_OVERLAYS) {
                overlay.overlay().render(gui, g, 0f, w, h);
                MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, g, 0f, overlay));
            }
        }
        StringBuilder hud = new StringBuilder();
        for (GuiGraphics.Text t : g.texts) hud.append("\n[HUD]   \"").append(t.text()).append("\" at ").append(t.x()).append(", ").append(t.y());
        if (!hud.toString().equals(lastHud)) System.out.println("[HUD]" + (lastHud = hud.toString()));
        int hudTexts = g.texts.size();
        if (f_91080_ != null) f_91080_.m_88315_(g, mouseX, mouseY, 0f);
        if (f_91080_ != null && screenChanged) {
            System.out.println("[Screen] " + f_91080_.m_96636_().getString());
            for (GuiGraphics.Text t : g.texts.subList(hudTexts, g.texts.size()))
                System.out.println("[Screen]   \"" + t.text() + "\" at " + t.x() + ", " + t.y());
        }
        if (!g.tooltip.equals(lastTooltip)) for (String line : lastTooltip = g.tooltip) System.out.println("[Tooltip] " + line);
        screenChanged = false;
        return g;
    }

    private String lastHud = "";
    private List<String> lastTooltip = List.of();
    /** The boss bars shown, by id: "name percent%". */
    public final Map<UUID, String> bossBars = new LinkedHashMap<>();

    /** A boss event packet: the bar shown, changed or hidden, printed when its name or percent changes. */
    public void updateBossBar(UUID id, Component name, float progress, boolean remove) {
        String bar = name.getString() + " " + Math.round(progress * 100) + "%";
        if (remove ? bossBars.remove(id) != null : !bar.equals(bossBars.put(id, bar)))
            System.out.println("[Boss bar] " + bar + (remove ? " hidden" : ""));
    }
    /** Set when a screen opens or takes a click or key: the next frame prints it. */
    public boolean screenChanged;

    private static final int FULL_BRIGHT = LightTexture.m_109885_(15, 15);
    private static final int BLOCK_ENTITY_CHUNKS = 4;

    /**
     * The level as seen from the camera, into a fresh buffer source (kept as lastLevelFrame): Forge's
     * RenderLevelStageEvent at each stage, the entities that have renderers (not the local player, seen in first
     * person), the block entities within 4 chunks through their renderers, the outline of the looked-at block
     * (RenderHighlightEvent.Block; the outline itself is not drawn) and
     * the held items (RenderHandEvent per hand). Sky, terrain and particles are not drawn.
     */
    private void renderLevel(float partialTick) {
        PoseStack ps = new PoseStack();
        Camera camera = f_91063_.m_109153_();
        MultiBufferSource.BufferSource buffers = lastLevelFrame = new MultiBufferSource.BufferSource();
        stage(RenderLevelStageEvent.Stage.AFTER_SKY, ps, partialTick, camera);
        stage(RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS, ps, partialTick, camera);
        Vec3 cam = camera.m_90583_();
        for (Entity e : f_91073_.allEntities()) {
            if (e.m_20148_().equals(f_91074_.m_20148_()) || !entityRenderDispatcher.hasRenderer(e)) continue;
            entityRenderDispatcher.m_114384_(e, e.m_20185_() - cam.f_82479_, e.m_20186_() - cam.f_82480_,
                e.m_20189_() - cam.f_82481_, e.m_146908_(), partialTick, ps, buffers, FULL_BRIGHT);
        }
        stage(RenderLevelStageEvent.Stage.AFTER_ENTITIES, ps, partialTick, camera);
        ChunkPos camChunk = new ChunkPos(BlockPos.m_274446_(cam));
        for (int dx = -BLOCK_ENTITY_CHUNKS; dx <= BLOCK_ENTITY_CHUNKS; dx++)
            for (int dz = -BLOCK_ENTITY_CHUNKS; dz <= BLOCK_ENTITY_CHUNKS; dz++)
                for (BlockEntity be : f_91073_.blockEntitiesIn(new ChunkPos(camChunk.f_45578_ + dx, camChunk.f_45579_ + dz)).values()) {
                    BlockPos pos = be.m_58899_();
                    ps.m_85836_();
                    ps.m_85837_(pos.m_123341_() - cam.f_82479_, pos.m_123342_() - cam.f_82480_, pos.m_123343_() - cam.f_82481_);
                    blockEntityRenderDispatcher.m_112272_(be, ps, buffers, FULL_BRIGHT, OverlayTexture.f_118083_);
                    ps.m_85849_();
                }
        stage(RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES, ps, partialTick, camera);
        if (f_91077_ instanceof BlockHitResult hit && hit.m_6662_() == HitResult.Type.BLOCK)
            MinecraftForge.EVENT_BUS.post(new RenderHighlightEvent.Block(camera, hit, partialTick, ps, buffers));
        stage(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, ps, partialTick, camera);
        stage(RenderLevelStageEvent.Stage.AFTER_PARTICLES, ps, partialTick, camera);
        stage(RenderLevelStageEvent.Stage.AFTER_WEATHER, ps, partialTick, camera);
        stage(RenderLevelStageEvent.Stage.AFTER_LEVEL, ps, partialTick, camera);
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = f_91074_.m_21120_(hand);
            boolean left = hand == InteractionHand.OFF_HAND;
            if (MinecraftForge.EVENT_BUS.post(new RenderHandEvent(hand, ps, buffers, FULL_BRIGHT, partialTick, 0f, 0f, stack))) continue;
            itemInHandRenderer.m_269530_(f_91074_, stack, left ? ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                : ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, left, ps, buffers, FULL_BRIGHT);
        }
    }

    private void stage(RenderLevelStageEvent.Stage stage, PoseStack ps, float partialTick, Camera camera) {
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, ps, partialTick, camera));
    }

    /** The integrated server's player of this client, or null. */
    public ServerPlayer serverPlayer() {
        return f_91074_ == null || singleplayerServer == null ? null : singleplayerServer.m_6846_().m_11259_(f_91074_.m_20148_());
    }

    /** turnPlayer: the mouse moved by dx, dy pixels turns the player (0.15 degree a pixel, pitch within +-90), the server's too. */
    public void turnPlayer(double dx, double dy) {
        if (f_91074_ == null) return;
        f_91074_.m_146922_(f_91074_.m_146908_() + (float) dx * 0.15F);
        f_91074_.m_146926_(Math.max(-90F, Math.min(90F, f_91074_.m_146909_() + (float) dy * 0.15F)));
        ServerPlayer player = serverPlayer();
        if (player != null) player.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), f_91074_.m_146908_(), f_91074_.m_146909_());
    }

    /**
     * The movement keys as the client's input sends them (none while a screen is open): W/S forward, A/D strafe, Space
     * jump, Left Shift sneak (slower; a sneaking passenger gets off, as the server does).
     */
    public void sendMovement() {
        ServerPlayer player = serverPlayer();
        if (player == null) return;
        boolean sneak = down(GLFW.GLFW_KEY_LEFT_SHIFT);
        float slow = sneak ? 0.3F : 1.0F;
        player.f_20902_ = ((down(GLFW.GLFW_KEY_W) ? 1 : 0) - (down(GLFW.GLFW_KEY_S) ? 1 : 0)) * slow;
        player.f_20900_ = ((down(GLFW.GLFW_KEY_A) ? 1 : 0) - (down(GLFW.GLFW_KEY_D) ? 1 : 0)) * slow;
        player.m_6862_(down(GLFW.GLFW_KEY_SPACE));
        if (sneak && !player.m_6144_() && player.m_20159_()) player.m_8127_();
        player.m_20260_(sneak);
        f_91074_.m_20260_(sneak);
    }

    /** A movement key held in the game (none while a screen is open). */
    private boolean down(int key) {
        return f_91080_ == null && InputConstants.m_84830_(window.m_85439_(), key);
    }

    /** A hotbar key (slot 0-8) selects the slot on the client and the server. */
    public void selectHotbarSlot(int slot) {
        ServerPlayer player = serverPlayer();
        if (f_91074_ == null || player == null) return;
        f_91074_.m_150109_().f_35977_ = slot;
        player.m_150109_().f_35977_ = slot;
    }

    /**
     * startAttack (a left click in the world): on the entity the crosshair picks, the server's player attacks it; on a
     * block, LeftClickBlock, and unless cancelled the server's player starts breaking it; on nothing, LeftClickEmpty.
     * The arm swings (on the server too, as the swing packet tells it) unless the block click was cancelled.
     */
    public void startAttack() {
        ServerPlayer player = serverPlayer();
        if (f_91074_ == null || f_91077_ == null || player == null) return;
        if (f_91077_ instanceof EntityHitResult hit) {
            player.m_5706_(hit.m_82443_());
        } else if (f_91077_ instanceof BlockHitResult hit && hit.m_6662_() == HitResult.Type.BLOCK) {
            if (f_91073_.m_8055_(hit.m_82425_()).m_60795_() || !startDestroyBlock(player, hit)) return;
        } else {
            MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(f_91074_));
        }
        f_91074_.m_6674_(InteractionHand.MAIN_HAND);
        player.m_6674_(InteractionHand.MAIN_HAND);
    }

    /** The left button is held in the world (set by the client start's mouse handler). */
    public boolean attackDown;
    private BlockPos destroyPos;
    private float destroyProgress;
    private int destroyDelay;

    /**
     * startDestroyBlock: LeftClickBlock on the client (cancelled: false), then the server's player starts hitting the
     * block (false if its LeftClickBlock is cancelled, but the client mines on); mining it starts from nothing.
     */
    private boolean startDestroyBlock(ServerPlayer player, BlockHitResult hit) {
        destroyPos = null;
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(f_91074_, hit.m_82425_(), hit.m_82434_()))) return false;
        destroyPos = hit.m_82425_();
        destroyProgress = 0.0F;
        return player.f_8941_.startDestroyBlock(hit.m_82425_(), hit.m_82434_());
    }

    /**
     * continueAttack (each tick): while the left button is held in the world on a block, each tick adds the block's
     * destroy progress for the player (hardness, held tool, effects); at 1 the server's player stops, destroying the block
     * if its start was not cancelled, and mining waits 5 ticks. A block not being mined is started as a click starts it; let go, mining stops.
     */
    private void continueAttack() {
        ServerPlayer player = serverPlayer();
        if (destroyDelay > 0) destroyDelay--;
        if (!attackDown || f_91080_ != null || player == null || !(f_91077_ instanceof BlockHitResult hit)
            || hit.m_6662_() != HitResult.Type.BLOCK || f_91073_.m_8055_(hit.m_82425_()).m_60795_()) {
            destroyPos = null;
            return;
        }
        BlockPos pos = hit.m_82425_();
        if (destroyDelay > 0 || !pos.equals(destroyPos) && !startDestroyBlock(player, hit)) return;
        destroyProgress += player.m_284548_().m_8055_(pos).m_60625_(player, player.m_284548_(), pos);
        if (destroyProgress < 1.0F) return;
        destroyPos = null;
        destroyDelay = 5;
        player.f_8941_.stopDestroyBlock(pos);
    }

    /**
     * startUseItem (a right click in the world), hand after hand until one acts: the server's player interacts with the
     * entity the crosshair picks, or uses the item on the block it picks (RightClickBlock first on the client); if that
     * did not act, the item is used: RightClickItem and the item's use on the client, then the server's useItem.
     */
    public void startUseItem() {
        ServerPlayer player = serverPlayer();
        if (f_91074_ == null || player == null) return;
        for (InteractionHand hand : InteractionHand.values()) {
            if (f_91077_ instanceof EntityHitResult hit) {
                if (player.m_36157_(hit.m_82443_(), hand).m_19077_()) return;
            } else if (f_91077_ instanceof BlockHitResult hit && hit.m_6662_() == HitResult.Type.BLOCK) {
                MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(f_91074_, hand, hit.m_82425_(), hit));
                if (player.f_8941_.m_7179_(player, player.m_284548_(), player.m_21120_(hand), hand, hit).m_19077_()) return;
            }
            ItemStack stack = f_91074_.m_21120_(hand);
            if (stack.m_41619_()) continue;
            PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(f_91074_, hand);
            InteractionResult result = MinecraftForge.EVENT_BUS.post(event) ? event.getCancellationResult()
                : stack.m_41720_().m_7203_(f_91073_, f_91074_, hand).m_19089_();
            player.f_8941_.m_6261_(player, player.m_284548_(), player.m_21120_(hand), hand);
            if (result.m_19077_()) return;
        }
    }

    /** The use button released: the item in use is released on the client and the server (releaseUsingItem). */
    public void releaseUsingItem() {
        ServerPlayer player = serverPlayer();
        if (f_91074_ != null && f_91074_.m_6117_()) f_91074_.m_5810_();
        if (player != null && player.m_6117_()) player.m_5810_();
    }

    /** A click on a slot of the open container screen is the server's menu click (handleInventoryMouseClick). */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type) {
        ServerPlayer player = serverPlayer();
        if (player == null || player.f_36096_.f_38840_ != containerId) return;
        player.f_36096_.m_150399_(slotId, button, type, player);
        syncMenu();
    }

    /** The open menu shows the server's: slot contents and the carried stack, as the server's menu sync sends them. */
    private void syncMenu() {
        ServerPlayer player = serverPlayer();
        if (player == null) return;
        AbstractContainerMenu menu = f_91074_.f_36096_, remote = player.f_36096_;
        if (menu.f_38840_ != remote.f_38840_) return;
        for (int i = 0; i < Math.min(menu.f_38839_.size(), remote.f_38839_.size()); i++) {
            ItemStack there = remote.m_38853_(i).m_7993_();
            if (!ItemStack.m_41728_(menu.m_38853_(i).m_7993_(), there)) menu.m_38853_(i).m_5852_(there.m_41777_());
        }
        menu.m_142503_(remote.m_142621_().m_41777_());
    }

    /** The next cursor move only sets where the captured cursor is (set when the cursor is captured again). */
    public boolean ignoreFirstMove;

    /**
     * setScreen: the cursor is free while a screen is open and captured (turning the view) while none is; its first
     * move after capture does not turn the view.
     */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        screenChanged = screen != null;
        ignoreFirstMove = screen == null;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        GLFW.glfwSetInputMode(window.m_85439_(), GLFW.GLFW_CURSOR, screen == null ? GLFW.GLFW_CURSOR_DISABLED : GLFW.GLFW_CURSOR_NORMAL);
    }

    public Window m_91268_() {
        return window;
    }

    /** No frames are drawn between ticks, so a frame is always at the start of a tick. */
    public float m_91296_() {
        return 0f;
    }

    public TextureManager m_91097_() {
        return textureManager;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public EntityModelSet m_167973_() {
        return entityModels;
    }

    public BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public ClientPacketListener m_91403_() {
        return connection;
    }
}
