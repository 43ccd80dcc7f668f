/*
 * Toggles a player between their current world and a shared pocket dimension when the empty cast
 * packet arrives. handle runs on the server thread, checks that the caster can cast, and branches
 * on the player's current dimension. Outside the pocket it charges mana, grants the spell's
 * achievement and calls enterPocket; inside it calls returnFromPocket at no mana cost. enterPocket
 * saves the departure position and dimension id in the player's persistent data, builds the
 * player's platform if needed and teleports the player onto it, and returnFromPocket reads those
 * saved values back. The saved tags are never cleared, so the last entry point stays until the
 * next entry overwrites it.
 */
package com.lorralia.network;

import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.network.NetworkEvent;

public class CastSelfishPacket {

    /**
     * Key of the pocket level: handle compares the player's current dimension with it to pick the
     * direction of travel, and the server lookup returns null when no level is registered under
     * it.
     */
    public static final ResourceKey<Level> POCKET_DIM = ResourceKey.m_135785_(
            Registries.f_256858_, new ResourceLocation("lorralia", "pocket"));

    /**
     * Persistent-data keys for the return point: the three coordinates are stored as doubles and
     * the dimension as its resource location string, and returnFromPocket treats a missing
     * dimension key as having no saved point.
     */
    private static final String TAG_RETURN_X = "lorralia:selfish_return_x";
    private static final String TAG_RETURN_Y = "lorralia:selfish_return_y";
    private static final String TAG_RETURN_Z = "lorralia:selfish_return_z";
    private static final String TAG_RETURN_DIM = "lorralia:selfish_return_dim";

    /**
     * Side length in blocks of each square platform; the grid step is this plus 50, which leaves a
     * 50-block gap between neighbouring platforms.
     */
    private static final int PLATFORM_SIZE = 100;

    /**
     * The packet carries no payload, so encoding writes nothing and decoding just returns a new
     * instance.
     */
    public static void encode(CastSelfishPacket packet, FriendlyByteBuf buf) {
    }

    public static CastSelfishPacket decode(FriendlyByteBuf buf) {
        return new CastSelfishPacket();
    }

    public static void handle(CastSelfishPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // Work is queued onto the server thread because it touches world and player state; the
        // packet is marked handled at once, before the queued work runs.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.m_21205_();

            if (!WandSpellConfig.canCast(player)) return;

            CompoundTag data = player.getPersistentData();
            ServerLevel currentLevel = player.m_284548_();

            if (currentLevel.m_46472_().equals(POCKET_DIM)) {
                returnFromPocket(player, data, currentLevel);
            } else {
                // Mana is charged only on the way in; if the player cannot pay, nothing else
                // happens.
                if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("selfish"))) return;
                PlayerMana.syncToClient(player);
                SpellAchievements.grant(player, "selfish");

                enterPocket(player, data, currentLevel);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    private static void enterPocket(ServerPlayer player, CompoundTag data, ServerLevel fromLevel) {
        // The return point is saved before the pocket level is looked up, so it is overwritten
        // even when the trip is then cancelled.
        data.m_128347_(TAG_RETURN_X, player.m_20185_());
        data.m_128347_(TAG_RETURN_Y, player.m_20186_());
        data.m_128347_(TAG_RETURN_Z, player.m_20189_());
        data.m_128359_(TAG_RETURN_DIM, fromLevel.m_46472_().m_135782_().toString());

        ServerLevel pocketLevel = player.f_8924_.m_129880_(POCKET_DIM);
        // When the pocket level is absent, the mana charged in handle is refunded and the player
        // stays where they are.
        if (pocketLevel == null) {
            player.m_5661_(Component.m_237113_("Pocket dimension not available..."), true);
            PlayerMana.addMana(player, WandSpellConfig.getManaCost("selfish"));
            PlayerMana.syncToClient(player);
            return;
        }

        // Each player gets their own platform on a grid derived from their UUID
        int hash = player.m_20148_().hashCode();
        // The low 16 bits of the UUID hash pick the X cell and the high 16 bits pick the Z cell,
        // each shifted into -32768..32767. For example, a hash of 0x00010000 gives gridX -32768
        // and gridZ -32767. Multiplying by the 150-block step places platforms between -4,915,200
        // and 4,915,050 on each axis.
        int gridX = (hash & 0xFFFF) - 32768;
        int gridZ = ((hash >>> 16) & 0xFFFF) - 32768;
        int platformX = gridX * (PLATFORM_SIZE + 50);
        int platformZ = gridZ * (PLATFORM_SIZE + 50);

        // The platform is built before the teleport so the player lands on solid blocks.
        generatePlatform(pocketLevel, platformX, platformZ);

        fromLevel.m_8767_(ParticleTypes.f_123789_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                80, 0.5, 1.0, 0.5, 0.3);
        fromLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0f, 0.5f);

