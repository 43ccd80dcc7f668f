package com.lorralia.client;

import com.lorralia.entity.PegasusEntity;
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

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Wing model for the Pegasus.
 *
 * Each wing is a chain of four parts:
 *   shoulder -> upper -> lower -> tip
 *
 * Animation:
 *   - Folded (flying=false): wing pulled against the body, slight idle bob
 *   - Spread  (flying=true): wing opened out
 *   - Flap: shoulder and upper follow the flap, lower and tip follow a lagging cascade
 */
public class PegasusModel extends EntityModel<PegasusEntity> {

    /**
     * PegasusRenderer builds its wing model from this layer, so it must be the one registered with
     * createBodyLayer.
     */
    public static final net.minecraft.client.model.geom.ModelLayerLocation LAYER =
        new net.minecraft.client.model.geom.ModelLayerLocation(
            new net.minecraft.resources.ResourceLocation("lorralia", "pegasus"), "main");

    private final ModelPart rightShoulder;
    private final ModelPart leftShoulder;
    private final ModelPart rightUpper;
    private final ModelPart leftUpper;
    private final ModelPart rightLower;
    private final ModelPart leftLower;
    private final ModelPart rightTip;
    private final ModelPart leftTip;

    // Per-entity spread state: { spreadAmount, last ageInTicks }
    private final Map<PegasusEntity, float[]> spreadByEntity = new WeakHashMap<>();

    /**
     * Each child is looked up by the name used in createBodyLayer, walking shoulder, upper, lower,
     * tip. Renaming a part there means renaming it here too.
     */
    public PegasusModel(ModelPart root) {
        this.rightShoulder = root.m_171324_("right_shoulder");
        this.leftShoulder  = root.m_171324_("left_shoulder");
        this.rightUpper    = rightShoulder.m_171324_("right_upper");
        this.leftUpper     = leftShoulder.m_171324_("left_upper");
        this.rightLower    = rightUpper.m_171324_("right_lower");
        this.leftLower     = leftUpper.m_171324_("left_lower");
        this.rightTip      = rightLower.m_171324_("right_tip");
        this.leftTip       = leftLower.m_171324_("left_tip");
    }

    // ── Geometry ─────────────────────────────────────────────────────────────

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // ── Right wing ───────────────────────────────────────────────────────

        // Shoulder: box extends outward (+x) from its pivot
        PartDefinition rShoulder = root.m_171599_("right_shoulder",
            CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(0, -1.5f, -2, 3, 3, 4),
            PartPose.m_171419_(4, 2, -1));

        // Upper arm: base at x=0, tip at x=10
        PartDefinition rUpper = rShoulder.m_171599_("right_upper",
            CubeListBuilder.m_171558_()
                // frame
                .m_171514_(0, 7).m_171481_( 0, -1, -1, 10, 2,  8)   // x=0(base)..10(tip)
                // feather row 1 (x=0 root, trailing to z=12)
                .m_171514_(0, 17).m_171481_(0, -0.5f,  7, 10, 1, 5)
                // feather row 2 (x=2 root, trailing to z=16)
                .m_171514_(0, 23).m_171481_(2, -0.5f, 12,  8, 1, 4),
            PartPose.m_171419_(3, 0, 0));  // 3px beyond shoulder outer end

        // Lower arm, attached at the end of the upper arm
        PartDefinition rLower = rUpper.m_171599_("right_lower",
            CubeListBuilder.m_171558_()
                // frame
                .m_171514_(0, 28).m_171481_( 0, -0.5f, -1,  9, 1, 7)   // x=0..9
                // feather row 1 (x=0, trailing to z=12)
                .m_171514_(0, 36).m_171481_( 0, -0.5f,  6,  9, 1, 6)
                // feather row 2 (x=1, trailing to z=17)
                .m_171514_(0, 43).m_171481_( 1, -0.5f, 12,  7, 1, 5),
            PartPose.m_171419_(10, 0, 0));  // at the end of the upper arm frame

        // Wing tip at the end of lower arm
        rLower.m_171599_("right_tip",
            CubeListBuilder.m_171558_()
                .m_171514_(0, 49).m_171481_( 0, -0.5f, 0, 7, 1, 5)
                .m_171514_(0, 55).m_171481_( 0, -0.5f, 5, 5, 1, 4),
            PartPose.m_171419_(9, 0, 0));  // at the end of the lower arm frame

        // ── Left wing (mirrored) ─────────────────────────────────────────────

