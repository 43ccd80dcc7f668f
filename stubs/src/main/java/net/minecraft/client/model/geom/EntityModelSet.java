// Stand-in for Minecraft's EntityModelSet (not Mojang's code): bakes the layer definitions registered by the mod
// (kept in Forge's ClientRegistry) and the vanilla ones the mod uses.
package net.minecraft.client.model.geom;

import java.util.function.Supplier;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraftforge.client.ClientRegistry;

public class EntityModelSet {
    public ModelPart m_171103_(ModelLayerLocation location) {
        Supplier<LayerDefinition> def = ClientRegistry.LAYER_DEFINITIONS.get(location);
        if (def != null) return def.get().m_171564_();
        if (location.equals(ModelLayers.f_171162_)) return ModelLayers.playerLayer().m_171564_();
        if (location.equals(ModelLayers.f_171186_)) return ModelLayers.horseLayer().m_171564_();
        throw new IllegalArgumentException("No model for layer " + location);
    }
}
