// Stand-in for Minecraft's ParticleTypes (not Mojang's code): the vanilla particle types the mod uses, registered under their field names.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class ParticleTypes {
    public static final ParticleType<DustParticleOptions> f_123790_ = Registry.m_122961_(BuiltInRegistries.f_257034_, "dust", new ParticleType<DustParticleOptions>(false) {});
    public static final ParticleType<BlockParticleOption> f_123794_ = Registry.m_122961_(BuiltInRegistries.f_257034_, "block", new ParticleType<BlockParticleOption>(false) {});
    public static final SimpleParticleType f_123744_ = register("f_123744_");
    public static final SimpleParticleType f_123745_ = register("f_123745_");
    public static final SimpleParticleType f_123746_ = register("f_123746_");
    public static final SimpleParticleType f_123747_ = register("f_123747_");
    public static final SimpleParticleType f_123748_ = register("f_123748_");
    public static final SimpleParticleType f_123749_ = register("f_123749_");
    public static final SimpleParticleType f_123750_ = register("f_123750_");
    public static final SimpleParticleType f_123753_ = register("f_123753_");
    public static final SimpleParticleType f_123755_ = register("f_123755_");
    public static final SimpleParticleType f_123756_ = register("f_123756_");
    public static final SimpleParticleType f_123759_ = register("f_123759_");
    public static final SimpleParticleType f_123760_ = register("f_123760_");
    public static final SimpleParticleType f_123762_ = register("f_123762_");
    public static final SimpleParticleType f_123767_ = register("f_123767_");
    public static final SimpleParticleType f_123771_ = register("f_123771_");
    public static final SimpleParticleType f_123777_ = register("f_123777_");
    public static final SimpleParticleType f_123789_ = register("f_123789_");
    public static final SimpleParticleType f_123796_ = register("f_123796_");
    public static final SimpleParticleType f_123797_ = register("f_123797_");
    public static final SimpleParticleType f_123799_ = register("f_123799_");
    public static final SimpleParticleType f_123801_ = register("f_123801_");
    public static final SimpleParticleType f_123808_ = register("f_123808_");
    public static final SimpleParticleType f_123809_ = register("f_123809_");
    public static final SimpleParticleType f_123810_ = register("f_123810_");
    public static final SimpleParticleType f_123812_ = register("f_123812_");
    public static final SimpleParticleType f_123813_ = register("f_123813_");
    public static final SimpleParticleType f_175821_ = register("f_175821_");
    public static final SimpleParticleType f_175830_ = register("f_175830_");
    public static final SimpleParticleType f_175834_ = register("f_175834_");
    public static final SimpleParticleType f_235898_ = register("f_235898_");
    public static final SimpleParticleType f_235902_ = register("f_235902_");

    /**
     * Each simple type is registered under its own field name as the id, so these ids differ from
     * the game's; only dust and block get the game's names here.
     */
    private static SimpleParticleType register(String id) {
        return Registry.m_122961_(BuiltInRegistries.f_257034_, id, new SimpleParticleType(false));
    }
}
