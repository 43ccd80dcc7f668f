// Stand-in for Minecraft's SlabType (not Mojang's code): which part of a block a slab fills.
package net.minecraft.world.level.block.state.properties;

public enum SlabType { TOP, BOTTOM, DOUBLE }
