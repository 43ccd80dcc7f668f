/*
 * Renders a magic missile entity as three stacked camera-facing quads that share one procedurally
 * drawn radial-gradient texture. The texture is built on first request, registered with the client
 * and cached in a field; both the texture getter and the render method obtain it through
 * getGradientTexture. Rendering bobs and scales the whole stack by tick-based sine waves, then
 * draws each layer through billboard with its own size, tint and alpha.
 */
package com.lorralia.client;

import com.lorralia.entity.MagicMissileEntity;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Magic missile — a glowing blue energy orb.
 * Three-layer billboard: white core → bright cyan glow → faint blue halo.
 */
public class MagicMissileRenderer extends EntityRenderer<MagicMissileEntity> {

    private ResourceLocation gradientTex;

    public MagicMissileRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0f;
        this.f_114478_ = 0f;
    }

    /**
     * Builds the texture only while the cached field is null, so every later call returns the same
     * registered location.
     */
    private ResourceLocation getGradientTexture() {
        if (gradientTex == null) {
            // Draw a soft radial gradient procedurally
            int sz = 16;
            NativeImage img = new NativeImage(sz, sz, false);
            // Centre is 7.5 on a 16-pixel grid, so dx and dy are -1 at one edge and +1 at the
            // other, and dist reaches about 1.41 in the corners.
            float c = (sz-1)/2f;
            for (int x=0;x<sz;x++) for(int y=0;y<sz;y++){
                float dx=(x-c)/c, dy=(y-c)/c;
                float dist=(float)Math.sqrt(dx*dx+dy*dy);
                // Squared falloff: at dist 0.5 alpha is 0.25, so a = 63; at or beyond dist 1,
                // including all corners, the pixel is fully transparent.
                float alpha=Math.max(0f,1f-dist);
                alpha=alpha*alpha;
                int a=(int)(alpha*255);
                // Color: white at centre, slightly bluer toward the edge
                float t=Math.min(1f,dist*1.5f);
                int r=(int)(255*(1-t*0.3f)); // slightly cooler at edges
                int g=(int)(255*(1-t*0.05f));
                int b=255;
                // Channels are packed with red in the lowest byte and alpha in the highest.
                img.m_84988_(x,y,r|(g<<8)|(b<<16)|(a<<24));
            }
            DynamicTexture dyn = new DynamicTexture(img);
            gradientTex = Minecraft.m_91087_().m_91097_()
                .m_118490_("lorralia_missile_gradient", dyn);
        }
        return gradientTex;
    }

    @Override
    public ResourceLocation m_5478_(MagicMissileEntity entity) {
        return getGradientTexture();
    }

    @Override
    public void m_7392_(MagicMissileEntity entity, float yaw, float partial,
                         PoseStack ps, MultiBufferSource buf, int light) {
        // Time counts in ticks plus the partial tick, so the motion is smooth between ticks and
        // tied to game ticks, not wall-clock time.
        float time = entity.f_19797_ + partial;
        ResourceLocation tex = getGradientTexture();
        VertexConsumer vc = buf.m_6299_(RenderType.m_234338_(tex));

        ps.m_85836_();
        // Gentle bob and pulse
        float bob = 0.08f * (float)Math.sin(time * 0.4);
        // Bob of ±0.08 blocks, one cycle about every 15.7 ticks.
        ps.m_252880_(0f, bob, 0f);
        // Pulse scales all three layers together between 0.9 and 1.1.
        float pulse = 1f + 0.1f*(float)Math.sin(time*0.6);
        ps.m_85841_(pulse,pulse,pulse);

        // Layer 1 — white core (smallest)
        ps.m_85836_();
        // Each layer gets the same orientation and x/y flip, so all three quads lie in one plane
        // facing the viewer and differ only in size and colour.
        ps.m_252781_(f_114476_.m_253208_());
        ps.m_85841_(-1,-1,1);
        billboard(vc,ps, 0.15f, 1f,1f,1f,0.95f);
        ps.m_85849_();

        // Layer 2 — bright cyan glow
        float mp=1f+0.15f*(float)Math.sin(time*0.8+1);
        ps.m_85836_();
        ps.m_252781_(f_114476_.m_253208_());
        ps.m_85841_(-1,-1,1);
        // The cyan layer's half-size swings between 0.255 and 0.345 on its own sine, out of phase
        // with the overall pulse.
        billboard(vc,ps, 0.30f*mp, 0.4f,0.9f,1f,0.6f);
        ps.m_85849_();

        // Layer 3 — energy halo (outermost, faint)
        float hp=1f+0.2f*(float)Math.sin(time*0.3+2);
        ps.m_85836_();
        ps.m_252781_(f_114476_.m_253208_());
        ps.m_85841_(-1,-1,1);
        // The halo's half-size ranges from 0.44 to 0.66, and at alpha 0.25 it stays the faintest
        // of the three layers.
        billboard(vc,ps, 0.55f*hp, 0.2f,0.6f,1f,0.25f);
        ps.m_85849_();

        ps.m_85849_();
    }

    private void billboard(VertexConsumer vc, PoseStack ps, float half,
                            float r, float g, float b, float a) {
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        // Light is always the fixed full-bright value rather than the entity's light argument, so
        // the orb glows at the same brightness everywhere; the UVs map the whole gradient onto the
        // quad.
        vc.m_252986_(pose,-half,-half,0f).m_85950_(r,g,b,a).m_7421_(0f,1f).m_86008_(OverlayTexture.f_118083_).m_85969_(0x00F000F0).m_252939_(norm,0,0,1).m_5752_();
        vc.m_252986_(pose, half,-half,0f).m_85950_(r,g,b,a).m_7421_(1f,1f).m_86008_(OverlayTexture.f_118083_).m_85969_(0x00F000F0).m_252939_(norm,0,0,1).m_5752_();
        vc.m_252986_(pose, half, half,0f).m_85950_(r,g,b,a).m_7421_(1f,0f).m_86008_(OverlayTexture.f_118083_).m_85969_(0x00F000F0).m_252939_(norm,0,0,1).m_5752_();
        vc.m_252986_(pose,-half, half,0f).m_85950_(r,g,b,a).m_7421_(0f,0f).m_86008_(OverlayTexture.f_118083_).m_85969_(0x00F000F0).m_252939_(norm,0,0,1).m_5752_();
    }
}
