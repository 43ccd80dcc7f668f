// Stand-in for Minecraft's Minecraft client (not Mojang's code): the singleton holding the local player, client level,
// screen, window, renderers and sound manager; ticked by the client start.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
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
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.ClientRegistry;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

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
    private final ForgeGui gui = new ForgeGui();
    private ClientPacketListener connection;
    public GuiGraphics lastFrame;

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
            new ItemInHandRenderer(itemRenderer), entityModels));
        f_91061_.buildProviders();
    }

    /** Joins the integrated server's world as the given local player. */
    public void joinWorld(MinecraftServer server, ClientLevel level, LocalPlayer player) {
        this.connection = new ClientPacketListener(server);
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
     * Draws one frame into a fresh GuiGraphics (kept as lastFrame): the HUD overlays (Forge's, between their Pre and
     * Post events) when in a world, then the open screen with the mouse at the given gui position.
     */
    public GuiGraphics renderFrame(int mouseX, int mouseY) {
        GuiGraphics g = new GuiGraphics();
        int w = window.m_85445_(), h = window.m_85446_();
        if (f_91074_ != null) {
            for (NamedGuiOverlay overlay : ClientRegistry.GUI_OVERLAYS) {
                if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(window, g, 0f, overlay))) continue;
                overlay.overlay().render(gui, g, 0f, w, h);
                MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, g, 0f, overlay));
            }
        }
        if (f_91080_ != null) f_91080_.m_88315_(g, mouseX, mouseY, 0f);
        lastFrame = g;
        return g;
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
