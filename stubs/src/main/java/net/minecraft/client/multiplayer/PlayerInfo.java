// Stand-in for Minecraft's PlayerInfo (not Mojang's code): tab-list entry of an online player.
package net.minecraft.client.multiplayer;

import java.util.UUID;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public class PlayerInfo {
    private final UUID id;
    private final String name;

    public PlayerInfo(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public ResourceLocation m_105337_() {
        return DefaultPlayerSkin.m_118627_(id);
    }

    @Override
    public String toString() {
        return "PlayerInfo[" + name + "]";
    }
}
