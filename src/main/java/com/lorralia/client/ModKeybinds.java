package com.lorralia.client;

import net.minecraft.client.KeyMapping;

import org.lwjgl.glfw.GLFW;

/**
 * The mod's rebindable keys (registered in ClientModEvents, read in ClientEvents).
 * Defaults avoid the raw keys the mod polls itself (Space, Ctrl, X, Escape, arrow keys in HUD edit mode).
 */
public class ModKeybinds {

    private static final String CATEGORY = "key.categories.lorralia";

    // Opens the wand's / ring's imbued spells
    public static final KeyMapping WAND_SPELLS_KEY =
            new KeyMapping("key.lorralia.wand_spells", GLFW.GLFW_KEY_R, CATEGORY);
    // Double-tap: delete the targeted ward; hold 1s: shut down all wards
    public static final KeyMapping WARD_SHUTDOWN_KEY =
            new KeyMapping("key.lorralia.ward_shutdown", GLFW.GLFW_KEY_V, CATEGORY);
    // Hold 1s: reset the ultimate wards
    public static final KeyMapping ULTIMATE_WARD_RESET_KEY =
            new KeyMapping("key.lorralia.ultimate_ward_reset", GLFW.GLFW_KEY_B, CATEGORY);
    // Spell book: next / previous slot
    public static final KeyMapping SPELL_ROTATE_RIGHT =
            new KeyMapping("key.lorralia.spell_rotate_right", GLFW.GLFW_KEY_RIGHT_BRACKET, CATEGORY);
    public static final KeyMapping SPELL_ROTATE_LEFT =
            new KeyMapping("key.lorralia.spell_rotate_left", GLFW.GLFW_KEY_LEFT_BRACKET, CATEGORY);
    // Calls a thrown Mjolnir back (when no wand is held)
    public static final KeyMapping RECALL_WEAPON_KEY =
            new KeyMapping("key.lorralia.recall_weapon", GLFW.GLFW_KEY_G, CATEGORY);
    // Toggles moving the spell book HUD
    public static final KeyMapping HUD_EDIT_KEY =
            new KeyMapping("key.lorralia.hud_edit", GLFW.GLFW_KEY_H, CATEGORY);
    // Switches the held wand between spells and sigils
    public static final KeyMapping WAND_MODE_TOGGLE_KEY =
            new KeyMapping("key.lorralia.wand_mode_toggle", GLFW.GLFW_KEY_Z, CATEGORY);
}
