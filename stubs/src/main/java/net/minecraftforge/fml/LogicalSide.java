// Stand-in for Forge's LogicalSide (not Forge's code): logical client or server.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER
}
