/*
 * Builds a six-part humanoid mesh for RuneGuardianEntity, poses it from movement and head angles,
 * and hands each part the caller's pose stack, buffer, light, overlay and colour. createBodyLayer
 * registers the parts under six string names, and the constructor fetches those same names from
 * the root it is given, so the two lists must stay in step. m_6973_ rewrites rotation fields on
 * the head, arms and legs. m_7695_ then passes identical arguments to all six parts.
 */
package com.lorralia.client;

import com.lorralia.entity.RuneGuardianEntity;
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

public class RuneGuardianModel extends EntityModel<RuneGuardianEntity> {

    /**
     * Key for this model's layer; RuneGuardianRenderer passes it to ctx.m_174023_ to obtain the
     * root part this constructor consumes.
     */
    public static final ModelLayerLocation LAYER =
        new ModelLayerLocation(new ResourceLocation("lorralia", "rune_guardian"), "main");

    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    /**
     * Each lookup string must match a name added in createBodyLayer, or the field will not refer
     * to the part built there.
     */
    public RuneGuardianModel(ModelPart root) {
        this.head     = root.m_171324_("head");
        this.body     = root.m_171324_("body");
        this.rightArm = root.m_171324_("right_arm");
        this.leftArm  = root.m_171324_("left_arm");
        this.rightLeg = root.m_171324_("right_leg");
        this.leftLeg  = root.m_171324_("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // The head pivots at y -9, above the body's pivot at y -4.
        root.m_171599_("head",
            CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171481_(-3f, -6f, -3f, 6, 6, 6),
            PartPose.m_171419_(0f, -9f, 0f));

        // The body chains two m_171514_/m_171481_ pairs, so this single part carries two boxes:
        // one sized 16, 16, 10 and a second sized 20, 3, 8.
        root.m_171599_("body",
            CubeListBuilder.m_171558_()
                .m_171514_(0, 16).m_171481_(-8f, -6f, -5f, 16, 16, 10)
                .m_171514_(0, 42).m_171481_(-10f, -5f, -4f, 20, 3, 8),
            PartPose.m_171419_(0f, -4f, 0f));

        // The arms mirror each other: pivots at -11 and +11, boxes starting at -5 and -1 with a
        // first size of 6, so -5..1 reflects onto -1..5.
        root.m_171599_("right_arm",
            CubeListBuilder.m_171558_().m_171514_(52, 16)
                .m_171481_(-5f, -2f, -3f, 6, 20, 6),
            PartPose.m_171419_(-11f, -8f, 0f));

        root.m_171599_("left_arm",
            CubeListBuilder.m_171558_().m_171514_(76, 16)
                .m_171481_(-1f, -2f, -3f, 6, 20, 6),
            PartPose.m_171419_(11f, -8f, 0f));

        // Both legs use the same box and differ only by pivot x, -4 or +4, at y 10.
        root.m_171599_("right_leg",
            CubeListBuilder.m_171558_().m_171514_(52, 42)
                .m_171481_(-3f, 0f, -3f, 6, 14, 6),
            PartPose.m_171419_(-4f, 10f, 0f));

        root.m_171599_("left_leg",
            CubeListBuilder.m_171558_().m_171514_(76, 42)
                .m_171481_(-3f, 0f, -3f, 6, 14, 6),
            PartPose.m_171419_(4f, 10f, 0f));

        return LayerDefinition.m_171565_(mesh, 128, 64);
    }

    @Override
    public void m_6973_(RuneGuardianEntity entity, float limbSwing, float limbSwingAmount,
                         float ageInTicks, float netHeadYaw, float headPitch) {
        // Incoming angles are in degrees and are multiplied by π/180; a netHeadYaw of 90 becomes
        // about 1.571.
        head.f_104204_ = netHeadYaw * ((float) Math.PI / 180f);
        head.f_104203_ = headPitch * ((float) Math.PI / 180f);

        // All four limbs share the argument limbSwing * 0.6662f. Adding π for the right arm and
        // the left leg puts them opposite the left arm and the right leg. Arms scale by 1.4 and
        // legs by 1.0, and a limbSwingAmount of 0 leaves every limb at 0.
        rightArm.f_104203_ = Mth.m_14089_(limbSwing * 0.6662f + (float) Math.PI) * 1.4f * limbSwingAmount;
        leftArm.f_104203_  = Mth.m_14089_(limbSwing * 0.6662f) * 1.4f * limbSwingAmount;
        // These are reset to 0 on every call, so no value from an earlier call carries over.
        rightArm.f_104205_ = 0f;
        leftArm.f_104205_  = 0f;

        rightLeg.f_104203_ = Mth.m_14089_(limbSwing * 0.6662f) * 1.0f * limbSwingAmount;
        leftLeg.f_104203_  = Mth.m_14089_(limbSwing * 0.6662f + (float) Math.PI) * 1.0f * limbSwingAmount;

        // While f_102608_ is above zero, each arm blends linearly from its swing value toward a
        // fixed target, -2.0 on the right and -1.8 on the left, with weight a. For example, a =
        // 0.5 and a swing of 0.4 give -1.0 + 0.2 = -0.8, and a = 1 gives the target exactly. This
        // must come after the swing assignments, because it reads them.
        if (this.f_102608_ > 0f) {
            float a = this.f_102608_;
            rightArm.f_104203_ = -2.0f * a + rightArm.f_104203_ * (1f - a);
            leftArm.f_104203_  = -1.8f * a + leftArm.f_104203_  * (1f - a);
        }
    }

    /**
     * The glow layer calls this method too, passing its pulse as red, green and blue.
     */
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
                         float red, float green, float blue, float alpha) {
        head.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        body.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        rightArm.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        leftArm.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        rightLeg.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        leftLeg.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
