// Stand-in for Minecraft's FlyingAnimal (not Mojang's code): an animal that tells whether it is flying.
package net.minecraft.world.entity.animal;

public interface FlyingAnimal {
    boolean m_29443_();
}
