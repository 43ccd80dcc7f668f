// Stand-in for Minecraft's TooltipFlag (not Mojang's code): the tooltip mode an item's appendHoverText receives;
// nothing here asks it anything, so it carries nothing.
package net.minecraft.world.item;

public interface TooltipFlag {
    /** NORMAL */
    TooltipFlag f_256752_ = new TooltipFlag() {
    };
}
