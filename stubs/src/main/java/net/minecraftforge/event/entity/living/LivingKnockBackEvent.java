// Stand-in for Forge's LivingKnockBackEvent (not Forge's code): a living entity is about to be knocked back; cancel to stop it.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingKnockBackEvent extends LivingEvent {
    /**
     * Final here; Forge lets listeners change these.
     */
    private final float strength;
    private final double ratioX;
    private final double ratioZ;

    public LivingKnockBackEvent(LivingEntity target, float strength, double ratioX, double ratioZ) {
        super(target);
        this.strength = strength;
        this.ratioX = ratioX;
        this.ratioZ = ratioZ;
    }

    public float getStrength() { return strength; }

    public double getRatioX() { return ratioX; }

    public double getRatioZ() { return ratioZ; }
}
