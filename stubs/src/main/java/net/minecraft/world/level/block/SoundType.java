// Stand-in for Minecraft's SoundType (not Mojang's code): the volume and pitch of a block's sounds.
package net.minecraft.world.level.block;

/**
 * Only a name, volume and pitch are kept; Minecraft's sound type also carries the break, step,
 * place, hit and fall sound events.
 */
public class SoundType {
    public static final SoundType f_56736_ = new SoundType("wood", 1.0f, 1.0f);
    public static final SoundType f_56739_ = new SoundType("f_56739_", 1.0f, 1.0f);
    public static final SoundType f_56740_ = new SoundType("f_56740_", 1.0f, 1.0f);
    public static final SoundType f_56742_ = new SoundType("stone", 1.0f, 1.0f);
    public static final SoundType f_56743_ = new SoundType("f_56743_", 1.0f, 1.5f);
    public static final SoundType f_56721_ = new SoundType("f_56721_", 1.0f, 1.0f);
    public static final SoundType f_154654_ = new SoundType("f_154654_", 1.0f, 1.0f);
    public static final SoundType f_154677_ = new SoundType("f_154677_", 1.0f, 1.0f);
    public static final SoundType f_244244_ = new SoundType("f_244244_", 1.0f, 1.0f);

    private final String name;
    public final float f_56727_;
    public final float f_56728_;

    public SoundType(String name, float volume, float pitch) {
        this.name = name; this.f_56727_ = volume; this.f_56728_ = pitch;
    }


    @Override public String toString() { return "SoundType{" + name + "}"; }
}
