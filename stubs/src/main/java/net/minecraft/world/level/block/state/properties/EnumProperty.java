// Stand-in for Minecraft's EnumProperty (not Mojang's code): a block-state property over enum constants.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.List;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    protected EnumProperty(String name, Class<T> cls, List<T> values) { super(name, cls, values); }

    public static <T extends Enum<T>> EnumProperty<T> m_61587_(String name, Class<T> cls) {
        return new EnumProperty<>(name, cls, Arrays.asList(cls.getEnumConstants()));
    }
}
