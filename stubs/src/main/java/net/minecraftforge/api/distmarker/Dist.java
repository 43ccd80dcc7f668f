// Stand-in for Forge's Dist (not Forge's code): which side of the game this JVM runs.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
