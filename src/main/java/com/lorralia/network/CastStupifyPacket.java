/*
 * Handles an empty client request on the server: after the wand check and the per-player tick
 * cooldown it spends mana, then casts a 32-block ray from the caster's eye and shuffles the first
 * player it meets, or else the container block it hits. Players are measured against the pick
 * result, so a nearer block shields them, and a container is tried only when no player is chosen.
 * Mana is refunded when neither is found, but the cooldown timestamp written before the search
 * remains. The cooldown map is static and shared by every handler call, and clearCooldown drops an
 * entry so that player's next cast is allowed at once.
 */
package com.lorralia.network;

import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class CastStupifyPacket {

    private static final int COOLDOWN_TICKS = 100;
    /**
     * Keyed by player UUID, it holds the level tick of that player's last paid cast; entries leave
     * only through clearCooldown.
     */
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    public static void clearCooldown(UUID id) {
        lastCastTime.remove(id);
    }

    /**
     * The packet carries no data, so encoding writes nothing and decoding returns a fresh
     * instance.
     */
    public static void encode(CastStupifyPacket packet, FriendlyByteBuf buf) {}
    public static CastStupifyPacket decode(FriendlyByteBuf buf) { return new CastStupifyPacket(); }

    public static void handle(CastStupifyPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // The body is queued for the server thread, while setPacketHandled below runs immediately
        // on return.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            net.minecraft.world.item.ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, held, COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            // Remaining seconds round down by integer division: with an effective cooldown of 100
            // and 30 ticks elapsed, (100 - 30) / 20 gives 3.
            if (last != null && (now - last) < effectiveCooldown) {
                int secs = (int)((effectiveCooldown - (now - last)) / 20);
                player.m_5661_(Component.m_237113_("Stupify on cooldown (" + secs + "s)"), true);
                return;
            }
            // If the mana can't be paid, the cast ends silently with no cooldown recorded.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("stupify"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "stupify");

            lastCastTime.put(player.m_20148_(), now);
            ServerLevel level = player.m_284548_();

            Vec3 eye = player.m_20299_(1.0F);
            Vec3 look = player.m_20252_(1.0F);
            Vec3 end = eye.m_82549_(look.m_82490_(32.0));

            Player targetPlayer = null;
            HitResult wallHit = player.m_19907_(32.0, 1.0F, false);
            // The nearest-hit distance starts at the block hit, or unbounded on a miss, so a
            // player counts only when it is closer than the first block on the ray.
            double closestDist = wallHit.m_6662_() == HitResult.Type.MISS
                ? Double.MAX_VALUE : eye.m_82557_(wallHit.m_82450_());
            AABB searchBox = player.m_20191_().m_82400_(32.0);
            // Candidates lie within 32 blocks of the caster's box on every axis, excluding the
            // caster, and the ray test below narrows them.
            List<Player> players = level.m_6443_(Player.class, searchBox,
                p -> p != player && p.m_6084_());

            for (Player other : players) {
                // Each candidate's box is grown by 0.5 so near misses still register, and the
                // closest intersection along the eye-to-end segment wins.
                AABB box = other.m_20191_().m_82400_(0.5);
                Optional<Vec3> hitOpt = box.m_82371_(eye, end);
                if (hitOpt.isPresent()) {
                    double dist = eye.m_82557_(hitOpt.get());
                    if (dist < closestDist) {
                        closestDist = dist;
                        targetPlayer = other;
                    }
                }
            }

            if (targetPlayer != null) {
                scramblePlayerInventory(targetPlayer);

                level.m_8767_(ParticleTypes.f_123809_,
                    targetPlayer.m_20185_(), targetPlayer.m_20186_() + 1.0, targetPlayer.m_20189_(),
                    40, 0.5, 1.0, 0.5, 0.3);

                level.m_6263_(null, targetPlayer.m_20185_(), targetPlayer.m_20186_(), targetPlayer.m_20189_(),
                    SoundEvents.f_11889_, SoundSource.PLAYERS, 1.0F, 2.0F);

                level.m_6263_(null, targetPlayer.m_20185_(), targetPlayer.m_20186_(), targetPlayer.m_20189_(),
                    SoundEvents.f_12409_, SoundSource.PLAYERS, 0.8F, 1.5F);

                player.m_5661_(Component.m_237113_(targetPlayer.m_5446_().getString() + "'s inventory scrambled!"), true);
                targetPlayer.m_5661_(Component.m_237113_("Your inventory has been stupified!"), true);
                return;
            }

            // Repeats the same 32-block pick as above, and this branch is reached only when no
            // player was chosen.
            HitResult blockHit = player.m_19907_(32.0, 1.0F, false);
            if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
                BlockPos pos = ((BlockHitResult) blockHit).m_82425_();
                BlockEntity be = level.m_7702_(pos);
                // Only block entities that are Containers get shuffled, and any other block falls
                // through to the refund.
                if (be instanceof Container container) {
                    scrambleContainer(container);

                    level.m_8767_(ParticleTypes.f_123809_,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5,
                        30, 0.5, 0.5, 0.5, 0.2);

                    level.m_6263_(null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                        SoundEvents.f_11889_, SoundSource.PLAYERS, 1.0F, 2.0F);

                    player.m_5661_(Component.m_237113_("Container scrambled!"), true);
                    return;
                }
            }

            // Gives back the same cost taken earlier, while the cooldown stamp from before the
            // search is kept.
            PlayerMana.addMana(player, WandSpellConfig.getManaCost("stupify"));
            PlayerMana.syncToClient(player);
            player.m_5661_(Component.m_237113_("No target found"), true);
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Copies all 41 stacks in a fixed slot order, shuffles the copies and writes them back by
     * index, so items can move between main, armor and offhand slots with no type check.
     */
    private static void scramblePlayerInventory(Player target) {
        Inventory inv = target.m_150109_();
        int totalSlots = 36 + 4 + 1;
        List<net.minecraft.world.item.ItemStack> items = new ArrayList<>();

        for (int i = 0; i < totalSlots; i++) {
            items.add(getSlot(inv, i).m_41777_());
        }

        Collections.shuffle(items, new Random());

        for (int i = 0; i < totalSlots; i++) {
            setSlot(inv, i, items.get(i));
        }

        target.f_36095_.m_38946_();
    }

    // Index 0-35: main inventory, 36-39: armor, 40: offhand
    private static net.minecraft.world.item.ItemStack getSlot(Inventory inv, int index) {
        if (index < 36) return inv.f_35974_.get(index);
        if (index < 40) return inv.f_35975_.get(index - 36);
        return inv.f_35976_.get(0);
    }

    private static void setSlot(Inventory inv, int index, net.minecraft.world.item.ItemStack stack) {
        if (index < 36) inv.f_35974_.set(index, stack);
        else if (index < 40) inv.f_35975_.set(index - 36, stack);
        else inv.f_35976_.set(0, stack);
    }

    /**
     * Does the same copy, shuffle and write-back over every slot the container reports, then flags
     * the container once after all the writes.
     */
    private static void scrambleContainer(Container container) {
        int size = container.m_6643_();
        List<net.minecraft.world.item.ItemStack> items = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            items.add(container.m_8020_(i).m_41777_());
        }

        Collections.shuffle(items, new Random());

        for (int i = 0; i < size; i++) {
            container.m_6836_(i, items.get(i));
        }

        container.m_6596_();
    }
}
