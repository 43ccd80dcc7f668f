// Stand-in for Minecraft's ChestType (not Mojang's code): a chest's single/left/right half.
package net.minecraft.world.level.block.state.properties;

public enum ChestType { SINGLE, LEFT, RIGHT }
