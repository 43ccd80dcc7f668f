/*
 * Extends the novice wand with two additions. While a player holds it selected on the server,
 * every fifth tick it finds all Wardens in the player's bounding box grown by 64 and calls
 * m_219428_ on each with that player. On the client it renders through its own WardensWandBEWLR.
 */
package com.lorralia.item;

import com.lorralia.client.WardensWandBEWLR;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class WardensWandItem extends NoviceWandItem {
    public WardensWandItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // The parent's tick logic runs first and on every tick, whatever the Warden check decides.
        super.m_6883_(stack, level, entity, slot, selected);

        if (!level.f_46443_ && entity instanceof Player player) {
            // Fires when the player's tick counter is a multiple of 5, such as 0, 5 and 10, so
            // four ticks in five skip the search.
            if (selected && player.f_19797_ % 5 == 0) { // every 5 ticks
                // Grows the player's box by 64 on every side before searching.
                AABB area = player.m_20191_().m_82400_(64.0);
                var nearbyWardens = level.m_45976_(Warden.class, area);
                for (Warden warden : nearbyWardens) {
                    warden.m_219428_(player); // calm Warden toward this player
                }
            }
        }
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // One renderer is created with each extension instance and handed back on every
            // request.
            private final WardensWandBEWLR renderer = new WardensWandBEWLR();

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer;
            }
        });
    }
}
