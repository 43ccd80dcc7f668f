/*
 * Registers an "angle" item property for two rune items that turns a stored target position into a
 * needle reading between 0 and 1. The reading is the direction from the carrier to the stack's
 * TargetX/TargetZ, taken relative to the carrier's facing and eased through a damped spring.
 * Without a target, the spring chases random values so the needle spins. Spring state is kept per
 * registered item and shared by every stack of it.
 */
package com.lorralia.client;

import com.lorralia.ModItems;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class LocatingRuneAngleProperty {

    public static void register() {
        registerForItem(ModItems.MAW_RUNE.get());
        registerForItem(ModItems.DWARVEN_RUNE.get());
    }

    private static void registerForItem(Item item) {
        ItemProperties.register(item, new ResourceLocation("lorralia", "angle"),
            new ClampedItemPropertyFunction() {
                // Each registered item gets its own pair of springs, so all stacks of that item
                // share needle state. Keeping two springs stops target tracking and random
                // spinning from disturbing each other.
                private final Wobble needleWobble = new Wobble();
                private final Wobble spinWobble = new Wobble();

                @Override
                public float m_142187_(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity holder, int seed) {
                    Entity carrier = holder != null ? holder : stack.m_41609_();
                    // With neither a holder nor an entity from the stack there is nothing to
                    // measure from, so the needle rests at 0.
                    if (carrier == null) return 0.0F;

                    if (level == null && carrier.m_9236_() instanceof ClientLevel cl) {
                        level = cl;
                    }
                    long gameTime = level != null ? level.m_46467_() : carrier.m_9236_().m_46467_();

                    CompoundTag tag = stack.m_41783_();
                    if (tag != null && tag.m_128441_("TargetX")) {
                        // Adding 0.5 aims at the centre of the target block.
                        double tx = tag.m_128451_("TargetX") + 0.5;
                        double tz = tag.m_128451_("TargetZ") + 0.5;
                        double dx = tx - carrier.m_20185_();
                        double dz = tz - carrier.m_20189_();
                        double targetAngle = Math.atan2(dz, dx);
                        double holderYaw = Math.toRadians(Mth.m_14177_(carrier.m_146908_()));
                        // Yaw 0 faces +Z; offset by π/2 to match the atan2 frame.
                        double relative = targetAngle - (holderYaw + Math.PI / 2.0);
                        double fraction = relative / (Math.PI * 2.0);
                        // This wraps the reading into [0, 1): a relative angle of -π/2 gives
                        // -0.25, which becomes 0.75.
                        fraction -= Math.floor(fraction);
                        return (float) needleWobble.advance(gameTime, fraction);
                    } else {
                        // No target: spin the needle randomly.
                        return (float) spinWobble.advance(gameTime, Math.random());
                    }
                }
            }
        );
    }

    /** Damped spring that eases the needle toward its target, updated once per game tick. */
    private static class Wobble {
        private double rotation;
        private double rota;
        private long lastUpdate;

        double advance(long gameTime, double target) {
            // Several render calls in the same tick advance the spring only once.
            if (gameTime != lastUpdate) {
                lastUpdate = gameTime;
                double delta = target - rotation;
                // The needle takes the shorter way around the dial: target 0.95 from rotation 0.05
                // gives delta 0.9, which wraps to -0.1.
                delta = delta - Math.floor(delta + 0.5);
                // Half the offset is added to the velocity, which is then damped by 0.8 so the
                // swing dies out.
                rota += delta * 0.5;
                rota *= 0.8;
                rotation += rota;
                rotation = rotation - Math.floor(rotation);
            }
            return rotation;
        }
    }
}
