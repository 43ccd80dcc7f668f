// Stand-in for Minecraft's ItemEntity (not Mojang's code): an item stack lying in the level; falls, can be picked up
// by a touching player once its pickup delay ran out, and despawns after 6000 ticks.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;
    private UUID thrower;
    private UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.f_46441_.m_188500_() * 0.2 - 0.1, 0.2, level.f_46441_.m_188500_() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_20334_(dx, dy, dz);
        m_32045_(stack);
    }

    @Override
    protected void m_8097_() {
    }

    public ItemStack m_32055_() {
        return item;
    }

    public void m_32045_(ItemStack stack) {
        this.item = stack;
    }

    public void m_32060_() {
        this.pickupDelay = 10;
    }

    public void m_32061_() {
        this.pickupDelay = 0;
    }

    public void m_32010_(int delay) {
        this.pickupDelay = delay;
    }

    public void m_32052_(UUID thrower) {
        this.thrower = thrower;
    }

    /** getOwner: the player who threw it, if in this level. */
    public Entity m_19749_() {
        if (thrower == null) return null;
        return m_9236_() instanceof ServerLevel server ? server.m_8791_(thrower) : m_9236_().m_46003_(thrower);
    }

    @Override
    public void m_8119_() {
        if (item.m_41619_()) {
            m_146870_();
            return;
        }
        // Matching item entities nearby never merge here, and water or lava does not lift the
        // item; Minecraft does both while ticking.
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) --pickupDelay;
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, -0.04, 0.0));
        m_6478_(MoverType.SELF, m_20184_());
        // Ground friction is fixed at 0.6 here; Minecraft uses the slipperiness of the block
        // below, so items slide further on ice.
        float friction = m_20096_() ? 0.6F * 0.98F : 0.98F;
        Vec3 motion = m_20184_();
        m_20334_(motion.f_82479_ * friction, motion.f_82480_ * 0.98, motion.f_82481_ * friction);
        if (m_20096_() && m_20184_().f_82480_ < 0.0) m_20334_(m_20184_().f_82479_, m_20184_().f_82480_ * -0.5, m_20184_().f_82481_);
        if (age != -32768) ++age;
        if (!m_9236_().f_46443_ && age >= 6000) m_146870_();
    }

    @Override
    public void m_6123_(Player player) {
        if (m_9236_().f_46443_ || pickupDelay > 0 || (target != null && !target.equals(player.m_20148_()))) return;
        player.m_150109_().m_36054_(item);
        if (item.m_41619_()) m_146870_();
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", age);
        tag.m_128405_("PickupDelay", pickupDelay);
        if (thrower != null) tag.m_128362_("Thrower", thrower);
        if (target != null) tag.m_128362_("Owner", target);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.age = tag.m_128451_("Age");
        this.pickupDelay = tag.m_128451_("PickupDelay");
        this.thrower = tag.m_128403_("Thrower") ? tag.m_128342_("Thrower") : null;
        this.target = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        m_32045_(ItemStack.m_41712_(tag.m_128469_("Item")));
        if (item.m_41619_()) m_146870_();
    }
}
