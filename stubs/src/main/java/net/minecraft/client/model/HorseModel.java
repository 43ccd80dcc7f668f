// Stand-in for Minecraft's HorseModel (not Mojang's code): body, head, legs and tail parts.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.animal.horse.AbstractHorse;

public class HorseModel<T extends AbstractHorse> extends EntityModel<T> {
    private final ModelPart root, headParts, rightHindLeg, leftHindLeg, rightFrontLeg, leftFrontLeg;

    public HorseModel(ModelPart root) {
        this.root = root;
        headParts = root.m_171324_("head_parts");
        rightHindLeg = root.m_171324_("right_hind_leg");
        leftHindLeg = root.m_171324_("left_hind_leg");
        rightFrontLeg = root.m_171324_("right_front_leg");
        leftFrontLeg = root.m_171324_("left_front_leg");
    }

    /**
     * Unlike Minecraft's, which also pitches the head and animates rearing, eating and the tail,
     * this stub only swings the legs and turns the head.
     */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        float swing = (float) Math.cos(limbSwing * 0.6662f) * 1.4f * limbSwingAmount;
        rightHindLeg.f_104203_ = swing;
        leftHindLeg.f_104203_ = -swing;
        rightFrontLeg.f_104203_ = -swing;
        leftFrontLeg.f_104203_ = swing;
        headParts.f_104204_ = netHeadYaw * ((float) Math.PI / 180f);
    }

    @Override
    public void m_7695_(PoseStack ps, VertexConsumer vc, int light, int overlay, float r, float g, float b, float a) {
        root.m_104306_(ps, vc, light, overlay, r, g, b, a);
    }
}
