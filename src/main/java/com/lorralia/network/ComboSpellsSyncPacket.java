/*
 * Serializes the map from combo name to its spells, and on receipt passes the decoded map to
 * ClientComboHandler.
 */
package com.lorralia.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C packet: server sends the player their combo spell list
 * so the client can open the Arcane Crucible Screen.
 * Wire format: int count, then for each: utf comboName, utf spell1, utf spell2, utf spell3 ("" if none)
 */
public class ComboSpellsSyncPacket {

    private final Map<String, String[]> combos;

    public ComboSpellsSyncPacket(Map<String, String[]> combos) {
        this.combos = combos;
    }

    public static void encode(ComboSpellsSyncPacket packet, FriendlyByteBuf buf) {
        // Each value array must hold at least two spells, and a missing third is written as an
        // empty string, so every entry on the wire is exactly four strings.
        buf.writeInt(packet.combos.size());
        for (var entry : packet.combos.entrySet()) {
            buf.m_130070_(entry.getKey());
            buf.m_130070_(entry.getValue()[0]);
            buf.m_130070_(entry.getValue()[1]);
            buf.m_130070_(entry.getValue().length > 2 ? entry.getValue()[2] : "");
        }
    }

    public static ComboSpellsSyncPacket decode(FriendlyByteBuf buf) {
        int count = buf.readInt();
        // A LinkedHashMap keeps the combos in wire order, which is the sender map's iteration
        // order, and every decoded array has length 3.
        Map<String, String[]> combos = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String name  = buf.m_130277_();
            String spell1 = buf.m_130277_();
            String spell2 = buf.m_130277_();
            String spell3 = buf.m_130277_();
            combos.put(name, new String[]{spell1, spell2, spell3});
        }
        return new ComboSpellsSyncPacket(combos);
    }

    public static void handle(ComboSpellsSyncPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor runs the nested supplier only on the client, so the screen classes behind
        // ClientComboHandler are not loaded on a dedicated server.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(
                        Dist.CLIENT,
                        () -> () -> ClientComboHandler.open(packet.combos)));
        ctx.get().setPacketHandled(true);
    }
}
