// Stand-in for Forge's ConfigTracker (not Forge's code): the configs the mods registered, loaded from their files in
// a config directory (each written there with every value, its comment and default, when missing).
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final List<ModConfig> configs = new ArrayList<>();

    public void trackConfig(ModConfig config) {
        // Duplicate file names are accepted; Forge throws on them.
        configs.add(config);
    }

    public void loadConfigs(ModConfig.Type type, Path configDir) {
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (ModConfig config : configs) if (config.type() == type) config.spec().load(configDir.resolve(config.fileName()));
    }
}
