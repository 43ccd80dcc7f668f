/*
 * Six-part model for the clay golem. createBodyLayer builds the geometry on a 128x64 texture, and
 * the constructor looks the parts up by the same names. The posing method stores the entity's dye
 * colour and sets the angles, and the draw method multiplies that colour into every part. Because
 * the tint stays in fields between those two calls, each golem must be posed before it is drawn,
 * or it keeps the colour of the golem posed before it. translateToRightHand gives the tool layer
 * in ClayGolemRenderer the fist position.
 */
package com.lorralia.client;

import com.lorralia.entity.ClayGolemEntity;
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
 * Clay golem: a squat, broad-shouldered golem (1.0 wide, 1.7 tall) with long arms.
 * The whole model is tinted with the golem's dye color.
 */
public class ClayGolemModel extends EntityModel<ClayGolemEntity> {

    /**
     * The location ClayGolemRenderer hands to its context to obtain the root part passed to the
     * constructor.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(new ResourceLocation("lorralia", "clay_golem"), "main");

    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    // Dye tint of the golem being rendered (white = natural clay)
    private float tintR = 1.0f, tintG = 1.0f, tintB = 1.0f;

    public ClayGolemModel(ModelPart root) {
        // Each name must match one given in createBodyLayer.
        this.head     = root.m_171324_("head");
        this.body     = root.m_171324_("body");
        this.rightArm = root.m_171324_("right_arm");
        this.leftArm  = root.m_171324_("left_arm");
        this.rightLeg = root.m_171324_("right_leg");
        this.leftLeg  = root.m_171324_("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // Heights are in model pixels. The head top is at -9 (pose -1 plus cube -8) and the feet
        // at 24 (pose 13 plus 11), about 33 px in all, which ClayGolemRenderer scales down.
        PartDefinition root = mesh.m_171576_();

        // Head with a heavy brow and a stubby nose
        root.m_171599_("head", CubeListBuilder.m_171558_()
                        .m_171514_( 0,  0).m_171481_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 7.0F)
                        .m_171514_(30,  0).m_171481_(-4.5F, -7.0F, -4.5F, 9.0F, 2.0F, 1.0F)
                        .m_171514_(30,  3).m_171481_(-1.0F, -4.0F, -5.5F, 2.0F, 3.0F, 2.0F),
                PartPose.m_171419_(0.0F, -1.0F, -1.0F));

        // Barrel chest over a narrower waist
        root.m_171599_("body", CubeListBuilder.m_171558_()
                        .m_171514_( 0, 16).m_171481_(-7.0F, 0.0F, -4.5F, 14.0F, 9.0F, 9.0F)
                        .m_171514_( 0, 34).m_171481_(-5.0F, 9.0F, -3.5F, 10.0F, 5.0F, 7.0F),
                PartPose.m_171419_(0.0F, -1.0F, 0.0F));

        // Long arms ending in big fists
        root.m_171599_("right_arm", CubeListBuilder.m_171558_()
                        .m_171514_(60,  0).m_171481_(-3.0F, -2.0F, -2.5F, 4.0F, 17.0F, 5.0F)
                        .m_171514_(60, 22).m_171481_(-3.5F, 15.0F, -3.0F, 5.0F, 4.0F, 6.0F),
                PartPose.m_171419_(-8.0F, 1.0F, 0.0F));
        // The left arm mirrors the right: cube x -1..3 against -3..1, with pivots at ±8. Each
        // arm's inner face therefore meets the 14-wide chest edge at x ±7. Fists hang from y 16 to
        // 20 below the pivot height.
        root.m_171599_("left_arm", CubeListBuilder.m_171558_()
                        .m_171514_(82,  0).m_171481_(-1.0F, -2.0F, -2.5F, 4.0F, 17.0F, 5.0F)
                        .m_171514_(82, 22).m_171481_(-1.5F, 15.0F, -3.0F, 5.0F, 4.0F, 6.0F),
                PartPose.m_171419_(8.0F, 1.0F, 0.0F));

        // Short thick legs
        root.m_171599_("right_leg", CubeListBuilder.m_171558_()
                        .m_171514_(40, 34).m_171481_(-2.5F, 0.0F, -2.5F, 5.0F, 11.0F, 5.0F),
                PartPose.m_171419_(-3.0F, 13.0F, 0.0F));
        // Legs pivot at x ±3 and y 13, so together they span x -5.5..5.5 just under the 10-wide
        // waist.
        root.m_171599_("left_leg", CubeListBuilder.m_171558_()
                        .m_171514_(60, 34).m_171481_(-2.5F, 0.0F, -2.5F, 5.0F, 11.0F, 5.0F),
                PartPose.m_171419_(3.0F, 13.0F, 0.0F));

        // 128x64 is the texture size the UV offsets above refer to, such as the arms at u 60 and
        // 82.
        return LayerDefinition.m_171565_(mesh, 128, 64);
    }

    @Override
    public void m_6973_(ClayGolemEntity entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // The packed RGB is split into 0..1 channels and kept for the draw method; 0xFFFFFF gives
        // white and leaves the texture unchanged.
        int color = entity.getDyeColorValue();
        tintR = ((color >> 16) & 0xFF) / 255f;
        tintG = ((color >> 8) & 0xFF) / 255f;
        tintB = (color & 0xFF) / 255f;

        // Head angles arrive in degrees and are converted to radians.
        head.f_104204_ = netHeadYaw * ((float) Math.PI / 180f);
        head.f_104203_ = headPitch * ((float) Math.PI / 180f);

        // Heavy lumbering gait, like an iron golem
        rightLeg.f_104203_ = -1.5f * Mth.m_14089_(limbSwing * 0.6662f) * limbSwingAmount;
        // Both legs share one cosine with opposite signs, so they swing in opposition with an
        // amplitude of 1.5 * limbSwingAmount.
        leftLeg.f_104203_  =  1.5f * Mth.m_14089_(limbSwing * 0.6662f) * limbSwingAmount;
        // Each arm swings against the leg on its own side. The -0.2 offset leans both arms forward
        // while walking, and the whole angle is scaled by limbSwingAmount, so a golem standing
        // still gets 0.
        rightArm.f_104203_ = (-0.2f + 1.5f * Mth.m_14089_(limbSwing * 0.6662f)) * limbSwingAmount;
        leftArm.f_104203_  = (-0.2f - 1.5f * Mth.m_14089_(limbSwing * 0.6662f)) * limbSwingAmount;

        // Idle arm sway
        rightArm.f_104205_ =  0.04f + Mth.m_14089_(ageInTicks * 0.08f) * 0.03f;
        // The sideways sway mirrors between the arms, ±(0.04 + 0.03·cos), with a period of
        // 2π/0.08, about 79 ticks.
        leftArm.f_104205_  = -0.04f - Mth.m_14089_(ageInTicks * 0.08f) * 0.03f;

        // Both fists come down together when attacking
        if (this.f_102608_ > 0f) {
            // a = sin(f_102608_·π) rises from 0 to 1 and back as f_102608_ goes 0 → 0.5 → 1.
            float a = Mth.m_14031_(this.f_102608_ * (float) Math.PI);
            // Each arm is blended from its walk angle toward -2 rad by a. At f_102608_ 0.25, a ≈
            // 0.707, so the arm angle is -1.414 + 0.293·walk; at 0.5 the walk angle is fully
            // replaced.
            rightArm.f_104203_ = -2.0f * a + rightArm.f_104203_ * (1f - a);
            leftArm.f_104203_  = -2.0f * a + leftArm.f_104203_  * (1f - a);
        }
    }

    /** Moves the pose to the golem's right fist, where its tool is held. */
    public void translateToRightHand(PoseStack poseStack) {
        // The right arm's own pivot and rotation come first, so the offset after them follows the
        // arm's current swing. Within the arm that offset is 1 px along x and 16 px down y, into
        // the fist at y 15..19.
        rightArm.m_104299_(poseStack);
        poseStack.m_252880_(-1.0f / 16f, 16.0f / 16f, 0.0f);
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        // The caller's colour is kept and multiplied by the tint, so a red of 1 with tint 0.5
        // draws at 0.5.
        float r = red * tintR, g = green * tintG, b = blue * tintB;
        head.m_104306_(poseStack, buffer, packedLight, packedOverlay, r, g, b, alpha);
        body.m_104306_(poseStack, buffer, packedLight, packedOverlay, r, g, b, alpha);
        rightArm.m_104306_(poseStack, buffer, packedLight, packedOverlay, r, g, b, alpha);
        leftArm.m_104306_(poseStack, buffer, packedLight, packedOverlay, r, g, b, alpha);
        rightLeg.m_104306_(poseStack, buffer, packedLight, packedOverlay, r, g, b, alpha);
        leftLeg.m_104306_(poseStack, buffer, packedLight, packedOverlay, r, g, b, alpha);
    }
}
