/*
 * Renders the Mjolnir item. Contexts other than the four hand ones get a flat textured quad icon,
 * rotated 150 degrees about its centre. Hand contexts draw MjolnirModel at 1.5 times size. A
 * charging pose is applied first while the local player passes m_6117_ with a MjolnirItem in use.
 * That pose is a fixed raised tilt when ClientEvents.isMjolnirFlying is set, and otherwise a
 * continuous spin driven by the player's tick count.
 */
package com.lorralia.client;

import com.lorralia.item.MjolnirItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class MjolnirItemRenderer extends BlockEntityWithoutLevelRenderer {

    private static final ResourceLocation TEXTURE = new ResourceLocation("lorralia","textures/entity/mjolnir.png");
    private static final ResourceLocation ICON_TEXTURE = new ResourceLocation("lorralia","textures/item/mjolnir_icon.png");
    /**
     * Set in the constructor; getModel rebuilds it only if it is ever null.
     */
    private MjolnirModel<?> model;

    public MjolnirItemRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet modelSet) {
        super(dispatcher, modelSet);
        this.model = new MjolnirModel<>(modelSet.m_171103_(MjolnirModel.LAYER));
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx, PoseStack ps, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {

        // Every context except the four hand ones gets the flat icon and none of the charging
        // logic.
        if (!isHandContext(ctx)) {
            renderIcon(ps, bufferSource, packedLight, packedOverlay);
            return;
        }

        ps.m_85836_();

        // 1. Center the model on origin so spinning works
        ps.m_252880_(0.5F, 0.0F, 0.5F);

        // --- Charging Animation ---
        Minecraft mc = Minecraft.m_91087_();
        boolean isCharging = false;
        
        // The check uses the local player's state, not the state of whoever holds the stack.
        if (mc.f_91074_ != null && mc.f_91074_.m_6117_()) {
            // Check if the item in use is Mjolnir and this is a hand context
            if (mc.f_91074_.m_21211_().m_41720_() instanceof MjolnirItem && isHandContext(ctx)) {
                isCharging = true;
            }
        }

        if (isCharging) {
            if (ClientEvents.isMjolnirFlying) {
                // Raise to Y=0.3, then rotate 90 around Z and -15 around X
                // Because translate shifted origin to the center, rotation keeps it centered in the hand!
                ps.m_252880_(0.0F, 0.3F, 0.0F);
                ps.m_252781_(Axis.f_252403_.m_252977_(90.0F)); // Z 90
                ps.m_252781_(Axis.f_252529_.m_252977_(-15.0F)); // X -15
            } else {
                // Spin the hammer around a pivot at Y = 0.5
                float partialTick = mc.m_91296_();
                // At -80 degrees per tick the hammer turns a full circle every 4.5 ticks, and
                // partialTick keeps it smooth between ticks.
                float spin = (mc.f_91074_.f_19797_ + partialTick) * -80.0F;
                ps.m_252880_(0.0F, 0.5F, 0.0F); // Move to pivot
                ps.m_252781_(Axis.f_252403_.m_252977_(spin)); // Spin around Z
                ps.m_252880_(0.0F, -0.5F, 0.0F); // Shift back
            }
        }

        // Rotate -90 around Y
        ps.m_252781_(Axis.f_252436_.m_252977_(-90.0F));

        // Offset within the hand
        ps.m_252880_(0.0625F, -0.20F, 0.0F); 

        // Scaling after the offset leaves the 0.0625 and -0.20 shift in unscaled units, while the
        // model itself is drawn 1.5 times larger.
        float scale = 1.5F;
        ps.m_85841_(scale, scale, scale);

        // The model and the icon use the same render type factory, each with its own texture.
        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110458_(TEXTURE));
        getModel().m_7695_(ps, vc, packedLight, packedOverlay, 1.0F, 1.0F, 1.0F, 1.0F);
        ps.m_85849_();
    }

    private MjolnirModel<?> getModel() {
        if (model == null) {
            model = new MjolnirModel<>(Minecraft.m_91087_().m_167973_().m_171103_(MjolnirModel.LAYER));
        }
        return model;
    }

    /**
     * Draws one unit quad from (0,0) to (1,1) at z 0, with texture v 0 at the top edge (y 1). The
     * rotation and scale pivot on the quad's centre (0.5, 0.5).
     */
    private void renderIcon(PoseStack ps, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        ps.m_85836_();

        // Rotate and scale the icon around its center
        ps.m_252880_(0.5F, 0.5F, 0.0F);
        ps.m_252781_(Axis.f_252403_.m_252977_(150.0F));
        ps.m_85841_(1.1F, 1.1F, 1.1F);
        // Shifting back after rotating and scaling keeps the centre fixed; each corner ends 1.1 ×
        // 0.707 ≈ 0.78 from it instead of 0.707.
        ps.m_252880_(-0.5F, -0.5F, 0.0F);

        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110458_(ICON_TEXTURE));
        Matrix4f mat = ps.m_85850_().m_252922_();
        Matrix3f normal = ps.m_85850_().m_252943_();

        // The corners go counter-clockwise as seen from +z, matching the (0,0,1) normal each
        // vertex carries; each vertex is ended by m_5752_.
        vc.m_252986_(mat, 0.0F, 0.0F, 0.0F).m_6122_(255,255,255,255).m_7421_(0.0F,1.0F).m_86008_(packedOverlay).m_85969_(packedLight).m_252939_(normal, 0.0F,0.0F,1.0F).m_5752_();
        vc.m_252986_(mat, 1.0F, 0.0F, 0.0F).m_6122_(255,255,255,255).m_7421_(1.0F,1.0F).m_86008_(packedOverlay).m_85969_(packedLight).m_252939_(normal, 0.0F,0.0F,1.0F).m_5752_();
        vc.m_252986_(mat, 1.0F,  1.0F, 0.0F).m_6122_(255,255,255,255).m_7421_(1.0F,0.0F).m_86008_(packedOverlay).m_85969_(packedLight).m_252939_(normal, 0.0F,0.0F,1.0F).m_5752_();
        vc.m_252986_(mat, 0.0F,  1.0F, 0.0F).m_6122_(255,255,255,255).m_7421_(0.0F,0.0F).m_86008_(packedOverlay).m_85969_(packedLight).m_252939_(normal, 0.0F,0.0F,1.0F).m_5752_();

        ps.m_85849_();
    }

    /**
     * True only for the two first-person and the two third-person hand contexts.
     */
    private boolean isHandContext(ItemDisplayContext ctx) {
        return ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
            || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
            || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
            || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
    }
}
