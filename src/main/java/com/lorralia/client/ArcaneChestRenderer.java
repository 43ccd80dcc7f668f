/*
 * Renders the chest block entity from a three-part model that is built when the renderer is
 * constructed. Each frame the facing read from the block state picks a turn about the block
 * centre. The bottom and lid are then drawn with the light passed in, and the lock is drawn at
 * fixed full light with a violet tint that changes over time. createLayer defines the geometry,
 * the constructor pulls the three named parts out of it, and the render method resets the lid and
 * lock angles before drawing.
 */
package com.lorralia.client;

import com.lorralia.block.ArcaneChestBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws the Arcane Chest like a single vanilla chest (same part layout, so a chest-style
 * texture fits), turned to the block's facing, with a softly glowing arcane lock.
 */
public class ArcaneChestRenderer implements BlockEntityRenderer<ArcaneChestBlockEntity> {

    /**
     * All three parts sample this one texture, and their UV offsets in createLayer are read
     * against the 64x64 size declared there.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("lorralia", "textures/entity/chest/arcane_chest.png");

    private final ModelPart bottom;
    private final ModelPart lid;
    private final ModelPart lock;

    public ArcaneChestRenderer(BlockEntityRendererProvider.Context ctx) {
        // The layer is built here rather than taken from ctx, and the child names looked up next
        // must match the names given in createLayer.
        ModelPart root = createLayer().m_171564_();
        this.bottom = root.m_171324_("bottom");
        this.lid    = root.m_171324_("lid");
        this.lock   = root.m_171324_("lock");
    }

    private static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // Sizes are in model pixels (1/16 block). The bottom is 14x10x14, inset one pixel on each
        // side. The lid's pose raises it 9 px and moves it 1 px back, so it spans y 9..14 and z
        // 1..15, overlapping the bottom's top pixel and lining up with its depth.
        root.m_171599_("bottom", CubeListBuilder.m_171558_()
                        .m_171514_(0, 19).m_171481_(1.0F, 0.0F, 1.0F, 14.0F, 10.0F, 14.0F),
                PartPose.f_171404_);
        root.m_171599_("lid", CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171481_(1.0F, 0.0F, 0.0F, 14.0F, 5.0F, 14.0F),
                PartPose.m_171419_(0.0F, 9.0F, 1.0F));
        // The 2x4x1 lock is centred across x 7..9 at the front face, z 15..16, and its pose raises
        // it 8 px.
        root.m_171599_("lock", CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171481_(7.0F, -1.0F, 15.0F, 2.0F, 4.0F, 1.0F),
                PartPose.m_171419_(0.0F, 8.0F, 0.0F));
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6922_(ArcaneChestBlockEntity chest, float partialTick, PoseStack ps,
                        MultiBufferSource buf, int light, int overlay) {
        BlockState state = chest.m_58900_();
        // The facing is only read when the state has that property; anything else falls back to
        // SOUTH, which is the model's unturned front.
        Direction facing = state.m_61138_(ChestBlock.f_51478_)
                ? state.m_61143_(ChestBlock.f_51478_) : Direction.SOUTH;

        ps.m_85836_();
        // Translating to the block centre, turning, then translating back makes the turn pivot on
        // the centre rather than on the block corner. The angle is yRot negated, so EAST turns by
        // -270 degrees.
        ps.m_252880_(0.5F, 0.5F, 0.5F);
        ps.m_252781_(Axis.f_252436_.m_252977_(-yRot(facing)));
        ps.m_252880_(-0.5F, -0.5F, -0.5F);

        // The lid and lock stay closed.
        lid.f_104203_ = 0.0F;
        // These are fields of the renderer, shared by every chest it draws, so they are set on
        // each call rather than once.
        lock.f_104203_ = 0.0F;

        // Bottom, lid and lock all write into this one consumer, so they share TEXTURE and its
        // render type.
        VertexConsumer vc = buf.m_6299_(RenderType.m_110446_(TEXTURE));
        bottom.m_104306_(ps, vc, light, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
        lid.m_104306_(ps, vc, light, overlay, 1.0F, 1.0F, 1.0F, 1.0F);

        // Arcane lock glows with a slow violet pulse, at full brightness
        float time = (System.currentTimeMillis() % 100000L) / 1000f;
        // Milliseconds are taken modulo 100000, which keeps the seconds value between 0 and 100
        // and small enough for float precision. pulse then swings between 0.4 and 1.0 with a
        // period of 2π/2, about 3.1 s.
        float pulse = 0.7f + 0.3f * (float) Math.sin(time * 2.0);
        // Light 0xF000F0 is used in place of the block light passed in. Red runs from 0.55 to 1.0
        // and green from 0.42 to 0.75, with blue fixed at 1. For example, pulse 0.4 gives (0.55,
        // 0.42, 1.0) and pulse 1 gives (1.0, 0.75, 1.0).
        lock.m_104306_(ps, vc, 0xF000F0, overlay, 0.75F * pulse + 0.25F, 0.55F * pulse + 0.2F, 1.0F, 1.0F);

        ps.m_85849_();
    }

    /** Turn of the chest model for a facing (the model's front faces south). */
    private static float yRot(Direction facing) {
        // Angles step 90 degrees for each facing away from south. SOUTH, and also UP and DOWN,
        // reach the default case and get 0.
        return switch (facing) {
            case WEST  -> 90.0F;
            case NORTH -> 180.0F;
            case EAST  -> 270.0F;
            default    -> 0.0F;
        };
    }
}
