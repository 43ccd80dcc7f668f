// Stand-in for the client tables Forge fills from its registration events (not Forge's code): what the mod
// registers through them — key mappings, renderers, layer definitions, particle sprite sets, item colours and HUD
// overlays — kept here for the client side to read.
package net.minecraftforge.client;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

public final class ClientRegistry {
    private ClientRegistry() {}

    public static final List<KeyMapping> KEY_MAPPINGS = new CopyOnWriteArrayList<>();
    public static final Map<EntityType<?>, EntityRendererProvider<?>> ENTITY_RENDERERS = new ConcurrentHashMap<>();
    public static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> BLOCK_ENTITY_RENDERERS = new ConcurrentHashMap<>();
    public static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYER_DEFINITIONS = new ConcurrentHashMap<>();
    public static final Map<ParticleType<?>, ParticleEngine.SpriteParticleRegistration<?>> SPRITE_SETS = new ConcurrentHashMap<>();
    public static final Map<Item, ItemColor> ITEM_COLORS = new ConcurrentHashMap<>();
    /** HUD overlays in drawing order: the vanilla ones first, then those registered above all. */
    public static final List<NamedGuiOverlay> GUI_OVERLAYS = new CopyOnWriteArrayList<>();
}
