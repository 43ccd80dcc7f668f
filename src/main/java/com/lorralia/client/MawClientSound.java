/*
 * Plays a MawSoundInstance for a horror entity only when a local player exists within 50 blocks of
 * it.
 */
package com.lorralia.client;

import com.lorralia.entity.HorrorEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public class MawClientSound {

    public static void startAmbient(HorrorEntity entity) {
        Player local = Minecraft.m_91087_().f_91074_;
        if (local == null) return;
        double dx = entity.m_20185_() - local.m_20185_();
        double dy = entity.m_20186_() - local.m_20186_();
        double dz = entity.m_20189_() - local.m_20189_();
        // Compares squared distance to 2500; an offset of 30, 40, 0 gives exactly 2500 and still
        // plays.
        if (dx*dx + dy*dy + dz*dz > 50.0 * 50.0) return;
        Minecraft.m_91087_().m_91106_().m_120367_(new MawSoundInstance(entity));
    }
}
