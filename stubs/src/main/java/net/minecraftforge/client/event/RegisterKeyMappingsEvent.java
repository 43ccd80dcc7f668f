// Stand-in for Forge's RegisterKeyMappingsEvent (not Forge's code): the mod adds its key mappings.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.ClientRegistry;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    public void register(KeyMapping key) {
        ClientRegistry.KEY_MAPPINGS.add(key);
    }
}
