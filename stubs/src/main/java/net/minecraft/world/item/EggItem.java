// Stand-in for Minecraft's EggItem (not Mojang's code): the egg (a throwable; throwing is not rebuilt).
package net.minecraft.world.item;

public class EggItem extends Item {
    public EggItem(Item.Properties properties) {
        super(properties);
    }
}
