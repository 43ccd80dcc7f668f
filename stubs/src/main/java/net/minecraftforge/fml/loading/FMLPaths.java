// Stand-in for Forge's FMLPaths (not Forge's code): the game directory is the working directory of the run;
// the config directory is its config/.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    public Path get() {
        Path dir = Path.of("").toAbsolutePath();
        return this == CONFIGDIR ? dir.resolve("config") : dir;
    }
}
