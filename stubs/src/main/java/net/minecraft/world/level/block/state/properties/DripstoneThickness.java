// Stand-in for Minecraft's DripstoneThickness (not Mojang's code): a dripstone segment's thickness.
package net.minecraft.world.level.block.state.properties;

public enum DripstoneThickness { TIP_MERGE, TIP, FRUSTUM, MIDDLE, BASE }
