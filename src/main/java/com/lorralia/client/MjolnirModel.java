package com.lorralia.client;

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
import net.minecraft.world.entity.Entity;

/**
 * Mjolnir hammer model, shared by the dropped hammer, the thrown hammer and the item.
 * The handle runs along +Y from the origin (the grip end) up to the head.
 */
public class MjolnirModel<T extends Entity> extends EntityModel<T> {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(new ResourceLocation("lorralia", "mjolnir"), "main");

    private final ModelPart handle;
    private final ModelPart head;

    public MjolnirModel(ModelPart root) {
        this.handle = root.m_171324_("handle");
        this.head   = root.m_171324_("head");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // Handle: leather-wrapped grip with a pommel and a wrist strap loop
        root.m_171599_("handle", CubeListBuilder.m_171558_()
                        .m_171514_( 0,  0).m_171481_(-1.0F, 1.0F, -1.0F, 2.0F, 8.0F, 2.0F)
                        .m_171514_( 8,  0).m_171481_(-1.5F, 0.0F, -1.5F, 3.0F, 1.0F, 3.0F)
                        .m_171514_( 8,  4).m_171481_(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F),
                PartPose.f_171404_);

        // Head: the heavy block with raised faces on both striking ends
        root.m_171599_("head", CubeListBuilder.m_171558_()
                        .m_171514_( 0, 12).m_171481_(-4.0F, 0.0F, -2.5F, 8.0F, 5.0F, 5.0F)
                        .m_171514_( 0, 22).m_171481_(-4.5F, 0.5F, -2.0F, 1.0F, 4.0F, 4.0F)
                        .m_171514_(10, 22).m_171481_( 3.5F, 0.5F, -2.0F, 1.0F, 4.0F, 4.0F),
                PartPose.m_171419_(0.0F, 9.0F, 0.0F));

        return LayerDefinition.m_171565_(mesh, 32, 32);
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Static model; the renderers turn it as a whole.
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        handle.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        head.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
