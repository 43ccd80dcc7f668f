/*
 * Defines and animates a jointed dragon model. createBodyLayer builds a tree of named parts rooted
 * at "body", with chained neck segments ending in a head and jaw, a four-part tail, two-part wings
 * and two-part legs, all laid out on a 256 by 256 texture. The constructor fetches each part by
 * the same names along the same parent chain, so the names here and there must stay in step.
 * m_6973_ rewrites the parts' rotation fields on every call, and m_7695_ forwards drawing to body
 * alone, which reaches every other part as a descendant.
 */
package com.lorralia.client;

import com.lorralia.entity.DragonEntity;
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
 * Typed to DragonEntity so that m_6973_ receives the dragon itself and can query isLanded on it.
 */
public class DragonModel extends EntityModel<DragonEntity> {
    /**
     * Static key for this model's layer, made of the location "lorralia:dragon" and the layer name
     * "main".
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
        new ResourceLocation("lorralia", "dragon"), "main");

    /**
     * Root of the part hierarchy. Every other field is fetched as a descendant of it, so any
     * transform set on body also carries the neck, tail, wings and legs.
     */
    private final ModelPart body;
    private final ModelPart head;
    /**
     * Child of head, so it turns with the head and adds its own opening angle on top.
     */
    private final ModelPart jaw;
    /**
     * The chain runs body, then neck1, neck2, neck3 and head. Each segment's rotation stacks on
     * its parent's, so small per-segment angles add up along the neck.
     */
    private final ModelPart neck1;
    private final ModelPart neck2;
    private final ModelPart neck3;
    /**
     * Chained body, tail1 to tail4 in the same way as the neck, so the tip's angle is the sum of
     * all four segments.
     */
    private final ModelPart tail1;
    private final ModelPart tail2;
    private final ModelPart tail3;
    private final ModelPart tail4;
    /**
     * Each forearm is a child of its arm, so the arm's flap moves the forearm before the forearm
     * adds its own angle.
     */
    private final ModelPart wingLeftArm;
    private final ModelPart wingLeftForearm;
    private final ModelPart wingRightArm;
    private final ModelPart wingRightForearm;
    /**
     * Each lower leg hangs from its upper leg and bends relative to it.
     */
    private final ModelPart legLeftUpper;
    private final ModelPart legLeftLower;
    private final ModelPart legRightUpper;
    private final ModelPart legRightLower;

    /**
     * Walks the same parent chain that createBodyLayer builds. Each child is fetched from a field
     * that has already been assigned, so a part cannot be looked up before its parent. Renaming a
     * part in createBodyLayer without changing the matching string here breaks the lookup.
     */
    public DragonModel(ModelPart root) {
        this.body = root.m_171324_("body");
        this.neck1 = this.body.m_171324_("neck1");
        this.neck2 = this.neck1.m_171324_("neck2");
        this.neck3 = this.neck2.m_171324_("neck3");
        this.head = this.neck3.m_171324_("head");
        this.jaw = this.head.m_171324_("jaw");
        this.tail1 = this.body.m_171324_("tail1");
        this.tail2 = this.tail1.m_171324_("tail2");
        this.tail3 = this.tail2.m_171324_("tail3");
        this.tail4 = this.tail3.m_171324_("tail4");
        this.wingLeftArm = this.body.m_171324_("wing_left_arm");
        this.wingLeftForearm = this.wingLeftArm.m_171324_("wing_left_forearm");
        this.wingRightArm = this.body.m_171324_("wing_right_arm");
        this.wingRightForearm = this.wingRightArm.m_171324_("wing_right_forearm");
        this.legLeftUpper = this.body.m_171324_("leg_left_upper");
        this.legLeftLower = this.legLeftUpper.m_171324_("leg_left_lower");
        this.legRightUpper = this.body.m_171324_("leg_right_upper");
        this.legRightLower = this.legRightUpper.m_171324_("leg_right_lower");
    }

