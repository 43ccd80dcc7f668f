// Stand-in for Minecraft's DamageType (not Mojang's code): a kind of damage, with the tags it carries and whether armor stops it.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.TagKey;

public record DamageType(String msgId, float exhaustion, boolean bypassesArmor, Set<TagKey<DamageType>> tags) {
}
