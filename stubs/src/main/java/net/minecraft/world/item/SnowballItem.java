// Stand-in for Minecraft's SnowballItem (not Mojang's code): the snowball (a throwable; throwing is not rebuilt).
package net.minecraft.world.item;

public class SnowballItem extends Item {
    public SnowballItem(Item.Properties properties) {
        super(properties);
    }
}
