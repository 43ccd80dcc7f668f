// Stand-in for Forge's SimpleChannel (not Forge's code): messages by index, each encoded to real bytes, decoded and
// handled inside this JVM — client-to-server with the sending ServerPlayer, server-to-client on the local client
// (for the client's player not played now, when the window plays it).
package net.minecraftforge.network.simple;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger("SimpleChannel");
    private final ResourceLocation name;
    private final Map<Integer, Codec<?>> byIndex = new ConcurrentHashMap<>();
    private final Map<Class<?>, Codec<?>> byType = new ConcurrentHashMap<>();

    private record Codec<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        Codec<M> codec = new Codec<>(index, messageType, encoder, decoder, messageConsumer);
        if (byIndex.putIfAbsent(index, codec) != null) throw new IllegalArgumentException("Duplicate message index " + index + " on " + name);
        byType.put(messageType, codec);
    }

    /** Client to server: handled on the server with the local client's ServerPlayer as sender. */
    public <M> void sendToServer(M message) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer sender = null;
        if (server != null && FMLEnvironment.dist == Dist.CLIENT) {
            UUID id = localPlayerId();
            if (id != null) sender = server.m_6846_().m_11259_(id);
        }
        if (sender == null) {
            LOGGER.warn("Dropping {} sent to the server on {}: no server player for this client", message.getClass().getSimpleName(), name);
            return;
        }
        handle(encode(message), sender);
    }

    /**
     * Server to clients: encoded for each target; handled when the target is this JVM's client player, or kept until
     * the window plays it when it is the client's player not played now.
     */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        UUID local = FMLEnvironment.dist == Dist.CLIENT ? localPlayerId() : null;
        for (ServerPlayer player : target.players()) {
            byte[] bytes = encode(message);
            if (local != null && local.equals(player.m_20148_())) handle(bytes, null);
            else if (local != null) Minecraft.m_91087_().sendToAway(player.m_20148_(), () -> handle(bytes, null));
        }
    }

    private static UUID localPlayerId() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc == null ? null : mc.f_91074_;
        return player == null ? null : player.m_20148_();
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M message) {
        Codec<M> codec = (Codec<M>) byType.get(message.getClass());
        if (codec == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(codec.index());
        codec.encoder().accept(message, buf);
        return buf.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private void handle(byte[] bytes, ServerPlayer sender) {
        FriendlyByteBuf buf = new FriendlyByteBuf(bytes);
        Codec<Object> codec = (Codec<Object>) byIndex.get(buf.readByte() & 0xFF);
        Object message = codec.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        codec.handler().accept(message, () -> context);
    }
}
