// Stand-in for Minecraft's MobEffectInstance (not Mojang's code): an effect on an entity with duration and amplifier.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int INFINITE_DURATION = -1;

    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(MobEffect effect) {
        this(effect, 0, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public MobEffect m_19544_() {
        return effect;
    }

    public int m_19557_() {
        return duration;
    }

    public int m_19564_() {
        return amplifier;
    }

    public boolean m_19572_() {
        return visible;
    }

    public String m_19576_() {
        return effect.m_19481_();
    }

    /** update(other): a stronger or longer instance of the same effect takes over; true when something changed. */
    public boolean m_19558_(MobEffectInstance other) {
        // A weaker but longer instance is dropped here, whereas Minecraft keeps it as a hidden
        // effect for later; any ambient difference is copied here, whereas Minecraft copies it
        // only when leaving ambient or when something else changed.
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && longer(other.duration, duration)) {
            duration = other.duration;
            changed = true;
        }
        if (other.ambient != ambient) {
            ambient = other.ambient;
            changed = true;
        }
        if (other.visible != visible) {
            visible = other.visible;
            changed = true;
        }
        if (other.showIcon != showIcon) {
            showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    private static boolean longer(int a, int b) {
        return a == INFINITE_DURATION ? b != INFINITE_DURATION : b != INFINITE_DURATION && a > b;
    }

    /** tick(entity, onUpdate): applies the effect when due and counts down; false once it ran out. */
    public boolean m_19552_(LivingEntity entity, Runnable onUpdate) {
        // onUpdate is never called here, whereas Minecraft calls it when an ended instance falls
        // back to its hidden effect.
        if (duration == INFINITE_DURATION || duration > 0) {
            if (effect.m_6584_(duration == INFINITE_DURATION ? entity.f_19797_ : duration, amplifier)) {
                effect.m_6742_(entity, amplifier);
            }
            if (duration != INFINITE_DURATION) duration--;
        }
        return duration == INFINITE_DURATION || duration > 0;
    }

    /** save: the effect's id as Forge writes it ("forge:id"), amplifier, duration and flags. */
    public CompoundTag m_19555_(CompoundTag tag) {
        tag.m_128359_("forge:id", String.valueOf(BuiltInRegistries.f_256974_.m_7981_(effect)));
        tag.m_128344_("Amplifier", (byte) amplifier);
        tag.m_128405_("Duration", duration);
        tag.m_128379_("Ambient", ambient);
        tag.m_128379_("ShowParticles", visible);
        tag.m_128379_("ShowIcon", showIcon);
        return tag;
    }

    @Override
    public int compareTo(MobEffectInstance other) {
        // Duration alone orders instances here, whereas Minecraft also weighs ambience, infinite
        // duration and the effect's sort order.
        return Integer.compare(duration, other.duration);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MobEffectInstance m && m.effect == effect && m.duration == duration && m.amplifier == amplifier
                && m.ambient == ambient && m.visible == visible && m.showIcon == showIcon;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(effect, duration, amplifier, ambient);
    }

    @Override
    public String toString() {
        return m_19576_() + (amplifier > 0 ? " x " + (amplifier + 1) : "") + ", Duration: " + duration;
    }
}
