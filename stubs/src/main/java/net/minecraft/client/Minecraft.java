// Stand-in for Minecraft's Minecraft client (not Mojang's code): the singleton holding the local player, client level,
// screen, window, renderers and sound manager; ticked by the client start, which draws a frame after each tick.
package net.minecraft.client;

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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.ClientRegistry;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.LevelEvent;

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

    /** Joins the integrated server's world as the given local player (a level left before is unloaded). */
    public void joinWorld(MinecraftServer server, ClientLevel level, LocalPlayer player) {
        if (f_91073_ != null) MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(f_91073_));
        this.connection = new ClientPacketListener(server);
        this.singleplayerServer = server;
        this.f_91073_ = level;
        this.f_91074_ = player;
        level.m_7967_(player);
    }

    /**
     * One client tick (20 a second): ClientTickEvent START, level time, screen, particles, sounds, camera and
     * crosshair pick, ClientTickEvent END.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91073_ != null) f_91073_.tick();
        if (f_91080_ != null) f_91080_.m_86600_();
        f_91061_.m_107388_();
        soundManager.tick();
        if (f_91074_ != null) {
            f_91063_.m_109153_().m_90575_(f_91074_, 1f);
            entityRenderDispatcher.m_252923_(f_91063_.m_109153_().m_253121_());
            f_91063_.pick(1f);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * Draws one frame into a fresh GuiGraphics (returned): in a world the level (renderLevel) and the HUD
     * overlays (Forge's, each followed by its Post event), then the open screen with the mouse at the given gui position.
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
        if (f_91080_ != null) f_91080_.m_88315_(g, mouseX, mouseY, 0f);
        return g;
    }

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

    /**
     * startAttack (a left click in the world): on a block the crosshair picks, LeftClickBlock, and unless cancelled the
     * server's player starts breaking it; on nothing, LeftClickEmpty. Attacking entities is not rebuilt here.
     */
    public void startAttack() {
        if (f_91074_ == null || f_91077_ == null) return;
        if (f_91077_ instanceof BlockHitResult hit && hit.m_6662_() == HitResult.Type.BLOCK) {
            if (f_91073_.m_8055_(hit.m_82425_()).m_60795_()) return;
            if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(f_91074_, hit.m_82425_(), hit.m_82434_()))) return;
            ServerPlayer player = singleplayerServer.m_6846_().m_11259_(f_91074_.m_20148_());
            if (player != null) player.f_8941_.startDestroyBlock(hit.m_82425_(), hit.m_82434_());
        } else if (f_91077_.m_6662_() == HitResult.Type.MISS) {
            MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(f_91074_));
        }
    }

    /**
     * startUseItem (a right click in the world) on the block the crosshair picks, with the first hand that acts:
     * RightClickBlock on the client, then the server's player uses the item on the block (ServerPlayerGameMode).
     */
    public void startUseItem() {
        if (f_91074_ == null || !(f_91077_ instanceof BlockHitResult hit) || hit.m_6662_() != HitResult.Type.BLOCK) return;
        ServerPlayer player = singleplayerServer.m_6846_().m_11259_(f_91074_.m_20148_());
        if (player == null) return;
        for (InteractionHand hand : InteractionHand.values()) {
            MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(f_91074_, hand, hit.m_82425_(), hit));
            InteractionResult result = player.f_8941_.m_7179_(player, player.m_284548_(), player.m_21120_(hand), hand, hit);
            if (result.m_19077_()) return;
        }
    }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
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
