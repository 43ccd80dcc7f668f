/*
 * Defines the mirror shield's geometry and draws it. createLayerDefinition stacks one-deep boxes
 * of varying width into a flat outline with a thicker handle, on a 64x64 texture. The model
 * renders whatever baked root part it is built with.
 */
package com.lorralia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public class MirrorShieldModel extends Model {
    /**
     * Key the layer is registered and baked under; MirrorShieldRenderer fetches its root part with
     * it.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("lorralia", "mirror_shield"), "main");
    private final ModelPart root;

    public MirrorShieldModel(ModelPart root) {
        // The texture-to-render-type factory; the renderer calls m_103119_ with its texture to get
        // the type it draws with.
        super(RenderType::m_110446_);
        this.root = root;
    }

    /**
     * The nine face boxes are 1 deep at z -2 and stack without gaps from y -12 to 12. Their widths
     * run 6, 8, 10, 12, 12, 10, 6, 4, 2 from crown to point, which gives a pointed,
     * widest-in-the-middle outline.
     */
    public static LayerDefinition createLayerDefinition() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // Each box's texture starts where the last one's rows end, at depth plus height: the crown
        // (1+1) puts top_shoulder at v 2, and top (1+2) puts upper at v 7.
        partdefinition.m_171599_("crown", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-3.0F, -12.0F, -2.0F, 6.0F, 1.0F, 1.0F), PartPose.f_171404_);
        
        partdefinition.m_171599_("top_shoulder", CubeListBuilder.m_171558_().m_171514_(0, 2).m_171481_(-4.0F, -11.0F, -2.0F, 8.0F, 1.0F, 1.0F), PartPose.f_171404_);
        
        partdefinition.m_171599_("top", CubeListBuilder.m_171558_().m_171514_(0, 4).m_171481_(-5.0F, -10.0F, -2.0F, 10.0F, 2.0F, 1.0F), PartPose.f_171404_);
        
        partdefinition.m_171599_("upper", CubeListBuilder.m_171558_().m_171514_(0, 7).m_171481_(-6.0F, -8.0F, -2.0F, 12.0F, 6.0F, 1.0F), PartPose.f_171404_);
        
        partdefinition.m_171599_("middle", CubeListBuilder.m_171558_().m_171514_(0, 14).m_171481_(-6.0F, -2.0F, -2.0F, 12.0F, 4.0F, 1.0F), PartPose.f_171404_);
        
        partdefinition.m_171599_("lower", CubeListBuilder.m_171558_().m_171514_(0, 19).m_171481_(-5.0F, 2.0F, -2.0F, 10.0F, 4.0F, 1.0F), PartPose.f_171404_);
        
        partdefinition.m_171599_("bottom", CubeListBuilder.m_171558_().m_171514_(0, 24).m_171481_(-3.0F, 6.0F, -2.0F, 6.0F, 3.0F, 1.0F), PartPose.f_171404_);
        
        partdefinition.m_171599_("lower_point", CubeListBuilder.m_171558_().m_171514_(0, 28).m_171481_(-2.0F, 9.0F, -2.0F, 4.0F, 2.0F, 1.0F), PartPose.f_171404_);
        partdefinition.m_171599_("point", CubeListBuilder.m_171558_().m_171514_(0, 31).m_171481_(-1.0F, 11.0F, -2.0F, 2.0F, 1.0F, 1.0F), PartPose.f_171404_);
        
        // The handle runs from z -1 to 5, on the +z side of the face slab at z -2 to -1, and is 6
        // tall around the centre.
        partdefinition.m_171599_("handle", CubeListBuilder.m_171558_().m_171514_(0, 33).m_171481_(-1.0F, -3.0F, -1.0F, 2.0F, 6.0F, 6.0F), PartPose.f_171404_);

        // The handle, the lowest box on the sheet, starts at v 33 and takes 6+6 rows, ending at v
        // 45, inside 64.
        return LayerDefinition.m_171565_(meshdefinition, 64, 64);
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Children are drawn through the root, tinted by the colour and alpha the caller passes.
        root.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
