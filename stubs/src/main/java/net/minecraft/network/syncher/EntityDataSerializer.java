// Stand-in for Minecraft's EntityDataSerializer (not Mojang's code): names the kind of a synched value; SynchedEntityData keeps values as objects in-process, so nothing is written to bytes.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
