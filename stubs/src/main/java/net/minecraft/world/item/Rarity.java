// Stand-in for Minecraft's Rarity (not Mojang's code): item rarity.
package net.minecraft.world.item;

public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC
}
