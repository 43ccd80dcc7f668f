// Stand-in for Minecraft's ThrowablePotionItem (not Mojang's code): splash and lingering potions (a throwable; throwing is not rebuilt).
package net.minecraft.world.item;

public class ThrowablePotionItem extends Item {
    public ThrowablePotionItem(Item.Properties properties) {
        super(properties);
    }
}
