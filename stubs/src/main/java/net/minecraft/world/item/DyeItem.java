// Stand-in for Minecraft's DyeItem (not Mojang's code): a dye of one colour.
package net.minecraft.world.item;

public class DyeItem extends Item {
    private final DyeColor dyeColor;

    public DyeItem(DyeColor dyeColor, Item.Properties properties) {
        super(properties);
        this.dyeColor = dyeColor;
    }

    /** getDyeColor */
    public DyeColor m_41089_() {
        return dyeColor;
    }
}
