// Stand-in for Minecraft's EntityTypeTest (not Mojang's code): picks entities of a class out of a wider type.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
    T m_141992_(B entity);

    static <B, T extends B> EntityTypeTest<B, T> m_156916_(Class<T> cls) {
        return new EntityTypeTest<>() {
            @Override public T m_141992_(B entity) { return cls.isInstance(entity) ? cls.cast(entity) : null; }
        };
    }
}
