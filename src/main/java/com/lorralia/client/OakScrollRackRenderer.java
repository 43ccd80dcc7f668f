/*
 * Draws a small paper-coloured box jutting out of the rack face for each filled slot of the rack's
 * nine-slot container, laid out as a 3×3 grid. The render override reads FACING from the block
 * state and calls renderScrollPopout for each non-empty slot. That method turns the pose about the
 * block centre to match FACING, works out the slot centre, and emits five faces through quad,
 * which shades each face with a fixed vertex colour. No state is kept between frames.
 */
package com.lorralia.client;

import com.lorralia.block.OakScrollRackBlock;
import com.lorralia.block.OakScrollRackBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class OakScrollRackRenderer implements BlockEntityRenderer<OakScrollRackBlockEntity> {

    /**
     * Plain white texture, so each face's colour comes only from the vertex colours passed to
     * quad.
     */
    private static final ResourceLocation WHITE_TEX = new ResourceLocation("minecraft", "textures/misc/white.png");

    // Scroll colors
    private static final float P_R = 0.8784314F, P_G = 0.8156863F, P_B = 0.65882355F; // paper front
    /**
     * Mid shade, used for the top and left edges.
     */
    private static final float S_R = 0.7607843F, S_G = 0.6745098F, S_B = 0.5019608F; // shadow side
    /**
     * Darkest shade, used for the bottom and right edges.
     */
    private static final float D_R = 0.6431373F, D_G = 0.5568628F, D_B = 0.38431373F; // deepest shadow

    public OakScrollRackRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(OakScrollRackBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        BlockState state = be.m_58900_();
        // Returns without drawing if the state lacks FACING, so the lookup on the next line never
        // runs for a state that has no such property.
        if (!state.m_61138_(OakScrollRackBlock.FACING)) return;
        Direction facing = state.m_61143_(OakScrollRackBlock.FACING);

        // Slots 0 to 8 map onto the 3×3 grid, and empty slots draw nothing.
        for (int slot = 0; slot < 9; slot++) {
            if (!be.getContainer().m_8020_(slot).m_41619_()) {
                renderScrollPopout(pose, buffers, packedLight, facing, slot);
            }
        }
    }

    private void renderScrollPopout(PoseStack pose, MultiBufferSource buffers,
                                     int packedLight, Direction facing, int slot) {
        // Pushed here and popped at the end, so each slot's rotation starts from the caller's pose
        // instead of piling up across slots.
        pose.m_85836_();
        // Rotate around the block center according to FACING
        pose.m_85837_(0.5, 0.5, 0.5);
        // NORTH needs no turn because the faces are built toward −z; UP and DOWN fall through to
        // 0.
        float yRot = switch (facing) {
            case NORTH -> 0f;
            case SOUTH -> 180f;
            case WEST  -> 90f;
            case EAST  -> -90f;
            default    -> 0f;
        };
        pose.m_252781_(Axis.f_252436_.m_252977_(yRot));
        // Moving back after rotating makes the turn pivot on the block centre instead of its
        // corner.
        pose.m_85837_(-0.5, -0.5, -0.5);

        // Grid position
        int row = slot / 3;
        int col = slot % 3;
        float spacing   = 0.3125f;  // distance between slot centers
        float origin    = 0.0625f;  // offset from block edge
        float wallDepth = 0.125f;   // extra offset to the slot center

        // Worked: slot 0 gives cx = 0.0625 + 0 + 0.125 = 0.1875 and cy = 1 − 0.0625 − 0 − 0.125 =
        // 0.8125; slot 4 lands on the centre 0.5, 0.5; slot 8 lands on 0.8125, 0.1875.
        float cx = origin + col * spacing + wallDepth;         // x center
        float cy = 1f - origin - row * spacing - wallDepth;    // y center (top=row0)

        // Popout quad (3D scroll slice)
        float halfW = 0.1875f / 2f;  // quad width
        // Each popout is 0.1875 wide and tall, so slot 0 spans x from 0.09375 to 0.28125.
        float halfH = 0.1875f / 2f;  // quad height
        float scrollDepth = 0.15625f; // popout thickness ~0.156 block

        // Side faces run from zBack out to zFront, and the small positive offset puts their inner
        // edge just behind the z = 0 plane.
        float zBack  =  0.001f;  // against the shelf wall
        float zFront = -scrollDepth;  // pointing outward

        // 4 corners of front face
        float x0 = cx - halfW, x1 = cx + halfW;
        float y0 = cy - halfH, y1 = cy + halfH;

        // The matrices are read after the rotation, so every quad below is placed in the rack's
        // facing.
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110446_(WHITE_TEX));
        org.joml.Matrix4f mat = pose.m_85850_().m_252922_();
        org.joml.Matrix3f norm = pose.m_85850_().m_252943_();

        // Front face (paper - highlighted)
        quad(vc, mat, norm, packedLight,
            x0,y1,zFront, x1,y1,zFront, x1,y0,zFront, x0,y0,zFront,
            0,0,-1, P_R, P_G, P_B);
        // Top edge (shadow)
        quad(vc, mat, norm, packedLight,
            x0,y1,zBack, x1,y1,zBack, x1,y1,zFront, x0,y1,zFront,
            0,1,0, S_R, S_G, S_B);
        // Bottom edge
        quad(vc, mat, norm, packedLight,
            x0,y0,zFront, x1,y0,zFront, x1,y0,zBack, x0,y0,zBack,
            0,-1,0, D_R, D_G, D_B);
        // Left edge
        quad(vc, mat, norm, packedLight,
            x0,y1,zFront, x0,y0,zFront, x0,y0,zBack, x0,y1,zBack,
            -1,0,0, S_R, S_G, S_B);
        // Right edge
        quad(vc, mat, norm, packedLight,
            x1,y0,zFront, x1,y1,zFront, x1,y1,zBack, x1,y0,zBack,
            1,0,0, D_R, D_G, D_B);

        pose.m_85849_();
    }

    private void quad(VertexConsumer vc, org.joml.Matrix4f mat, org.joml.Matrix3f norm, int light,
                      float x0,float y0,float z0, float x1,float y1,float z1,
                      float x2,float y2,float z2, float x3,float y3,float z3,
                      float nx,float ny,float nz, float r,float g,float b) {
        // Colour floats in 0–1 are truncated to 0–255, and alpha is always opaque. UVs run 0 to 1
        // over the whole white texture, and corners are emitted in the order given, so callers
        // must list them in a consistent winding.
        int ri=(int)(r*255), gi=(int)(g*255), bi=(int)(b*255);
        vc.m_252986_(mat,x0,y0,z0).m_6122_(ri,gi,bi,255).m_7421_(0f,0f).m_86008_(OverlayTexture.f_118083_)
          .m_85969_(light).m_252939_(norm,nx,ny,nz).m_5752_();
        vc.m_252986_(mat,x1,y1,z1).m_6122_(ri,gi,bi,255).m_7421_(1f,0f).m_86008_(OverlayTexture.f_118083_)
          .m_85969_(light).m_252939_(norm,nx,ny,nz).m_5752_();
        vc.m_252986_(mat,x2,y2,z2).m_6122_(ri,gi,bi,255).m_7421_(1f,1f).m_86008_(OverlayTexture.f_118083_)
          .m_85969_(light).m_252939_(norm,nx,ny,nz).m_5752_();
        vc.m_252986_(mat,x3,y3,z3).m_6122_(ri,gi,bi,255).m_7421_(0f,1f).m_86008_(OverlayTexture.f_118083_)
          .m_85969_(light).m_252939_(norm,nx,ny,nz).m_5752_();
    }
}
