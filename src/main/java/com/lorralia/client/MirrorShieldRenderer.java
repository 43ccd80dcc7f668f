/*
 * Renders the mirror shield item. Each call flips the pose. In first-person contexts it also eases
 * a stored blocking amount toward 1 while the local player passes m_21254_ with a MirrorShieldItem
 * in use, and toward 0 otherwise. That amount drives an offset, tilt and slight enlargement before
 * the lazily built model is drawn with the shield texture. The eased value is an instance field,
 * so it advances once per render call, not per tick, and is shared by both first-person hands.
 */
package com.lorralia.client;

import com.lorralia.item.MirrorShieldItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class MirrorShieldRenderer extends BlockEntityWithoutLevelRenderer {
    private static final ResourceLocation SHIELD_TEXTURE = new ResourceLocation("lorralia", "textures/entity/mirror_shield.png");
    /**
     * Built on first render by getModel rather than in the constructor.
     */
    private MirrorShieldModel shieldModel;
    
    // Animation variable to track blocking strength (0.0 to 1.0)
    private float blockAnimation = 0.0f;

    public MirrorShieldRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    private MirrorShieldModel getModel() {
        if (shieldModel == null) {
            shieldModel = new MirrorShieldModel(Minecraft.m_91087_().m_167973_().m_171103_(MirrorShieldModel.LAYER_LOCATION));
        }
        return shieldModel;
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // Every transform below is undone by the matching pop at the end.
        poseStack.m_85836_();
        
        // Flip Y and Z axes
        poseStack.m_85841_(1.0F, -1.0F, -1.0F);

        boolean isFirstPerson = displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND || displayContext == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
        
        if (isFirstPerson) {
            // The blocking animation only runs in first person
            boolean isBlocking = false;
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            if (player != null && player.m_21254_()) {
                ItemStack useItem = player.m_21211_();
                if (useItem.m_41720_() instanceof MirrorShieldItem) {
                    isBlocking = true;
                }
            }

            // Lerp the animation value toward the target
            float target = isBlocking ? 1.0f : 0.0f;
            // Rises faster than it falls. From 0 toward 1 it goes 0.25, then 0.4375; from 1 toward
            // 0 it goes 0.85, then 0.7225.
            float speed = isBlocking ? 0.25f : 0.15f;
            blockAnimation += (target - blockAnimation) * speed;
            // Without this the easing would only approach its target and never land on it.
            if (Math.abs(blockAnimation - target) < 0.01f) blockAnimation = target; // Snap to target

            // Apply the transformations if animation is active
            if (blockAnimation > 0.001f) {
                // 1. Offset the shield
                poseStack.m_252880_(0.0F, -0.3F * blockAnimation, 0.2F * blockAnimation);
                
                // 2. Tilt it around the X axis
                poseStack.m_252781_(Axis.f_252529_.m_252977_(15.0F * blockAnimation)); 
                
                // 3. Very slight scale up
                float scale = 1.0f + (0.05f * blockAnimation);
                // At full blocking the shield moves 0.3 down and 0.2 along z, tilts 15 degrees and
                // is scaled by 1.05.
                poseStack.m_85841_(scale, scale, scale);
            }
        }

        MirrorShieldModel model = getModel();
        // The render type comes from the model's factory applied to the shield texture.
        VertexConsumer vertexConsumer = ItemRenderer.m_115222_(buffer, model.m_103119_(SHIELD_TEXTURE), false, stack.m_41790_());
        model.m_7695_(poseStack, vertexConsumer, packedLight, packedOverlay, 1.0F, 1.0F, 1.0F, 1.0F);
        
        // Restores the pose pushed at the start, so transforms never leak into later item renders.
        poseStack.m_85849_();
    }
}
