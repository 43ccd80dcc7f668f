// Stand-in for Minecraft's CommandSource (not Mojang's code): where command feedback is delivered.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    /** sendSystemMessage. */
    void m_213846_(Component message);
}
