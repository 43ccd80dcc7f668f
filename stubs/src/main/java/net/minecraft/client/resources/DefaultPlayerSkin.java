// Stand-in for Minecraft's DefaultPlayerSkin (not Mojang's code): the default skin textures, chosen by UUID.
package net.minecraft.client.resources;

import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

public final class DefaultPlayerSkin {
    private static final ResourceLocation STEVE = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
    private static final ResourceLocation ALEX = new ResourceLocation("minecraft", "textures/entity/player/slim/alex.png");

    private DefaultPlayerSkin() {
    }

    public static ResourceLocation m_118626_() {
        return STEVE;
    }

    public static ResourceLocation m_118627_(UUID uuid) {
        return (uuid.hashCode() & 1) == 0 ? STEVE : ALEX;
    }
}
