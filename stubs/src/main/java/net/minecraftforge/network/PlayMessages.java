// Stand-in for Forge's PlayMessages (not Forge's code): the entity spawn message, kept in-process.
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;

import java.util.UUID;

public class PlayMessages {
    /** A new entity: its id, UUID and position, as the client needs to add it. */
    public static class SpawnEntity implements Packet<ClientGamePacketListener> {
        private final int entityId;
        private final UUID uuid;
        private final double x, y, z;

        public SpawnEntity(Entity entity) {
            this.entityId = entity.m_19879_();
            this.uuid = entity.m_20148_();
            this.x = entity.m_20185_();
            this.y = entity.m_20186_();
            this.z = entity.m_20189_();
        }
    }
}
