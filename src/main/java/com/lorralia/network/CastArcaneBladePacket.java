package com.lorralia.network;

import com.lorralia.ModItems;
import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.item.ArcaneBladeItem;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Turns the held wand into an Arcane Blade for a while.
 *
 * The wand is kept inside the blade's NBT ("OriginalWand"), so it is never lost:
 * the blade turns back into the wand when its time runs out, when the player
 * right-clicks with it, or on the next login if the player left in the meantime.
 */
public class CastArcaneBladePacket {

    private static final long COOLDOWN_TICKS = 1800;     // 90 seconds
    private static final int BASE_DURATION_TICKS = 1200; // 60 seconds
    private static final String TAG_ORIGINAL_WAND = "OriginalWand";

    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    public static void clearCooldown(UUID id) { lastCastTime.remove(id); }

    /** Active blades: player UUID → expiry tick and the wand the blade replaced. */
    private static final Map<UUID, BladeData> activeBlades = new HashMap<>();

    private static class BladeData {
        final long expiry;
        final ItemStack wand;

        BladeData(long expiry, ItemStack wand) {
            this.expiry = expiry;
            this.wand   = wand;
        }
    }

    public static void registerBlade(UUID playerId, long expiryTick, ItemStack wand) {
        activeBlades.put(playerId, new BladeData(expiryTick, wand.m_41777_()));
    }

    public static void encode(CastArcaneBladePacket packet, FriendlyByteBuf buf) {}
    public static CastArcaneBladePacket decode(FriendlyByteBuf buf) { return new CastArcaneBladePacket(); }

    public static void handle(CastArcaneBladePacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            if (held.m_41720_() instanceof ArcaneBladeItem) {
                player.m_5661_(Component.m_237113_("Arcane Blade is already summoned"), true);
                return;
            }

            long now = player.m_9236_().m_46467_();
            long cd = WandSpellConfig.getEffectiveCooldown(player, held, COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            if (last != null && now - last < cd) {
                int secs = (int) ((cd - (now - last)) / 20);
                player.m_5661_(Component.m_237113_("Arcane Blade on cooldown (" + secs + "s)"), true);
                return;
            }

            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("arcaneblade"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "arcaneblade");
            lastCastTime.put(player.m_20148_(), now);

            int duration = WandSpellConfig.scaleInt(held, BASE_DURATION_TICKS);
            ItemStack wand = held.m_41777_();
            ItemStack blade = new ItemStack(ModItems.ARCANE_BLADE.get());
            blade.m_41784_().m_128365_(TAG_ORIGINAL_WAND, wand.m_41739_(new CompoundTag()));
            player.m_21008_(InteractionHand.MAIN_HAND, blade);
            registerBlade(player.m_20148_(), now + duration, wand);

            ServerLevel level = player.m_284548_();
            level.m_8767_(ParticleTypes.f_123808_,
                    player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    30, 0.8, 1.0, 0.8, 0.3);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12317_, SoundSource.PLAYERS, 1.0f, 0.8f);
            player.m_5661_(Component.m_237113_("Arcane Blade summoned for " + (duration / 20) + "s!"), true);
        });
        ctx.get().setPacketHandled(true);
    }

    /** Turns expired blades back into their wands. Called every server tick. */
    public static void tickBlades() {
        if (activeBlades.isEmpty()) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        long now = server.m_129783_().m_46467_();

        Iterator<Map.Entry<UUID, BladeData>> it = activeBlades.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, BladeData> entry = it.next();
            if (now < entry.getValue().expiry) continue;
            it.remove();
            // Offline players get their wand back from the blade's NBT on login
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            if (player != null && swapBack(player, entry.getValue().wand) != null) {
                player.m_5661_(Component.m_237113_("Arcane Blade has faded"), true);
            }
        }
    }

    /**
     * Gives the player their wand back in place of the blade (the one in the main hand
     * if there is one). Returns the wand, or null if the player has no blade.
     */
    public static ItemStack returnWand(ServerPlayer player) {
        BladeData data = activeBlades.remove(player.m_20148_());
        return swapBack(player, data == null ? null : data.wand);
    }

    /** The wand stored in an Arcane Blade's NBT, or null if the stack is not a blade holding one. */
    public static ItemStack recoverWandFromNBT(ItemStack stack) {
        if (!(stack.m_41720_() instanceof ArcaneBladeItem)) return null;
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128425_(TAG_ORIGINAL_WAND, 10)) return null; // 10 = CompoundTag
        return ItemStack.m_41712_(tag.m_128469_(TAG_ORIGINAL_WAND));
    }

    // The blade is the token for the wand: no blade found, no wand given (avoids duplicates)
    private static ItemStack swapBack(ServerPlayer player, ItemStack fallback) {
        ItemStack wand;
        ItemStack mainHand = player.m_21205_();
        if (mainHand.m_41720_() instanceof ArcaneBladeItem) {
            wand = wandFrom(mainHand, fallback);
            player.m_21008_(InteractionHand.MAIN_HAND, wand);
        } else {
            Inventory inv = player.m_150109_();
            int slot = -1;
            for (int i = 0; i < inv.m_6643_(); i++) {
                if (inv.m_8020_(i).m_41720_() instanceof ArcaneBladeItem) {
                    slot = i;
                    break;
                }
            }
            if (slot < 0) return null;
            wand = wandFrom(inv.m_8020_(slot), fallback);
            inv.m_6836_(slot, wand);
        }

        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11887_, SoundSource.PLAYERS, 0.8f, 1.2f);
        return wand;
    }

    private static ItemStack wandFrom(ItemStack blade, ItemStack fallback) {
        ItemStack wand = recoverWandFromNBT(blade);
        if (wand != null) return wand;
        return fallback != null ? fallback.m_41777_() : ItemStack.f_41583_;
    }
}
