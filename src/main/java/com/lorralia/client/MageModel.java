package com.lorralia.client;

import com.lorralia.entity.MageEntity;

import net.minecraft.client.model.HumanoidModel;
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
 * Robed humanoid used by the Mage, Ice Mage, Fire Mage and Grand Wizard.
 * Humanoid layout (so held wands sit in the hands) with a long robe and a pointed hat.
 * While the mage is casting, the wand arm is raised toward the target.
 */
public class MageModel<T extends MageEntity> extends HumanoidModel<T> {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(new ResourceLocation("lorralia", "mage"), "main");

    public MageModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        root.m_171599_("head", CubeListBuilder.m_171558_()
                        .m_171514_( 0,  0).m_171481_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                        // Nose
                        .m_171514_(24,  0).m_171481_(-1.0F, -3.0F, -5.0F, 2.0F, 3.0F, 1.0F),
                PartPose.f_171404_);

        // Pointed hat: brim, then the crown narrowing upward and bent back at the tip
        PartDefinition hat = root.m_171599_("hat", CubeListBuilder.m_171558_()
                        .m_171514_(32,  0).m_171481_(-6.0F, -9.0F, -6.0F, 12.0F, 1.0F, 12.0F)
                        .m_171514_(32, 13).m_171481_(-4.0F, -13.0F, -4.0F, 8.0F, 4.0F, 8.0F),
                PartPose.f_171404_);
        hat.m_171599_("hat_tip", CubeListBuilder.m_171558_()
                        .m_171514_(0, 52).m_171481_(-2.5F, -4.0F, -2.5F, 5.0F, 4.0F, 5.0F)
                        .m_171514_(20, 56).m_171481_(-1.0F, -7.0F, -1.0F, 2.0F, 3.0F, 2.0F),
                PartPose.m_171423_(0.0F, -13.0F, 0.0F, -0.3F, 0.0F, 0.0F));

        // Body with a robe reaching down over the legs
        root.m_171599_("body", CubeListBuilder.m_171558_()
                        .m_171514_(16, 16).m_171481_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F)
                        .m_171514_(0, 38).m_171481_(-4.5F, 10.0F, -2.5F, 9.0F, 9.0F, 5.0F),
                PartPose.f_171404_);

        root.m_171599_("right_arm", CubeListBuilder.m_171558_()
                        .m_171514_(40, 16).m_171481_(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_()
                        .m_171514_(40, 32).m_171481_(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.m_171419_(5.0F, 2.0F, 0.0F));

        root.m_171599_("right_leg", CubeListBuilder.m_171558_()
                        .m_171514_( 0, 16).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_()
                        .m_171514_(28, 48).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.m_171419_(1.9F, 12.0F, 0.0F));

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        // Robed walk: shorter leg swing than the plain humanoid
        f_102813_.f_104203_ *= 0.6F;
        f_102814_.f_104203_ *= 0.6F;

        if (entity.isCasting()) {
            // Wand arm raised toward the target, the other arm held out for balance
            float wave = Mth.m_14089_(ageInTicks * 0.6F) * 0.1F;
            f_102811_.f_104203_ = -2.2F + wave + f_102808_.f_104203_;
            f_102811_.f_104204_ = f_102808_.f_104204_ * 0.5F;
            f_102811_.f_104205_ = 0.0F;
            f_102812_.f_104203_ = -0.6F;
            f_102812_.f_104205_ = -0.3F;
        } else {
            f_102811_.f_104204_ = 0.0F;
            // Idle breathing sway of the arms
            f_102811_.f_104205_ = Mth.m_14089_(ageInTicks * 0.09F) * 0.05F + 0.05F;
            f_102812_.f_104205_ = -Mth.m_14089_(ageInTicks * 0.09F) * 0.05F - 0.05F;
        }
    }
}
