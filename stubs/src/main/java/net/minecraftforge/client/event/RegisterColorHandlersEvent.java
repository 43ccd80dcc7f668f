// Stand-in for Forge's RegisterColorHandlersEvent (not Forge's code): the mod sets tint colour functions for its items.
package net.minecraftforge.client.event;

import net.minecraft.client.color.item.ItemColor;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.client.ClientRegistry;
import net.minecraftforge.eventbus.api.Event;

public class RegisterColorHandlersEvent extends Event {
    public static class Item extends RegisterColorHandlersEvent {
        public void register(ItemColor itemColor, ItemLike... items) {
            for (ItemLike item : items) ClientRegistry.ITEM_COLORS.put(item.m_5456_(), itemColor);
        }
    }
}
