// Stand-in for Minecraft's ShulkerBullet (not Mojang's code): a shulker bullet, a magic projectile moving by its motion.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;

public class ShulkerBullet extends Projectile {
    public ShulkerBullet(EntityType<? extends ShulkerBullet> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_6478_(MoverType.SELF, m_20184_());
    }
}
