// Stand-in for Minecraft's AbstractHorse (not Mojang's code): a tameable, saddleable mount steered by its rider.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractHorse extends Animal {
    private boolean tamed;
    private boolean saddled;
    private int temper;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_30627_() {
        return Mob.m_21552_().m_22266_(Attributes.f_22288_).m_22268_(Attributes.f_22276_, 53.0)
                .m_22268_(Attributes.f_22279_, 0.225);
    }

    public boolean m_30614_() {
        return tamed;
    }

    public void m_30651_(boolean tamed) {
        this.tamed = tamed;
    }

    public boolean m_30637_(Player player) {
        m_30651_(true);
        m_9236_().m_7605_(this, (byte) 7);
        return true;
    }

    public boolean m_6254_() {
        return saddled;
    }

    public void m_5853_(SoundSource source) {
        this.saddled = true;
    }

    public boolean m_7132_() {
        // Always true here; Minecraft lets a horse jump only when saddled.
        return true;
    }

    public void m_7888_(int jumpPower) {
    }

    @Override
    public LivingEntity m_146895_() {
        return saddled && m_20197_().size() > 0 && m_20197_().get(0) instanceof Player p ? p : null;
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (!m_20160_() && !m_6162_()) {
            if (!tamed) {
                if (!m_9236_().f_46443_) {
                    temper += 5;
                    // Each right-click here adds 5 temper and tames on a 0-99 roll below it;
                    // Minecraft rolls while an untamed horse carries its rider, bucking them off
                    // on failure.
                    if (f_19796_.m_188503_(100) < temper) m_30637_(player);
                }
            }
            if (!m_9236_().f_46443_) player.m_20329_(this);
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        return super.m_6071_(player, hand);
    }

    /** travel: a saddled horse goes where its rider steers (rider's forward/strafe input and yaw). */
    @Override
    public void m_7023_(Vec3 input) {
        if (m_146895_() instanceof Player rider && m_6084_()) {
            m_146922_(rider.m_146908_());
            m_5618_(rider.m_146908_());
            m_5616_(rider.m_146908_());
            float forward = rider.f_20902_ <= 0.0F ? rider.f_20902_ * 0.25F : rider.f_20902_;
            m_7910_((float) m_21133_(Attributes.f_22279_));
            super.m_7023_(new Vec3(rider.f_20900_ * 0.5F, 0.0, forward));
            return;
        }
        super.m_7023_(input);
    }

    @Override
    protected boolean m_7310_(Entity passenger) {
        return m_20197_().isEmpty();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Tame", tamed);
        // Saved as a boolean "Saddle" here; Minecraft stores the saddle item itself as
        // "SaddleItem".
        tag.m_128379_("Saddle", saddled);
        tag.m_128405_("Temper", temper);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.tamed = tag.m_128471_("Tame");
        this.saddled = tag.m_128471_("Saddle");
        this.temper = tag.m_128451_("Temper");
    }
}
