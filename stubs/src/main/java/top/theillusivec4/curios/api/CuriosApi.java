// Stand-in for the Curios API entry point (not Curios' code): each player's curios inventory, one slot per slot type
// the curios item tags name (Curios, the stand-in mod, reads them); a client's player shows its server player's, as
// synced.
package top.theillusivec4.curios.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.server.ServerLifecycleHooks;
import top.theillusivec4.curios.Curios;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.common.inventory.CurioStacksHandler;

public final class CuriosApi {
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    private CuriosApi() {}

    public static synchronized LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity livingEntity) {
        if (!(livingEntity instanceof Player player)) return LazyOptional.empty();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        Player synced = player.m_9236_().f_46443_ && server != null ? server.m_6846_().m_11259_(player.m_20148_()) : null;
        if (synced != null) player = synced;
        ICuriosItemHandler handler = INVENTORIES.computeIfAbsent(player, p -> {
            Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();
            for (String slot : Curios.SLOTS.keySet()) curios.put(slot, new CurioStacksHandler(1));
            return () -> curios;
        });
        return LazyOptional.of(() -> handler);
    }
}
