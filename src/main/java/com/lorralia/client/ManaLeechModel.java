/*
 * Defines a six-part segmented body for the mana leech and sets its pose each frame.
 * createBodyLayer builds the cubes on a 32x64 texture under the names head, seg1 to seg4 and tail.
 * The constructor fetches parts by those same names, so the two lists must stay in step. The
 * animation method sets each part's f_104204_ from ageInTicks, choosing between two motions
 * depending on whether the entity reports being attached. The render method then draws all six
 * parts.
 */
package com.lorralia.client;

import com.lorralia.entity.ManaLeechEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Multi-segment worm/leech model with wiggle animation.
 * Head is slightly larger, body segments taper toward tail.
 */
public class ManaLeechModel extends EntityModel<ManaLeechEntity> {

    /**
     * ManaLeechRenderer fetches the baked part tree by this key, lorralia:mana_leech with layer
     * name main.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            new ResourceLocation("lorralia", "mana_leech"), "main");

    private final ModelPart head;
    private final ModelPart seg1;
    private final ModelPart seg2;
    private final ModelPart seg3;
    private final ModelPart seg4;
    private final ModelPart tail;

    /**
     * Each name passed here must match a part name in createBodyLayer exactly.
     */
    public ManaLeechModel(ModelPart root) {
        this.head = root.m_171324_("head");
        this.seg1 = root.m_171324_("seg1");
        this.seg2 = root.m_171324_("seg2");
        this.seg3 = root.m_171324_("seg3");
        this.seg4 = root.m_171324_("seg4");
        this.tail = root.m_171324_("tail");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // All parts hang directly off the root rather than off each other. Each segment's pose is
        // therefore set on its own, and a head rotation does not carry the body with it.
        PartDefinition root = mesh.m_171576_();

        // Head with mouth, 5x5x4 (texture 0,0)
        root.m_171599_("head",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171481_(-2.5f, -2.5f, -3.0f, 5, 5, 4)
                        .m_171514_(0, 10).m_171481_(-1.5f, -1.0f, -4.0f, 3, 2, 1),
                PartPose.m_171419_(0, 21, -3));

        // Segment 1 — body (texture 0,14)
        root.m_171599_("seg1",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 14).m_171481_(-3.0f, -2.0f, 0, 6, 4, 4),
                PartPose.m_171419_(0, 21.5f, -1));

        // Segment 2 — body (texture 0,22)
        root.m_171599_("seg2",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 22).m_171481_(-2.5f, -2.0f, 0, 5, 3.5f, 4),
                PartPose.m_171419_(0, 21.5f, 3));

        // Segment 3 — body (texture 0,30)
        root.m_171599_("seg3",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 30).m_171481_(-2.0f, -1.5f, 0, 4, 3, 3),
                PartPose.m_171419_(0, 22, 7));

        // Segment 4 — body (texture 0,37)
        root.m_171599_("seg4",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 37).m_171481_(-1.5f, -1.0f, 0, 3, 2.5f, 3),
                PartPose.m_171419_(0, 22.5f, 10));

        // Tail — pointed (texture 0,43)
        root.m_171599_("tail",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 43).m_171481_(-1.0f, -0.5f, 0, 2, 1.5f, 3),
                PartPose.m_171419_(0, 23, 13));

        // The 32x64 size matches the image ManaLeechRenderer.generateTexture paints. Its regions
        // start at the same v offsets the cubes use: 0, 10, 14, 22, 30, 37 and 43.
        return LayerDefinition.m_171565_(mesh, 32, 64);
    }

    @Override
    public void m_6973_(ManaLeechEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float headYaw, float headPitch) {
        // Wiggle animation — each segment has a phase offset
        float wiggleSpeed = 1.5f;
        float wiggleAmount = 0.3f;

        // When attached, neighbouring parts get opposite signs of one slow, tiny pulse (amplitude
        // 0.05, period about 42 ticks, since 2π / 0.15 ≈ 41.9), so the body zigzags slightly in
        // place.
        if (entity.isAttached()) {
            // Minimal wiggle when attached — just a gentle pulse
            float pulse = Mth.m_14031_(ageInTicks * 0.15f) * 0.05f;
            head.f_104204_ = pulse;
            seg1.f_104204_ = -pulse;
            seg2.f_104204_ = pulse;
            seg3.f_104204_ = -pulse;
            seg4.f_104204_ = pulse;
            tail.f_104204_ = -pulse;
        } else {
            // Active wiggling
            head.f_104204_ = Mth.m_14031_(ageInTicks * wiggleSpeed) * wiggleAmount;
            // Each part further from the head lags 0.5 in phase and has its multiplier cut by 0.1.
            // A wave therefore runs from head to tail, shrinking from 0.3 at the head to 0.12 at
            // the tail.
            seg1.f_104204_ = Mth.m_14031_(ageInTicks * wiggleSpeed + 0.5f) * wiggleAmount * 0.8f;
            seg2.f_104204_ = Mth.m_14031_(ageInTicks * wiggleSpeed + 1.0f) * wiggleAmount * 0.7f;
            seg3.f_104204_ = Mth.m_14031_(ageInTicks * wiggleSpeed + 1.5f) * wiggleAmount * 0.6f;
            seg4.f_104204_ = Mth.m_14031_(ageInTicks * wiggleSpeed + 2.0f) * wiggleAmount * 0.5f;
            // The loose branch also bobs the head's f_104201_ around 21, its layer offset, by ±0.2
            // at half the wiggle speed. The attached branch leaves that value untouched.
            tail.f_104204_ = Mth.m_14031_(ageInTicks * wiggleSpeed + 2.5f) * wiggleAmount * 0.4f;

            // Bob up and down slightly
            head.f_104201_ = 21 + Mth.m_14031_(ageInTicks * wiggleSpeed * 0.5f) * 0.2f;
        }
    }

    /**
     * Draws the six parts head to tail, passing each the same light, overlay and tint.
     */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer,
                               int packedLight, int packedOverlay,
                               float red, float green, float blue, float alpha) {
        head.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        seg1.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        seg2.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        seg3.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        seg4.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        tail.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
