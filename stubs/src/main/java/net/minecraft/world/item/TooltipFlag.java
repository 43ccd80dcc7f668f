// Stand-in for Minecraft's TooltipFlag (not Mojang's code): the tooltip mode an item's appendHoverText receives;
// nothing here builds tooltips or asks it anything, so it carries nothing.
package net.minecraft.world.item;

public interface TooltipFlag {
}
