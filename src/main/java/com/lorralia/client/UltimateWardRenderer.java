/*
 * Renders nothing for the ward entity: the visibility test always returns false, so the texture
 * location given to the superclass is never drawn with.
 */
package com.lorralia.client;

import com.lorralia.entity.UltimateWardEntity;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class UltimateWardRenderer extends EntityRenderer<UltimateWardEntity> {

    /**
     * A fixed texture location is returned for every ward.
     */
    private static final ResourceLocation EMPTY = new ResourceLocation("textures/misc/white.png");

    public UltimateWardRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation m_5478_(UltimateWardEntity entity) {
        return EMPTY;
    }

    // never rendered
    @Override
    public boolean m_5523_(UltimateWardEntity entity, Frustum frustum, double camX, double camY, double camZ) {
        return false;
    }


}
