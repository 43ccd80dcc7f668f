// Stand-in for Minecraft's MobEffectCategory (not Mojang's code): effect categories.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL
}
