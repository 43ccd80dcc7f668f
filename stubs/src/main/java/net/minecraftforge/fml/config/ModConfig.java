// Stand-in for Forge's ModConfig (not Forge's code): the config types a mod registers a spec under.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type { COMMON }
}
