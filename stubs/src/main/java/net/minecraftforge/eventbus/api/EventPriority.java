// Stand-in for Forge's EventPriority (not Forge's code): listener order on a bus, HIGHEST first.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL
}
