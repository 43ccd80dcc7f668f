// Stand-in for Minecraft's EntityDimensions (not Mojang's code): width and height of an entity.
package net.minecraft.world.entity;

public class EntityDimensions {
    public final float f_20377_;
    public final float f_20378_;
    public final boolean f_20379_;

    public EntityDimensions(float width, float height, boolean fixed) {
        this.f_20377_ = width;
        this.f_20378_ = height;
        this.f_20379_ = fixed;
    }

    public static EntityDimensions m_20398_(float width, float height) {
        return new EntityDimensions(width, height, false);
    }

    public static EntityDimensions m_20395_(float width, float height) {
        return new EntityDimensions(width, height, true);
    }

    @Override
    public String toString() {
        return "EntityDimensions w=" + f_20377_ + ", h=" + f_20378_ + ", fixed=" + f_20379_;
    }
}
