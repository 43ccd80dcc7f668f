package com.lorralia.client;

import com.lorralia.item.SkilledArmorItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.LivingEntity;

/**
 * Skilled wizard hat: a deep green pointed hat with a gold band and gold
 * stars scattered over the crown.
 *
 * Drawn on the head of any player or armor stand wearing the Skilled helmet (whose own
 * armor texture is blank), following the head as it turns.
 */
public class SkilledWizardHatLayer<T extends LivingEntity, M extends EntityModel<T>>
        extends WizardHatLayer<T, M> {

    // Green felt
    private static final float[] FELT = {0.12f, 0.42f, 0.26f};
    // Brim
    private static final float[] FELT_DARK = {0.08f, 0.30f, 0.18f};
    // Gold band and stars
    private static final float[] GOLD = {0.92f, 0.75f, 0.25f};

    public SkilledWizardHatLayer(RenderLayerParent<?, ?> parent) {
        super(parent, SkilledArmorItem.class);
    }

    @Override
    protected void drawHat(PoseStack ps, MultiBufferSource bufferSource, VertexConsumer vc,
            int packedLight, int overlay, float ageInTicks) {
        // Brim with a gold edge
        box(ps, vc, -7.8f, -8.6f, -7.8f, 7.8f, -7.8f, 7.8f, FELT_DARK, packedLight, overlay);
        box(ps, vc, -8.0f, -8.4f, -8.0f, 8.0f, -8.0f, -7.6f, GOLD, packedLight, overlay);
        // Band
        box(ps, vc, -4.8f, -10.2f, -4.8f, 4.8f, -8.6f, 4.8f, GOLD, packedLight, overlay);
        // Stars on the front and sides
        star(ps, vc, 0.0f, -12.0f, -4.7f, packedLight, overlay);
        star(ps, vc, -2.0f, -14.5f, -4.0f, packedLight, overlay);

        ps.m_85836_();
        crown(ps, vc, -10.2f, 8, 4.6f, 0.7f, 1.8f, 9.0f, FELT, packedLight, overlay);
        ps.m_85849_();
    }

    /** A small plus-shaped gold star just in front of the crown surface. */
    private void star(PoseStack ps, VertexConsumer vc, float x, float y, float z, int light, int overlay) {
        box(ps, vc, x - 0.4f, y - 1.0f, z - 0.4f, x + 0.4f, y + 1.0f, z, GOLD, light, overlay);
        box(ps, vc, x - 1.0f, y - 0.4f, z - 0.4f, x + 1.0f, y + 0.4f, z, GOLD, light, overlay);
    }
}
