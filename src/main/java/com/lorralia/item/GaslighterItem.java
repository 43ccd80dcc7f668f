/*
 * Provides a necklace curio whose wearer blocks magic for other nearby players, plus a static
 * check that other code calls before letting a player cast. isPlayerMagicBlocked returns false on
 * the client or when the caster wears one. Otherwise it scans the players in a box grown by RANGE
 * around the caster for another wearer. Wearing is detected through the Curios API when that mod
 * is loaded, by walking every curio slot handler. The item renders with the shared curio renderer.
 */
package com.lorralia.item;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Gaslighter — a Curio that nullifies all player magic within a 10-block radius,
 * EXCEPT the magic of the player wearing it.
 * Equipped in the "necklace" curio slot.
 */
public class GaslighterItem extends Item {

    /**
     * Applied as inflation on each side of the caster's bounding box, so the search area is a box,
     * not a sphere: a player near a corner can be roughly 17 blocks away and still count.
     */
    private static final double RANGE = 10.0;

    public GaslighterItem(Properties props) { super(props); }

    public String getSlotType() { return "necklace"; }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return com.lorralia.client.CurioBEWLR.INSTANCE;
            }
        });
    }

    @Override public boolean m_5812_(ItemStack s) { return true; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tips, TooltipFlag flag) {
        super.m_7373_(stack, level, tips, flag);
        tips.add(Component.m_237113_("Nullifies nearby player magic").m_130940_(ChatFormatting.RED));
        tips.add(Component.m_237113_("10 block radius").m_130940_(ChatFormatting.DARK_RED));
        tips.add(Component.m_237113_("Only you can cast spells").m_130940_(ChatFormatting.GOLD));
        tips.add(Component.m_237113_("Curios: necklace").m_130940_(ChatFormatting.GRAY));
    }

    // ── Static check ──────────────────────────────────────────────────────────

    /**
     * Returns true if the given player's magic should be blocked
     * (i.e., there is another nearby player wearing a Gaslighter).
     */
    public static boolean isPlayerMagicBlocked(Player caster) {
        // Magic is never reported as blocked on the client; only the server-side result matters.
        if (caster.m_9236_().f_46443_) return false;
        // The player themselves wearing a Gaslighter is fine
        if (isWearingGaslighter(caster)) return false;

        AABB area = caster.m_20191_().m_82400_(RANGE);
        java.util.List<Player> nearbyPlayers = caster.m_9236_().m_45976_(Player.class, area);
        for (Player other : nearbyPlayers) {
            // The query box contains the caster too, so their own entry is skipped.
            if (other == caster) continue;
            if (isWearingGaslighter(other)) return true;
        }
        return false;
    }

    private static boolean isWearingGaslighter(Player player) {
        // Curios is checked at runtime so the class still loads without that mod. Any exception
        // from the Curios lookup is swallowed and falls through to the inventory scan, which
        // returns false whether or not the item is found there.
        if (net.minecraftforge.fml.ModList.get().isLoaded("curios")) {
            try {
                return checkCuriosForGaslighter(player);
            } catch (Exception ignored) {}
        }
        // Main inventory scan; carrying the item there does not count as wearing it
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_41720_() instanceof GaslighterItem) return false;
        }
        return false;
    }

    private static boolean checkCuriosForGaslighter(Player player) {
        com.lorralia.compat.CuriosCompat.getEquippedCurios(player);
        // getCuriosInventory yields an optional handler. A player without one maps to false
        // through orElse; otherwise every slot of every curio type is checked, and the first
        // Gaslighter found returns true.
        return top.theillusivec4.curios.api.CuriosApi.getCuriosInventory(player)
            .map(inv -> {
                var curios = inv.getCurios();
                for (var entry : curios.entrySet()) {
                    var handler = entry.getValue();
                    for (int i = 0; i < handler.getSlots(); i++) {
                        if (handler.getStacks().getStackInSlot(i).m_41720_() instanceof GaslighterItem) return true;
                    }
                }
                return false;
            }).orElse(false);
    }
}
