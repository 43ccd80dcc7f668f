// Stand-in for Minecraft's FoodData (not Mojang's code): a player's hunger (0-20), saturation and exhaustion;
// exhaustion eats saturation then food, and a well-fed hurt player slowly heals (starving is not rebuilt).
package net.minecraft.world.food;

import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.player.Player;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;
    private int tickTimer;

    /** eat: adds nutrition and nutrition * modifier * 2 saturation, saturation capped at the food level */
    public void m_38707_(int nutrition, float saturationModifier) {
        foodLevel = Math.min(nutrition + foodLevel, 20);
        saturationLevel = Math.min(saturationLevel + nutrition * saturationModifier * 2.0F, foodLevel);
    }

    /** tick */
    public void m_38710_(Player player) {
        if (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            else if (player.m_9236_().m_46791_() != Difficulty.PEACEFUL) foodLevel = Math.max(foodLevel - 1, 0);
        }
        boolean hurt = player.m_21223_() > 0 && player.m_21223_() < player.m_21233_();
        if (hurt && saturationLevel > 0.0F && foodLevel >= 20) {
            if (++tickTimer >= 10) {
                float amount = Math.min(saturationLevel, 6.0F);
                player.m_5634_(amount / 6.0F);
                m_38703_(amount);
                tickTimer = 0;
            }
        } else if (hurt && foodLevel >= 18) {
            if (++tickTimer >= 80) {
                player.m_5634_(1.0F);
                m_38703_(6.0F);
                tickTimer = 0;
            }
        } else {
            tickTimer = 0;
        }
    }

    /** addExhaustion */
    public void m_38703_(float exhaustion) {
        exhaustionLevel = Math.min(exhaustionLevel + exhaustion, 40.0F);
    }

    /** addAdditionalSaveData */
    public void m_38715_(net.minecraft.nbt.CompoundTag tag) {
        tag.m_128405_("foodLevel", foodLevel);
        tag.m_128405_("foodTickTimer", tickTimer);
        tag.m_128350_("foodSaturationLevel", saturationLevel);
        tag.m_128350_("foodExhaustionLevel", exhaustionLevel);
    }

    /** getFoodLevel */
    public int m_38702_() {
        return foodLevel;
    }

    /** setFoodLevel */
    public void m_38705_(int foodLevel) {
        this.foodLevel = foodLevel;
    }
}
