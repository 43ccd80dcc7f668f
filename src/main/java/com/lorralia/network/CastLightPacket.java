/*
 * Spawns a light orb entity where the sender is looking, after canCast and a mana payment, with no
 * cooldown. A ray from the eyes along the look direction decides the spot, reaching up to a range
 * scaled from 32 blocks by the held item. The sound plays at that spot whether or not the orb
 * could be created.
 */
package com.lorralia.network;

import com.lorralia.ModEntities;
import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.entity.LightOrbEntity;
import com.lorralia.mana.PlayerMana;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Places a (temporary) light orb on the block the caster looks at,
 * or 2 blocks ahead when nothing is in range.
 */
public class CastLightPacket {

    public static void encode(CastLightPacket packet, FriendlyByteBuf buf) {}
    public static CastLightPacket decode(FriendlyByteBuf buf) { return new CastLightPacket(); }

    public static void handle(CastLightPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("light"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "light");

            ServerLevel level = player.m_284548_();

            Vec3 eyePos = player.m_20299_(1.0f);
            Vec3 lookVec = player.m_20252_(1.0f);
            // The 32-block base is scaled by the held item. The ray below tests block outlines and
            // passes through fluids.
            double range = WandSpellConfig.scaleValue(held, 32.0);
            Vec3 endPos = eyePos.m_82549_(lookVec.m_82490_(range));

            BlockHitResult blockHit = level.m_45547_(new ClipContext(eyePos, endPos, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
            Vec3 spawnPos;
            // On a hit, the orb goes to the centre of the block space directly above the hit
            // block, whichever face was struck. A hit on the block at 10, 64, 5 gives 10.5, 65.5,
            // 5.5.
            if (blockHit.m_6662_() != HitResult.Type.MISS) {
                spawnPos = Vec3.m_82512_(blockHit.m_82425_().m_7494_());
            } else {
                // On a miss, the orb goes 2 blocks along the look direction from the eyes.
                spawnPos = eyePos.m_82549_(lookVec.m_82490_(2.0));
            }

            LightOrbEntity orb = ModEntities.LIGHT_ORB.get().m_20615_(level);
            // Creation can return null. The cast then places nothing, though mana has already been
            // spent.
            if (orb != null) {
                orb.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, 0.0f, 0.0f);
                level.m_7967_(orb);
            }

            level.m_6263_(null, spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_,
                    SoundEvents.f_11871_, SoundSource.PLAYERS, 1.0f, 1.5f);
        });
        ctx.get().setPacketHandled(true);
    }
}
