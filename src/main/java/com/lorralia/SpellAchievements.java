/*
 * Builds the id lorralia:spells/<spellName> and looks it up through player.f_8924_, returning when
 * the lookup yields null. Otherwise, if m_8193_ on the player's progress is false, each string
 * from m_8219_ is passed to m_135988_ for that advancement.
 */
package com.lorralia;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class SpellAchievements {

    /**
     * Example: spellName "fireball" builds lorralia:spells/fireball, while a name with uppercase
     * letters or spaces makes the ResourceLocation constructor throw before any lookup.
     */
    public static void grant(ServerPlayer player, String spellName) {
        // Build advancement ID from spell name
        ResourceLocation id = new ResourceLocation(
                "lorralia",
                "spells/" + spellName
        );

        Advancement adv = player.f_8924_
                .m_129889_()
                .m_136041_(id);

        if (adv == null) {
            // Advancement does not exist → ignore safely
            return;
        }

        AdvancementProgress progress = player.m_8960_().m_135996_(adv);

        if (!progress.m_8193_()) {
            for (String criterion : progress.m_8219_()) {
                player.m_8960_().m_135988_(adv, criterion);
            }
        }
    }
}
