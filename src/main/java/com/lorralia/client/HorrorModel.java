package com.lorralia.client;

import com.lorralia.entity.HorrorEntity;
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
 * Model for HorrorEntity. createBodyLayer builds the parts and the animation method poses them
 * each frame, so the two must agree on part names, counts and rest angles.
 */
public class HorrorModel extends EntityModel<HorrorEntity> {
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(new ResourceLocation("lorralia", "horror"), "main");

    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart rightArm, leftArm;
    private final ModelPart rightLeg, leftLeg;
    /**
     * Length 8 must match the loops that create and look up "tendril_0" to "tendril_7".
     */
    private final ModelPart[] tendrils = new ModelPart[8];

    public HorrorModel(ModelPart root) {
        this.head     = root.m_171324_("head");
        this.body     = root.m_171324_("body");
        this.rightArm = root.m_171324_("right_arm");
        this.leftArm  = root.m_171324_("left_arm");
        this.rightLeg = root.m_171324_("right_leg");
        this.leftLeg  = root.m_171324_("left_leg");
        for (int i = 0; i < 8; i++) {
            // Looked up on body, not root, because createBodyLayer attaches the tendrils there;
            // they follow the body pose and are drawn with it.
            tendrils[i] = body.m_171324_("tendril_" + i);
        }
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // ── Head with halo rising off the crown ────
        PartDefinition head = root.m_171599_("head", CubeListBuilder.m_171558_()
                        // Main head: 8 wide, 10 tall
                        .m_171514_(  0,  0).m_171481_(-4.0F, -8.0F, -4.0F, 8.0F, 10.0F, 8.0F)
                        // Small plate on the front of the face
                        .m_171514_(  0, 18).m_171481_(-3.0F, -1.0F, -5.0F, 6.0F, 3.0F, 1.0F),
                PartPose.m_171419_(0.0F, -32.0F, 0.0F));

        // Halo — top bar at y -12..-8, side bars beside the head
        head.m_171599_("halo_top", CubeListBuilder.m_171558_()
                        .m_171514_( 32, 0).m_171481_(-5.0F, -12.0F, -1.0F, 10.0F, 4.0F, 1.0F),
                PartPose.m_171419_(0, 0, 0));
        head.m_171599_("halo_left", CubeListBuilder.m_171558_()
                        .m_171514_( 32, 6).m_171481_( 4.0F, -10.0F, -1.0F, 3.0F, 10.0F, 1.0F),
                PartPose.m_171419_(0, 0, 0));
        head.m_171599_("halo_right", CubeListBuilder.m_171558_()
                        .m_171514_( 40, 6).m_171481_(-7.0F, -10.0F, -1.0F, 3.0F, 10.0F, 1.0F),
                PartPose.m_171419_(0, 0, 0));

        // ── Body: big torn robe ──────────────────────────────────────────
        root.m_171599_("body", CubeListBuilder.m_171558_()
                        // Main robe: 10 wide, 22 tall
                        .m_171514_(48,  0).m_171481_(-5.0F, -18.0F, -3.0F, 10.0F, 22.0F, 6.0F)
                        // Broad shoulders at top of torso
                        .m_171514_(88,  8).m_171481_(-6.0F, -20.0F, -3.0F, 12.0F, 2.0F, 6.0F)
                        // Tattered hem (short, narrow) below the robe
                        .m_171514_(88, 16).m_171481_(-4.0F, 4.0F, -2.5F, 8.0F, 4.0F, 5.0F)
                        // Torn front strips — 0.2 deep, 3px apart
                        .m_171514_(88,  0).m_171481_(-4.0F, -14.0F, -3.2F, 8.0F, 1.0F, 0.2F)
                        .m_171514_(88,  2).m_171481_(-4.0F, -11.0F, -3.2F, 8.0F, 1.0F, 0.2F)
                        .m_171514_(88,  4).m_171481_(-4.0F, -8.0F, -3.2F, 8.0F, 1.0F, 0.2F)
                        .m_171514_(88,  6).m_171481_(-4.0F, -5.0F, -3.2F, 8.0F, 1.0F, 0.2F),
                PartPose.m_171419_(0.0F, -10.0F, 0.0F));

        // Fetches the body definition just added so the tendrils become its children.
        PartDefinition bodyPart = root.m_171597_("body");
        // 8 tendrils in a ring around the body
        for (int i = 0; i < 8; i++) {
            // Eight steps of π/4 (45°) around a ring of radius 3.2. For example, i = 0 gives (0,
            // 3.2) and i = 2 gives (3.2, 0).
            double a = i * Math.PI / 4.0;
            float px = (float)(Math.sin(a) * 3.2);
            float pz = (float)(Math.cos(a) * 3.2);
            // Rest pitch 1.4207963 is π/2 − 0.15 and the yaw is the ring angle. The animation
            // method writes the same two values every frame, so change both places together.
            bodyPart.m_171599_("tendril_" + i, CubeListBuilder.m_171558_()
                            .m_171514_(104, 0).m_171481_(-0.3F, 0.0F, -0.3F, 0.6F, 6.0F, 0.6F),
                    PartPose.m_171423_(px, -8.0F, pz, 1.4207963F, (float)a, 0.0F));
        }

        // Arms, each with a claw hanging below
        PartDefinition rightArm = root.m_171599_("right_arm", CubeListBuilder.m_171558_()
                        .m_171514_(  0, 32).m_171481_(-1.5F, -2.0F, -1.5F, 3.0F, 16.0F, 3.0F),
                PartPose.m_171419_(-7.0F, -16.0F, 0.0F));
        rightArm.m_171599_("right_claw", CubeListBuilder.m_171558_()
                        .m_171514_( 12, 32).m_171481_(-1.0F, 0.0F, -1.0F, 2.0F, 14.0F, 2.0F),
                PartPose.m_171419_(0,14,0));

        PartDefinition leftArm = root.m_171599_("left_arm", CubeListBuilder.m_171558_()
                        .m_171514_( 20, 32).m_171481_(-1.5F, -2.0F, -1.5F, 3.0F, 16.0F, 3.0F),
                PartPose.m_171419_(7.0F, -16.0F, 0.0F));
        leftArm.m_171599_("left_claw", CubeListBuilder.m_171558_()
                        .m_171514_( 32, 32).m_171481_(-1.0F, 0.0F, -1.0F, 2.0F, 14.0F, 2.0F),
                PartPose.m_171419_(0,14,0));

        // Legs at x ±2.5: upper leg 14 + shin 16.
        PartDefinition rightLeg = root.m_171599_("right_leg", CubeListBuilder.m_171558_()
                        .m_171514_( 40, 32).m_171481_(-1.5F, 0.0F, -1.5F, 3.0F, 14.0F, 3.0F),
                PartPose.m_171419_(-2.5F, -6.0F, 0.0F));
        rightLeg.m_171599_("right_shin", CubeListBuilder.m_171558_()
                        .m_171514_( 52, 32).m_171481_(-1.5F, 0.0F, -1.5F, 3.0F, 16.0F, 3.0F),
                PartPose.m_171419_(0,14,0));

        PartDefinition leftLeg = root.m_171599_("left_leg", CubeListBuilder.m_171558_()
                        .m_171514_( 64, 32).m_171481_(-1.5F, 0.0F, -1.5F, 3.0F, 14.0F, 3.0F),
                PartPose.m_171419_(2.5F, -6.0F, 0.0F));
        leftLeg.m_171599_("left_shin", CubeListBuilder.m_171558_()
                        .m_171514_( 76, 32).m_171481_(-1.5F, 0.0F, -1.5F, 3.0F, 16.0F, 3.0F),
                PartPose.m_171419_(0,14,0));

        // The texture sheet is 128×64 and every UV must fit inside it. For example, the shoulder
        // cube at u 88 spans 2×(12+6) = 36, reaching u 124.
        return LayerDefinition.m_171565_(mesh, 128, 64);
    }

