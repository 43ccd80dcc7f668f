/*
 * Overlays glowing eyes on the dragon by redrawing the whole parent model with a generated 256×256
 * texture that is transparent except for a small patch of orange and yellow pixels. The texture is
 * built on the first render call and registered with the client's texture manager under a fixed
 * name. The returned location is kept in a static field that every layer instance shares.
 */
package com.lorralia.client;

import com.lorralia.entity.DragonEntity;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders glowing orange eyes on the dragon model as a fullbright overlay
 * using a generated eye texture.
 */
public class DragonEyeLayer extends RenderLayer<DragonEntity, DragonModel> {

    private static ResourceLocation EYE_TEXTURE;

    public DragonEyeLayer(RenderLayerParent<DragonEntity, DragonModel> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack ps, MultiBufferSource buf, int packedLight,
                        DragonEntity entity, float limbSwing, float limbSwingAmount,
                        float partialTick, float ageInTicks, float headYaw, float headPitch) {
        if (EYE_TEXTURE == null) {
            EYE_TEXTURE = generateEyeTexture();
        }

        // Render the whole model fullbright with the eye texture; only the eye pixels are visible
        VertexConsumer eyeVc = buf.m_6299_(RenderType.m_110488_(EYE_TEXTURE));
        // Using 0xF000F0 instead of packedLight, with white at full alpha, leaves the eye pixels
        // at their texture colors whatever the scene lighting.
        this.m_117386_().m_7695_(ps, eyeVc, 0xF000F0,
            OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
    }

    private static ResourceLocation generateEyeTexture() {
        int w = 256, h = 256;
        NativeImage img = new NativeImage(w, h, false);

        // Fill with transparent
        int transparent = rgba(0, 0, 0, 0);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                img.m_84988_(x, y, transparent);

        int outer = rgba(220, 80, 10, 220);
        int mid = rgba(255, 150, 30, 240);
        int core = rgba(255, 240, 100, 255);

        // Eye pixels in the head's UV region, rows 7-9
        for (int x = 144; x < 147; x++) {
            img.m_84988_(x, 7, outer);
            img.m_84988_(x, 8, mid);
            img.m_84988_(x, 9, outer);
        }
        // Hot center spots
        img.m_84988_(147, 7, mid);
        img.m_84988_(148, 7, core);
        img.m_84988_(147, 8, core);
        img.m_84988_(148, 8, core);
        img.m_84988_(147, 9, mid);
        img.m_84988_(148, 9, mid);
        for (int x = 149; x < 152; x++) {
            img.m_84988_(x, 7, outer);
            img.m_84988_(x, 8, mid);
            img.m_84988_(x, 9, outer);
        }

        DynamicTexture dyn = new DynamicTexture(img);
        return Minecraft.m_91087_().m_91097_().m_118490_("lorralia_dragon_eyes", dyn);
    }

    /**
     * Packs red into the lowest byte and alpha into the highest, so rgba(220, 80, 10, 220) is
     * 0xDC0A50DC.
     */
    private static int rgba(int r, int g, int b, int a) {
        return r | (g << 8) | (b << 16) | (a << 24);
    }
}
