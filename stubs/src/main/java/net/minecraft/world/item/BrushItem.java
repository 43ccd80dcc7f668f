// Stand-in for Minecraft's BrushItem (not Mojang's code): used on a block it is held in use (up to 200 ticks) while the
// player looks at a block within 5; every 10 ticks of use it brushes the suspicious block looked at, and wears by one
// when that block gives up its content. Looking away ends the use.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class BrushItem extends Item {
    public BrushItem(Item.Properties properties) { super(properties); }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        if (player != null && player.m_19907_(5.0, 0.0F, false).m_6662_() == HitResult.Type.BLOCK) player.m_6672_(context.m_43724_());
        return InteractionResult.CONSUME;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.BRUSH; }

    @Override
    public int m_8105_(ItemStack stack) { return 200; }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseTicks) {
        if (remainingUseTicks >= 0 && entity instanceof Player player
                && player.m_19907_(5.0, 0.0F, false) instanceof BlockHitResult hit && hit.m_6662_() == HitResult.Type.BLOCK) {
            if ((m_8105_(stack) - remainingUseTicks + 1) % 10 == 5 && !level.f_46443_
                    && level.m_7702_(hit.m_82425_()) instanceof BrushableBlockEntity brushable
                    && brushable.brush(level.m_46467_(), player, hit.m_82434_()))
                stack.m_41622_(1, entity, e -> {});
            return;
        }
        entity.m_5810_();
    }
}
