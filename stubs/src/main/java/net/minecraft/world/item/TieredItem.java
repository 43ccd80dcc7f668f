// Stand-in for Minecraft's TieredItem (not Mojang's code): an item made of a Tier, durable by the tier's uses.
package net.minecraft.world.item;

public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Item.Properties properties) {
        super(properties.m_41499_(tier.m_6609_()));
        this.tier = tier;
    }

    /** getTier */
    public Tier m_43314_() {
        return tier;
    }

    @Override
    public boolean m_6832_(ItemStack stack, ItemStack repairItem) {
        return tier.m_6282_().test(repairItem) || super.m_6832_(stack, repairItem);
    }
}
