// Stand-in for Minecraft's PlayerModel (not Mojang's code): a humanoid model drawn translucent (skins may be); the
// arm width comes with the layer it is baked from.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public PlayerModel(ModelPart root, boolean slim) {
        super(root, RenderType::m_110473_);
    }
}
