// Stand-in for Minecraft's BlockSetType (not Mojang's code): a named set of doors/buttons and whether hands open them.
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String f_271253_, boolean f_278463_) {
    public static final BlockSetType f_271198_ = new BlockSetType("oak", true);
}
