/*
 * Handles a client request to cast the ultimate lightning spell. After the cast check and a charge
 * of twice the lightning mana cost, the handler finds a strike point by casting a ray whose reach
 * scales with the held item. An entity along the ray takes priority, then the top of a hit block,
 * and otherwise the ray's far end. Three lightning bolts spawn at random offsets around that
 * point, each linked to the caster, and one sound plays at the caster.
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
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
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

public class CastUltimateLightningPacket {

    public static void encode(CastUltimateLightningPacket packet, FriendlyByteBuf buf) {}
    public static CastUltimateLightningPacket decode(FriendlyByteBuf buf) { return new CastUltimateLightningPacket(); }

    public static void handle(CastUltimateLightningPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("lightning") * 2)) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "ultimatelightning");

            ServerLevel level = player.m_284548_();
            // The base reach of 64 blocks is scaled by the held item, and the same range is used
            // for both the block ray and the entity search box.
            double range = WandSpellConfig.scaleValue(held, 64.0);

            Vec3 eyePos = player.m_20299_(1.0f);
            Vec3 lookVec = player.m_20252_(1.0f);
            Vec3 endPos = eyePos.m_82549_(lookVec.m_82490_(range));

            // Find strike point
            Vec3 strikePos = null;
            BlockHitResult blockHit = level.m_45547_(new ClipContext(eyePos, endPos, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
            // Entity search stops at the block hit, so entities behind a wall are not chosen; on a
            // miss it runs to the full range.
            Vec3 entityEnd = blockHit.m_6662_() != HitResult.Type.MISS ? blockHit.m_82450_() : endPos;
            // The search box is the player's bounding box stretched along the whole look vector
            // and grown by one block on every side, which covers every point the ray can pass
            // through.
            AABB searchBox = player.m_20191_().m_82369_(lookVec.m_82490_(range)).m_82400_(1.0D);
            // The last argument is the squared distance from the eyes to entityEnd, which caps how
            // far away an entity can be matched; the filter drops entities that fail either
            // predicate.
            EntityHitResult entityHit = ProjectileUtil.m_37287_(player, eyePos, entityEnd, searchBox,
                    e -> !e.m_5833_() && e.m_6087_(), eyePos.m_82557_(entityEnd));

            // An entity target wins over any block; the strike lands at the entity's position, not
            // at the point where the ray met it.
            if (entityHit != null) {
                Entity target = entityHit.m_82443_();
                strikePos = target.m_20182_();
            }

            // A block hit aims at the centre of the top face of that block, one unit above its
            // base.
            if (strikePos == null) {
                if (blockHit.m_6662_() != HitResult.Type.MISS) {
                    BlockPos hitPos = blockHit.m_82425_();
                    strikePos = new Vec3(hitPos.m_123341_() + 0.5, hitPos.m_123342_() + 1, hitPos.m_123343_() + 0.5);
                }
            }

            // If nothing was hit, the strike lands at the ray's far end, which may be in the air.
            if (strikePos == null) {
                strikePos = endPos;
            }

            // Spawn 3 lightning bolts in a cluster
            for (int i = 0; i < 3; i++) {
                LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
                if (bolt != null) {
                    // Each offset is a random double in [0, 1) minus 0.5 and then times 4, giving
                    // a value in [-2, 2); for example 0.8 becomes 1.2. Y is not offset.
                    double offsetX = (level.f_46441_.m_188500_() - 0.5) * 4.0;
                    double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 4.0;
                    Vec3 boltPos = strikePos.m_82520_(offsetX, 0, offsetZ);
                    bolt.m_20219_(boltPos);
                    // The caster is passed to each bolt before it is added to the level.
                    bolt.m_20879_(player);
                    level.m_7967_(bolt);
                }
            }

            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12521_, SoundSource.PLAYERS, 1.5f, 0.8f);
        });
        ctx.get().setPacketHandled(true);
    }
}
