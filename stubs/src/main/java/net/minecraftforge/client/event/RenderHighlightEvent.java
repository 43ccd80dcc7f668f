// Stand-in for Forge's RenderHighlightEvent (not Forge's code): fired before drawing the outline of the looked-at block;
// cancel to skip it.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public abstract class RenderHighlightEvent extends Event {
    /**
     * Every argument is dropped here; Forge's event keeps each one and offers a getter for it.
     */
    protected RenderHighlightEvent(Camera camera, float partialTick, PoseStack poseStack, MultiBufferSource multiBufferSource) {
    }

    @Cancelable
    public static class Block extends RenderHighlightEvent {
        private final BlockHitResult target;

        public Block(Camera camera, BlockHitResult target, float partialTick, PoseStack poseStack, MultiBufferSource multiBufferSource) {
            super(camera, partialTick, poseStack, multiBufferSource);
            this.target = target;
        }

        public BlockHitResult getTarget() { return target; }
    }
}
