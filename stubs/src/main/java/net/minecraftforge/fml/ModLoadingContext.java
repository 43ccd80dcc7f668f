// Stand-in for Forge's ModLoadingContext (not Forge's code): the mod being loaded; a config it registers is tracked,
// to be loaded from its file.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ConfigTracker;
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
        ConfigTracker.INSTANCE.trackConfig(new ModConfig(type, spec, fileName));
    }
}
