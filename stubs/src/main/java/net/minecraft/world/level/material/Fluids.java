// Stand-in for Minecraft's Fluids (not Mojang's code): the registered fluid types; lava carries the lava tag.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;

public class Fluids {
    public static final Fluid f_76191_ = register("empty", new Fluid(false, 0));
    public static final Fluid f_76192_ = register("flowing_water", new Fluid(false, 5));
    public static final Fluid f_76193_ = register("water", new Fluid(true, 5));
    /**
     * Lava's tick delay is fixed at 30 here; Minecraft's lava uses 10 in ultrawarm dimensions.
     */
    public static final Fluid f_76195_ = lava("lava", new Fluid(true, 30));

    private static Fluid register(String id, Fluid fluid) {
        return Registry.m_122961_(Registry.forKey(Registries.f_256808_), id, fluid);
    }

    private static Fluid lava(String id, Fluid fluid) {
        Registry<Fluid> fluids = Registry.forKey(Registries.f_256808_);
        fluids.m_203561_(FluidTags.f_13132_).bind(fluids.add(new ResourceLocation(id), fluid));
        return fluid;
    }
}
