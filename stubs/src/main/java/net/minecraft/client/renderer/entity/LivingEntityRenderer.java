// Stand-in for Minecraft's LivingEntityRenderer (not Mojang's code): poses the model from the entity, renders it
// and its layers, after Forge's RenderLivingEvent.Pre (cancel skips it). It is a raw RenderLayerParent (vanilla's is
// parameterised) so that the mod's
// `renderer.m_115326_(new SomeLayer<>(renderer))` on a wildcard-typed renderer compiles with javac.
package net.minecraft.client.renderer.entity;

import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

@SuppressWarnings("rawtypes")
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent {
    protected M f_115290_;
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return f_115291_.add(layer);
    }

    @Override
    public M m_7200_() {
        return f_115290_;
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack ps, MultiBufferSource buffers, int light) {
        // Only the Pre event is fired; Forge's renderer also posts RenderLivingEvent.Post after
        // drawing.
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, this, partialTick, ps, buffers, light))) return;
        ps.m_85836_();
        float bodyRot = entity.f_20884_ + (entity.f_20883_ - entity.f_20884_) * partialTick;
        float headRot = entity.f_20886_ + (entity.f_20885_ - entity.f_20886_) * partialTick;
        float pitch = entity.f_19860_ + (entity.m_146909_() - entity.f_19860_) * partialTick;
        float age = entity.f_19797_ + partialTick;
        m_7523_(entity, ps, age, bodyRot, partialTick);
        ps.m_85841_(-1f, -1f, 1f);
        m_7546_(entity, ps, partialTick);
        ps.m_252880_(0f, -1.501f, 0f);
        float limbSpeed = Math.min(entity.f_267362_.m_267711_(partialTick), 1f);
        float limbPos = entity.f_267362_.m_267756_();
        // Vanilla calls prepareMobModel before setupAnim and sets riding and baby state on the
        // model; none of that happens here.
        f_115290_.m_6973_(entity, limbPos, limbSpeed, age, headRot - bodyRot, pitch);
        RenderType type = f_115290_.m_103119_(m_5478_(entity));
        int overlay = entity.f_20916_ > 0 || entity.f_20919_ > 0 ? 3 << 16 : OverlayTexture.f_118083_;
        if (!entity.m_20145_())
            f_115290_.m_7695_(ps, buffers.m_6299_(type), light, overlay, 1f, 1f, 1f, 1f);
        for (RenderLayer<T, M> layer : f_115291_)
            layer.m_6494_(ps, buffers, light, entity, limbPos, limbSpeed, partialTick, age, headRot - bodyRot, pitch);
        ps.m_85849_();
        super.m_7392_(entity, yaw, partialTick, ps, buffers, light);
    }

    protected void m_7523_(T entity, PoseStack ps, float ageInTicks, float bodyRot, float partialTick) {
        // Only body yaw is applied; vanilla's setupRotations also tips over dying entities and
        // turns sleeping and spin-attacking ones.
        ps.m_252781_(Axis.f_252436_.m_252977_(180f - bodyRot));
    }

    protected void m_7546_(T entity, PoseStack ps, float partialTick) {
    }
}
