// Stand-in for Minecraft's FluidState (not Mojang's code): the fluid in a block space (empty for most blocks).
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) { this.fluid = fluid; }

    public boolean m_192917_(Fluid other) { return fluid == other; }
    public boolean m_76178_() { return fluid == Fluids.f_76191_; }
    public boolean m_76170_() { return fluid.isSource(); }

    public boolean m_205070_(TagKey<Fluid> tag) {
        for (Holder<Fluid> h : Registry.forKey(Registries.f_256808_).m_203561_(tag)) if (h.m_203334_() == fluid) return true;
        return false;
    }

    /** The block this fluid leaves behind when the block around it goes: its fluid block, or air. */
    public BlockState m_76188_() {
        if (fluid == Fluids.f_76193_) return Blocks.f_49990_.m_49966_();
        if (fluid == Fluids.f_76195_) return Blocks.f_49991_.m_49966_();
        return Blocks.f_50016_.m_49966_();
    }
}
