/*
 * Server handler for a two-step copy-and-paste spell on blocks. In mode 0 it charges mana, rejects
 * air and any block in BLACKLIST, and remembers the targeted block's full BlockState for the
 * sender. Any other mode places that remembered state against the struck face of the targeted
 * block and then forgets it. The remembered states sit in one static map keyed by player UUID,
 * shared by all players and readable through hasCopiedBlock. A copy must therefore precede each
 * paste, and a new copy overwrites one that was never pasted.
 */
package com.lorralia.network;

import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.network.NetworkEvent;

import org.joml.Vector3f;

public class CastCopyPacket {
//mode 0 = copy, any other mode = paste
    private final int mode;
    public CastCopyPacket(int mode) {
        this.mode = mode;
    }
    public static void encode(CastCopyPacket packet, FriendlyByteBuf buf) {
        // The mode travels as a full int, so any non-zero value, negatives included, selects
        // paste.
        buf.writeInt(packet.mode);
    }
    public static CastCopyPacket decode(FriendlyByteBuf buf) {
        return new CastCopyPacket(buf.readInt());
    }

    /**
     * Copy mode refuses these blocks. The check is on the block type, so every state of a listed
     * block is refused.
     */
    private static final Set<Block> BLACKLIST = Set.of(
            Blocks.f_50721_, Blocks.f_50722_, Blocks.f_50752_,
            Blocks.f_50272_, Blocks.f_50448_,
            Blocks.f_50447_, Blocks.f_50677_, Blocks.f_50454_,
            Blocks.f_50678_, Blocks.f_50375_, Blocks.f_50085_,
            Blocks.f_220863_
    );

    // Server side storage — UUID maps to the copied block state
    private static final Map<UUID, BlockState> copiedBlock = new HashMap<>();

    /**
     * Returns true from a successful copy until the next successful paste removes the entry.
     */
    public static boolean hasCopiedBlock(UUID playerId) {
        return copiedBlock.containsKey(playerId);
    }

    public static void handle(CastCopyPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;
            ServerLevel level = player.m_284548_();
            // Only a block hit continues; any other result gets a prompt and costs nothing, since
            // mana is charged later.
            HitResult hit = player.m_19907_(64.0, 0.0f, false);
            if (hit.m_6662_() != HitResult.Type.BLOCK) {
                player.m_5661_(Component.m_237113_("Look at a block"), true);
                return;
            }
            BlockHitResult blockHit = (BlockHitResult) hit;
            BlockPos hitPos = blockHit.m_82425_();

            if (packet.mode == 0) {
                // Mana and the achievement are taken before the air and blacklist checks, so
                // trying to copy air or a listed block still costs the copy price.
                if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("copy"))) return;
                PlayerMana.syncToClient(player);
                SpellAchievements.grant(player, "copy");
                BlockState state = level.m_8055_(hitPos);
                if (state.m_60795_()) {
                    player.m_5661_(Component.m_237113_("Cannot copy air"), true);
                    return;
                }
                if (BLACKLIST.contains(state.m_60734_())) {
                    player.m_5661_(Component.m_237113_("This block cannot be copied"), true);
                    return;
                }
                // put replaces any earlier copy for this player, so only the latest one is kept.
                copiedBlock.put(player.m_20148_(), state);
                double px = hitPos.m_123341_() + 0.5;
                double py = hitPos.m_123342_() + 0.5;
                double pz = hitPos.m_123343_() + 0.5;
                net.minecraft.core.particles.DustParticleOptions cyan =
                        new net.minecraft.core.particles.DustParticleOptions(
                                new org.joml.Vector3f(0.2f, 0.8f, 0.9f), 1.5f);
                level.m_8767_(cyan, px, py, pz, 25, 0.5, 0.5, 0.5, 0.05);
                level.m_6263_(null, px, py, pz,
                        SoundEvents.f_144245_, SoundSource.PLAYERS, 1.0f, 1.4f);

                String blockName = state.m_60734_().m_49954_().getString();
                player.m_5661_(Component.m_237113_("Copied: " + blockName + " - left click to place"), true);

            } else {
                BlockState stored = copiedBlock.get(player.m_20148_());
                if (stored == null) {
                    player.m_5661_(Component.m_237113_("No block copied"), true);
                    return;
                }
                net.minecraft.core.Direction face = blockHit.m_82434_();
                // The paste spot is the block next to the hit one on the struck side. For example,
                // hitting the top face of a block at y=64 places the copy at y=65.
                BlockPos placePos = hitPos.m_121945_(face);
                BlockState existing = level.m_8055_(placePos);
                // If the existing block fails m_247087_, nothing is placed and the stored copy is
                // kept for another try.
                if (!existing.m_247087_()) {
                    player.m_5661_(Component.m_237113_("Cannot place there"), true);
                    return;
                }
                // Places the stored state exactly as it was copied, properties included, with flag
                // 3; paste charges no mana of its own.
                level.m_7731_(placePos, stored, 3);
                double px = placePos.m_123341_() + 0.5;
                double py = placePos.m_123342_() + 0.5;
                double pz = placePos.m_123343_() + 0.5;
                // Cyan particles on paste
                net.minecraft.core.particles.DustParticleOptions cyan =
                        new net.minecraft.core.particles.DustParticleOptions(
                                new org.joml.Vector3f(0.2f, 0.8f, 0.9f), 1.5f);
                level.m_8767_(cyan, px, py, pz, 15, 0.4, 0.4, 0.4, 0.05);
                level.m_6263_(null, px, py, pz,
                        SoundEvents.f_144048_, SoundSource.PLAYERS, 1.0f, 1.2f);
                // Removing the entry after placing allows exactly one paste per copy.
                copiedBlock.remove(player.m_20148_());
                player.m_5661_(Component.m_237113_("Block placed!"), true);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
