// Stand-in for Minecraft's Half (not Mojang's code): the top or bottom half of a block.
package net.minecraft.world.level.block.state.properties;

public enum Half { TOP, BOTTOM }
