// Stand-in for Forge's ModLoadingContext (not Forge's code): the mod being loaded; a config it registers keeps its
// spec's defaults, as no config file is read or written here.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private volatile String activeModId = "minecraft";

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    void setActiveModId(String modId) {
        activeModId = modId;
    }

    public String getActiveNamespace() {
        return activeModId;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
    }
}
