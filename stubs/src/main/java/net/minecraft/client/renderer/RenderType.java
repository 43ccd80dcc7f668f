// Stand-in for Minecraft's RenderType (not Mojang's code): a named render kind, with its texture if any.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();
    private final String name;
    private final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    private static RenderType of(String name, ResourceLocation texture) {
        return TYPES.computeIfAbsent(name + "[" + texture + "]", k -> new RenderType(name, texture));
    }

    public static RenderType m_110446_(ResourceLocation texture) {
        return of("entity_solid", texture);
    }

    public static RenderType m_110452_(ResourceLocation texture) {
        return of("entity_cutout", texture);
    }

    public static RenderType m_110458_(ResourceLocation texture) {
        return of("entity_cutout_no_cull", texture);
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return of("entity_translucent", texture);
    }

    public static RenderType m_110488_(ResourceLocation texture) {
        return of("eyes", texture);
    }

    public static RenderType m_110497_(ResourceLocation texture) {
        return of("text", texture);
    }

    public static RenderType m_234338_(ResourceLocation texture) {
        return of("entity_translucent_emissive", texture);
    }

    @Override
    public String toString() {
        return name + "[" + Objects.toString(texture) + "]";
    }
}
