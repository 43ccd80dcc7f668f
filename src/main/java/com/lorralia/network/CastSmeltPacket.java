package com.lorralia.network;

import com.lorralia.LorraLia;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Smelt.
 * Smelts the targeted block and connected blocks of the same type (up to a limit),
 * found breadth-first across all 6 neighboring blocks.
 * Also handles non-ore blocks that have a direct smelting recipe (e.g. sand→glass, cactus→green dye).
 * Uses the item's actual smelt output dropped as an ItemEntity with the default pickup delay.
 */
public class CastSmeltPacket {

    public static void encode(CastSmeltPacket pkt, FriendlyByteBuf buf) {}
    public static CastSmeltPacket decode(FriendlyByteBuf buf) { return new CastSmeltPacket(); }

    public static void handle(CastSmeltPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack stack = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("smelt"))) return;
            PlayerMana.syncToClient(player);

            ServerLevel level = player.m_284548_();

            // Raycast to find the targeted block
            Vec3 eyePos = player.m_20299_(1.0f);
            Vec3 lookVec = player.m_20252_(1.0f);
            Vec3 endPos = eyePos.m_82549_(lookVec.m_82490_(WandSpellConfig.scaleValue(stack, 5.0)));

            BlockHitResult blockHit = level.m_45547_(new ClipContext(
                eyePos, endPos,
                ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE,
                player
            ));

            if (blockHit.m_6662_() == HitResult.Type.MISS) {
                PlayerMana.addMana(player, WandSpellConfig.getManaCost("smelt"));
                PlayerMana.syncToClient(player);
                return; // No block hit
            }

            BlockPos hitPos = blockHit.m_82425_();
            BlockState hitState = level.m_8055_(hitPos);
            if (hitState.m_60795_()) {
                PlayerMana.addMana(player, WandSpellConfig.getManaCost("smelt"));
                PlayerMana.syncToClient(player);
                return; // Air block
            }

            // Check if this block has a direct smelting recipe (ores AND special blocks like sand, cactus)
            Optional<SmeltingRecipe> hitRecipe = level.m_7465_()
                    .m_44015_(RecipeType.f_44108_, new SimpleContainer(new ItemStack(hitState.m_60734_())), level);
            if (hitRecipe.isEmpty()) {
                PlayerMana.addMana(player, WandSpellConfig.getManaCost("smelt"));
                PlayerMana.syncToClient(player);
                return; // Nothing to smelt
            }

            Block oreType = hitState.m_60734_();

            // BFS: find all connected blocks of the same type
            // Includes all 6 neighbors (up, down, north, south, east, west)
            List<BlockPos> oreBlocks = new ArrayList<>();
            Set<BlockPos> visited = new HashSet<>();
            Queue<BlockPos> queue = new LinkedList<>();
            queue.add(hitPos);
            visited.add(hitPos);

            int maxBlocks = WandSpellConfig.scaleInt(stack, 10); // max blocks to smelt
            while (!queue.isEmpty() && oreBlocks.size() < maxBlocks) {
                BlockPos current = queue.poll();
                BlockState currentState = level.m_8055_(current);

                if (currentState.m_60713_(oreType)) {
                    oreBlocks.add(current);

                    // Add all 6 neighbors
                    for (BlockPos neighbor : new BlockPos[]{
                        current.m_7494_(), current.m_7495_(),
                        current.m_122012_(), current.m_122019_(),
                        current.m_122029_(), current.m_122024_()
                    }) {
                        if (!visited.contains(neighbor)) {
                            visited.add(neighbor);
                            BlockState neighborState = level.m_8055_(neighbor);
                            if (neighborState.m_60713_(oreType)) {
                                queue.add(neighbor);
                            }
                        }
                    }
                }
            }

            // Smelt each block — use the item's actual smelt output via vanilla recipes
            for (BlockPos pos : oreBlocks) {
                // Look up the smelting recipe output for this specific block
                BlockState posState = level.m_8055_(pos);
                Optional<SmeltingRecipe> recipe = level.m_7465_()
                        .m_44015_(RecipeType.f_44108_, new SimpleContainer(new ItemStack(posState.m_60734_())), level);
                if (recipe.isPresent()) {
                    ItemStack smeltResult = recipe.get().m_8043_(level.m_9598_()).m_41777_();
                    if (smeltResult.m_41619_()) continue;

                    // Respect the destroy gamerule
                    if (!level.m_46469_().m_46207_(LorraLia.RULE_DESTROY)) return;

                    level.m_46961_(pos, false);

                    // Drop the smelt output (e.g. iron ingot, glass, green dye) with the default pickup delay
                    ItemEntity dropped = new ItemEntity(level,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                        smeltResult);
                    dropped.m_32060_();
                    level.m_7967_(dropped);

                    // Fire particles at each smelted block
                    level.m_8767_(ParticleTypes.f_123744_,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                        8, 0.3, 0.3, 0.3, 0.02);

                    // Small lava drip
                    level.m_8767_(ParticleTypes.f_123756_,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                        3, 0.3, 0.1, 0.3, 0.0);
                }
            }

            // Sound
            if (!oreBlocks.isEmpty()) {
                level.m_6263_(null, hitPos.m_123341_() + 0.5, hitPos.m_123342_() + 0.5, hitPos.m_123343_() + 0.5,
                    SoundEvents.f_11907_, SoundSource.PLAYERS, 1.5f, 1.0f);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
