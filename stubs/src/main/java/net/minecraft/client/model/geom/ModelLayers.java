// Stand-in for Minecraft's ModelLayers (not Mojang's code): the vanilla layer locations the mod uses,
// with simple meshes of the named parts their models look up.
package net.minecraft.client.model.geom;

import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike vanilla's ModelLayers, which only lists layer locations, this stub also builds meshes;
 * vanilla uses a separate slim layer for slim players and gets its meshes from the models' own
 * builders, with more parts and child parts than these few flat ones.
 */
public final class ModelLayers {
    public static final ModelLayerLocation f_171162_ = new ModelLayerLocation(new ResourceLocation("minecraft", "player"), "main");
    public static final ModelLayerLocation f_171186_ = new ModelLayerLocation(new ResourceLocation("minecraft", "horse"), "main");

    private ModelLayers() {
    }

    static LayerDefinition playerLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-4, -8, -4, 8, 8, 8), PartPose.f_171404_);
        root.m_171599_("hat", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171481_(-4, -8, -4, 8, 8, 8), PartPose.f_171404_);
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171481_(-4, 0, -2, 8, 12, 4), PartPose.f_171404_);
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171481_(-3, -2, -2, 4, 12, 4), PartPose.m_171419_(-5, 2, 0));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(32, 48).m_171481_(-1, -2, -2, 4, 12, 4), PartPose.m_171419_(5, 2, 0));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171481_(-2, 0, -2, 4, 12, 4), PartPose.m_171419_(-1.9f, 12, 0));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(16, 48).m_171481_(-2, 0, -2, 4, 12, 4), PartPose.m_171419_(1.9f, 12, 0));
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    static LayerDefinition horseLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(0, 32).m_171481_(-5, -8, -17, 10, 10, 22), PartPose.m_171419_(0, 11, 5));
        root.m_171599_("head_parts", CubeListBuilder.m_171558_().m_171514_(0, 35).m_171481_(-2.05f, -6, -2, 4, 12, 7), PartPose.m_171423_(0, 4, -12, 0.5236f, 0, 0));
        root.m_171599_("right_hind_leg", CubeListBuilder.m_171558_().m_171514_(48, 21).m_171481_(-3, -1.01f, -1, 4, 11, 4), PartPose.m_171419_(-4, 14, 7));
        root.m_171599_("left_hind_leg", CubeListBuilder.m_171558_().m_171514_(48, 21).m_171481_(-1, -1.01f, -1, 4, 11, 4), PartPose.m_171419_(4, 14, 7));
        root.m_171599_("right_front_leg", CubeListBuilder.m_171558_().m_171514_(48, 21).m_171481_(-3, -1.01f, -1.9f, 4, 11, 4), PartPose.m_171419_(-4, 14, -12));
        root.m_171599_("left_front_leg", CubeListBuilder.m_171558_().m_171514_(48, 21).m_171481_(-1, -1.01f, -1.9f, 4, 11, 4), PartPose.m_171419_(4, 14, -12));
        root.m_171599_("tail", CubeListBuilder.m_171558_().m_171514_(42, 36).m_171481_(-1.5f, 0, 0, 3, 14, 4), PartPose.m_171423_(0, 4, 11, 0.5236f, 0, 0));
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }
}
