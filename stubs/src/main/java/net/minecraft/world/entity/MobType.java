// Stand-in for Minecraft's MobType (not Mojang's code): creature kinds that effects treat differently.
package net.minecraft.world.entity;

public class MobType {
    /** UNDEFINED */
    public static final MobType f_21640_ = new MobType();
    /** UNDEAD: regeneration and poison do not take. */
    public static final MobType f_21641_ = new MobType();
}