        // The target is the middle of the platform: with platformX 0 this gives 0 + 50 + 0.5 =
        // 50.5, the center of block 50, and y 2.0 sits just above the top layer at y 1.
        double tx = platformX + PLATFORM_SIZE / 2.0 + 0.5;
        double ty = 2.0;
        double tz = platformZ + PLATFORM_SIZE / 2.0 + 0.5;

        player.m_8999_(pocketLevel, tx, ty, tz, player.m_146908_(), player.m_146909_());

        pocketLevel.m_8767_(ParticleTypes.f_123789_, tx, ty + 1, tz,
                80, 0.5, 1.0, 0.5, 0.3);
        pocketLevel.m_6263_(null, tx, ty, tz,
                SoundEvents.f_12326_, SoundSource.PLAYERS, 1.0f, 0.7f);

        player.m_5661_(Component.m_237113_("§5You retreat into your own world..."), true);
    }

    private static void returnFromPocket(ServerPlayer player, CompoundTag data, ServerLevel pocketLevel) {
        // Without a saved dimension the player is sent to the overworld spawn instead; if the
        // overworld cannot be found, no teleport happens but the message is still shown.
        if (!data.m_128441_(TAG_RETURN_DIM)) {
            ServerLevel overworld = player.f_8924_.m_129880_(Level.f_46428_);
            if (overworld != null) {
                BlockPos spawn = overworld.m_220360_();
                player.m_8999_(overworld, spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
                        player.m_146908_(), player.m_146909_());
            }
            player.m_5661_(Component.m_237113_("§5You return to reality."), true);
            return;
        }

        // Rebuilds the level key from the saved string; if that dimension is not loaded, the
        // player falls back to the overworld.
        ResourceKey<Level> returnDim = ResourceKey.m_135785_(Registries.f_256858_,
                new ResourceLocation(data.m_128461_(TAG_RETURN_DIM)));
        ServerLevel returnLevel = player.f_8924_.m_129880_(returnDim);

        if (returnLevel == null) {
            returnLevel = player.f_8924_.m_129880_(Level.f_46428_);
        }

        // The coordinates are read without checks because the dimension key being present means
        // enterPocket wrote all four tags together.
        double rx = data.m_128459_(TAG_RETURN_X);
        double ry = data.m_128459_(TAG_RETURN_Y);
        double rz = data.m_128459_(TAG_RETURN_Z);

        pocketLevel.m_8767_(ParticleTypes.f_123789_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                80, 0.5, 1.0, 0.5, 0.3);
        pocketLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0f, 0.5f);

        // Yaw and pitch are kept across the teleport.
        player.m_8999_(returnLevel, rx, ry, rz, player.m_146908_(), player.m_146909_());

        returnLevel.m_8767_(ParticleTypes.f_123789_, rx, ry + 1, rz,
                80, 0.5, 1.0, 0.5, 0.3);
        returnLevel.m_6263_(null, rx, ry, rz,
                SoundEvents.f_12377_.m_203334_(), SoundSource.PLAYERS, 1.0f, 1.2f);

        player.m_5661_(Component.m_237113_("§5You return to reality."), true);
    }

    private static void generatePlatform(ServerLevel level, int startX, int startZ) {
        // Skip if the platform already exists
        BlockPos center = new BlockPos(startX + PLATFORM_SIZE / 2, 1, startZ + PLATFORM_SIZE / 2);
        if (level.m_8055_(center).m_60713_(Blocks.f_50752_)) {
            return;
        }

        for (int x = startX; x < startX + PLATFORM_SIZE; x++) {
            for (int z = startZ; z < startZ + PLATFORM_SIZE; z++) {
                // Two solid layers are filled, at y 0 and y 1; flag 2 sends each change to clients
                // without the neighbour updates that flag 1 adds.
                level.m_7731_(new BlockPos(x, 0, z), Blocks.f_50752_.m_49966_(), 2);
                level.m_7731_(new BlockPos(x, 1, z), Blocks.f_50752_.m_49966_(), 2);
            }
        }
    }
}