    /**
     * Builds the mesh. Each part is a list of boxes placed at an offset in its parent's space, and
     * each box picks its texture corner just before it is added.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // Body — spans Z -12 (front chest) to Z +12 (hips)
        PartDefinition body = root.m_171599_("body", CubeListBuilder.m_171558_()
            .m_171514_(0, 0).m_171481_(-8.0F, -5.0F, -12.0F, 16.0F, 10.0F, 24.0F)
            .m_171514_(0, 34).m_171481_(-6.0F, -7.0F, -10.0F, 12.0F, 2.0F, 20.0F)
            .m_171514_(52, 0).m_171481_(-5.0F, 5.0F, -8.0F, 10.0F, 2.0F, 16.0F),
            PartPose.m_171419_(0.0F, 6.0F, 0.0F));

        // 3-segment curved neck
        PartDefinition n1 = body.m_171599_("neck1", CubeListBuilder.m_171558_()
            .m_171514_(0, 84).m_171481_(-5.0F, -3.5F, -9.0F, 10.0F, 7.0F, 9.0F)
            .m_171514_(0, 100).m_171481_(-3.0F, -5.5F, -8.0F, 6.0F, 2.0F, 7.0F),
            PartPose.m_171419_(0.0F, 0.0F, -12.0F));

        // Placed at Z -8 in neck1's space. Neck1's main box starts at -9, so the two segments
        // overlap by one unit. Neck3 at -7 and head at -6 repeat the same one-unit overlap.
        PartDefinition n2 = n1.m_171599_("neck2", CubeListBuilder.m_171558_()
            .m_171514_(62, 84).m_171481_(-4.5F, -3.0F, -8.0F, 9.0F, 6.0F, 8.0F)
            .m_171514_(62, 98).m_171481_(-2.5F, -5.0F, -7.0F, 5.0F, 2.0F, 6.0F),
            PartPose.m_171419_(0.0F, 0.0F, -8.0F));

        // Each neck segment is narrower than the one before it (widths 10, 9, 7), so the neck
        // tapers toward the head.
        PartDefinition n3 = n2.m_171599_("neck3", CubeListBuilder.m_171558_()
            .m_171514_(62, 106).m_171481_(-3.5F, -2.5F, -7.0F, 7.0F, 5.0F, 7.0F)
            .m_171514_(62, 118).m_171481_(-2.0F, -4.5F, -6.0F, 4.0F, 2.0F, 5.0F),
            PartPose.m_171419_(0.0F, 0.0F, -7.0F));

        // Dragon head with horns
        PartDefinition head = n3.m_171599_("head", CubeListBuilder.m_171558_()
            // Skull
            .m_171514_(112, 0).m_171481_(-5.0F, -4.0F, -12.0F, 10.0F, 8.0F, 12.0F)
            // Snout
            .m_171514_(112, 20).m_171481_(-3.5F, -3.0F, -20.0F, 7.0F, 5.0F, 8.0F)
            // Cheek fins
            .m_171514_(112, 33).m_171481_(-5.5F, -4.0F, -16.0F, 1.5F, 2.0F, 4.0F)
            .m_171514_(124, 33).m_171481_(4.0F, -4.0F, -16.0F, 1.5F, 2.0F, 4.0F)
            // Left horn
            .m_171514_(112, 43).m_171481_(-4.5F, -7.0F, -6.0F, 4.0F, 3.0F, 7.0F)
            .m_171514_(128, 43).m_171481_(-4.0F, -10.0F, -4.0F, 3.0F, 3.0F, 5.0F)
            // Right horn
            .m_171514_(139, 43).m_171481_(0.5F, -7.0F, -6.0F, 4.0F, 3.0F, 7.0F)
            .m_171514_(128, 51).m_171481_(1.0F, -10.0F, -4.0F, 3.0F, 3.0F, 5.0F)
            // Eyes
            .m_171514_(112, 53).m_171481_(-6.5F, -1.0F, -14.0F, 1.5F, 3.0F, 4.0F)
            .m_171514_(124, 53).m_171481_(5.0F, -1.0F, -14.0F, 1.5F, 3.0F, 4.0F)
            // Nostrils
            .m_171514_(144, 0).m_171481_(-3.0F, 2.0F, -19.0F, 6.0F, 1.5F, 2.0F)
            // Ears
            .m_171514_(144, 4).m_171481_(-7.0F, -2.0F, -15.0F, 2.5F, 3.5F, 2.5F)
            .m_171514_(144, 4).m_171481_(4.5F, -2.0F, -15.0F, 2.5F, 3.5F, 2.5F),
            PartPose.m_171419_(0.0F, 0.0F, -6.0F));

        // Pivots 3.5 below and 2 in front of the head's origin. Its main box runs from Z -17 to
        // -3, so a change to its angle swings the front end down from this hinge.
        head.m_171599_("jaw", CubeListBuilder.m_171558_()
            .m_171514_(144, 16).m_171481_(-3.0F, 0.0F, -17.0F, 6.0F, 2.5F, 14.0F)
            .m_171514_(144, 33).m_171481_(-2.5F, -0.5F, -16.0F, 5.0F, 1.0F, 2.0F),
            PartPose.m_171419_(0.0F, 3.5F, -2.0F));

        // 4-segment tail (starts from back of body, Z = +12)
        PartDefinition t1 = body.m_171599_("tail1", CubeListBuilder.m_171558_()
            .m_171514_(0, 130).m_171481_(-6.0F, -3.5F, 0.0F, 12.0F, 7.0F, 12.0F)
            .m_171514_(0, 149).m_171481_(-4.0F, -5.5F, 1.0F, 8.0F, 2.0F, 10.0F),
            PartPose.m_171419_(0.0F, 0.0F, 12.0F));

        // Every tail segment sits at Z 12 in its parent. Each parent's main box runs from 0 to 12,
        // so each new segment starts exactly at the end of the last one, with no overlap.
        PartDefinition t2 = t1.m_171599_("tail2", CubeListBuilder.m_171558_()
            .m_171514_(0, 161).m_171481_(-4.0F, -3.0F, 0.0F, 8.0F, 6.0F, 12.0F)
            .m_171514_(0, 179).m_171481_(-3.0F, -5.0F, 1.0F, 6.0F, 2.0F, 10.0F),
            PartPose.m_171419_(0.0F, 0.0F, 12.0F));

        // Widths shrink from 12 to 8 to 6 to 4 through the tail, giving the taper.
        PartDefinition t3 = t2.m_171599_("tail3", CubeListBuilder.m_171558_()
            .m_171514_(36, 161).m_171481_(-3.0F, -2.5F, 0.0F, 6.0F, 5.0F, 12.0F)
            .m_171514_(36, 178).m_171481_(-2.0F, -4.5F, 1.0F, 4.0F, 2.0F, 10.0F),
            PartPose.m_171419_(0.0F, 0.0F, 12.0F));

        // Tail tip with fin tabs
        t3.m_171599_("tail4", CubeListBuilder.m_171558_()
            .m_171514_(72, 161).m_171481_(-2.0F, -2.0F, 0.0F, 4.0F, 4.0F, 14.0F)
            .m_171514_(72, 179).m_171481_(-1.5F, -4.0F, 2.0F, 3.0F, 2.0F, 10.0F)
            // Tail fin tabs
            .m_171514_(72, 191).m_171481_(-3.0F, -1.0F, 12.0F, 6.0F, 2.0F, 6.0F)
            .m_171514_(72, 199).m_171481_(-1.0F, -5.0F, 10.0F, 2.0F, 3.0F, 5.0F),
            PartPose.m_171419_(0.0F, 0.0F, 12.0F));

        // Left wing — arm bone
        PartDefinition wla = body.m_171599_("wing_left_arm", CubeListBuilder.m_171558_()
            // Arm bone at wing root
            .m_171514_(0, 200).m_171481_(0.0F, -2.5F, -2.0F, 18.0F, 4.0F, 4.0F)
            // Lower arm surface
            .m_171514_(0, 208).m_171481_(0.0F, 0.5F, -2.0F, 18.0F, 1.0F, 24.0F),
            PartPose.m_171423_(8.0F, -5.0F, -4.0F, 0.0F, 0.0F, 0.3F));

        // Left forearm with finger bones + membrane panels
        wla.m_171599_("wing_left_forearm", CubeListBuilder.m_171558_()
            // Forearm bone
            .m_171514_(0, 233).m_171481_(0.0F, -2.0F, -1.5F, 14.0F, 3.5F, 3.0F)
            // Finger bones
            .m_171514_(42, 200).m_171481_(14.0F, -1.5F, -1.0F, 12.0F, 2.5F, 2.0F)
            .m_171514_(42, 205).m_171481_(10.0F, -1.0F, 8.0F, 10.0F, 2.0F, 1.5F)
            .m_171514_(42, 209).m_171481_(6.0F, -0.5F, 16.0F, 7.0F, 1.5F, 1.5F)
            // Wing membrane panel 1 (large, near forearm)
            .m_171514_(64, 232).m_171481_(-2.0F, 0.5F, -2.0F, 28.0F, 1.0F, 23.0F)
            // Wing membrane panel 2
            .m_171514_(92, 232).m_171481_(26.0F, 0.3F, 0.0F, 4.0F, 1.0F, 22.0F)
            // Wing membrane panel 3
            .m_171514_(92, 236).m_171481_(30.0F, 0.3F, 2.0F, 4.0F, 1.0F, 16.0F)
            // Wing membrane panel 4 (wing tip)
            .m_171514_(92, 240).m_171481_(34.0F, 0.3F, 4.0F, 3.0F, 1.0F, 10.0F)
            .m_171514_(92, 244).m_171481_(37.0F, 0.3F, 6.0F, 2.0F, 1.0F, 6.0F),
            PartPose.m_171423_(18.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.15F));

        // Right wing — mirrored
        PartDefinition wra = body.m_171599_("wing_right_arm", CubeListBuilder.m_171558_()
            .m_171514_(64, 200).m_171481_(-18.0F, -2.5F, -2.0F, 18.0F, 4.0F, 4.0F)
            .m_171514_(64, 208).m_171481_(-18.0F, 0.5F, -2.0F, 18.0F, 1.0F, 24.0F),
            PartPose.m_171423_(-8.0F, -5.0F, -4.0F, 0.0F, 0.0F, -0.3F));

        // Mirrors the left forearm by negating the X positions and the final pose angle. The bones
        // use their own texture corners at U 128, but the membrane panels reuse the left wing's
        // corners, so both membranes show the same texture region.
        wra.m_171599_("wing_right_forearm", CubeListBuilder.m_171558_()
            .m_171514_(128, 233).m_171481_(-14.0F, -2.0F, -1.5F, 14.0F, 3.5F, 3.0F)
            .m_171514_(128, 200).m_171481_(-26.0F, -1.5F, -1.0F, 12.0F, 2.5F, 2.0F)
            .m_171514_(128, 205).m_171481_(-20.0F, -1.0F, 8.0F, 10.0F, 2.0F, 1.5F)
            .m_171514_(128, 209).m_171481_(-13.0F, -0.5F, 16.0F, 7.0F, 1.5F, 1.5F)
            // Wing membrane panel 1
            .m_171514_(64, 232).m_171481_(-26.0F, 0.5F, -2.0F, 28.0F, 1.0F, 23.0F)
            // Wing membrane panel 2
            .m_171514_(92, 232).m_171481_(-30.0F, 0.3F, 0.0F, 4.0F, 1.0F, 22.0F)
            // Wing membrane panel 3
            .m_171514_(92, 236).m_171481_(-34.0F, 0.3F, 2.0F, 4.0F, 1.0F, 16.0F)
            // Wing membrane panel 4 (wing tip)
            .m_171514_(92, 240).m_171481_(-37.0F, 0.3F, 4.0F, 3.0F, 1.0F, 10.0F)
            .m_171514_(92, 244).m_171481_(-39.0F, 0.3F, 6.0F, 2.0F, 1.0F, 6.0F),
            PartPose.m_171423_(-18.0F, 0.0F, 0.0F, 0.0F, 0.0F, -0.15F));

        // Legs
        PartDefinition llu = body.m_171599_("leg_left_upper", CubeListBuilder.m_171558_()
            .m_171514_(160, 60).m_171481_(-2.5F, 0.0F, -2.5F, 5.0F, 10.0F, 5.0F)
            .m_171514_(160, 75).m_171481_(-3.0F, 0.0F, -3.0F, 6.0F, 4.0F, 6.0F),
            PartPose.m_171423_(6.0F, 4.0F, 5.0F, 0.5F, 0.0F, 0.0F));

        // Attached at Y 10, which is the bottom of the upper leg's 10-high box, so the knee sits
        // at the upper leg's end.
        llu.m_171599_("leg_left_lower", CubeListBuilder.m_171558_()
            .m_171514_(180, 60).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 9.0F, 4.0F)
            .m_171514_(180, 73).m_171481_(-3.0F, 9.0F, -5.0F, 6.0F, 2.0F, 7.0F),
            PartPose.m_171423_(0.0F, 10.0F, 0.0F, -0.7F, 0.0F, 0.0F));

        // Same boxes as the left leg, placed at X -6 instead of 6, with its own texture corners at
        // U 200 and 220.
        PartDefinition rlu = body.m_171599_("leg_right_upper", CubeListBuilder.m_171558_()
            .m_171514_(200, 60).m_171481_(-2.5F, 0.0F, -2.5F, 5.0F, 10.0F, 5.0F)
            .m_171514_(200, 75).m_171481_(-3.0F, 0.0F, -3.0F, 6.0F, 4.0F, 6.0F),
            PartPose.m_171423_(-6.0F, 4.0F, 5.0F, 0.5F, 0.0F, 0.0F));

        rlu.m_171599_("leg_right_lower", CubeListBuilder.m_171558_()
            .m_171514_(220, 60).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 9.0F, 4.0F)
            .m_171514_(220, 73).m_171481_(-3.0F, 9.0F, -5.0F, 6.0F, 2.0F, 7.0F),
            PartPose.m_171423_(0.0F, 10.0F, 0.0F, -0.7F, 0.0F, 0.0F));

        // The 256 by 256 texture size is the space that every texture corner above is laid out
        // against.
        return LayerDefinition.m_171565_(mesh, 256, 256);
    }

    /**
     * Recomputes the pose from scratch on every call. Neck, head, jaw and tail are set
     * unconditionally. Then exactly one branch sets the wings, legs and body, and both branches
     * assign the same fields, so no value from the other mode is left behind.
     */
    @Override
    public void m_6973_(DragonEntity entity, float limbSwing, float limbSwingAmount,
            float ageInTicks, float headYaw, float headPitch) {
        // Neck waving (always active)
        float neckWave = ageInTicks * 0.05F;
        // Every call passes ageInTicks times 0.05 to Mth.m_14031_. Each lower segment adds 0.5 of
        // phase, and the weights (0.08, 0.06, 0.04) and biases (-0.12, -0.06, 0) shrink toward the
        // head. The second field runs at 0.7 times the rate, with 0.4 of phase per segment, so the
        // two motions drift out of step.
        this.neck1.f_104203_ = Mth.m_14031_(neckWave) * 0.08F - 0.12F;
        this.neck1.f_104204_ = Mth.m_14031_(neckWave * 0.7F) * 0.06F;
        this.neck2.f_104203_ = Mth.m_14031_(neckWave + 0.5F) * 0.06F - 0.06F;
        this.neck2.f_104204_ = Mth.m_14031_(neckWave * 0.7F + 0.4F) * 0.05F;
        this.neck3.f_104203_ = Mth.m_14031_(neckWave + 1.0F) * 0.04F;
        this.neck3.f_104204_ = Mth.m_14031_(neckWave * 0.7F + 0.8F) * 0.04F;

        // Converts degrees to radians and keeps 40 percent. For example, a headYaw of 45 gives 45
        // × π/180 × 0.4 ≈ 0.314.
        this.head.f_104204_ = headYaw * ((float) Math.PI / 180F) * 0.4F;
        this.head.f_104203_ = headPitch * ((float) Math.PI / 180F) * 0.4F;

        // Jaw idle
        this.jaw.f_104203_ = 0.08F + Mth.m_14031_(ageInTicks * 0.06F) * 0.04F;

        // Tail swaying (wider toward tip)
        float tailPhase = ageInTicks * 0.06F;
        // Each tail segment adds 0.6 of phase and a larger weight (0.08, 0.12, 0.16, 0.20).
        // Because the segments are chained, the tip's total deflection can reach the sum of the
        // four weights, 0.56.
        this.tail1.f_104204_ = Mth.m_14031_(tailPhase) * 0.08F;
        this.tail1.f_104203_ = Mth.m_14031_(tailPhase * 0.5F) * 0.04F;
        this.tail2.f_104204_ = Mth.m_14031_(tailPhase + 0.6F) * 0.12F;
        this.tail2.f_104203_ = Mth.m_14031_(tailPhase * 0.5F + 0.3F) * 0.05F;
        this.tail3.f_104204_ = Mth.m_14031_(tailPhase + 1.2F) * 0.16F;
        this.tail3.f_104203_ = Mth.m_14031_(tailPhase * 0.5F + 0.6F) * 0.06F;
        this.tail4.f_104204_ = Mth.m_14031_(tailPhase + 1.8F) * 0.20F;
        this.tail4.f_104203_ = Mth.m_14031_(tailPhase * 0.5F + 0.9F) * 0.08F;

        // The ground branch runs when either check is true. Only when both are false does the
        // flight pose apply.
        if (entity.isLanded() || entity.m_20096_()) {
            // On the ground — walk cycle, wings relaxed
            float walkAmp = Math.min(limbSwingAmount, 1.0F) * 1.2F;
            // Clamps limbSwingAmount to 1 before scaling, so walkAmp tops out at 1.2. For example,
            // 0.5 gives 0.6, and 3 still gives 1.2.
            float stride = limbSwing * 0.5F;

            // The right leg adds π of phase, putting the legs half a cycle apart. With walkAmp at
            // 1.2, each swings ±0.96 around -0.2. When limbSwingAmount is 0, both settle at -0.2.
            this.legLeftUpper.f_104203_ = Mth.m_14089_(stride) * walkAmp * 0.8F - 0.2F;
            this.legRightUpper.f_104203_ = Mth.m_14089_(stride + (float) Math.PI) * walkAmp * 0.8F - 0.2F;
            // Math.max discards the negative half, so the lower leg only ever bends one way. It
            // lags its upper leg by 0.4 and rests at -0.1. With walkAmp at 1.2, the deepest bend
            // is -(1 × 1.2 × 0.6) - 0.1 = -0.82.
            this.legLeftLower.f_104203_ = -Math.max(0, Mth.m_14089_(stride - 0.4F)) * walkAmp * 0.6F - 0.1F;
            this.legRightLower.f_104203_ = -Math.max(0, Mth.m_14089_(stride + (float) Math.PI - 0.4F)) * walkAmp * 0.6F - 0.1F;

            // Wings relaxed at sides
            this.wingLeftArm.f_104205_ = 0.3F;
            // Fixed angles with mirrored signs, so the wings stay still and symmetric while
            // walking.
            this.wingRightArm.f_104205_ = -0.3F;
            this.wingLeftForearm.f_104205_ = 0.1F;
            this.wingRightForearm.f_104205_ = -0.1F;
            // Zeroing these clears the fold offsets that the flight branch writes. Without it, the
            // last in-flight fold would stay frozen on the ground.
            this.wingLeftArm.f_104204_ = 0.0F;
            this.wingRightArm.f_104204_ = 0.0F;
            this.wingLeftForearm.f_104204_ = 0.0F;
            this.wingRightForearm.f_104204_ = 0.0F;

            // Body rock
            this.body.f_104205_ = Mth.m_14031_(stride) * 0.02F;
            // Resets the body tilt that the flight branch sets.
            this.body.f_104203_ = 0.0F;
        } else {
            // Flying — spread wings for flight, tuck legs
            float flapPhase = ageInTicks * 0.10F;
            // The flap rate of 0.10 is twice the neck's 0.05. flapAmp scales both the arm and the
            // forearm strokes.
            float flapAmp = 0.7F;
            // Asymmetric flap: the negative half of the stroke is damped
            float wingFlap = Mth.m_14031_(flapPhase);
            // Positive values pass through unchanged and negative ones are scaled by 0.6. For
            // example, 0.5 stays 0.5 and -0.5 becomes -0.3.
            float shaped = wingFlap > 0 ? wingFlap : wingFlap * 0.6F;

            // Main arm flap
            this.wingLeftArm.f_104205_ = 0.3F + shaped * flapAmp;
            // The right side negates the left. At shaped 1, left is 1.0 and right is -1.0. At
            // shaped -0.6, left is 0.3 - 0.42 = -0.12.
            this.wingRightArm.f_104205_ = -0.3F - shaped * flapAmp;

            // Forearm — follows the arm slightly behind in phase
            float forearmFlap = Mth.m_14031_(flapPhase - 0.5F);
            // Lags the arm by 0.5 of phase and damps its negative half by 0.5 instead of 0.6.
            float forearmShaped = forearmFlap > 0 ? forearmFlap : forearmFlap * 0.5F;
            // The range runs from 0.15 + 0.42 = 0.57 at the top of the stroke down to 0.15 - 0.21
            // = -0.06 at the bottom.
            this.wingLeftForearm.f_104205_ = 0.15F + forearmShaped * flapAmp * 0.6F;
            this.wingRightForearm.f_104205_ = -0.15F - forearmShaped * flapAmp * 0.6F;

            // Wing fold — slight bend on the negative half of the stroke, not full fold
            float fold = Math.max(0, -wingFlap) * 0.25F;
            // fold is non-zero only while wingFlap is negative, peaking at 0.25 when wingFlap is
            // -1. The arms then get ±0.125 and the forearms ±0.075, with opposite signs per side.
            this.wingLeftArm.f_104204_ = fold * 0.5F;
            this.wingRightArm.f_104204_ = -fold * 0.5F;
            this.wingLeftForearm.f_104204_ = fold * 0.3F;
            this.wingRightForearm.f_104204_ = -fold * 0.3F;

            // Legs tucked back under
            float legSway = Mth.m_14031_(ageInTicks * 0.04F) * 0.04F;
            // legSway stays within ±0.04 and is added on one side and subtracted on the other, so
            // the legs drift in opposite directions. The lower legs are held at a fixed -0.7.
            this.legLeftUpper.f_104203_ = 0.5F + legSway;
            this.legRightUpper.f_104203_ = 0.5F - legSway;
            this.legLeftLower.f_104203_ = -0.7F;
            this.legRightLower.f_104203_ = -0.7F;

            // Slow body roll and pitch
            this.body.f_104205_ = Mth.m_14031_(ageInTicks * 0.02F) * 0.03F;
            // Very slow rates (0.02 and 0.015) with small weights (0.03 and 0.02) give a gentle
            // drift rather than a visible rock.
            this.body.f_104203_ = Mth.m_14031_(ageInTicks * 0.015F) * 0.02F;
        }
    }

    /**
     * Forwards the pose stack, light, overlay and color arguments unchanged.
     */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer,
            int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Only body is drawn directly. Every other part is reached because it was fetched as a
        // descendant of body in the constructor.
        this.body.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay,
            red, green, blue, alpha);
    }
}
