// Stand-in for Minecraft's EntityType (not Mojang's code): an entity kind with its factory, category and dimensions, registered.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.level.Level;

/**
 * Each entity kind holds its factory, category, size, fire immunity and tracking settings; Builder
 * sets them, and the kind is registered under its id when the class loads. Vanilla's builder has
 * many more options, so this stub keeps only these settings, and the registered values often
 * differ from vanilla.
 */
public class EntityType<T extends Entity> {
    /**
     * Vanilla tracks armor stands at range 10.
     */
    public static final EntityType<ArmorStand> f_20529_ = register("armor_stand", Builder.<ArmorStand>m_20704_(ArmorStand::new, MobCategory.MISC).m_20699_(0.5F, 1.975F));
    /**
     * Vanilla marks the bolt unsaved, tracks it at range 16 and never resends its position; none
     * of that is set here.
     */
    public static final EntityType<LightningBolt> f_20465_ = register("lightning_bolt", Builder.<LightningBolt>m_20704_(LightningBolt::new, MobCategory.MISC).m_20699_(0.0F, 0.0F).m_20719_());
    /**
     * Vanilla tracks items and experience orbs at range 6 with an update interval of 20; here both
     * keep the defaults 5 and 3.
     */
    public static final EntityType<ItemEntity> f_20461_ = register("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    public static final EntityType<ExperienceOrb> f_20570_ = register("experience_orb", Builder.<ExperienceOrb>m_20704_(ExperienceOrb::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));
    /**
     * Vanilla tracks most hostile mobs at range 8, not the default 5 kept here.
     */
    public static final EntityType<Zombie> f_20501_ = register("zombie", Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    public static final EntityType<Creeper> f_20558_ = register("creeper", Builder.<Creeper>m_20704_(Creeper::new, MobCategory.MONSTER).m_20699_(0.6F, 1.7F));
    public static final EntityType<Warden> f_217015_ = register("warden", Builder.<Warden>m_20704_(Warden::new, MobCategory.MONSTER).m_20699_(0.9F, 2.9F));
    public static final EntityType<Horse> f_20457_ = register("horse", Builder.<Horse>m_20704_(Horse::new, MobCategory.CREATURE).m_20699_(1.3964844F, 1.6F));
    public static final EntityType<IronGolem> f_20460_ = register("iron_golem", Builder.<IronGolem>m_20704_(IronGolem::new, MobCategory.MISC).m_20699_(1.4F, 2.7F));
    /**
     * From here on, vanilla gives each type its own class and behaviour; this stub builds them all
     * as plain monsters or walking mobs.
     */
    public static final EntityType<Monster> f_20524_ = register("skeleton", Builder.<Monster>m_20704_(VanillaMonster::new, MobCategory.MONSTER).m_20699_(0.6F, 1.99F));
    public static final EntityType<Monster> f_20479_ = register("spider", Builder.<Monster>m_20704_(VanillaMonster::new, MobCategory.MONSTER).m_20699_(1.4F, 0.9F));
    public static final EntityType<Monster> f_20566_ = register("enderman", Builder.<Monster>m_20704_(VanillaMonster::new, MobCategory.MONSTER).m_20699_(0.6F, 2.9F));
    public static final EntityType<Monster> f_20495_ = register("witch", Builder.<Monster>m_20704_(VanillaMonster::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    public static final EntityType<Monster> f_20554_ = register("cave_spider", Builder.<Monster>m_20704_(VanillaMonster::new, MobCategory.MONSTER).m_20699_(0.7F, 0.5F));
    public static final EntityType<Monster> f_20458_ = register("husk", Builder.<Monster>m_20704_(VanillaMonster::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    public static final EntityType<Monster> f_20481_ = register("stray", Builder.<Monster>m_20704_(VanillaMonster::new, MobCategory.MONSTER).m_20699_(0.6F, 1.99F));
    public static final EntityType<Monster> f_20562_ = register("drowned", Builder.<Monster>m_20704_(VanillaMonster::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    public static final EntityType<Monster> f_20513_ = register("pillager", Builder.<Monster>m_20704_(VanillaMonster::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    public static final EntityType<Monster> f_20493_ = register("vindicator", Builder.<Monster>m_20704_(VanillaMonster::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    public static final EntityType<Monster> f_20509_ = register("phantom", Builder.<Monster>m_20704_(VanillaMonster::new, MobCategory.MONSTER).m_20699_(0.9F, 0.5F));
    public static final EntityType<Monster> f_20551_ = register("blaze", Builder.<Monster>m_20704_(VanillaMonster::new, MobCategory.MONSTER).m_20699_(0.6F, 1.8F).m_20719_());
    public static final EntityType<Monster> f_20526_ = register("slime", Builder.<Monster>m_20704_(VanillaMonster::new, MobCategory.MONSTER).m_20699_(2.04F, 2.04F));
    public static final EntityType<Monster> f_20491_ = register("vex", Builder.<Monster>m_20704_(VanillaMonster::new, MobCategory.MONSTER).m_20699_(0.4F, 0.8F));
    /**
     * Vanilla's ghast, wither and ender dragon use tracking range 10.
     */
    public static final EntityType<Monster> f_20453_ = register("ghast", Builder.<Monster>m_20704_(VanillaMonster::new, MobCategory.MONSTER).m_20699_(4.0F, 4.0F).m_20719_());
    public static final EntityType<Monster> f_20496_ = register("wither", Builder.<Monster>m_20704_(VanillaMonster::new, MobCategory.MONSTER).m_20699_(0.9F, 3.5F).m_20719_());
    public static final EntityType<Monster> f_20565_ = register("ender_dragon", Builder.<Monster>m_20704_(VanillaMonster::new, MobCategory.MONSTER).m_20699_(16.0F, 8.0F).m_20719_());
    public static final EntityType<Monster> f_20455_ = register("guardian", Builder.<Monster>m_20704_(VanillaMonster::new, MobCategory.MONSTER).m_20699_(0.85F, 0.85F));
    public static final EntityType<Monster> f_20563_ = register("elder_guardian", Builder.<Monster>m_20704_(VanillaMonster::new, MobCategory.MONSTER).m_20699_(1.9975F, 1.9975F));
    public static final EntityType<Monster> f_20518_ = register("ravager", Builder.<Monster>m_20704_(VanillaMonster::new, MobCategory.MONSTER).m_20699_(1.95F, 2.2F));
    public static final EntityType<Monster> f_20567_ = register("endermite", Builder.<Monster>m_20704_(VanillaMonster::new, MobCategory.MONSTER).m_20699_(0.4F, 0.3F));
    public static final EntityType<Monster> f_20523_ = register("silverfish", Builder.<Monster>m_20704_(VanillaMonster::new, MobCategory.MONSTER).m_20699_(0.4F, 0.3F));
    public static final EntityType<Monster> f_20497_ = register("wither_skeleton", Builder.<Monster>m_20704_(VanillaMonster::new, MobCategory.MONSTER).m_20699_(0.7F, 2.4F).m_20719_());
    public static final EntityType<Monster> f_20468_ = register("magma_cube", Builder.<Monster>m_20704_(VanillaMonster::new, MobCategory.MONSTER).m_20699_(2.04F, 2.04F).m_20719_());
    public static final EntityType<PathfinderMob> f_20549_ = register("bat", Builder.<PathfinderMob>m_20704_(VanillaCreature::new, MobCategory.AMBIENT).m_20699_(0.5F, 0.9F));
    public static final EntityType<PathfinderMob> f_20508_ = register("parrot", Builder.<PathfinderMob>m_20704_(VanillaCreature::new, MobCategory.CREATURE).m_20699_(0.5F, 0.9F));
    public static final EntityType<PathfinderMob> f_20550_ = register("bee", Builder.<PathfinderMob>m_20704_(VanillaCreature::new, MobCategory.CREATURE).m_20699_(0.7F, 0.6F));
    public static final EntityType<PathfinderMob> f_217014_ = register("allay", Builder.<PathfinderMob>m_20704_(VanillaCreature::new, MobCategory.CREATURE).m_20699_(0.35F, 0.6F));
    public static final EntityType<PathfinderMob> f_20559_ = register("dolphin", Builder.<PathfinderMob>m_20704_(VanillaCreature::new, MobCategory.WATER_CREATURE).m_20699_(0.9F, 0.6F));
    public static final EntityType<PathfinderMob> f_20480_ = register("squid", Builder.<PathfinderMob>m_20704_(VanillaCreature::new, MobCategory.WATER_CREATURE).m_20699_(0.8F, 0.8F));
    public static final EntityType<PathfinderMob> f_147034_ = register("glow_squid", Builder.<PathfinderMob>m_20704_(VanillaCreature::new, MobCategory.UNDERGROUND_WATER_CREATURE).m_20699_(0.8F, 0.8F));
    public static final EntityType<PathfinderMob> f_147039_ = register("axolotl", Builder.<PathfinderMob>m_20704_(VanillaCreature::new, MobCategory.AXOLOTLS).m_20699_(0.75F, 0.42F));
    public static final EntityType<PathfinderMob> f_20490_ = register("turtle", Builder.<PathfinderMob>m_20704_(VanillaCreature::new, MobCategory.CREATURE).m_20699_(1.2F, 0.4F));
    public static final EntityType<PathfinderMob> f_20556_ = register("cod", Builder.<PathfinderMob>m_20704_(VanillaCreature::new, MobCategory.WATER_AMBIENT).m_20699_(0.5F, 0.3F));
    public static final EntityType<PathfinderMob> f_20519_ = register("salmon", Builder.<PathfinderMob>m_20704_(VanillaCreature::new, MobCategory.WATER_AMBIENT).m_20699_(0.7F, 0.4F));
    public static final EntityType<PathfinderMob> f_20489_ = register("tropical_fish", Builder.<PathfinderMob>m_20704_(VanillaCreature::new, MobCategory.WATER_AMBIENT).m_20699_(0.5F, 0.4F));
    public static final EntityType<PathfinderMob> f_20516_ = register("pufferfish", Builder.<PathfinderMob>m_20704_(VanillaCreature::new, MobCategory.WATER_AMBIENT).m_20699_(0.7F, 0.7F));
    public static final EntityType<PathfinderMob> f_20553_ = register("cat", Builder.<PathfinderMob>m_20704_(VanillaCreature::new, MobCategory.CREATURE).m_20699_(0.6F, 0.7F));
    public static final EntityType<PathfinderMob> f_20505_ = register("ocelot", Builder.<PathfinderMob>m_20704_(VanillaCreature::new, MobCategory.CREATURE).m_20699_(0.6F, 0.7F));
    public static final EntityType<PathfinderMob> f_20452_ = register("fox", Builder.<PathfinderMob>m_20704_(VanillaCreature::new, MobCategory.CREATURE).m_20699_(0.6F, 0.7F));
    public static final EntityType<PathfinderMob> f_20517_ = register("rabbit", Builder.<PathfinderMob>m_20704_(VanillaCreature::new, MobCategory.CREATURE).m_20699_(0.4F, 0.5F));
    public static final EntityType<PathfinderMob> f_20482_ = register("strider", Builder.<PathfinderMob>m_20704_(VanillaCreature::new, MobCategory.CREATURE).m_20699_(0.9F, 1.7F).m_20719_());
    public static final EntityType<SmallFireball> f_20527_ = register("small_fireball", Builder.<SmallFireball>m_20704_(SmallFireball::new, MobCategory.MISC).m_20699_(0.3125F, 0.3125F).m_20702_(4).m_20717_(10));
    /**
     * Vanilla's player type is unsaved and unsummonable, and is tracked at range 32 every 2 ticks.
     */
    public static final EntityType<Player> f_20532_ = register("player", Builder.<Player>m_20710_(MobCategory.MISC).m_20699_(0.6F, 1.8F));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private final int clientTrackingRange;
    private final int updateInterval;
    private String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean fireImmune,
                      int clientTrackingRange, int updateInterval) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.fireImmune = fireImmune;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
    }

    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
        return Registry.m_122961_(BuiltInRegistries.f_256780_, id, builder.m_20712_(id));
    }

    /** create(level): a new entity of this type, not yet added to the level (null for types without a factory). */
    public T m_20615_(Level level) {
        return factory.m_20721_(this, level);
    }

    public MobCategory m_20674_() {
        return category;
    }

    public EntityDimensions m_20680_() {
        return dimensions;
    }

    public boolean m_20672_() {
        return fireImmune;
    }

    /** clientTrackingRange, in chunks */
    public int m_20681_() {
        return clientTrackingRange;
    }

    public static ResourceLocation m_20613_(EntityType<?> type) {
        return BuiltInRegistries.f_256780_.m_7981_(type);
    }

    public String m_20675_() {
        if (descriptionId == null) {
            ResourceLocation key = m_20613_(this);
            descriptionId = key == null ? "entity.unregistered_sadface" : "entity." + key.m_135827_() + "." + key.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    public Component m_20676_() {
        return Component.m_237115_(m_20675_());
    }

    @Override
    public String toString() {
        return m_20675_();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20398_(0.6F, 1.8F);
        private boolean fireImmune;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) {
            return new Builder<>((type, level) -> null, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20398_(width, height);
            return this;
        }

        public Builder<T> m_20719_() {
            this.fireImmune = true;
            return this;
        }

        public Builder<T> m_20702_(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        public Builder<T> m_20717_(int interval) {
            this.updateInterval = interval;
            return this;
        }

        /**
         * The id is ignored here; vanilla's build uses it to look up the data-fixer type of saved
         * entities.
         */
        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, dimensions, fireImmune, clientTrackingRange, updateInterval);
        }
    }

    /** The vanilla hostile mobs the stand-in has no own class for: a plain monster of their type. */
    private static final class VanillaMonster extends Monster {
        VanillaMonster(EntityType<? extends Monster> type, Level level) {
            super(type, level);
        }
    }

    /** The vanilla creatures the stand-in has no own class for: a plain walking mob of their type. */
    private static final class VanillaCreature extends PathfinderMob {
        VanillaCreature(EntityType<? extends PathfinderMob> type, Level level) {
            super(type, level);
        }
    }
}
