// Stand-in for Forge's ModList (not Forge's code): the ids of the mods the loader actually loaded.
package net.minecraftforge.fml;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new CopyOnWriteArraySet<>();

    public static ModList get() {
        return INSTANCE;
    }

    void add(String modId) {
        loaded.add(modId);
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }
}
