// Stand-in for Minecraft's ItemRenderer (not Mojang's code): no item models; each item drawn is recorded with its pose,
// and an item with a custom renderer (Forge's IClientItemExtensions) is drawn by it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import org.joml.Matrix4f;

public class ItemRenderer {
    public record Drawn(ItemStack stack, ItemDisplayContext context, Matrix4f pose, int light, int overlay) {
    }

    public final List<Drawn> drawn = new ArrayList<>();
    private final Map<Item, IClientItemExtensions> extensions = new HashMap<>();

    /**
     * isItem and glint are ignored, so there is never an enchantment glint, unlike vanilla, which
     * adds a foil layer when glint is true.
     */
    public static VertexConsumer m_115222_(MultiBufferSource buffers, RenderType type, boolean isItem, boolean glint) {
        return buffers.m_6299_(type);
    }

    public void m_269128_(ItemStack stack, ItemDisplayContext ctx, int light, int overlay, PoseStack ps,
                          MultiBufferSource buffers, Level level, int seed) {
        if (stack.m_41619_()) return;
        // level and seed are unused here; vanilla uses them to resolve model overrides and random
        // quads.
        drawn.add(new Drawn(stack.m_41777_(), ctx, new Matrix4f(ps.m_85850_().m_252922_()), light, overlay));
        BlockEntityWithoutLevelRenderer custom = extensionsOf(stack.m_41720_()).getCustomRenderer();
        if (custom != null) {
            ps.m_85836_();
            ps.m_252880_(-0.5f, -0.5f, -0.5f);
            custom.m_108829_(stack, ctx, ps, buffers, light, overlay);
            ps.m_85849_();
        }
    }

    private IClientItemExtensions extensionsOf(Item item) {
        return extensions.computeIfAbsent(item, i -> {
            IClientItemExtensions[] found = {IClientItemExtensions.DEFAULT};
            i.initializeClient(e -> found[0] = e);
            return found[0];
        });
    }
}
