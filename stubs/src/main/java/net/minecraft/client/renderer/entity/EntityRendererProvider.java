// Stand-in for Minecraft's EntityRendererProvider (not Mojang's code): makes an entity renderer from a context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context);

    class Context {
        private final EntityRenderDispatcher dispatcher;
        private final ItemInHandRenderer itemInHandRenderer;
        private final EntityModelSet modelSet;

        public Context(EntityRenderDispatcher dispatcher, ItemInHandRenderer itemInHandRenderer, EntityModelSet modelSet) {
            this.dispatcher = dispatcher;
            this.itemInHandRenderer = itemInHandRenderer;
            this.modelSet = modelSet;
        }

        /**
         * Package-private here, so only classes in this package reach the dispatcher; Minecraft's
         * accessor is public.
         */
        EntityRenderDispatcher dispatcher() {
            return dispatcher;
        }

        public ModelPart m_174023_(ModelLayerLocation layer) {
            return modelSet.m_171103_(layer);
        }

        public ItemInHandRenderer m_234598_() {
            return itemInHandRenderer;
        }
    }
}
