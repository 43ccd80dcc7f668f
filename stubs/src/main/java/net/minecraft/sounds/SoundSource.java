// Stand-in for Minecraft's SoundSource (not Mojang's code): the sound categories the mod uses.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS
}
