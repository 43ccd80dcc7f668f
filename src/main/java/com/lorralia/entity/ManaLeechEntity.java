/*
 * Hostile mob that walks up to a player holding more than 50 mana, latches onto their face and
 * takes half their mana when it attaches. While attached, the synced ATTACHED flag and player UUID
 * skip the normal tick and both goal classes and turn off pushing and collision. The leech is
 * placed in front of the player's eyes every tick and deals 2 damage every 20 ticks on the server
 * side. Leaving through detach or death writes a game-time deadline 1200 ticks ahead into the
 * player's persistent data, which isManaRegenBlocked reads. The spawn rule allows natural spawns
 * only during the night window near such players.
 */
package com.lorralia.entity;

import com.lorralia.mana.PlayerMana;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ManaLeechEntity extends Monster {

    /**
     * ATTACHED and ATTACHED_PLAYER are set together in attachToPlayer and cleared together in
     * detach; the tick method tests only ATTACHED.
     */
    private static final EntityDataAccessor<Boolean> ATTACHED =
            SynchedEntityData.m_135353_(ManaLeechEntity.class, EntityDataSerializers.f_135035_);

    private static final EntityDataAccessor<Optional<UUID>> ATTACHED_PLAYER =
            SynchedEntityData.m_135353_(ManaLeechEntity.class, EntityDataSerializers.f_135041_);

    /**
     * Key in the player's persistent data holding the game time at which the regen lockout ends.
     */
    private static final String TAG_REGEN_BLOCKED = "lorralia:mana_regen_blocked_until";

    /**
     * Counted down once per tick in both tick branches and set to 10 by a punch, so punches deal
     * damage at most once every 10 ticks.
     */
    private int punchCooldown = 0;

    // Damage timing: one hit every second (20 ticks)
    private int drainTickCounter = 0;

    public ManaLeechEntity(EntityType<? extends ManaLeechEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 3;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 6.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22281_, 1.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(ATTACHED, false);
        this.f_19804_.m_135372_(ATTACHED_PLAYER, Optional.empty());
    }

    public boolean isAttached() {
        return this.f_19804_.m_135370_(ATTACHED);
    }

    public Optional<UUID> getAttachedPlayerUUID() {
        return this.f_19804_.m_135370_(ATTACHED_PLAYER);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers take priority; the attack goal and the target goal both refuse to run
        // while attached.
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new LeechAttackGoal(this));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new NearestManaPlayerGoal(this));
    }

    @Override
    public void m_8119_() {
        if (isAttached()) {
            this.m_6075_();
            // Only the base entity tick runs when attached, no AI

            if (punchCooldown > 0) punchCooldown--;

            Player attachedPlayer = getAttachedPlayer();
            // If the UUID no longer resolves to a player, or that player fails m_6084_ or passes
            // m_5833_, the server side detaches; the other side only returns and waits for the
            // synced flag.
            if (attachedPlayer == null || !attachedPlayer.m_6084_() || attachedPlayer.m_5833_()) {
                if (!this.m_9236_().f_46443_) {
                    detach();
                }
                return;
            }

            // Attach to face
            positionOnFace(attachedPlayer);

            if (!this.m_9236_().f_46443_) {
                drainTickCounter++;
                // The first damage lands on the 20th attached tick, then every 20 ticks after
                // that.
                if (drainTickCounter >= 20) { // 20 ticks = 1 second
                    drainTickCounter = 0;

                    // Deal damage to the player
                    attachedPlayer.m_6469_(m_269291_().m_269333_(this), 2.0F);
                }
            }
        } else {
            super.m_8119_();
            if (punchCooldown > 0) punchCooldown--;
        }
    }

    private void positionOnFace(Player player) {
        // Get player head rotation
        float yawRad = player.f_20885_ * 0.017453292F;
        float pitchRad = player.m_146909_() * 0.017453292F;

        // Place leech just in front of face
        double eyeY = player.m_20186_() + player.m_20192_();
        double offsetDist = 0.35;

        // Example: yaw 0 and pitch 0 give dx 0, dy 0 and dz 0.35, so the leech sits 0.35 along +z
        // and 0.2 below eye level.
        double dx = -Mth.m_14031_(yawRad) * Mth.m_14089_(pitchRad) * offsetDist;
        double dy = -Mth.m_14031_(pitchRad) * offsetDist;
        double dz = Mth.m_14089_(yawRad) * Mth.m_14089_(pitchRad) * offsetDist;

        this.m_6034_(
                player.m_20185_() + dx,
                eyeY + dy - 0.2,
                player.m_20189_() + dz
        );

        // Always face same direction as player (flip 180 to look back at player)
        float facingYaw = player.f_20885_ + 180.0F;
        // The same flipped yaw goes into every rotation field, so each one reports the player's
        // heading plus 180.
        this.m_146922_(facingYaw);
        this.f_19859_ = facingYaw;
        this.f_20883_ = facingYaw;
        this.f_20884_ = facingYaw;
        this.f_20885_ = facingYaw;
        this.f_20886_ = facingYaw;

        // Face to player's pitch
        this.m_146926_(player.m_146909_());
        this.f_19860_ = player.m_146909_();

        // Freeze movement
        this.m_20256_(Vec3.f_82478_);
    }

    /**
     * Example: 75 mana gives a drain of 37 and leaves 38. At 0 or 1 mana the drain is 0, so
     * nothing is written or synced. The early return means mana is taken only once per attachment.
     */
    public void attachToPlayer(ServerPlayer player) {
        if (isAttached()) return;

        // Drain half of their mana
        int currentMana = PlayerMana.getMana(player);
        int drain = currentMana / 2;
        if (drain > 0) {
            PlayerMana.setMana(player, currentMana - drain);
            PlayerMana.syncToClient(player);
        }

        // Attach
        this.f_19804_.m_135381_(ATTACHED, true);
        this.f_19804_.m_135381_(ATTACHED_PLAYER, Optional.of(player.m_20148_()));

        this.m_20242_(true);
        this.f_19794_ = true;
        // Clears the current target and calls m_26573_ on the object from m_21573_, so the mob
        // stops chasing once it has latched on.
        this.m_6710_(null);
        this.m_21573_().m_26573_();
    }

    public void detach() {
        if (!isAttached()) return;

        Player player = getAttachedPlayer();

        // Block mana regen for 60 seconds (1200 ticks)
        if (player instanceof ServerPlayer sp) {
            // Example: at game time 5000 the regen stays blocked until 6200. If the player no
            // longer resolves to a ServerPlayer, no lockout is written.
            long blockUntil = sp.m_9236_().m_46467_() + 1200L;
            sp.getPersistentData().m_128356_(TAG_REGEN_BLOCKED, blockUntil);
        }

        this.f_19804_.m_135381_(ATTACHED, false);
        this.f_19804_.m_135381_(ATTACHED_PLAYER, Optional.empty());

        this.m_20242_(false);
        this.f_19794_ = false;
    }

    @Override
    public void m_6667_(DamageSource source) {
        // If killed while attached
        if (!this.m_9236_().f_46443_ && isAttached()) {
            Player player = getAttachedPlayer();
            if (player instanceof ServerPlayer sp) {
                long blockUntil = sp.m_9236_().m_46467_() + 1200L; // 60 sec lockout
                sp.getPersistentData().m_128356_(TAG_REGEN_BLOCKED, blockUntil);
            }
            this.f_19794_ = false;
        }
        super.m_6667_(source);
    }

    public void onPlayerPunch(ServerPlayer player) {
        if (punchCooldown > 0) return;
        punchCooldown = 10;

        // Deal 1 heart
        this.m_6469_(player.m_269291_().m_269075_(player), 2.0F);
    }

    private Player getAttachedPlayer() {
        return getAttachedPlayerUUID()
                .map(uuid -> this.m_9236_().m_46003_(uuid))
                .orElse(null);
    }

    @Override
    public boolean m_6094_() {
        // Can't be pushed while attached
        return !isAttached();
    }

    @Override
    public boolean m_5829_() {
        // No collision while attached
        return !isAttached();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Attached", isAttached());
        // The UUID is written only while one is present, which the load side requires before it
        // restores attachment.
        getAttachedPlayerUUID().ifPresent(uuid -> tag.m_128362_("AttachedPlayer", uuid));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A tag missing either key leaves the leech at its default unattached state.
        if (tag.m_128471_("Attached") && tag.m_128403_("AttachedPlayer")) {
            this.f_19804_.m_135381_(ATTACHED, true);
            this.f_19804_.m_135381_(ATTACHED_PLAYER, Optional.of(tag.m_128342_("AttachedPlayer")));
        }
    }

    // Static helper to check whether the player's mana regen is blocked
    public static boolean isManaRegenBlocked(Player player) {
        CompoundTag data = player.getPersistentData();
        // A missing key means not blocked; otherwise the block lasts while the current game time
        // is strictly below the stored deadline.
        if (!data.m_128441_(TAG_REGEN_BLOCKED)) return false;
        return player.m_9236_().m_46467_() < data.m_128454_(TAG_REGEN_BLOCKED);
    }

    // === Spawn Rules ===
    // Spawns only at night near players with mana

    public static boolean checkManaLeechSpawnRules(EntityType<ManaLeechEntity> type, LevelAccessor level,
                                                    MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        // Always allow spawn eggs
        if (spawnType == MobSpawnType.SPAWN_EGG) return true;

        // Only spawn at night (13000-23000 game ticks)
        if (level instanceof ServerLevelAccessor serverLevel) {
            // The time is reduced modulo 24000; for example 37000 becomes 13000, which counts as
            // night because both bounds are inclusive.
            long dayTime = serverLevel.m_6018_().m_46468_() % 24000;
            if (dayTime >= 13000 && dayTime <= 23000) { // Night time
                // Check if there's a mana-having player within 32 blocks
                AABB searchBox = new AABB(pos).m_82400_(32.0);
                List<Player> players = serverLevel.m_6018_().m_45976_(Player.class, searchBox);
                for (Player p : players) {
                    // The threshold of more than 50 mana matches NearestManaPlayerGoal.
                    if (PlayerMana.getMana(p) > 50) {
                        return true; // Spawn near mana players
                    }
                }
            }
        }

        // Levels that are not a ServerLevelAccessor never allow a natural spawn.
        return false;
    }

    // === Goals ===

    private static class LeechAttackGoal extends MeleeAttackGoal {
        public LeechAttackGoal(ManaLeechEntity leech) {
            super(leech, 1.2D, true);
        }

        @Override
        public boolean m_8036_() {
            return !((ManaLeechEntity) this.f_25540_).isAttached() && super.m_8036_();
        }

        @Override
        public boolean m_8045_() {
            return !((ManaLeechEntity) this.f_25540_).isAttached() && super.m_8045_();
        }

        @Override
        protected void m_6739_(LivingEntity target, double distanceSq) {
            // distanceSq is compared directly with the value from m_6639_. Within reach, a
            // ServerPlayer is attached instead of being hit, and other targets are left alone.
            double reach = m_6639_(target);
            if (distanceSq <= reach) {
                if (target instanceof ServerPlayer serverPlayer) {
                    // "Attack" = attach to the player
                    ((ManaLeechEntity) this.f_25540_).attachToPlayer(serverPlayer);
                }
            }
        }
    }

    private static class NearestManaPlayerGoal extends NearestAttackableTargetGoal<Player> {
        public NearestManaPlayerGoal(ManaLeechEntity leech) {
            super(leech, Player.class, 10, true, false,
                    (LivingEntity living) -> {
                        // Only target players with mana
                        if (living instanceof Player player) {
                            // Every non-player entity is rejected, so only players with more than
                            // 50 mana can become targets.
                            return PlayerMana.getMana(player) > 50;
                        }
                        return false;
                    });
        }

        @Override
        public boolean m_8036_() {
            // Stops picking new targets once attached; attachToPlayer has already cleared the old
            // one.
            return !((ManaLeechEntity) this.f_26135_).isAttached() && super.m_8036_();
        }
    }
}
