// Stand-in for Minecraft's WitherSkull (not Mojang's code): a wither skull (a fireball).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class WitherSkull extends Fireball {
    public WitherSkull(EntityType<? extends WitherSkull> type, Level level) {
        super(type, level);
    }
}
