// Stand-in for Minecraft's EntityRenderer (not Mojang's code): draws an entity; the base draws nothing (no name tags here).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    protected float f_114477_;
    protected float f_114478_ = 1.0f;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.dispatcher();
    }

    /**
     * Ignores the camera coordinates, which Minecraft uses to check the entity's render distance.
     */
    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) {
        AABB box = entity.m_6921_().m_82400_(0.5);
        return frustum == null || frustum.m_113029_(box);
    }

    public void m_7392_(T entity, float yaw, float partialTick, PoseStack ps, MultiBufferSource buffers, int light) {
    }

    public abstract ResourceLocation m_5478_(T entity);
}
