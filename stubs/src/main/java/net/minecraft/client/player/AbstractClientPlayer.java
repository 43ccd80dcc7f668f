// Stand-in for Minecraft's AbstractClientPlayer (not Mojang's code): a player on the client, with a name and skin.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    private final String name;

    protected AbstractClientPlayer(ClientLevel level, UUID uuid, String name) {
        super(EntityType.f_20532_, level);
        this.name = name;
        m_20084_(uuid);
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    public ResourceLocation m_108560_() {
        PlayerInfo info = Minecraft.m_91087_().m_91403_() == null ? null : Minecraft.m_91087_().m_91403_().m_104949_(m_20148_());
        return info == null ? DefaultPlayerSkin.m_118627_(m_20148_()) : info.m_105337_();
    }
}
