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
    private final Camera camera;
    private final float partialTick;
    private final PoseStack poseStack;
    private final MultiBufferSource multiBufferSource;

    protected RenderHighlightEvent(Camera camera, float partialTick, PoseStack poseStack, MultiBufferSource multiBufferSource) {
        this.camera = camera;
        this.partialTick = partialTick;
        this.poseStack = poseStack;
        this.multiBufferSource = multiBufferSource;
    }

    public Camera getCamera() { return camera; }

    public float getPartialTick() { return partialTick; }

    public PoseStack getPoseStack() { return poseStack; }

    public MultiBufferSource getMultiBufferSource() { return multiBufferSource; }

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
