package com.lorralia.network;

import com.lorralia.client.ArcaneCrucibleComboScreen;

import java.util.Map;

import net.minecraft.client.Minecraft;

/**
 * Client-only handler to avoid loading Minecraft/Screen classes on dedicated servers.
 */
public final class ClientComboHandler {
    private ClientComboHandler() {}

    public static void open(Map<String, String[]> combos) {
        // The screen reads combos from this static field, so it must be set before the screen is
        // created and shown.
        ArcaneCrucibleComboScreen.clientCombos = combos;
        Minecraft.m_91087_()
                .m_91152_(new ArcaneCrucibleComboScreen());
    }
}
