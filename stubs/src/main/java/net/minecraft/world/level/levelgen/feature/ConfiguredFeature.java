// Stand-in for Minecraft's ConfiguredFeature (not Mojang's code): a world-gen feature with its settings (only named here).
package net.minecraft.world.level.levelgen.feature;

public class ConfiguredFeature<FC, F> {
}
