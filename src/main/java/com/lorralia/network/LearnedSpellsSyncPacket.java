/*
 * Sends the player's full set of learned spell names to the client as one comma-joined string. The
 * handler replaces the client-side set with it rather than merging. ClientLearnedSpells holds that
 * set for lookups by name, with a few fixed alternate spellings.
 */
package com.lorralia.network;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class LearnedSpellsSyncPacket {
    private final Set<String> learnedSpells;

    public LearnedSpellsSyncPacket(Set<String> learnedSpells) {
        this.learnedSpells = learnedSpells;
    }

    public static void encode(LearnedSpellsSyncPacket pkt, FriendlyByteBuf buf) {
        // Names are separated by commas, so a name containing a comma would come back split into
        // several names.
        buf.m_130070_(String.join(",", pkt.learnedSpells));
    }

    public static LearnedSpellsSyncPacket decode(FriendlyByteBuf buf) {
        String str = buf.m_130277_();
        Set<String> set = new HashSet<>();
        // An empty set joins to an empty string, and splitting that would yield one empty name, so
        // the set is left empty instead.
        if (!str.isEmpty()) {
            for (String s : str.split(",")) {
                set.add(s);
            }
        }
        return new LearnedSpellsSyncPacket(set);
    }

    public static void handle(LearnedSpellsSyncPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Clearing before addAll makes each packet a full replacement, so any spell missing
            // from it is forgotten on the client.
            ClientLearnedSpells.learned.clear();
            ClientLearnedSpells.learned.addAll(pkt.learnedSpells);
        });
        ctx.get().setPacketHandled(true);
    }

    // For use by client GUI/UI to check if a spell is learned
    public static class ClientLearnedSpells {
        public static final Set<String> learned = new HashSet<>();

        public static boolean knows(String spell) {
            // The query is lowercased, so only lowercase stored names can match. For example,
            // "MagicMissle" becomes "magicmissle", misses, and is then retried as "magicmissile".
            spell = spell.toLowerCase();
            if (learned.contains(spell)) return true;
            // Support legacy/common aliases
            String alt = switch (spell) {
                case "sixfeetunder" -> "6feetunder";
                case "magicmissle" -> "magicmissile";
                case "avadakedavra" -> "ak";
                default -> null;
            };
            return alt != null && learned.contains(alt);
        }
    }
}
