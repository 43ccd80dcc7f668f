// Stand-in for Minecraft's ServerPlayer (not Mojang's code): a named player on a server, with its connection,
// advancements, command source and teleporting between the server's levels; what it is shown reaches its client.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.OptionalInt;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer f_8924_;
    public final ServerGamePacketListenerImpl f_8906_;
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode(this);
    private final String name;
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);

    /** A player named name (with the offline-mode UUID of that name) in the given level, at its spawn. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(EntityType.f_20532_, level);
        this.f_8924_ = server;
        this.name = name;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
        m_20084_(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        BlockPos spawn = level.m_220360_();
        m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0.0F, 0.0F);
    }

    public String getGameProfileName() { return name; }

    /** tick: the player's tick, then its open menu broadcasts what changed. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        f_36096_.m_38946_();
    }

    @Override
    public Component m_7755_() { return Component.m_237113_(name); }

    /** getName: the player's name (entities otherwise answer their type's name). */
    @Override
    public Component m_5446_() { return Component.m_237113_(name); }

    /**
     * displayClientMessage: kept, and shown by this JVM's client when it is this player's (as the chat packet does),
     * printed as [NAME] when it is the client's player not played now.
     */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        super.m_5661_(message, actionBar);
        Minecraft mc = client();
        // Handed straight to this JVM's client, where Minecraft sends a system chat packet over
        // the player's connection.
        if (mc != null) mc.f_91074_.m_5661_(message, actionBar);
        else if (FMLEnvironment.dist == Dist.CLIENT && Minecraft.m_91087_() != null && Minecraft.m_91087_().isAway(m_20148_()))
            System.out.println("[" + name + "] " + message.getString());
    }

    /** This JVM's client when its player is this one (where the packets sent to this player arrive), else null. */
    public Minecraft client() {
        Minecraft mc = FMLEnvironment.dist == Dist.CLIENT ? Minecraft.m_91087_() : null;
        return mc != null && mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(m_20148_()) ? mc : null;
    }

    @Override
    public void m_213846_(Component message) {
        m_5661_(message, false);
    }

    /** drop(all), as the client's drop key asks: the selected stack (or one of it) thrown through Forge's ItemTossEvent. */
    public boolean m_182294_(boolean all) {
        return m_36176_(m_150109_().m_182403_(all), true) != null;
    }

    /** openMenu: the server's menu, then its screen on this JVM's client when it is this player's. */
    @Override
    public OptionalInt m_5893_(MenuProvider provider) {
        return openMenu(provider, null);
    }

    /**
     * The server's menu, then the open-screen packet to this JVM's client when it is this player's: the client makes
     * the menu of the same type and window id (from Forge's extra data when given) and opens the screen for its type.
     */
    public OptionalInt openMenu(MenuProvider provider, FriendlyByteBuf extraData) {
        OptionalInt id = super.m_5893_(provider);
        Minecraft mc = client();
        if (id.isEmpty() || mc == null || f_36096_.m_6772_() == null) return id;
        var type = f_36096_.m_6772_();
        var inventory = mc.f_91074_.m_150109_();
        MenuScreens.open(extraData == null ? type.m_39985_(id.getAsInt(), inventory) : type.create(id.getAsInt(), inventory, extraData),
                mc, provider.m_5446_());
        return id;
    }

    /** serverLevel. */
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    /** getAdvancements. */
    public PlayerAdvancements m_8960_() { return advancements; }

    private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;

    /** getRespawnPosition: the bed or anchor position set, or null. */
    public BlockPos m_8961_() { return respawnPosition; }

    /** getRespawnDimension. */
    public ResourceKey<Level> m_8963_() { return respawnDimension; }

    /** setRespawnPosition(dimension, pos, angle, forced, sendMessage), as sleeping in a bed does. */
    public void m_9158_(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        if (sendMessage && pos != null && !(pos.equals(respawnPosition) && dimension == respawnDimension)) {
            // Literal English here; Minecraft sends a translatable message.
            m_213846_(Component.m_237113_("Respawn point set"));
        }
        this.respawnPosition = pos;
        this.respawnDimension = pos == null ? Level.f_46428_ : dimension;
    }

    /** teleportTo(level, ...): moves the player into another level (firing PlayerChangedDimensionEvent) or within its own. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        if (level != from) {
            from.removeEntity(this);
            m_284535_(level);
            m_7678_(x, y, z, yRot, xRot);
            level.m_7967_(this);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), level.m_46472_()));
        } else {
            f_8906_.m_9774_(x, y, z, yRot, xRot);
        }
    }

    /**
     * restoreFrom: a respawned player (or one back from the End, keepEverything) takes over from the old one:
     * everything when kept, else inventory and experience only under keepInventory; always the ender chest, the
     * game mode's abilities, the respawn point and the persistent data's "PlayerPersisted" part; then PlayerEvent.Clone.
     */
    public void m_9015_(ServerPlayer that, boolean keepEverything) {
        if (keepEverything || m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
            for (int i = 0; i < that.m_150109_().m_6643_(); i++) m_150109_().m_6836_(i, that.m_150109_().m_8020_(i));
            m_150109_().f_35977_ = that.m_150109_().f_35977_;
            f_36078_ = that.f_36078_;
            f_36079_ = that.f_36079_;
            f_36080_ = that.f_36080_;
        }
        if (keepEverything) {
            m_21153_(that.m_21223_());
            f_36097_ = that.f_36097_;
        }
        for (int i = 0; i < that.m_36327_().m_6643_(); i++) m_36327_().m_6836_(i, that.m_36327_().m_8020_(i));
        m_150110_().f_35934_ = that.m_150110_().f_35934_;
        m_150110_().f_35936_ = that.m_150110_().f_35936_;
        m_150110_().f_35937_ = that.m_150110_().f_35937_;
        m_9158_(that.m_8963_(), that.m_8961_(), 0.0F, false, false);
        if (that.getPersistentData().m_128441_("PlayerPersisted"))
            getPersistentData().m_128365_("PlayerPersisted", that.getPersistentData().m_128469_("PlayerPersisted").m_6426_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(this, that, !keepEverything));
    }

    /** createCommandSourceStack: permission 4 for an operator, else 0. */
    public CommandSourceStack m_20203_() {
        // Operators always get 4 here, unlike Minecraft, which uses the level in each operator's
        // entry.
        int permission = f_8924_.m_6846_().isOp(m_20148_()) ? 4 : 0;
        return new CommandSourceStack(this, m_20182_(), m_284548_(), permission, name, f_8924_, this);
    }
}
