// Stand-in for Minecraft's BlockPlaceContext (not Mojang's code): a use of an item that places a block: the clicked
// block itself when it can be replaced, else the block next to the clicked face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean f_43628_ = true;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hitResult) {
        this(new UseOnContext(player.m_9236_(), player, hand, stack, hitResult));
    }

    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.m_43718_());
        this.relativePos = context.m_43718_().m_82425_().m_121945_(context.m_43718_().m_82434_());
        this.f_43628_ = context.m_43725_().m_8055_(context.m_43718_().m_82425_()).m_60629_(this);
    }

    /** getClickedPos: where the block goes */
    @Override
    public BlockPos m_8083_() {
        return f_43628_ ? super.m_8083_() : relativePos;
    }

    /** canPlace */
    public boolean m_7059_() {
        return f_43628_ || m_43725_().m_8055_(m_8083_()).m_60629_(this);
    }
}
