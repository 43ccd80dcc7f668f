/*
 * Forge client handler that replaces a player's normal render with a living entity of the type
 * named in MimicSyncPacket.MORPHED_PLAYERS for that player's UUID. The entity is built once per
 * player and type, then cached. Every frame it is overwritten with the player's interpolated
 * position and rotations, plus the player's motion, ground flag, walk animation and hurt time. It
 * is then drawn through the vanilla dispatcher on the event's pose stack. Reflection lookups for
 * walk-animation and model-part fields are cached statically. clearCache empties all of this,
 * including the shared morph map.
 */
package com.lorralia.client;

import com.lorralia.network.MimicSyncPacket;
import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LightLayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "lorralia", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MimicryMorphRenderer {

    /**
     * Per model class, the ModelPart-typed fields found up its class chain, built once by
     * resetModelPartVisibility.
     */
    private static final Map<Class<?>, Field[]> MODEL_PART_FIELDS = new ConcurrentHashMap<>();
    /**
     * Read from the first player's walk-animation object and reused to copy every later pair.
     */
    private static volatile Field[] walkAnimFields = null;

    /**
     * Both maps are keyed by player UUID and kept in step, so a cached entity is reused only while
     * its type string still matches.
     */
    private static final Map<UUID, LivingEntity> formEntityCache = new HashMap<>();
    private static final Map<UUID, String> cachedFormType = new HashMap<>();

    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        Player player = event.getEntity();
        Minecraft mc = Minecraft.m_91087_();
        UUID uuid = player.m_20148_();

        String morphType = MimicSyncPacket.MORPHED_PLAYERS.get(uuid);
        // A null or empty type means not morphed, so the player renders normally.
        if (morphType == null || morphType.isEmpty()) return;

        // Cancelled before the level check, so a morphed player is hidden even when the form
        // cannot be drawn.
        event.setCanceled(true);
        if (mc.f_91073_ == null) return;

        String cached = cachedFormType.get(uuid);
        // A changed morph type drops the old entity so the lookup below builds a new one.
        if (cached != null && !cached.equals(morphType)) {
            formEntityCache.remove(uuid);
            cachedFormType.remove(uuid);
        }
        // HashMap.computeIfAbsent stores nothing when the function returns null. A failed build,
        // such as an unknown id, a non-living type or an exception from a malformed id, is
        // therefore retried on the next frame.
        LivingEntity morphEntity = formEntityCache.computeIfAbsent(uuid, k -> {
            try {
                ResourceLocation rl = new ResourceLocation(morphType);
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(rl);
                if (type == null) return null;

                Entity ent = type.m_20615_(mc.f_91073_);
                if (!(ent instanceof LivingEntity le)) return null;

                float initSpeed = player.f_267362_.m_267711_(1.0f);
                float initPos   = player.f_267362_.m_267590_(1.0f);
                // Called twice: first with both of the player's values, then with the second
                // argument set to zero.
                le.f_267362_.m_267566_(initSpeed, initPos);
                le.f_267362_.m_267566_(initSpeed, 0.0f);
                return le;
            } catch (Exception ex) {
                return null;
            }
        });
        // Recorded even when the build failed, so the type comparison above still works on later
        // frames.
        cachedFormType.putIfAbsent(uuid, morphType);
        if (morphEntity == null) return;

        float partialTick = event.getPartialTick();

        // Each value blends the player's previous and current values by partialTick. It is written
        // into both the previous and the current field, so any interpolation the renderer does
        // between them lands on the same value.
        morphEntity.f_19797_ = player.f_19797_;
        float bodyRot = Mth.m_14189_(partialTick, player.f_20884_, player.f_20883_);
        float headRot  = Mth.m_14189_(partialTick, player.f_20886_, player.f_20885_);
        float yRot     = Mth.m_14189_(partialTick, player.f_19859_, player.m_146908_());
        float xRot     = Mth.m_14179_(partialTick, player.f_19860_, player.m_146909_());
        double posX    = Mth.m_14139_(partialTick, player.f_19790_, player.m_20185_());
        double posY    = Mth.m_14139_(partialTick, player.f_19791_, player.m_20186_());
        double posZ    = Mth.m_14139_(partialTick, player.f_19792_, player.m_20189_());

        morphEntity.f_19790_ = posX;
        morphEntity.f_19791_ = posY;
        morphEntity.f_19792_ = posZ;
        morphEntity.m_6034_(posX, posY, posZ);

        morphEntity.f_19860_ = xRot;
        morphEntity.m_146926_(xRot);

        morphEntity.f_19859_ = yRot;
        morphEntity.m_146922_(yRot);

        morphEntity.f_20883_ = bodyRot;
        morphEntity.f_20884_ = bodyRot;
        morphEntity.f_20885_ = headRot;
        morphEntity.f_20886_ = headRot;

        morphEntity.m_20256_(player.m_20184_());
        morphEntity.m_6853_(player.m_20096_());

        syncWalkAnimation(player, morphEntity);
        morphEntity.f_20916_ = player.f_20916_; // Copy hurt time

        // Light is sampled at the player's block position and packed into the single int the
        // render call takes.
        int blockLight = mc.f_91073_.m_45517_(LightLayer.BLOCK, player.m_20183_());
        int skyLight   = mc.f_91073_.m_45517_(LightLayer.SKY, player.m_20183_());
        int packedLight = LightTexture.m_109885_(blockLight, skyLight);

        @SuppressWarnings("unchecked")
        EntityRenderer<LivingEntity> rawRenderer =
                (EntityRenderer<LivingEntity>) mc.m_91290_().m_114382_(morphEntity);
        // Only living-entity renderers expose a model here; every part of it is made visible
        // before drawing.
        if (rawRenderer instanceof LivingEntityRenderer<?, ?> lr) {
            resetModelPartVisibility(lr.m_7200_());
        }

        PoseStack poseStack = event.getPoseStack();
        // The copied hurt time lets the vanilla renderer apply its damage tint
        mc.m_91290_().m_114384_(morphEntity, 0.0, 0.0, 0.0, player.m_146908_(), partialTick, poseStack, event.getMultiBufferSource(), packedLight);
    }

    /**
     * Copies every declared field of the player's walk-animation object onto the form's object by
     * reflection. An exception ends the copy silently, possibly after some fields were already
     * copied.
     */
    private static void syncWalkAnimation(LivingEntity from, LivingEntity to) {
        try {
            if (walkAnimFields == null) {
                walkAnimFields = from.f_267362_.getClass().getDeclaredFields();
                for (Field f : walkAnimFields) f.setAccessible(true);
            }
            for (Field f : walkAnimFields) {
                f.set(to.f_267362_, f.get(from.f_267362_));
            }
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * For a hierarchical model, every part under its root gets f_104207_ set to true. Any other
     * model gets the same treatment for each part reached from its ModelPart fields.
     */
    private static void resetModelPartVisibility(EntityModel<?> model) {
        if (model instanceof HierarchicalModel<?> hm) {
            hm.m_142109_().m_171331_().forEach(p -> p.f_104207_ = true);
            return;
        }
        Field[] fields = MODEL_PART_FIELDS.computeIfAbsent(model.getClass(), clz -> {
            List<Field> list = new ArrayList<>();
            // Climbs superclasses up to Object so parts declared in parent model classes are
            // included.
            for (Class<?> c = clz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (ModelPart.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        list.add(f);
                    }
                }
            }
            return list.toArray(new Field[0]);
        });
        for (Field f : fields) {
            try {
                ModelPart part = (ModelPart) f.get(model);
                if (part != null) part.m_171331_().forEach(p -> p.f_104207_ = true);
            } catch (Exception e) { /* ignore */ }
        }
    }

    /**
     * Empties both per-player caches and the shared morph map, so every player renders normally
     * until morph data is set again.
     */
    public static void clearCache() {
        formEntityCache.clear();
        cachedFormType.clear();
        MimicSyncPacket.MORPHED_PLAYERS.clear();
    }
}
