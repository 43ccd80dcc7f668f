// Stand-in for Minecraft's BossEvent (not Mojang's code): a boss bar's name, progress, colour and overlay, as
// set (nothing here draws it).
package net.minecraft.world;

import net.minecraft.network.chat.Component;

import java.util.UUID;

public abstract class BossEvent {
    public enum BossBarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }

    public enum BossBarOverlay { PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20 }

    private final UUID id;
    protected Component f_18840_;
    protected float f_146638_ = 1.0F;
    protected BossBarColor f_18842_;
    protected BossBarOverlay f_18843_;

    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.f_18840_ = name;
        this.f_18842_ = color;
        this.f_18843_ = overlay;
    }

    /** getId */
    public UUID m_18860_() {
        return id;
    }

    /** getName */
    public Component m_18861_() {
        return f_18840_;
    }

    /** getProgress */
    public float m_142717_() {
        return f_146638_;
    }

    /** setName */
    public void m_6456_(Component name) {
        this.f_18840_ = name;
    }

    /** setProgress */
    public void m_142711_(float progress) {
        this.f_146638_ = progress;
    }
}
