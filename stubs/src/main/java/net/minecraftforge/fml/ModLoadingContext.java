// Stand-in for Forge's ModLoadingContext (not Forge's code): the mod being loaded, keeping the configs it registers.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final List<ModConfig> configs = new CopyOnWriteArrayList<>();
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
        configs.add(new ModConfig(type, spec, activeModId, fileName));
    }

    public List<ModConfig> getConfigs() {
        return List.copyOf(configs);
    }
}
