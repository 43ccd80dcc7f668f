// Stand-in for Minecraft's Animal (not Mojang's code): a breedable mob that falls in love when fed its food.
package net.minecraft.world.entity.animal;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public abstract class Animal extends AgeableMob {
    private int inLove;
    private UUID loveCause;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    public boolean m_6898_(ItemStack stack) {
        return stack.m_150930_(Items.f_42405_);
    }

    public boolean m_27593_() {
        return inLove > 0;
    }

    public void m_27595_(Player player) {
        this.inLove = 600;
        if (player != null) this.loveCause = player.m_20148_();
        m_9236_().m_7605_(this, (byte) 18);
    }

    @Override
    public void m_8107_() {
        // No heart particles show while in love here, unlike Minecraft.
        super.m_8107_();
        if (m_146764_() != 0) inLove = 0;
        if (inLove > 0) --inLove;
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (m_6898_(stack)) {
            if (!m_9236_().f_46443_ && m_146764_() == 0 && !m_27593_()) {
                if (!player.m_150110_().f_35937_) stack.m_41774_(1);
                m_27595_(player);
                return InteractionResult.SUCCESS;
            }
            // Food offered to a baby is ignored here; Minecraft uses it up and ages the baby up.
            if (m_9236_().f_46443_) return InteractionResult.CONSUME;
        }
        return super.m_6071_(player, hand);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("InLove", inLove);
        if (loveCause != null) tag.m_128362_("LoveCause", loveCause);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.inLove = tag.m_128451_("InLove");
        this.loveCause = tag.m_128403_("LoveCause") ? tag.m_128342_("LoveCause") : null;
    }
}
