// Stand-in for Minecraft's InteractionHand (not Mojang's code): main/off hand.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
