// Stand-in for Minecraft's SimpleSoundInstance (not Mojang's code): a one-shot sound.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, RandomSource random,
                               double x, double y, double z) {
        super(sound, source, random);
        this.f_119573_ = volume;
        this.f_119574_ = pitch;
        this.f_119575_ = x;
        this.f_119576_ = y;
        this.f_119577_ = z;
    }

    /**
     * Sets no listener-relative flag, unlike Minecraft's UI sound, which plays at the listener.
     */
    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) {
        SimpleSoundInstance s = new SimpleSoundInstance(sound, SoundSource.MASTER, volume, pitch, RandomSource.m_216327_(), 0, 0, 0);
        s.f_119580_ = SoundInstance.Attenuation.NONE;
        return s;
    }
}
