/*
 * Handles a cast request that carries no data: after the cast check and mana cost, it picks a
 * strike point on the sender's look ray, spawns one lightning bolt there tied to the caster, and
 * sends a LightningArcPacket from the eyes to that point to players within 64 blocks of it. The
 * ray reaches a wand-scaled 48 blocks. The strike point is the first entity in front of any block,
 * else the top centre of the hit block, else the ray's end in the air.
 */
package com.lorralia.network;

import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Calls a single lightning bolt down on the entity or block the caster looks at.
 */
public class CastLightningPacket {

    public static void encode(CastLightningPacket packet, FriendlyByteBuf buf) {}
    public static CastLightningPacket decode(FriendlyByteBuf buf) { return new CastLightningPacket(); }

    public static void handle(CastLightningPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            // Mana is taken before any target is found, so a cast into open sky still costs mana
            // and strikes the ray's end.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("lightning"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "lightning");

            ServerLevel level = player.m_284548_();
            double range = WandSpellConfig.scaleValue(held, 48.0);

            Vec3 eyePos = player.m_20299_(1.0f);
            Vec3 lookVec = player.m_20252_(1.0f);
            Vec3 endPos = eyePos.m_82549_(lookVec.m_82490_(range));

            // Entities in the line of sight first, then blocks
            Vec3 strikePos = null;
            BlockHitResult blockHit = level.m_45547_(new ClipContext(eyePos, endPos, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
            // The entity search stops at the block hit, so mobs behind a wall are not chosen.
            Vec3 entityEnd = blockHit.m_6662_() != HitResult.Type.MISS ? blockHit.m_82450_() : endPos;
            // The search box is the player's bounding box stretched along the whole look ray with
            // a one-block margin. The filter skips spectators, and the last argument is a squared
            // distance limit matching the shortened ray.
            AABB searchBox = player.m_20191_().m_82369_(lookVec.m_82490_(range)).m_82400_(1.0D);
            EntityHitResult entityHit = ProjectileUtil.m_37287_(player, eyePos, entityEnd, searchBox,
                    e -> !e.m_5833_() && e.m_6087_(), eyePos.m_82557_(entityEnd));
            if (entityHit != null) {
                // The bolt lands at the entity's position, its feet.
                strikePos = entityHit.m_82443_().m_20182_();
            }

            if (strikePos == null) {
                if (blockHit.m_6662_() != HitResult.Type.MISS) {
                    BlockPos hitPos = blockHit.m_82425_();
                    // A hit on block (10, 64, -3) strikes at (10.5, 65, -2.5), on top of the
                    // block.
                    strikePos = new Vec3(hitPos.m_123341_() + 0.5, hitPos.m_123342_() + 1, hitPos.m_123343_() + 0.5);
                }
            }

            if (strikePos == null) {
                strikePos = endPos;
            }

            LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
            // If no bolt is created, nothing strikes, but the arc is still sent.
            if (bolt != null) {
                bolt.m_20219_(strikePos);
                bolt.m_20879_(player);
                level.m_7967_(bolt);
            }
            // An effectively final copy is needed for the lambda below.
            Vec3 arcEnd = strikePos;
            // Only players in the caster's dimension within 64 blocks of the strike point receive
            // the arc.
            ModPackets.CHANNEL.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                    arcEnd.f_82479_, arcEnd.f_82480_, arcEnd.f_82481_, 64.0, level.m_46472_())), new LightningArcPacket(eyePos, arcEnd));
        });
        ctx.get().setPacketHandled(true);
    }
}
