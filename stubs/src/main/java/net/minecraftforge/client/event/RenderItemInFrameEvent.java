// Stand-in for Forge's RenderItemInFrameEvent (not Forge's code): fired before drawing an item frame's item; cancel to skip it.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class RenderItemInFrameEvent extends Event {
    private final ItemStack stack;
    private final PoseStack poseStack;
    private final MultiBufferSource multiBufferSource;
    private final int packedLight;

    /** stack: the item in the frame being drawn. */
    public RenderItemInFrameEvent(ItemStack stack, PoseStack poseStack, MultiBufferSource multiBufferSource, int packedLight) {
        this.stack = stack;
        this.poseStack = poseStack;
        this.multiBufferSource = multiBufferSource;
        this.packedLight = packedLight;
    }

    public ItemStack getItemStack() { return stack; }

    public PoseStack getPoseStack() { return poseStack; }

    public MultiBufferSource getMultiBufferSource() { return multiBufferSource; }

    public int getPackedLight() { return packedLight; }
}
