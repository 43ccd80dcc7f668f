// Stand-in for Minecraft's MobEffect (not Mojang's code): a status effect, with what it does each tick and the attribute
// modifiers it adds while active.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;

public class MobEffect {
    private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();
    private final MobEffectCategory category;
    private String descriptionId;

    /**
     * The colour is ignored here, whereas Minecraft stores it and returns it from getColor.
     */
    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
    }

    /** applyEffectTick: what the effect does on the ticks isDurationEffectTick allows. */
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (this == MobEffects.f_19605_) {
            if (entity.m_21223_() < entity.m_21233_()) entity.m_5634_(1.0F);
        } else if (this == MobEffects.f_19614_) {
            if (entity.m_21223_() > 1.0F) entity.m_6469_(entity.m_269291_().m_269425_(), 1.0F);
        } else if (this == MobEffects.f_19615_) {
            entity.m_6469_(entity.m_269291_().m_269251_(), 1.0F);
        } else if (this == MobEffects.f_19612_ && entity instanceof Player player) {
            player.m_36399_(0.005F * (amplifier + 1));
        } else if (this == MobEffects.f_19618_ && entity instanceof Player player) {
            if (!entity.m_9236_().f_46443_) player.m_36324_().m_38707_(amplifier + 1, 1.0F);
        } else if (this == MobEffects.f_19601_ || this == MobEffects.f_19602_) {
            m_19461_(null, null, entity, amplifier, 1.0);
        }
    }

    /** applyInstantenousEffect: instant health / harm. */
    public void m_19461_(Entity source, Entity indirectSource, LivingEntity entity, int amplifier, double health) {
        // Undead get no inversion here, whereas Minecraft swaps healing and harming for them and
        // rounds the amount; both source arguments are also ignored, where Minecraft uses indirect
        // magic damage when a source is given.
        if (this == MobEffects.f_19601_) {
            entity.m_5634_((float) Math.max(4 << amplifier, 0) * (float) health);
        } else if (this == MobEffects.f_19602_) {
            float amount = (float) (6 << amplifier) * (float) health;
            entity.m_6469_(entity.m_269291_().m_269425_(), amount);
        } else {
            m_6742_(entity, amplifier);
        }
    }

    /** isDurationEffectTick: whether applyEffectTick runs with this much duration left. */
    public boolean m_6584_(int duration, int amplifier) {
        int interval;
        if (this == MobEffects.f_19605_) interval = 50 >> amplifier;
        else if (this == MobEffects.f_19614_) interval = 25 >> amplifier;
        else if (this == MobEffects.f_19615_) interval = 40 >> amplifier;
        else return this == MobEffects.f_19612_ || m_8093_() || this == MobEffects.f_19618_;
        return interval <= 0 || duration % interval == 0;
    }

    public boolean m_8093_() {
        return this == MobEffects.f_19601_ || this == MobEffects.f_19602_ || this == MobEffects.f_19618_;
    }

    public String m_19481_() {
        if (descriptionId == null) {
            ResourceLocation key = BuiltInRegistries.f_256974_.m_7981_(this);
            // With no registry key this gives effect.unregistered, whereas Minecraft's id helper
            // gives effect.unregistered_sadface.
            descriptionId = key == null ? "effect.unregistered" : "effect." + key.m_135827_() + "." + key.m_135815_();
        }
        return descriptionId;
    }

    public MobEffectCategory m_19483_() {
        return category;
    }

    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), "effect modifier", amount, operation));
        return this;
    }

    public void m_6386_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        attributeModifiers.forEach((attribute, modifier) -> {
            AttributeInstance instance = attributes.m_22146_(attribute);
            if (instance != null) instance.m_22130_(modifier);
        });
    }

    public void m_6385_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        attributeModifiers.forEach((attribute, modifier) -> {
            AttributeInstance instance = attributes.m_22146_(attribute);
            if (instance != null) {
                instance.m_22130_(modifier);
                instance.m_22125_(new AttributeModifier(modifier.m_22209_(), m_19481_() + " " + amplifier,
                        m_7048_(amplifier, modifier), modifier.m_22217_()));
            }
        });
    }

    public double m_7048_(int amplifier, AttributeModifier modifier) {
        return modifier.m_22218_() * (amplifier + 1);
    }

    @Override
    public String toString() {
        return m_19481_();
    }
}
