// Stand-in for Forge's FMLEnvironment (not Forge's code): the side this JVM was started as (set by the loader).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static volatile Dist dist = Dist.DEDICATED_SERVER;
}
