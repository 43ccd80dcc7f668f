// Stand-in for Minecraft's SoundInstance (not Mojang's code): what a sound plays and where.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    enum Attenuation { NONE, LINEAR }

    ResourceLocation m_7904_();

    SoundSource m_8070_();

    float m_7769_();

    float m_7783_();

    double m_7772_();

    double m_7780_();

    double m_7778_();
}
