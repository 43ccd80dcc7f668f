/*
 * Plays the dwarf sound at the entity's position and, on each tick, moves it along with the
 * entity. The sound ends itself once the entity is dead or removed, the local player is absent, or
 * the player is farther than 50 blocks away. The same range check decides whether the client
 * helper starts it at all.
 */
package com.lorralia.client;

import com.lorralia.ModSounds;
import com.lorralia.entity.ForgottenDwarfEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public class DwarfSoundInstance extends AbstractTickableSoundInstance {

    /**
     * Squared 50-block radius, matching the start check so a sound is not started and then ended
     * on its first tick.
     */
    private static final double MAX_DIST_SQ = 50.0 * 50.0;
    private final ForgottenDwarfEntity entity;

    public DwarfSoundInstance(ForgottenDwarfEntity entity) {
        super((SoundEvent) ModSounds.DWARF.get(), SoundSource.HOSTILE, entity.m_9236_().f_46441_);
        this.entity = entity;
        this.f_119575_ = entity.m_20185_();
        this.f_119576_ = entity.m_20186_();
        this.f_119577_ = entity.m_20189_();
        this.f_119573_ = 1.0f;
        this.f_119574_ = 1.0f;
        this.f_119578_ = false;
        this.f_119579_ = 0;
        this.f_119580_ = SoundInstance.Attenuation.LINEAR;
    }

    @Override
    public void m_7788_() {
        if (!entity.m_6084_() || entity.m_213877_()) {
            m_119609_();
            return;
        }
        Player localPlayer = Minecraft.m_91087_().f_91074_;
        if (localPlayer == null) { m_119609_(); return; }

        double dx = entity.m_20185_() - localPlayer.m_20185_();
        double dy = entity.m_20186_() - localPlayer.m_20186_();
        double dz = entity.m_20189_() - localPlayer.m_20189_();
        if (dx*dx + dy*dy + dz*dz > MAX_DIST_SQ) {
            m_119609_();
            return;
        }

        // Copies the current position so the sound source follows the moving dwarf.
        this.f_119575_ = entity.m_20185_();
        this.f_119576_ = entity.m_20186_();
        this.f_119577_ = entity.m_20189_();
    }
}