        PartDefinition lShoulder = root.m_171599_("left_shoulder",
            CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-3, -1.5f, -2, 3, 3, 4),
            PartPose.m_171419_(-4, 2, -1));

        // The left wing mirrors the right. Each box starts at minus its width so it grows toward
        // -x, and pivots are negated. UV offsets are the same, so both wings sample the same
        // texture regions.
        PartDefinition lUpper = lShoulder.m_171599_("left_upper",
            CubeListBuilder.m_171558_()
                .m_171514_(0, 7).m_171481_(-10, -1, -1, 10, 2,  8)
                .m_171514_(0, 17).m_171481_(-10, -0.5f,  7, 10, 1, 5)
                .m_171514_(0, 23).m_171481_(-10, -0.5f, 12,  8, 1, 4),
            PartPose.m_171419_(-3, 0, 0));

        // The pivot at -10 is the outer end of the left upper frame (-10 to 0). Feather row 2 at
        // -8 with width 7 spans -8 to -1, mirroring 1 to 8 on the right.
        PartDefinition lLower = lUpper.m_171599_("left_lower",
            CubeListBuilder.m_171558_()
                .m_171514_(0, 28).m_171481_(-9, -0.5f, -1,  9, 1, 7)
                .m_171514_(0, 36).m_171481_(-9, -0.5f,  6,  9, 1, 6)
                .m_171514_(0, 43).m_171481_(-8, -0.5f, 12,  7, 1, 5),
            PartPose.m_171419_(-10, 0, 0));

        lLower.m_171599_("left_tip",
            CubeListBuilder.m_171558_()
                .m_171514_(0, 49).m_171481_(-7, -0.5f, 0, 7, 1, 5)
                .m_171514_(0, 55).m_171481_(-5, -0.5f, 5, 5, 1, 4),
            PartPose.m_171419_(-9, 0, 0));

        // This size must match the 64×64 image PegasusRenderer draws. The lowest box, the second
        // tip box at v = 55, uses rows 55 to 59.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6973_(PegasusEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        boolean flying = entity.isFlying();
        float target = flying ? 1f : 0f;
        // A new entity starts folded (0), with its last age set to the current one, so its first
        // dt is 0. Entries are weakly keyed and drop once the entity is no longer referenced.
        float[] state = spreadByEntity.computeIfAbsent(entity, e -> new float[] { 0f, ageInTicks });
        float dt = ageInTicks - state[1];
        state[1] = ageInTicks;
        // Each tick closes 12% of the gap to the target, and raising 0.88 to dt keeps that rate
        // however the frames are spaced. Going from 0 toward 1 gives 0.12 after one tick and about
        // 0.72 after ten. A large dt lands close to the target at once.
        state[0] += (target - state[0]) * (1f - (float) Math.pow(1f - 0.12f, dt));   // smooth lerp both directions
        float spreadAmount = state[0];   // 0 = fully folded, 1 = fully spread

        // Interpolated wing phase; the cascade runs slightly ahead in phase
        float raw = entity.prevWingAngle + (entity.wingAngle - entity.prevWingAngle)
                    * (ageInTicks - (int) ageInTicks);
        // Both flap terms scale with spreadAmount, so a folded wing doesn't flap; they peak at 0.7
        // and 0.5. The idle bob is weighted the other way: ±0.04 with a period of about 126 ticks,
        // gone when fully spread.
        float flap = Mth.m_14031_(raw) * 0.7f * spreadAmount;
        float flapCascade = Mth.m_14031_(raw + 0.5f) * 0.5f * spreadAmount;

        // Idle bob (folded, not flying)
        float idle = Mth.m_14031_(ageInTicks * 0.05f) * 0.04f * (1f - spreadAmount);

        // ── Shoulder (whole wing rotation) ────────────────────────────────
        rightShoulder.f_104205_ = lerp(spreadAmount, -1.3f, -0.15f) + idle - flap;
        // f_104204_ goes from -0.3 when folded to 0 when spread, with no flap term.
        rightShoulder.f_104204_ = lerp(spreadAmount, -0.3f, 0f);

        // ── Upper arm ─────────────────────────────────────────────────────
        rightUpper.f_104205_ = lerp(spreadAmount, 0.5f, -0.1f) - flap * 0.3f;

        // ── Lower arm ─────────────────────────────────────────────────────
        rightLower.f_104205_ = lerp(spreadAmount, 0.3f, -0.05f) - flapCascade * 0.4f;

        // ── Wing tip ─────────────────────────────────────────────────────
        rightTip.f_104205_ = lerp(spreadAmount, 0.2f, 0f) - flapCascade * 0.3f;

        // ── Mirror left ──────────────────────────────────────────────────
        // Negate left angles so the left wing mirrors the right.
        leftShoulder.f_104205_ = -rightShoulder.f_104205_;
        // f_104204_ is negated as well. Any angle added to a right part needs its negated copy
        // here, or the wings drift out of step.
        leftShoulder.f_104204_ = -rightShoulder.f_104204_;
        leftUpper.f_104205_ = -rightUpper.f_104205_;
        leftLower.f_104205_ = -rightLower.f_104205_;
        leftTip.f_104205_   = -rightTip.f_104205_;
    }

    /**
     * This is not clamped. For example, lerp(0.5, -1.3, -0.15) = -0.725.
     */
    private static float lerp(float t, float a, float b) {
        return a + t * (b - a);
    }

    @Override
    public void m_7695_(PoseStack ps, VertexConsumer vc,
                               int light, int overlay, float r, float g, float b, float a) {
        // Only the shoulders are passed on. The other six parts are their descendants and are
        // reached through them.
        rightShoulder.m_104306_(ps, vc, light, overlay, r, g, b, a);
        leftShoulder.m_104306_(ps, vc, light, overlay, r, g, b, a);
    }
}
