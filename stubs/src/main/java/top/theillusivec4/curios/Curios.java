// Stand-in for the Curios mod (not Curios' code): loaded with the stand-in (ModList answers true for "curios"); its slot
// types are the ones named by the curios item tags (data/curios/tags/items/<slot>.json), each taking the items its tag
// lists. Right-clicking a curio in the air wears it in a free slot of its type; a dead player drops what it wears
// (unless keepInventory) and the respawned one takes over the rest.
package top.theillusivec4.curios;

import com.google.gson.JsonElement;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

@Mod("curios")
public class Curios {
    /** Slot type -> the ids of the items its tag lists. */
    public static final Map<String, Set<ResourceLocation>> SLOTS = new LinkedHashMap<>();

    public Curios() {
        RegistryDataLoader.list(Curios.class.getClassLoader(), "tags/items").forEach((tag, json) -> {
            if (!tag.m_135827_().equals("curios")) return;
            Set<ResourceLocation> items = SLOTS.computeIfAbsent(tag.m_135815_(), k -> new HashSet<>());
            for (JsonElement value : json.getAsJsonArray("values")) items.add(new ResourceLocation(value.getAsString()));
        });
        MinecraftForge.EVENT_BUS.register(this);
    }

    /** Wears the held curio in the first free slot of its type (on the server); the use goes no further. */
    @SubscribeEvent
    public void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        ItemStack stack = event.getItemStack();
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        Map<String, ICurioStacksHandler> curios = CuriosApi.getCuriosInventory(player).map(h -> h.getCurios()).orElse(Map.of());
        for (Map.Entry<String, ICurioStacksHandler> type : curios.entrySet()) {
            if (!SLOTS.get(type.getKey()).contains(id)) continue;
            IDynamicStackHandler stacks = type.getValue().getStacks();
            for (int i = 0; i < type.getValue().getSlots(); i++) {
                if (!stacks.getStackInSlot(i).m_41619_()) continue;
                if (!player.m_9236_().f_46443_) stacks.setStackInSlot(i, stack.m_41620_(1));
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.m_19078_(player.m_9236_().f_46443_));
                return;
            }
        }
    }

    @SubscribeEvent
    public void onDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) return;
        CuriosApi.getCuriosInventory(player).ifPresent(h -> h.getCurios().values().forEach(type -> {
            for (int i = 0; i < type.getSlots(); i++) {
                ItemStack stack = type.getStacks().getStackInSlot(i);
                if (stack.m_41619_()) continue;
                event.getDrops().add(new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), stack));
                type.getStacks().setStackInSlot(i, ItemStack.f_41583_);
            }
        }));
    }

    @SubscribeEvent
    public void onClone(PlayerEvent.Clone event) {
        Map<String, ICurioStacksHandler> old = CuriosApi.getCuriosInventory(event.getOriginal()).map(h -> h.getCurios()).orElse(Map.of());
        CuriosApi.getCuriosInventory(event.getEntity()).ifPresent(h -> h.getCurios().forEach((slot, type) -> {
            for (int i = 0; i < type.getSlots() && old.containsKey(slot); i++)
                type.getStacks().setStackInSlot(i, old.get(slot).getStacks().getStackInSlot(i));
        }));
    }
}
