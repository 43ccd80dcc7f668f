package com.lorralia;

import com.lorralia.item.MirrorShieldItem;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Fireball;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles mirror deflection: when a player using the Mirror Shield is hit by a
 * magic projectile (Wither Skull, Shulker Bullet, Fireball) or tagged damage,
 * cancel the damage and send the projectile off in the player's look direction.
 */
@Mod.EventBusSubscriber(modid = "lorralia")
public class MirrorShieldEventHandler {

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Only players can deflect, so hurts on any other entity pass through unchanged.
        if (!(event.getEntity() instanceof Player player)) return;
        if (!player.m_21254_()) return;

        ItemStack activeItem = player.m_21211_();
        if (!(activeItem.m_41720_() instanceof MirrorShieldItem)) return;

        DamageSource source = event.getSource();
        Entity projectile = source.m_7640_();

        // Only deflect magic projectiles and tagged damage types
        if (isMagicProjectile(projectile) || source.m_269533_(DamageTypeTags.f_268731_)) {
            // Cancelling drops the whole hit, including tagged damage whose source has no direct
            // entity.
            event.setCanceled(true);
            deflectProjectile(player, projectile);
        }
    }

    private static boolean isMagicProjectile(Entity entity) {
        return entity instanceof WitherSkull
            || entity instanceof ShulkerBullet
            || entity instanceof Fireball;
    }

    private static void deflectProjectile(Player player, Entity projectile) {
        // Tagged damage can arrive without a projectile; the hit is already cancelled, so there is
        // nothing else to do.
        if (projectile == null) return;

        Vec3 look = player.m_20154_();
        double speed = projectile.m_20184_().m_82553_();
        // A nearly stopped projectile would barely move after redirection, so 1.5 is used instead.
        if (speed < 0.1) speed = 1.5;

        // Send projectile back in the direction the player is looking
        projectile.m_20256_(look.m_82490_(speed));

        // Make the player the owner of the deflected projectile
        if (projectile instanceof Fireball fireball) {
            fireball.f_36813_ = look.f_82479_ * 0.1;
            fireball.f_36814_ = look.f_82480_ * 0.1;
            fireball.f_36815_ = look.f_82481_ * 0.1;
            fireball.m_5602_(player);
        }
        // Arrows are not in isMagicProjectile, so they reach here only through the tagged-damage
        // check.
        if (projectile instanceof AbstractArrow arrow) {
            arrow.m_5602_(player);
        }
    }
}
