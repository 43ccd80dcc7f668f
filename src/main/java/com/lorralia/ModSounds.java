/*
 * Declares seven sound events in one register under the lorralia namespace, each created from a
 * ResourceLocation equal to its own registry id, e.g. lorralia:spell.airdraw. A sounds.json entry
 * in the mod's assets, keyed by that same path, supplies the audio, so the registry id, the
 * ResourceLocation path and that key must stay identical.
 */
package com.lorralia;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "lorralia");

    /**
     * The dotted path is one flat string, not a folder; spell.avadakedavra is valid because
     * ResourceLocation paths allow dots.
     */
    public static final RegistryObject<SoundEvent> AVADA_KEDAVRA_CAST =
            SOUND_EVENTS.register("spell.avadakedavra", () ->
                    SoundEvent.m_262824_(new ResourceLocation("lorralia", "spell.avadakedavra")));

    public static final RegistryObject<SoundEvent> AIRDRAW =
            SOUND_EVENTS.register("spell.airdraw", () ->
                    SoundEvent.m_262824_(new ResourceLocation("lorralia", "spell.airdraw")));

    public static final RegistryObject<SoundEvent> SPELLBOOK_CLICK =
            SOUND_EVENTS.register("spell.spellbook_click", () ->
                    SoundEvent.m_262824_(new ResourceLocation("lorralia", "spell.spellbook_click")));

    public static final RegistryObject<SoundEvent> DRAGON_ROAR =
        SOUND_EVENTS.register("entity.dragon.roar", () ->
            SoundEvent.m_262824_(new ResourceLocation("lorralia", "entity.dragon.roar")));

    public static final RegistryObject<SoundEvent> ARCANIR_RETURN =
        SOUND_EVENTS.register("item.arcanir_return", () ->
            SoundEvent.m_262824_(new ResourceLocation("lorralia", "item.arcanir_return")));

    /**
     * Changing this string in only one of its two places makes the registered id and the event's
     * location disagree.
     */
    public static final RegistryObject<SoundEvent> MAW =
            SOUND_EVENTS.register("entity.maw", () ->
                    SoundEvent.m_262824_(new ResourceLocation("lorralia", "entity.maw")));

    public static final RegistryObject<SoundEvent> DWARF =
            SOUND_EVENTS.register("entity.dwarf", () ->
                    SoundEvent.m_262824_(new ResourceLocation("lorralia", "entity.dwarf")));
}
