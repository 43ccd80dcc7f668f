/*
 * Defines and animates a small humanoid model with head, beard, body, two arms and two legs on a
 * 64x64 texture. createBodyLayer builds the part tree, and the constructor fetches the parts by
 * the same names. setupAnim sets rotations each frame from walk swing, head look and the entity's
 * attack state and timer, and the render method draws the six root-level parts. The beard is a
 * child of the head, so it turns with the head and is drawn as part of it.
 */
package com.lorralia.client;

import com.lorralia.entity.ForgottenDwarfEntity;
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

public class ForgottenDwarfModel<T extends ForgottenDwarfEntity> extends EntityModel<T> {
    /**
     * Layer key the renderer uses to fetch this model's root part.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            new ResourceLocation("lorralia", "forgotten_dwarf"), "main");

    private final ModelPart head;
    private final ModelPart beard;
    private final ModelPart body;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public ForgottenDwarfModel(ModelPart root) {
        // Names must match those given in createBodyLayer; the beard is fetched from the head
        // because it was added under the head, not the root.
        this.head = root.m_171324_("head");
        this.beard = head.m_171324_("beard");
        this.body = root.m_171324_("body");
        this.rightArm = root.m_171324_("right_arm");
        this.leftArm = root.m_171324_("left_arm");
        this.rightLeg = root.m_171324_("right_leg");
        this.leftLeg = root.m_171324_("left_leg");
    }

    /**
     * Each part gets a texture offset, a box as origin and size in model units, and a pivot; head
     * and body pivot at (0,6,0), arms at y=7 with x=±5, legs at y=12 with x=±1.9.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        PartDefinition head = root.m_171599_("head", CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171481_(-4, -8, -4, 8, 8, 8),
                PartPose.m_171419_(0, 6, 0));

        // The pivot is relative to the head, so the beard box spans z -6 to -4, flush with the
        // head's front face at -4, and follows head yaw and pitch.
        head.m_171599_("beard", CubeListBuilder.m_171558_()
                        .m_171514_(32, 0).m_171481_(-3, 0, 0, 6, 6, 2),
                PartPose.m_171419_(0, -2, -6));

        root.m_171599_("body", CubeListBuilder.m_171558_()
                        .m_171514_(16, 16).m_171481_(-4, 0, -2, 8, 6, 4),
                PartPose.m_171419_(0, 6, 0));

        root.m_171599_("right_arm", CubeListBuilder.m_171558_()
                        .m_171514_(40, 16).m_171481_(-3, -1, -2, 4, 6, 4),
                PartPose.m_171419_(-5, 7, 0));

        root.m_171599_("left_arm", CubeListBuilder.m_171558_()
                        .m_171514_(40, 32).m_171481_(-1, -1, -2, 4, 6, 4),
                PartPose.m_171419_(5, 7, 0));

        root.m_171599_("right_leg", CubeListBuilder.m_171558_()
                        .m_171514_(0, 16).m_171481_(-2, 0, -2, 4, 6, 4),
                PartPose.m_171419_(-1.9f, 12, 0));

        root.m_171599_("left_leg", CubeListBuilder.m_171558_()
                        .m_171514_(0, 32).m_171481_(-2, 0, -2, 4, 6, 4),
                PartPose.m_171419_(1.9f, 12, 0));

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /**
     * Rotations persist between frames, so the walk pose is written first on every call and attack
     * branches then overwrite it.
     */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Degrees to radians: a 90-degree yaw becomes about 1.571.
        head.f_104204_ = netHeadYaw * ((float) Math.PI / 180f);
        head.f_104203_ = headPitch * ((float) Math.PI / 180f);

        // Adding π flips the swing's sign, so the right arm and left leg move together, opposite
        // the left arm and right leg; amplitude is 1.4 times limbSwingAmount.
        rightArm.f_104203_ = Mth.m_14089_(limbSwing * 0.6662f + (float) Math.PI) * 1.4f * limbSwingAmount;
        leftArm.f_104203_ = Mth.m_14089_(limbSwing * 0.6662f) * 1.4f * limbSwingAmount;
        // Roll is reset every frame because branch 7 sets a right-arm roll that would otherwise
        // stick.
        rightArm.f_104205_ = 0;
        leftArm.f_104205_ = 0;

        rightLeg.f_104203_ = Mth.m_14089_(limbSwing * 0.6662f) * 1.4f * limbSwingAmount;
        leftLeg.f_104203_ = Mth.m_14089_(limbSwing * 0.6662f + (float) Math.PI) * 1.4f * limbSwingAmount;

        int state = entity.getAttackState();
        int timer = entity.getAttackTimer();

        // States not listed keep the walk pose for the arms.
        if (state == 7) {
            // Not clamped: timer 0 gives pitch -2.2, 3 gives -0.7, 6 gives 0.8, and larger timers
            // keep rotating.
            float t = timer / 6.0f;
            rightArm.f_104203_ = -2.2f + t * 3.0f;
            rightArm.f_104205_ = 0.2f;
        } else if (state == 4) {
            // Pitch ramps from 0 to -2.8 as the timer goes from 0 to 20, then holds; timer 10
            // gives -1.4.
            float t = Math.min(1f, timer / 20.0f);
            rightArm.f_104203_ = -2.8f * t;
            leftArm.f_104203_ = -2.8f * t;
        } else if (state == 5) {
            // States 5 and 1 hold both arms at a fixed pitch with no ramp.
            rightArm.f_104203_ = 0.6f;
            leftArm.f_104203_ = 0.6f;
        } else if (state == 1) {
            rightArm.f_104203_ = 1.2f;
            leftArm.f_104203_ = 1.2f;
        }
    }

    /**
     * The beard is not listed because it renders as the head's child.
     */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight,
                        int packedOverlay, float red, float green, float blue, float alpha) {
        head.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        body.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        rightArm.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        leftArm.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        rightLeg.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        leftLeg.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
