/*
 * Stores per-world rune state as SavedData: placed runes with caster and tick, integer ward
 * health, and two-way portal links. All of it is keyed by a dimension-plus-position string. The
 * tag constructor and m_7176_ mirror each other over the Runes, WardHealth and PortalLinks
 * compounds. Mutators call m_77762_ after changing a map. get looks the instance up under
 * DATA_NAME, supplying the tag constructor and the empty constructor.
 */
package com.lorralia.rune;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class RuneWorldData extends SavedData {
    private static final String DATA_NAME = "lorralia_runes";

    /**
     * placedTick is whatever tick value the caller passed to addRune, saved as a long under
     * "Tick".
     */
    public record RuneEntry(String runeName, UUID casterUUID, long placedTick) {}

    /**
     * All three maps use the makeKey format, so a position's rune, ward health and portal link sit
     * under the same key string.
     */
    private final Map<String, RuneEntry> runes = new HashMap<>();
    private final Map<String, Integer> wardHealth = new HashMap<>();
    /**
     * Each link is held in both directions, so the map has two entries per linked pair.
     */
    private final Map<String, String> portalLinks = new HashMap<>();

    public RuneWorldData() {}

    public RuneWorldData(CompoundTag tag) {
        CompoundTag runesTag = tag.m_128469_("Runes");
        for (String key : runesTag.m_128431_()) {
            CompoundTag entry = runesTag.m_128469_(key);
            runes.put(key, new RuneEntry(
                    entry.m_128461_("Name"),
                    entry.m_128342_("Caster"),
                    entry.m_128454_("Tick")
            ));
        }

        CompoundTag healthTag = tag.m_128469_("WardHealth");
        for (String key : healthTag.m_128431_()) {
            wardHealth.put(key, healthTag.m_128451_(key));
        }

        CompoundTag linksTag = tag.m_128469_("PortalLinks");
        for (String key : linksTag.m_128431_()) {
            portalLinks.put(key, linksTag.m_128461_(key));
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag runesTag = new CompoundTag();
        for (var e : runes.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Name", e.getValue().runeName());
            // Caster is written with m_128362_ and read with m_128342_. The tag constructor and
            // this method must change together or saved data will not load back.
            entry.m_128362_("Caster", e.getValue().casterUUID());
            entry.m_128356_("Tick", e.getValue().placedTick());
            runesTag.m_128365_(e.getKey(), entry);
        }
        tag.m_128365_("Runes", runesTag);

        CompoundTag healthTag = new CompoundTag();
        for (var e : wardHealth.entrySet()) {
            healthTag.m_128405_(e.getKey(), e.getValue());
        }
        tag.m_128365_("WardHealth", healthTag);

        CompoundTag linksTag = new CompoundTag();
        for (var e : portalLinks.entrySet()) {
            linksTag.m_128359_(e.getKey(), e.getValue());
        }
        tag.m_128365_("PortalLinks", linksTag);

        return tag;
    }

    // Key format: "<dimension>:<x>,<y>,<z>"
    private static String makeKey(ResourceKey<Level> dim, BlockPos pos) {
        // For example, position 10, 64, -3 in minecraft:the_nether gives
        // "minecraft:the_nether:10,64,-3".
        return dim.m_135782_().toString() + ":" + pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_();
    }

    public void addRune(ResourceKey<Level> dim, BlockPos pos, String runeName, UUID caster, long tick) {
        runes.put(makeKey(dim, pos), new RuneEntry(runeName, caster, tick));
        m_77762_();
    }

    public RuneEntry getRune(ResourceKey<Level> dim, BlockPos pos) {
        return runes.get(makeKey(dim, pos));
    }

    public void removeRune(ResourceKey<Level> dim, BlockPos pos) {
        // m_77762_ is called only when an entry was actually present and removed.
        if (runes.remove(makeKey(dim, pos)) != null) m_77762_();
    }

    /**
     * The String overloads take a key already in makeKey form, such as one taken from getAllRunes.
     */
    public RuneEntry getRune(String key) {
        return runes.get(key);
    }

    public void removeRune(String key) {
        if (runes.remove(key) != null) m_77762_();
    }

    public void setWardHealth(ResourceKey<Level> dim, BlockPos pos, int health) {
        wardHealth.put(makeKey(dim, pos), health);
        m_77762_();
    }

    public int getWardHealth(ResourceKey<Level> dim, BlockPos pos) {
        // Positions with no stored health read as 0.
        return wardHealth.getOrDefault(makeKey(dim, pos), 0);
    }

    public void removeWardHealth(ResourceKey<Level> dim, BlockPos pos) {
        wardHealth.remove(makeKey(dim, pos));
        m_77762_();
    }

    public void removeWardHealth(String key) {
        wardHealth.remove(key);
        m_77762_();
    }

    public void addPortalLink(ResourceKey<Level> dim, BlockPos posA, BlockPos posB) {
        String keyA = makeKey(dim, posA);
        String keyB = makeKey(dim, posB);
        // Both directions are written so getPortalLink works from either end. Both positions share
        // the single dim argument.
        portalLinks.put(keyA, keyB);
        portalLinks.put(keyB, keyA);
        m_77762_();
    }

    public String getPortalLink(ResourceKey<Level> dim, BlockPos pos) {
        return portalLinks.get(makeKey(dim, pos));
    }

    public void removePortalLink(ResourceKey<Level> dim, BlockPos pos) {
        String key = makeKey(dim, pos);
        // The removed value is the partner's key, used to drop the reverse entry. m_77762_ still
        // runs when no link existed.
        String otherKey = portalLinks.remove(key);
        if (otherKey != null) {
            portalLinks.remove(otherKey);
        }
        m_77762_();
    }

    /**
     * Returns the backing map itself, with both directions of every link, not a copy.
     */
    public Map<String, String> getAllPortalLinks() {
        return portalLinks;
    }

    /**
     * Also the backing map, keyed in makeKey format. Its keys are what the String overloads of
     * getRune and removeRune expect.
     */
    public Map<String, RuneEntry> getAllRunes() {
        return runes;
    }

    public static RuneWorldData get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(RuneWorldData::new, RuneWorldData::new, DATA_NAME);
    }
}
