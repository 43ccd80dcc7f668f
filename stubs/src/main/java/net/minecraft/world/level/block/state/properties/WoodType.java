// Stand-in for Minecraft's WoodType (not Mojang's code): a named wood set.
package net.minecraft.world.level.block.state.properties;

public record WoodType(String f_61839_) {
    public static final WoodType f_61830_ = new WoodType("oak");
}