    /**
     * The renderer keeps one model for every Horror, so each angle is assigned on every call. A
     * value set only inside one attack case would carry over to the next entity drawn.
     */
    @Override
    public void m_6973_(HorrorEntity entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Incoming head angles are degrees; parts take radians.
        head.f_104204_ = netHeadYaw * ((float)Math.PI / 180F);
        head.f_104203_ = headPitch  * ((float)Math.PI / 180F);

        // Idle arm sway — phase-offset per arm. The attack state block below overrides when active.
        rightArm.f_104203_ = Mth.m_14089_(limbSwing * 0.5F + (float)Math.PI) * 1.2F * limbSwingAmount;
        leftArm .f_104203_ = Mth.m_14089_(limbSwing * 0.5F)                   * 1.2F * limbSwingAmount;
        // Slight splay outward so arms read as "reaching"
        rightArm.f_104205_ =  0.05F;
        leftArm .f_104205_ = -0.05F;
        // Subtle opposite yaw twitch per arm
        rightArm.f_104204_ =  Mth.m_14089_(ageInTicks * 0.06F) * 0.08F;
        leftArm .f_104204_ = -Mth.m_14089_(ageInTicks * 0.06F) * 0.08F;

        // Each leg is phase-shifted by π from its own-side arm, so the right arm swings with the
        // left leg.
        rightLeg.f_104203_ = Mth.m_14089_(limbSwing * 0.5F)                   * 1.1F * limbSwingAmount;
        leftLeg .f_104203_ = Mth.m_14089_(limbSwing * 0.5F + (float)Math.PI)  * 1.1F * limbSwingAmount;

        // ── Attack animations ──
        // Override the idle values above; some states also pose the legs.
        int state  = entity.getAttackState();
        // The windup cases divide the timer by their length and clamp at 1, so a timer past the
        // length holds the final pose.
        int timer  = entity.getAttackTimer();
        final float PI = (float) Math.PI;
        // States outside 1 to 9 keep the idle pose above. Only states 4 and 5 replace the arm yaw
        // twitch, and only states 8 and 9 replace the leg swing.
        switch (state) {
            case 1 -> {
                // Both arms forward with tight jitter — "groping" attack
                rightArm.f_104203_ = -0.4F + Mth.m_14089_(ageInTicks * 0.8F) * 0.3F;
                leftArm .f_104203_ = -0.4F + Mth.m_14089_(ageInTicks * 0.8F + PI) * 0.3F;
                rightArm.f_104205_ =  0.5F;   // spread wide at grabber level
                leftArm .f_104205_ = -0.5F;
            }
            case 2 -> {
                // Arms rise over 40 ticks — building energy
                float lift = Math.min(1.0F, timer / 40.0F);
                // Timer 20 gives lift 0.5 and pitch −π/2, with the arms forward. From 40 on the
                // pitch is −π.
                rightArm.f_104203_ = -lift * PI;              // arms shoot straight up
                leftArm .f_104203_ = -lift * PI;
                rightArm.f_104205_ =  0.2F;
                leftArm .f_104205_ = -0.2F;
            }
            case 3 -> {
                // Snap from overhead to forward over 8 ticks
                float snap = Math.min(1.0F, timer / 8.0F);
                // 3.4415927 is π + 0.3, so reach runs from −π at timer 0 to 0.3 at timer 8. Timer
                // 4 gives about −1.42.
                float reach = -PI + snap * 3.4415927F;
                rightArm.f_104203_ = reach;
                leftArm .f_104203_ = reach;
                rightArm.f_104205_ =  0.1F;
                leftArm .f_104205_ = -0.1F;
            }
            case 4 -> {
                // Arms locked straight forward
                rightArm.f_104203_ = -(float)(Math.PI / 2);
                leftArm .f_104203_ = -(float)(Math.PI / 2);
                rightArm.f_104205_ =  0.3F;
                leftArm .f_104205_ = -0.3F;
                rightArm.f_104204_ = 0.0F;
                leftArm .f_104204_ = 0.0F;
            }
            case 5 -> {
                // Arms straight out along beam direction (relative to body facing)
                float bodyYaw = entity.f_20883_ * ((float)Math.PI / 180F);
                float beamYaw = entity.getBeamAngle();
                float relYaw  = beamYaw - bodyYaw - (float)(Math.PI / 2);
                rightArm.f_104203_ = -(float)(Math.PI / 2);
                leftArm .f_104203_ = -(float)(Math.PI / 2);
                rightArm.f_104204_ =  relYaw;
                leftArm .f_104204_ =  relYaw;
                rightArm.f_104205_ = 0.2F;
                leftArm .f_104205_ = -0.2F;
            }
            case 6 -> {
                // Wind up — right arm raised for the strike
                float abw = Math.min(1.0F, timer / 16.0F);
                // Timer 8 gives −π/4. From 16 on, the arm holds at −π/2.
                rightArm.f_104203_ = -(float)(Math.PI / 2) * abw;
                leftArm .f_104203_ = -0.2F;
                rightArm.f_104205_ = -0.3F;
                leftArm .f_104205_ = -0.1F;
            }
            case 7 -> {
                // Locked pose — arm thrust forward (stab motion)
                rightArm.f_104203_ = -(float)(Math.PI / 2) + Mth.m_14089_(ageInTicks * 0.5F) * 0.05F;
                leftArm .f_104203_ = -0.2F;
                rightArm.f_104205_ = -0.3F;
                leftArm .f_104205_ = -0.1F;
            }
            case 8 -> {
                // Arms swing back and spread over 30 ticks
                float chant = Math.min(1.0F, timer / 30.0F);
                // Positive pitch swings the arms back. Timer 15 gives 0.6.
                rightArm.f_104203_ = 1.2F * chant;
                leftArm .f_104203_ = 1.2F * chant;
                rightArm.f_104205_ =  0.4F;                   // spread wide
                leftArm .f_104205_ = -0.4F;
                rightLeg.f_104203_ = -0.3F * chant;           // legs plant to steady
                leftLeg .f_104203_ =  0.3F * chant;
            }
            case 9 -> {
                // Wild flailing
                rightArm.f_104203_ = 1.0F + Mth.m_14089_(ageInTicks * 0.9F) * 0.4F;
                leftArm .f_104203_ = 1.0F + Mth.m_14089_(ageInTicks * 0.9F + PI) * 0.4F;
                rightArm.f_104205_ = 0.2F;
                leftArm .f_104205_ = -0.2F;
                rightLeg.f_104203_ = Mth.m_14089_(ageInTicks * 0.9F)        * 1.4F;  // big leg swing
                leftLeg .f_104203_ = Mth.m_14089_(ageInTicks * 0.9F + PI)   * 1.4F;
            }
            default -> {
            }
        }

        // ── Tendril animation: unfurl during windup states, fully out during attacks, hidden otherwise ──
        float erect;  // 0 = fully retracted, 1 = fully extended
        switch (state) {
            case 1, 2, 4, 6, 8 -> {
                // Unfurl over the windup length
                int windup = switch (state) {
                    case 2 -> 40;
                    case 4 -> 40;
                    case 6 -> 16;
                    case 8 -> 30;
                    default -> 24;
                };
                // For example, state 6 at timer 8 gives erect 0.5.
                erect = Math.min(1.0F, (float) timer / windup);
            }
            case 3, 5, 7, 9 -> {
                // Full extension during the attack itself — tentacle storm
                erect = 1.0F;
            }
            default -> erect = 0.0F;
        }
        for (int i = 0; i < tendrils.length; i++) {
            ModelPart t = tendrils[i];
            // Hide once nearly retracted.
            t.f_104207_ = erect > 0.01F;
            // Scale the mesh itself (cube sits along +Y from pivot) — pivot stays in place.
            // Min scale 0.01 so even at full retract the cube keeps its normal mesh basis.
            float s = Math.max(0.01F, erect);
            // Two axes stay at 1.7 while the third is s×1.7, so erect 0.5 gives 0.85. The 0.01
            // floor only takes effect when erect is at or below 0.01, where the tendril is already
            // hidden.
            t.f_233553_ = 1.7F;
            t.f_233555_ = 1.7F;
            t.f_233554_ = s * 1.7F;
            // Rest pitch matches the PartPose; add a wiggle based on time + index so they squirm individually.
            double a = i * Math.PI / 4.0;
            // Must equal the rest pitch in createBodyLayer (π/2 − 0.15).
            float baseX = 1.4207963F;
            // Wiggle amplitude scales with erect, so retracted tendrils stop squirming. The i×0.7
            // and i×0.5 terms give each tendril its own phase.
            float wx = Mth.m_14089_(ageInTicks * 0.25F + i * 0.7F) * 0.25F * erect;
            t.f_104203_ = baseX + wx;
            t.f_104205_ = Mth.m_14031_(ageInTicks * 0.2F + i * 0.5F) * 0.2F * erect;
            t.f_104204_ = (float) a;   // keep yaw pointing radially so wiggle stays pointing "outward"
        }
    }

    /**
     * Draws only the root-level parts. Claws, shins, the halo and the tendrils are drawn through
     * their parents, so any new root part needs its own line here.
     */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        head    .m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        body    .m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        rightArm.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        leftArm .m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        rightLeg.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        leftLeg .m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        // Tendrils render as children of the body
    }
}
