/*
 * Draws the Ara mob from a model baked in the constructor: a body with a crystal child and four
 * separate leg parts, textured by ara.png, plus a glow layer that draws the same model again with
 * ara_glow.png at a pulsing color. AraModel.m_6973_ poses the parts each frame from look angles,
 * age and limb swing, and m_7695_ then draws the body and legs. The glow layer reuses the parent
 * model, so it inherits whatever pose m_6973_ set.
 */
package com.lorralia.client;

import com.lorralia.entity.AraEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Renderer for the Ara: a small arcane crawler — a round crystal-studded body with one
 * glowing eye, carried on four spindly legs. The eye and crystal pulse with a glow layer.
 * The model is small and only used here, so it is baked directly instead of through a
 * registered layer.
 */
public class AraRenderer extends MobRenderer<AraEntity, AraRenderer.AraModel> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("lorralia", "textures/entity/ara.png");
    private static final ResourceLocation GLOW_TEXTURE =
            new ResourceLocation("lorralia", "textures/entity/ara_glow.png");

    public AraRenderer(EntityRendererProvider.Context ctx) {
        // The model is built straight from createBodyLayer for each renderer; 0.4 is the shadow
        // radius handed to MobRenderer.
        super(ctx, new AraModel(AraModel.createBodyLayer().m_171564_()), 0.4f);
        this.m_115326_(new AraGlowLayer(this));
    }

    @Override
    public ResourceLocation m_5478_(AraEntity entity) {
        return TEXTURE;
    }

    public static class AraModel extends EntityModel<AraEntity> {
        private final ModelPart body;
        /**
         * Legs are indexed 0 to 3: an even index is the -x side and an index below 2 the -z side,
         * in both createBodyLayer and m_6973_.
         */
        private final ModelPart[] legs = new ModelPart[4];

        public AraModel(ModelPart root) {
            this.body = root.m_171324_("body");
            // The looked-up names must match the ones created in createBodyLayer.
            for (int i = 0; i < 4; i++) legs[i] = root.m_171324_("leg_" + i);
        }

        public static LayerDefinition createBodyLayer() {
            MeshDefinition mesh = new MeshDefinition();
            PartDefinition root = mesh.m_171576_();

            // The body pivot sits at y 19 in model space; m_6973_ rewrites that y every frame.
            PartDefinition body = root.m_171599_("body", CubeListBuilder.m_171558_()
                            // Round body
                            .m_171514_( 0,  0).m_171481_(-3.0F, -2.5F, -3.0F, 6.0F, 5.0F, 6.0F)
                            .m_171514_( 0, 11).m_171481_(-2.0F, -3.5F, -2.0F, 4.0F, 1.0F, 4.0F)
                            // The eye, bulging from the front
                            .m_171514_(24,  0).m_171481_(-1.0F, -1.0F, -4.0F, 2.0F, 2.0F, 1.0F),
                    PartPose.m_171419_(0.0F, 19.0F, 0.0F));
            // Crystal spike on the back, leaning backward
            body.m_171599_("crystal", CubeListBuilder.m_171558_()
                            .m_171514_(24, 4).m_171481_(-0.75F, -2.5F, -0.75F, 1.5F, 2.5F, 1.5F),
                    PartPose.m_171423_(0.0F, -3.5F, 0.5F, 0.35F, 0.0F, 0.0F));

            // Four legs from the body corners, splayed outward and down to the ground
            for (int i = 0; i < 4; i++) {
                // Leg 0 gets sx -1, sz -1 and yRot = atan2(-1, -1) ≈ -2.36, so its pose uses y
                // rotation 2.36; leg 3 gets sx 1, sz 1 and yRot ≈ 0.79. Each leg's z roll is sx
                // radians, tilting the left and right legs opposite ways.
                float sx = (i % 2 == 0) ? -1 : 1;
                float sz = (i < 2) ? -1 : 1;
                float yRot = (float) Math.atan2(sz, sx);
                // Leg pivots sit 2.5 from the center on x and z, at body height; each box runs 6
                // units outward from its pivot along its own x.
                root.m_171599_("leg_" + i, CubeListBuilder.m_171558_()
                                .m_171514_(0, 16).m_171481_(0.0F, -0.75F, -0.75F, 6.0F, 1.5F, 1.5F),
                        PartPose.m_171423_(sx * 2.5F, 19.0F, sz * 2.5F, 0.0F, -yRot, sx * 1.0F));
            }
            // The UV offsets used above assume this 64 by 32 sheet.
            return LayerDefinition.m_171565_(mesh, 64, 32);
        }

        @Override
        public void m_6973_(AraEntity entity, float limbSwing, float limbSwingAmount,
                            float ageInTicks, float netHeadYaw, float headPitch) {
            // Body turns a little toward where it looks and bobs while idle
            body.f_104204_ = netHeadYaw * ((float) Math.PI / 180f) * 0.5f;
            body.f_104203_ = headPitch * ((float) Math.PI / 180f) * 0.5f;
            // The bob is added to 19, the rest pivot height from createBodyLayer, so the body
            // moves around its rest position rather than drifting away.
            body.f_104201_ = 19.0F + Mth.m_14031_(ageInTicks * 0.15f) * 0.4f;

            // Diagonal leg pairs step together
            for (int i = 0; i < 4; i++) {
                // Legs 0 and 3 lie on one diagonal and share phase 0, legs 1 and 2 get π, so the
                // two pairs alternate.
                float phase = (i == 0 || i == 3) ? 0f : (float) Math.PI;
                float step = Mth.m_14089_(limbSwing * 1.3f + phase) * 0.6f * limbSwingAmount;
                // lift runs at half the stride frequency and is an absolute value, so it is never
                // negative; with limbSwingAmount 0 both step and lift are 0, leaving the rest
                // pose.
                float lift = Math.abs(Mth.m_14031_(limbSwing * 0.65f + phase)) * 0.5f * limbSwingAmount;
                float sx = (i % 2 == 0) ? -1 : 1;
                float sz = (i < 2) ? -1 : 1;
                // The rest yaw from createBodyLayer is recomputed and step added to it, so the
                // swing moves around the splay instead of replacing it.
                legs[i].f_104204_ = -(float) Math.atan2(sz, sx) + step;
                // The roll shrinks from sx toward 0 as lift grows, easing the downward tilt; at
                // the largest lift of 0.5 the tilt is halved.
                legs[i].f_104205_ = sx * (1.0F - lift);
            }
        }

        @Override
        public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
                            float red, float green, float blue, float alpha) {
            // The crystal is the body's child and is drawn with it; the legs are separate roots,
            // so each one is drawn here.
            body.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
            for (ModelPart leg : legs) {
                leg.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
            }
        }
    }

    private static class AraGlowLayer extends RenderLayer<AraEntity, AraModel> {

        AraGlowLayer(AraRenderer renderer) {
            super(renderer);
        }

        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                            AraEntity entity, float limbSwing, float limbSwingAmount,
                            float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
            // pulse swings between 0.2 and 1.0 and feeds all three color channels, so the glow
            // dims and brightens without changing hue.
            float pulse = 0.6f + 0.4f * (float) Math.sin(ageInTicks * 0.2);
            VertexConsumer vc = buffer.m_6299_(RenderType.m_110488_(GLOW_TEXTURE));
            // A constant light value is passed instead of packedLight, so the glow ignores
            // surrounding light; the model from m_117386_ still carries the pose set by m_6973_.
            this.m_117386_().m_7695_(poseStack, vc, 15728880, OverlayTexture.f_118083_,
                    pulse, pulse, pulse, 1.0f);
        }
    }
}
