// Stand-in for Minecraft's ClientboundEntityEventPacket (not Mojang's code): an entity id with an event byte.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundEntityEventPacket implements Packet<ClientGamePacketListener> {
    private final int entityId;
    private final byte eventId;

    public ClientboundEntityEventPacket(Entity entity, byte eventId) {
        this.entityId = entity.m_19879_();
        this.eventId = eventId;
    }
}
