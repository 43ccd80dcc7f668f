package com.lorralia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Starts the mod through the stand-in's loader, as Forge would, and checks what LorraLia registered. */
class ModStartTest {

    @BeforeAll
    static void load() {
        ModLoader.load(Dist.DEDICATED_SERVER);
    }

    private static ResourceLocation id(String path) {
        return new ResourceLocation("lorralia", path);
    }

    @Test
    void registersSoundsParticleAndArcaneForgeRecipe() {
        assertTrue(ForgeRegistries.SOUND_EVENTS.containsKey(id("spell.avadakedavra")));
        assertTrue(ForgeRegistries.SOUND_EVENTS.containsKey(id("spell.airdraw")));
        assertEquals(ModSounds.AIRDRAW.get(), ForgeRegistries.SOUND_EVENTS.getValue(id("spell.airdraw")));
        assertEquals(ModParticles.BLUE_ORB.get(), ForgeRegistries.PARTICLE_TYPES.getValue(id("blue_orb")));
        assertEquals(ModRecipeTypes.ARCANE_FORGE_TYPE.get(), ForgeRegistries.RECIPE_TYPES.getValue(id("arcane_forge")));
        assertEquals(ModRecipeTypes.ARCANE_FORGE_SERIALIZER.get(), ForgeRegistries.RECIPE_SERIALIZERS.getValue(id("arcane_forge")));
    }

    @Test
    void destroyGameruleIsOnByDefault() {
        MinecraftServer server = new MinecraftServer();
        assertTrue(server.m_129783_().m_46469_().m_46207_(LorraLia.RULE_DESTROY));
    }
}
