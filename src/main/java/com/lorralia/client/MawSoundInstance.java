/*
 * Attaches a hostile-category tickable sound to one HorrorEntity and starts it at the entity's
 * coordinates. Each tick it either ends the sound or moves it to the entity's current coordinates.
 * It ends when the entity fails either of its two checks, when there is no local player, or when
 * that player is more than 50 blocks away.
 */
package com.lorralia.client;

import com.lorralia.ModSounds;
import com.lorralia.entity.HorrorEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public class MawSoundInstance extends AbstractTickableSoundInstance {
    /**
     * Compared with a squared distance, so no square root is needed; 2500 is 50 squared.
     */
    private static final double MAX_DIST_SQ = 2500; // 50 blocks
    private final HorrorEntity entity;

    public MawSoundInstance(HorrorEntity entity) {
        super(ModSounds.MAW.get(), SoundSource.HOSTILE, entity.m_9236_().f_46441_);
        this.entity = entity;
        this.f_119575_ = entity.m_20185_(); 
        this.f_119576_ = entity.m_20186_(); 
        this.f_119577_ = entity.m_20189_();
        this.f_119573_ = 1.0F; 
        this.f_119574_ = 1.0F; 
        this.f_119578_ = false;
        this.f_119579_ = 0;
        this.f_119580_ = SoundInstance.Attenuation.LINEAR; 
    }

    @Override
    public void m_7788_() {
        // If either check fails, the sound ends before any distance work and keeps its last
        // position.
        if (!this.entity.m_6084_() || this.entity.m_213877_()) {
            this.m_119609_();
            return;
        }

        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            this.m_119609_();
            return;
        }
        
        // Stop the sound once the local player is out of range
        double dX = entity.m_20185_() - player.m_20185_();
        double dY = entity.m_20186_() - player.m_20186_();
        double dZ = entity.m_20189_() - player.m_20189_();
        
        // Example: 30 blocks apart on X and 40 on Y gives 900 + 1600 = 2500, which is not greater,
        // so the sound plays on; one more block on either axis ends it.
        if (dX * dX + dY * dY + dZ * dZ > MAX_DIST_SQ) {
            this.m_119609_();
            return;
        }

        // This is reached only while in range, so the sound follows the entity tick by tick.
        this.f_119575_ = entity.m_20185_();
        this.f_119576_ = entity.m_20186_();
        this.f_119577_ = entity.m_20189_();
    }
}
