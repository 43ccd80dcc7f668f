/*
 * Renders the clone entity with a player model and takes the skin from the caster when possible.
 * No extra render layers are added.
 */
package com.lorralia.client;

import com.lorralia.entity.BackupCloneEntity;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders the Backup Clone as a player-model entity using the caster's skin.
 *
 * No render layers are added, so no hand items, armour, or capes are drawn.
 */
public class BackupCloneRenderer
        extends MobRenderer<BackupCloneEntity, PlayerModel<BackupCloneEntity>> {

    /**
     * The third argument is the shadow radius, set to 0.5.
     */
    public BackupCloneRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new PlayerModel<>(
                ctx.m_174023_(ModelLayers.f_171162_), false), 0.5f);
    }

    /**
     * Returns the skin of the online player whose UUID matches the caster. If that lookup fails,
     * it falls back to a default skin derived from the UUID, and with no UUID at all it uses the
     * generic default.
     */
    @Override
    public ResourceLocation m_5478_(BackupCloneEntity entity) {
        UUID casterUUID = entity.getCasterUUID();
        if (casterUUID != null && Minecraft.m_91087_().m_91403_() != null) {
            PlayerInfo info =
                    Minecraft.m_91087_().m_91403_().m_104949_(casterUUID);
            if (info != null) return info.m_105337_();
        }
        return casterUUID != null
                ? DefaultPlayerSkin.m_118627_(casterUUID)
                : DefaultPlayerSkin.m_118626_();
    }
}
