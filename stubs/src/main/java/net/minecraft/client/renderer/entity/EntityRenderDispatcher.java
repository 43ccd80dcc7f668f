// Stand-in for Minecraft's EntityRenderDispatcher (not Mojang's code): renderers by entity type, built from the
// providers the mod registered; renders an entity at an offset from the camera.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.ClientRegistry;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Quaternionf cameraOrientation = new Quaternionf();
    private final Map<String, EntityRenderer<? extends Player>> playerRenderers = new HashMap<>();

    /**
     * Builds a renderer for each provider the mod registered (kept in Forge's ClientRegistry) and the player
     * renderers, then lets the mod add layers to them (Forge's AddLayers event on the mod bus).
     */
    public void buildRenderers(EntityRendererProvider.Context context) {
        renderers.clear();
        ClientRegistry.ENTITY_RENDERERS.forEach((type, provider) -> renderers.put(type, provider.m_174009_(context)));
        playerRenderers.clear();
        playerRenderers.put("default", new PlayerRenderer(context, false));
        playerRenderers.put("slim", new PlayerRenderer(context, true));
        FMLJavaModLoadingContext.get().getModEventBus().post(new EntityRenderersEvent.AddLayers(
            Collections.unmodifiableMap(renderers), Collections.unmodifiableMap(playerRenderers)));
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        if (entity instanceof AbstractClientPlayer) return (EntityRenderer<? super T>) playerRenderers.get("default");
        EntityRenderer<?> renderer = renderers.get(entity.m_6095_());
        if (renderer == null) throw new IllegalStateException("No renderer registered for " + entity.m_6095_());
        return (EntityRenderer<? super T>) renderer;
    }

    /** Whether a renderer is there for the entity (the mod's types and client players). */
    public boolean hasRenderer(Entity entity) {
        return entity instanceof AbstractClientPlayer || renderers.containsKey(entity.m_6095_());
    }

    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
                                             PoseStack ps, MultiBufferSource buffers, int light) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        ps.m_85836_();
        ps.m_85837_(x, y, z);
        renderer.m_7392_(entity, yaw, partialTick, ps, buffers, light);
        ps.m_85849_();
    }

    public void m_252923_(Quaternionf orientation) {
        cameraOrientation.set(orientation);
    }

    public Quaternionf m_253208_() {
        return cameraOrientation;
    }
}
