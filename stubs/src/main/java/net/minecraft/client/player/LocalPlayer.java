// Stand-in for Minecraft's LocalPlayer (not Mojang's code): the client's own player. It rides what its server player
// rides (without being a passenger there), prints each message it is shown, its drop key drops on the server, and
// closing its menu closes the server's.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class LocalPlayer extends AbstractClientPlayer {
    /** The vehicle the server player rides, shown by the client start each tick. */
    public Entity shownVehicle;

    public LocalPlayer(ClientLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    @Override
    public Entity m_20202_() {
        return shownVehicle;
    }

    @Override
    public boolean m_20159_() {
        return shownVehicle != null;
    }

    /** displayClientMessage: shown in the action bar or the chat, here printed. */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        super.m_5661_(message, actionBar);
        System.out.println((actionBar ? "[Action bar] " : "[Chat] ") + message.getString());
    }

    @Override
    public void m_213846_(Component message) {
        m_5661_(message, false);
    }

    /** drop(all), the drop key: the server's player drops the selected stack (or one of it), as the action packet asks. */
    public boolean m_108700_(boolean all) {
        boolean dropped = !m_150109_().m_182403_(all).m_41619_();
        ServerPlayer player = Minecraft.m_91087_().serverPlayer();
        if (player != null) player.m_182294_(all);
        return dropped;
    }

    /** closeContainer: the client's menu closes, and the server's (as the close packet does). */
    @Override
    public void m_6915_() {
        super.m_6915_();
        ServerPlayer player = Minecraft.m_91087_().serverPlayer();
        if (player != null) player.m_6915_();
    }
}
