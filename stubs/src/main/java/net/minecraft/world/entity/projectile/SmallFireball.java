// Stand-in for Minecraft's SmallFireball (not Mojang's code): a blaze's fireball; what it hits takes 5 fireball damage
// and is set alight for 5 seconds (the fire is put back as it was if the hit did not land), and it is spent on any hit.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class SmallFireball extends Fireball {
    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        super.m_5790_(hit);
        Entity target = hit.m_82443_();
        int fire = target.m_20094_();
        target.m_20254_(5);
        if (!target.m_6469_(m_269291_().fireball(this, m_19749_()), 5.0F)) target.m_7311_(fire);
    }

    @Override
    protected void m_6532_(HitResult hit) {
        super.m_6532_(hit);
        m_146870_();
    }
}
