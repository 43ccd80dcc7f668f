// Stand-in for Minecraft's Difficulty (not Mojang's code): the four game difficulties.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD
}
