/*
 * Breaks the block the caster is looking at and drops it as its own item, keeping a spawner's
 * saved data on the dropped spawner item. handle runs on the server thread: it checks the casting
 * rule, a per-player cooldown held in a static UUID map and the destroy gamerule, then charges
 * mana and ray-traces up to a wand-scaled range. A miss, an air block, an unbreakable block or a
 * position the player may not modify refunds the mana and leaves the cooldown untouched. Only
 * after those checks is the cast time recorded and the block replaced by air with an item drop.
 */
package com.lorralia.network;

import com.lorralia.LorraLia;
import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class CastSilkPacket {

    /**
     * Base cooldown of 100 ticks (5 seconds at 20 ticks per second) before per-player and wand
     * adjustment.
     */
    private static final long COOLDOWN_TICKS = 100L;
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    public static void clearCooldown(UUID id) { lastCastTime.remove(id); }

    public static void encode(CastSilkPacket packet, FriendlyByteBuf buf) {
    }

    public static CastSilkPacket decode(FriendlyByteBuf buf) {
        return new CastSilkPacket();
    }

    public static void handle(CastSilkPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, player.m_21205_(), COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());

            if (last != null && (now - last) < effectiveCooldown) {
                // Integer division truncates, so 39 remaining ticks show as 1s and anything under
                // 20 shows as 0s.
                int secs = (int)((effectiveCooldown - (now - last)) / 20);
                player.m_5661_(Component.m_237113_("Silk on cooldown (" + secs + "s)"), true);
                return;
            }

            // The gamerule is checked before mana is taken, so a disabled rule costs nothing.
            if (!player.m_284548_().m_46469_().m_46207_(LorraLia.RULE_DESTROY)) return; // Gamerule disabled
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("silk"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "silk");
            ServerLevel level = player.m_284548_();

            // Base reach of 16 blocks, scaled by the held wand.
            double range = WandSpellConfig.scaleValue(held, 16.0);

            // Find block player is looking at
            Vec3 eyePos = player.m_20299_(1.0f);
            Vec3 lookVec = player.m_20252_(1.0f);
            // The ray runs from the eye along the look vector for exactly range blocks; with range
            // 16 and a level look, the end point is 16 blocks ahead of the eyes.
            Vec3 endPos = eyePos.m_82549_(lookVec.m_82490_(range));
            
            // OUTLINE uses each block's selection shape, and Fluid.NONE lets the ray pass through
            // water and lava.
            BlockHitResult blockHit = level.m_45547_(new ClipContext(eyePos, endPos, 
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));

            if (blockHit.m_6662_() == HitResult.Type.MISS) {
                PlayerMana.addMana(player, WandSpellConfig.getManaCost("silk"));
                PlayerMana.syncToClient(player);
                return; // No block hit
            }

            BlockPos hitPos = blockHit.m_82425_();
            BlockState hitState = level.m_8055_(hitPos);

            if (hitState.m_60795_()) {
                PlayerMana.addMana(player, WandSpellConfig.getManaCost("silk"));
                PlayerMana.syncToClient(player);
                return; // Air block
            }

            // A negative destroy speed marks blocks that cannot be mined, such as bedrock; the
            // second condition asks the level whether this player may modify the position.
            if (hitState.m_60800_(level, hitPos) < 0.0f || !level.m_7966_(player, hitPos)) {
                PlayerMana.addMana(player, WandSpellConfig.getManaCost("silk"));
                PlayerMana.syncToClient(player);
                return; // Unbreakable block or player may not modify this position
            }

            // The cast time is recorded only once the target is known to be removable, so refunded
            // casts do not start the cooldown.
            lastCastTime.put(player.m_20148_(), now);

            // Check if it's a spawner and create appropriate drop
            ItemStack dropStack;
            if (hitState.m_60713_(Blocks.f_50085_)) {
                dropStack = new ItemStack(Blocks.f_50085_);
                // Copy spawner data from block entity to item
                BlockEntity blockEntity = level.m_7702_(hitPos);
                if (blockEntity instanceof SpawnerBlockEntity spawnerBE) {
                    // The spawner's saved data goes under BlockEntityTag, which the game applies
                    // to the block entity when the item is placed, so the placed spawner keeps its
                    // configuration.
                    CompoundTag beTag = spawnerBE.m_187482_();
                    dropStack.m_41700_("BlockEntityTag", beTag);
                }
            } else {
                // For other blocks, drop the block itself
                dropStack = new ItemStack(hitState.m_60734_());
            }

            // A block with no item form yields an empty stack, and in that case nothing is removed
            // or dropped.
            if (!dropStack.m_41619_()) {
                if (!level.m_46469_().m_46207_(LorraLia.RULE_DESTROY)) return; // Gamerule disabled

                level.m_7731_(hitPos, Blocks.f_50016_.m_49966_(), 3); // 3 = updates neighbors and client

                // The drop spawns at the center of the removed block's space.
                ItemEntity drop = new ItemEntity(level,
                        hitPos.m_123341_() + 0.5, hitPos.m_123342_() + 0.5, hitPos.m_123343_() + 0.5, dropStack);
                drop.m_32060_();
                level.m_7967_(drop);

                level.m_8767_(ParticleTypes.f_123809_,
                        hitPos.m_123341_() + 0.5, hitPos.m_123342_() + 0.5, hitPos.m_123343_() + 0.5,
                        30, 0.5, 0.5, 0.5, 0.2);
                level.m_6263_(null, hitPos.m_123341_() + 0.5, hitPos.m_123342_() + 0.5, hitPos.m_123343_() + 0.5,
                        SoundEvents.f_12019_, SoundSource.PLAYERS, 1.0f, 1.2f);

                player.m_5661_(Component.m_237113_("Silk touched: " + hitState.m_60734_().m_49954_().getString()), true);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
