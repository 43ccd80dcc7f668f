// Stand-in for Minecraft's ServerPlayerGameMode (not Mojang's code): a server player breaking blocks and using items
// on blocks or in the air, firing Forge's LeftClickBlock, BreakEvent, RightClickBlock and RightClickItem on the way (cancel honoured).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private BlockPos destroyPos;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /**
     * The player starts hitting a block (handleBlockBreakAction START_DESTROY_BLOCK): LeftClickBlock first (cancelled:
     * false); then a creative player, or one whose first tick of mining breaks the block, destroys it. Mining over
     * time is the client's (Minecraft.continueAttack), which stops (stopDestroyBlock) when done.
     */
    public boolean startDestroyBlock(BlockPos pos, Direction face) {
        destroyPos = null;
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, face))) return false;
        destroyPos = pos;
        BlockState state = player.m_284548_().m_8055_(pos);
        if (!state.m_60795_() && (player.m_7500_() || state.m_60625_(player, player.m_284548_(), pos) >= 1.0F)) m_9280_(pos);
        return true;
    }

    /** The client mined the block (STOP_DESTROY_BLOCK): destroyed only if this server started mining it (not cancelled). */
    public boolean stopDestroyBlock(BlockPos pos) {
        return pos.equals(destroyPos) && m_9280_(pos);
    }

    /**
     * destroyBlock: BreakEvent, cancelled before it is posted when the held item may not break blocks (Item.canAttackBlock
     * false, as ForgeHooks.onBlockBreakEvent does); cancel keeps the block; creative players break without drops, others drop the loot
     * only when the block needs no tool or the held one is right for it.
     */
    public boolean m_9280_(BlockPos pos) {
        ServerLevel level = player.m_284548_();
        BlockState state = level.m_8055_(pos);
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, player);
        ItemStack held = player.m_21205_();
        event.setCanceled(!held.m_41619_() && !held.m_41720_().m_6777_(state, level, pos, player));
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        if (player.m_7500_()) return level.m_7471_(pos, false);
        return level.m_46953_(pos, player.m_36298_(state), player);
    }

    /**
     * useItemOn: RightClickBlock (cancel stops it), then the block's use; when that does not consume the action, the
     * held item's useOn (a creative player keeps the count).
     */
    public InteractionResult m_7179_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.m_82425_();
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit))) return InteractionResult.PASS;
        boolean holding = !player.m_21205_().m_41619_() || !player.m_21206_().m_41619_();
        if (!(player.m_36341_() && holding)) {
            InteractionResult result = level.m_8055_(pos).m_60664_(level, player, hand, hit);
            if (result.m_19077_()) return result;
        }
        if (stack.m_41619_() || player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        int count = stack.m_41613_();
        InteractionResult result = stack.m_41720_().m_6225_(new UseOnContext(player, hand, hit));
        if (player.m_7500_()) stack.m_41764_(count);
        return result;
    }

    /**
     * useItem (a right click in the air): not while the item cools down; RightClickItem (cancel answers its result),
     * then the item's use; the hand gets the stack it answers (a creative player keeps the count).
     */
    public InteractionResult m_6261_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        int count = stack.m_41613_();
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(level, player, hand);
        ItemStack out = result.m_19095_();
        if (player.m_7500_() && out == stack) out.m_41764_(count);
        if (out != stack || out.m_41619_()) player.m_21008_(hand, out.m_41619_() ? ItemStack.f_41583_ : out);
        return result.m_19089_();
    }
}
