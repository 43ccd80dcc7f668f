// Stand-in for Forge's FMLPaths (not Forge's code): the game directory is the working directory of the run.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    public Path get() {
        return Path.of("").toAbsolutePath();
    }
}
