// Stand-in for Minecraft's TextureManager (not Mojang's code): textures by id, dynamic ones get a fresh id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();
    private final Map<String, Integer> dynamicCounts = new HashMap<>();

    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        int n = dynamicCounts.merge(name, 1, Integer::sum);
        ResourceLocation id = new ResourceLocation("minecraft", String.format(Locale.ROOT, "dynamic/%s_%d", name, n));
        textures.put(id, texture);
        return id;
    }
}
