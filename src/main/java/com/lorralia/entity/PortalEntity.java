/*
 * Links one portal to a partner portal and moves any living player who stands inside it to the
 * partner's stored coordinates and dimension. On the server, each update first merges cooldowns
 * that a partner left for it, then checks every living player in a 1.2 by 2.4 box and, if the
 * player is past the cooldown, marks them on both portals, plays effects at both ends and moves
 * them. The partner's position, dimension and UUID are kept in the saved tag, while cooldowns stay
 * in memory, with a static map holding entries for partners that could not be found.
 */
package com.lorralia.entity;

import com.lorralia.ModEntities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * One end of a portal pair.
 *
 * A linked PortalEntity teleports players who walk into it to its partner's
 * position, possibly in another dimension.  Unlinked portals do nothing.
 *
 * Each PortalEntity knows the world position of its partner's PortalEntity so
 * it can find the OTHER side when a player walks into it.
 */
public class PortalEntity extends Entity {

    // ── Synced data ────────────────────────────────────────────────────────────
    private static final EntityDataAccessor<Float>  DATA_YAW   =
        SynchedEntityData.m_135353_(PortalEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Holds the owner UUID as text, with an empty string meaning no owner.
     */
    private static final EntityDataAccessor<String> DATA_OWNER =
        SynchedEntityData.m_135353_(PortalEntity.class, EntityDataSerializers.f_135030_);

    // ── Stored partner link ────────────────────────────────────────────────────
    private double  partnerX = 0, partnerY = 0, partnerZ = 0;
    /**
     * An empty value makes resolvePartnerLevel return null, so a linked portal with no dimension
     * never teleports.
     */
    private String  partnerDim = "";   // "minecraft:overworld" etc.
    /**
     * When null, players are still teleported, but the partner gets no cooldown entry.
     */
    private UUID partnerUUID = null;
    /**
     * Set to true only by setPartner or by loading a tag that has PartnerX, and nothing shown sets
     * it back to false.
     */
    private boolean linked = false;

    // ── Per-player teleport cooldown ───────────────────────────────────────────
    private static final int TP_COOLDOWN = 60;
    /**
     * Player UUID mapped to the time value of their last teleport or last blocked contact. It is
     * not written to the saved tag.
     */
    private final Map<UUID, Long> teleportCooldowns = new HashMap<>();
    // Cooldowns for partners that were not loaded at teleport time, keyed by partner UUID
    private static final Map<UUID, Map<UUID, Long>> PENDING_COOLDOWNS = new HashMap<>();

    // ── Render dimensions ──────────────────────────────────────────────────────
    public static final float PORTAL_WIDTH  = 1.2f;
    public static final float PORTAL_HEIGHT = 2.4f;

    public PortalEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Builds a placed portal. The owner must be non-null, because it is converted with toString.
     */
    public PortalEntity(Level level, double x, double y, double z,
                        float yaw, UUID owner) {
        this(ModEntities.PORTAL.get(), level);
        this.m_6034_(x, y, z);
        this.f_19804_.m_135381_(DATA_YAW, yaw);
        this.f_19804_.m_135381_(DATA_OWNER, owner.toString());
    }

    /**
     * Defaults are yaw 0 and an empty owner, and the constructor and the load method later
     * overwrite them.
     */
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_YAW,   0f);
        this.f_19804_.m_135372_(DATA_OWNER, "");
    }

    public float getPortalYaw()    { return this.f_19804_.m_135370_(DATA_YAW); }
    public String getOwnerString() { return this.f_19804_.m_135370_(DATA_OWNER); }
    /**
     * Returns null both for an empty owner string and for text that UUID.fromString rejects.
     */
    public UUID getOwnerUUID() {
        String s = getOwnerString();
        if (s.isEmpty()) return null;
        try { return UUID.fromString(s); } catch (Exception e) { return null; }
    }

    /**
     * Records the link on this end only, so the partner portal needs its own setPartner call to
     * lead back.
     */
    public void setPartner(double x, double y, double z, String dim, UUID entityId) {
        this.partnerX    = x;
        this.partnerY    = y;
        this.partnerZ    = z;
        this.partnerDim  = dim;
        this.partnerUUID = entityId;
        this.linked      = true;
    }

    public boolean isLinked() { return linked; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The teleport logic runs only on the server side and only for linked portals.
        if (this.m_9236_().f_46443_ || !linked) return;
        // Removes the pending entries saved for this portal's UUID, so each one is merged once.
        Map<UUID, Long> pending = PENDING_COOLDOWNS.remove(this.m_20148_());
        if (pending != null) teleportCooldowns.putAll(pending);

        // Check for players close enough to teleport
        long now = this.m_9236_().m_46467_();
        // Centred on the portal horizontally and starting at its feet. For a portal at x=10, the
        // box runs from 9.4 to 10.6 and reaches 2.4 blocks up.
        AABB portalBox = new AABB(
            m_20185_() - PORTAL_WIDTH  * 0.5, m_20186_(),                 m_20189_() - PORTAL_WIDTH  * 0.5,
            m_20185_() + PORTAL_WIDTH  * 0.5, m_20186_() + PORTAL_HEIGHT, m_20189_() + PORTAL_WIDTH  * 0.5
        );
        List<ServerPlayer> nearby = ((ServerLevel) this.m_9236_())
            .m_6443_(ServerPlayer.class, portalBox,
                p -> p.m_6084_());

        for (ServerPlayer player : nearby) {
            Long lastTp = teleportCooldowns.get(player.m_20148_());
            // With TP_COOLDOWN 60, a teleport at 100 and now at 130, the difference of 30 blocks
            // the player and moves the stamp to 130. A player who stays inside keeps pushing it
            // forward and passes only after no contact for 60.
            if (lastTp != null && now - lastTp < TP_COOLDOWN) {
                teleportCooldowns.put(player.m_20148_(), now); // still inside: wait until they step out
                continue;
            }

            // Resolve the target level and teleport
            ServerLevel targetLevel = resolvePartnerLevel();
            // When the dimension cannot be resolved, no cooldown is recorded, so the check repeats
            // on the next update.
            if (targetLevel == null) continue;

            // Mark cooldown on both sides to prevent bounce-back
            teleportCooldowns.put(player.m_20148_(), now);
            if (partnerUUID != null) {
                // Mark cooldown on partner entity too (via level's entity registry)
                Entity partnerEntity = targetLevel.m_6815_(findPartnerEntityId(targetLevel));
                if (partnerEntity instanceof PortalEntity pe) {
                    pe.teleportCooldowns.put(player.m_20148_(), now);
                } else {
                    // Stored under the partner's UUID until that partner's own update merges it at
                    // the top of the method.
                    PENDING_COOLDOWNS.computeIfAbsent(partnerUUID, k -> new HashMap<>())
                        .put(player.m_20148_(), now);
                }
            }

            // Departure particles + sound
            ServerLevel entryLevel = (ServerLevel) this.m_9236_();
            entryLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11852_, SoundSource.PLAYERS, 0.8f, 0.6f);
            entryLevel.m_8767_(ParticleTypes.f_123760_,
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                30, 0.4, 0.8, 0.4, 0.5);

            // Move the player
            if (targetLevel == this.m_9236_()) {
                // When both ends share a level, only the position changes.
                player.m_6021_(partnerX, partnerY, partnerZ);
            } else {
                // Crossing dimensions passes the player's own two rotation values, so they are
                // kept across the move.
                player.m_8999_(targetLevel, partnerX, partnerY, partnerZ,
                    player.m_146908_(), player.m_146909_());
            }

            // Arrival particles at destination
            targetLevel.m_6263_(null, partnerX, partnerY, partnerZ,
                SoundEvents.f_11852_, SoundSource.PLAYERS, 0.8f, 1.2f);
            targetLevel.m_8767_(ParticleTypes.f_123760_,
                partnerX, partnerY + 1.0, partnerZ,
                30, 0.4, 0.8, 0.4, 0.5);
        }
    }

    /**
     * Matches the stored dimension text against the location of each level on the server and
     * returns null on an empty string or when nothing matches.
     */
    private ServerLevel resolvePartnerLevel() {
        if (partnerDim.isEmpty()) return null;
        if (!(this.m_9236_() instanceof ServerLevel sl)) return null;
        ResourceLocation dimRL =
            new ResourceLocation(partnerDim);
        for (ServerLevel level : sl.m_7654_().m_129785_()) {
            if (level.m_46472_().m_135782_().equals(dimRL)) return level;
        }
        return null;
    }

    /**
     * A linear scan over the level's entities for a PortalEntity with partnerUUID, returning -1
     * when none is present.
     */
    private int findPartnerEntityId(ServerLevel level) {
        // Scan for entity with matching UUID
        for (Entity e : level.m_8583_()) {
            if (e instanceof PortalEntity pe && pe.m_20148_().equals(partnerUUID)) {
                return pe.m_19879_();
            }
        }
        return -1;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("PortalYaw")) this.f_19804_.m_135381_(DATA_YAW, tag.m_128457_("PortalYaw"));
        if (tag.m_128441_("Owner"))     this.f_19804_.m_135381_(DATA_OWNER, tag.m_128461_("Owner"));
        // The presence of PartnerX alone marks the portal linked. If PartnerUUID is absent, the
        // previous partnerUUID value is left unchanged.
        if (tag.m_128441_("PartnerX")) {
            partnerX   = tag.m_128459_("PartnerX");
            partnerY   = tag.m_128459_("PartnerY");
            partnerZ   = tag.m_128459_("PartnerZ");
            partnerDim = tag.m_128461_("PartnerDim");
            if (tag.m_128403_("PartnerUUID")) partnerUUID = tag.m_128342_("PartnerUUID");
            linked = true;
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("PortalYaw", getPortalYaw());
        tag.m_128359_("Owner", getOwnerString());
        // Partner data is written only for linked portals, which matches the PartnerX check on
        // load.
        if (linked) {
            tag.m_128347_("PartnerX", partnerX);
            tag.m_128347_("PartnerY", partnerY);
            tag.m_128347_("PartnerZ", partnerZ);
            tag.m_128359_("PartnerDim", partnerDim);
            if (partnerUUID != null) tag.m_128362_("PartnerUUID", partnerUUID);
        }
    }

    @Override public boolean m_6087_()   { return false; }
    @Override public boolean m_6094_()   { return false; }
}
