/*
 * Declares the mod's entity types in one DeferredRegister under the lorralia namespace. Each
 * static field pairs a registry id with a supplier that runs the same builder chain: a constructor
 * reference and a MobCategory, then two floats, an int, a second int, and finally the id string
 * again. The suppliers do not run when this class loads. Forge runs them only after ENTITY_TYPES
 * has been attached to a mod event bus and the entity registry event fires, and each
 * RegistryObject's get() works only after that. Other code reaches a type through these fields, so
 * changing an id changes the key under which saved entities and per-id resources are found.
 */
package com.lorralia;

import com.lorralia.entity.AraEntity;
import com.lorralia.entity.AraMissileEntity;
import com.lorralia.entity.ArcaneBarrageEntity;
import com.lorralia.entity.ArcaneOrbEntity;
import com.lorralia.entity.BackupCloneEntity;
import com.lorralia.entity.BlackHoleEntity;
import com.lorralia.entity.BoulderEntity;
import com.lorralia.entity.CageEntity;
import com.lorralia.entity.ClayGolemEntity;
import com.lorralia.entity.DarknessEntity;
import com.lorralia.entity.DivideWallEntity;
import com.lorralia.entity.DragonEntity;
import com.lorralia.entity.FireMageEntity;
import com.lorralia.entity.FireTornadoEntity;
import com.lorralia.entity.FireballProjectileEntity;
import com.lorralia.entity.ForgottenDwarfEntity;
import com.lorralia.entity.GrandWizardEntity;
import com.lorralia.entity.HorrorEntity;
import com.lorralia.entity.IceMageEntity;
import com.lorralia.entity.LightOrbEntity;
import com.lorralia.entity.MageEntity;
import com.lorralia.entity.MagicMissileEntity;
import com.lorralia.entity.ManaLeechEntity;
import com.lorralia.entity.MjolnirEntity;
import com.lorralia.entity.PegasusEntity;
import com.lorralia.entity.PortalEntity;
import com.lorralia.entity.ProtectiveRuneEntity;
import com.lorralia.entity.RuneGuardianEntity;
import com.lorralia.entity.ShieldEntity;
import com.lorralia.entity.ThrownMjolnirEntity;
import com.lorralia.entity.UltimateWardEntity;
import com.lorralia.entity.WardEntity;
import com.lorralia.entity.WebWaveEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {
    /**
     * Every field below registers through this one object, so all ids share the lorralia namespace
     * (e.g. lorralia:ward), and registering the same id twice here throws.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "lorralia");

    /**
     * MISC type; it, ULTIMATE_WARD, CAGE and WEB_WAVE are the only entries passing
     * Integer.MAX_VALUE to m_20717_, while ten entries below pass 1.
     */
    public static final RegistryObject<EntityType<WardEntity>> WARD =
            ENTITY_TYPES.register("ward",
                    () -> EntityType.Builder.<WardEntity>m_20704_(WardEntity::new, MobCategory.MISC)
                            .m_20699_(0.1F, 0.1F)
                            .m_20702_(256)
                            .m_20717_(Integer.MAX_VALUE)
                            .m_20712_("ward"));

    /**
     * Builder arguments match WARD exactly, so the two types differ only in constructor reference
     * and id.
     */
    public static final RegistryObject<EntityType<UltimateWardEntity>> ULTIMATE_WARD =
            ENTITY_TYPES.register("ultimate_ward",
                    () -> EntityType.Builder.<UltimateWardEntity>m_20704_(UltimateWardEntity::new, MobCategory.MISC)
                            .m_20699_(0.1F, 0.1F)
                            .m_20702_(256)
                            .m_20717_(Integer.MAX_VALUE)
                            .m_20712_("ultimate_ward"));

    /**
     * The id lives in the lorralia namespace, so lorralia:fireball is a separate key from the
     * game's own fireball entity; ARCANE_ORB below uses the same four numbers.
     */
    public static final RegistryObject<EntityType<FireballProjectileEntity>> FIREBALL =
        ENTITY_TYPES.register("fireball",
            () -> EntityType.Builder.<FireballProjectileEntity>m_20704_(FireballProjectileEntity::new, MobCategory.MISC)
                .m_20699_(1.5F, 1.5F)
                .m_20702_(128)
                .m_20717_(1)
                .m_20712_("fireball"));

    /**
     * Same numbers as ARA_MISSILE and ARCANE_BARRAGE (0.3F square, 128, 1); only class and id tell
     * the three apart.
     */
    public static final RegistryObject<EntityType<MagicMissileEntity>> MAGIC_MISSILE =
        ENTITY_TYPES.register("magic_missile",
            () -> EntityType.Builder.<MagicMissileEntity>m_20704_(MagicMissileEntity::new, MobCategory.MISC)
                .m_20699_(0.3F, 0.3F)
                .m_20702_(128)
                .m_20717_(1)
                .m_20712_("magic_missile"));

    /**
     * Passes 20 to m_20717_, as PORTAL and DARKNESS do; no other entry uses that value.
     */
    public static final RegistryObject<EntityType<LightOrbEntity>> LIGHT_ORB =
        ENTITY_TYPES.register("light_orb",
            () -> EntityType.Builder.<LightOrbEntity>m_20704_(LightOrbEntity::new, MobCategory.MISC)
                .m_20699_(0.5F, 0.5F)
                .m_20702_(128)
                .m_20717_(20)
                .m_20712_("light_orb"));

    /**
     * Its first float, 4.0F, is the largest of any entry and is shared only with DRAGON; the value
     * 5 recurs only in DIVIDE_WALL.
     */
    public static final RegistryObject<EntityType<ShieldEntity>> SHIELD =
        ENTITY_TYPES.register("shield",
            () -> EntityType.Builder.<ShieldEntity>m_20704_(ShieldEntity::new, MobCategory.MISC)
                .m_20699_(4.0F, 3.0F)
                .m_20702_(128)
                .m_20717_(5)
                .m_20712_("shield"));

    /**
     * Same as WARD except 128 instead of 256 in the m_20702_ call.
     */
    public static final RegistryObject<EntityType<CageEntity>> CAGE =
        ENTITY_TYPES.register("cage",
            () -> EntityType.Builder.<CageEntity>m_20704_(CageEntity::new, MobCategory.MISC)
                .m_20699_(0.1F, 0.1F)
                .m_20702_(128)
                .m_20717_(Integer.MAX_VALUE)
                .m_20712_("cage"));

    /**
     * Uses 20 like LIGHT_ORB; its float pair 1.2F, 2.4F appears nowhere else in this class.
     */
    public static final RegistryObject<EntityType<PortalEntity>> PORTAL =
        ENTITY_TYPES.register("portal",
            () -> EntityType.Builder.<PortalEntity>m_20704_(PortalEntity::new, MobCategory.MISC)
                .m_20699_(1.2F, 2.4F)
                .m_20702_(128)
                .m_20717_(20)
                .m_20712_("portal"));

    /**
     * First MONSTER type. ICE_MAGE and FIRE_MAGE repeat its arguments exactly, so the three differ
     * only in constructor reference and id.
     */
    public static final RegistryObject<EntityType<MageEntity>> MAGE =
        ENTITY_TYPES.register("mage",
            () -> EntityType.Builder.<MageEntity>m_20704_(MageEntity::new, MobCategory.MONSTER)
                .m_20699_(0.6F, 1.95F)
                .m_20702_(10)
                .m_20717_(3)
                .m_20712_("mage"));

    public static final RegistryObject<EntityType<IceMageEntity>> ICE_MAGE =
        ENTITY_TYPES.register("ice_mage",
            () -> EntityType.Builder.<IceMageEntity>m_20704_(IceMageEntity::new, MobCategory.MONSTER)
                .m_20699_(0.6F, 1.95F)
                .m_20702_(10)
                .m_20717_(3)
                .m_20712_("ice_mage"));

    public static final RegistryObject<EntityType<FireMageEntity>> FIRE_MAGE =
        ENTITY_TYPES.register("fire_mage",
            () -> EntityType.Builder.<FireMageEntity>m_20704_(FireMageEntity::new, MobCategory.MONSTER)
                .m_20699_(0.6F, 1.95F)
                .m_20702_(10)
                .m_20717_(3)
                .m_20712_("fire_mage"));

    /**
     * MONSTER like the mages, but with a slightly larger float pair (0.7F, 2.2F) and 12 where they
     * pass 10.
     */
    public static final RegistryObject<EntityType<GrandWizardEntity>> GRAND_WIZARD =
        ENTITY_TYPES.register("grand_wizard",
            () -> EntityType.Builder.<GrandWizardEntity>m_20704_(GrandWizardEntity::new, MobCategory.MONSTER)
                .m_20699_(0.7F, 2.2F)
                .m_20702_(12)
                .m_20717_(3)
                .m_20712_("grand_wizard"));

    /**
     * Both the registry id and the m_20712_ string are rotting_maw rather than the field name, so
     * the saved id is lorralia:rotting_maw; its second float, 7.95F, is the largest of any entry.
     */
    public static final RegistryObject<EntityType<HorrorEntity>> HORROR =
        ENTITY_TYPES.register("rotting_maw",
            () -> EntityType.Builder.<HorrorEntity>m_20704_(HorrorEntity::new, MobCategory.MONSTER)
                .m_20699_(1.4F, 7.95F)
                .m_20702_(16)
                .m_20717_(3)
                .m_20712_("rotting_maw"));

    /**
     * This is the only chain that calls m_20719_(), placed between the float pair and m_20702_;
     * that extra call is the only difference in shape from the other chains.
     */
    public static final RegistryObject<EntityType<ForgottenDwarfEntity>> FORGOTTEN_DWARF =
        ENTITY_TYPES.register("forgotten_dwarf",
            () -> EntityType.Builder.<ForgottenDwarfEntity>m_20704_(ForgottenDwarfEntity::new, MobCategory.MONSTER)
                .m_20699_(0.4F, 0.9F)
                .m_20719_()
                .m_20702_(16)
                .m_20717_(3)
                .m_20712_("forgotten_dwarf"));

    /**
     * Shares HORROR's first float of 1.4F but has 2.7F as its second and 10 where HORROR has 16.
     */
    public static final RegistryObject<EntityType<RuneGuardianEntity>> RUNE_GUARDIAN =
        ENTITY_TYPES.register("rune_guardian",
            () -> EntityType.Builder.<RuneGuardianEntity>m_20704_(RuneGuardianEntity::new, MobCategory.MONSTER)
                .m_20699_(1.4F, 2.7F)
                .m_20702_(10)
                .m_20717_(3)
                .m_20712_("rune_guardian"));

    /**
     * MONSTER that passes 64 to m_20702_, where the other MONSTER entries pass 10 to 16.
     */
    public static final RegistryObject<EntityType<AraEntity>> ARA =
        ENTITY_TYPES.register("ara",
            () -> EntityType.Builder.<AraEntity>m_20704_(AraEntity::new, MobCategory.MONSTER)
                .m_20699_(0.6F, 0.6F)
                .m_20702_(64)
                .m_20717_(3)
                .m_20712_("ara"));

    /**
     * Registered as MISC although ARA is MONSTER; its numbers equal MAGIC_MISSILE's.
     */
    public static final RegistryObject<EntityType<AraMissileEntity>> ARA_MISSILE =
        ENTITY_TYPES.register("ara_missile",
            () -> EntityType.Builder.<AraMissileEntity>m_20704_(AraMissileEntity::new, MobCategory.MISC)
                .m_20699_(0.3F, 0.3F)
                .m_20702_(128)
                .m_20717_(1)
                .m_20712_("ara_missile"));

    /**
     * Fourth Integer.MAX_VALUE entry, with 64 where WARD and ULTIMATE_WARD pass 256 and CAGE
     * passes 128.
     */
    public static final RegistryObject<EntityType<WebWaveEntity>> WEB_WAVE =
        ENTITY_TYPES.register("web_wave",
            () -> EntityType.Builder.<WebWaveEntity>m_20704_(WebWaveEntity::new, MobCategory.MISC)
                .m_20699_(0.1F, 0.1F)
                .m_20702_(64)
        .m_20717_(Integer.MAX_VALUE)
                .m_20712_("web_wave"));

    /**
     * CREATURE category, shared only with DRAGON. The MANA_LEECH field begins on this same source
     * line after the semicolon: a MONSTER type registered as mana_leech with floats 0.4F, 0.3F,
     * then 10 and 3.
     */
    public static final RegistryObject<EntityType<PegasusEntity>> PEGASUS =
        ENTITY_TYPES.register("pegasus",
            () -> EntityType.Builder.<PegasusEntity>m_20704_(PegasusEntity::new, MobCategory.CREATURE)
                .m_20699_(1.4F, 1.6F)
                .m_20702_(10)
                .m_20717_(3)
                .m_20712_("pegasus"));    public static final RegistryObject<EntityType<ManaLeechEntity>> MANA_LEECH = 
        ENTITY_TYPES.register("mana_leech", 
            () -> EntityType.Builder.<ManaLeechEntity>m_20704_(ManaLeechEntity::new, MobCategory.MONSTER)
                .m_20699_(0.4F, 0.3F)
                .m_20702_(10)
                .m_20717_(3)
                .m_20712_("mana_leech"));

    /**
     * MISC rather than MONSTER, even though its 0.6F, 1.8F float pair is close to the mages' 0.6F,
     * 1.95F.
     */
    public static final RegistryObject<EntityType<BackupCloneEntity>> BACKUP_CLONE = 
        ENTITY_TYPES.register("backup_clone", 
            () -> EntityType.Builder.<BackupCloneEntity>m_20704_(BackupCloneEntity::new, MobCategory.MISC)
                .m_20699_(0.6F, 1.8F)
                .m_20702_(64)
                .m_20717_(3)
                .m_20712_("backup_clone"));

    /**
     * Combines WARD's 256 with SHIELD's 5.
     */
    public static final RegistryObject<EntityType<DivideWallEntity>> DIVIDE_WALL = 
        ENTITY_TYPES.register("divide_wall", 
            () -> EntityType.Builder.<DivideWallEntity>m_20704_(DivideWallEntity::new, MobCategory.MISC)
                .m_20699_(1.0F, 1.0F)
                .m_20702_(256)
                .m_20717_(5)
                .m_20712_("divide_wall"));

    /**
     * Same numbers as BLACK_HOLE, PROTECTIVE_RUNE and THROWN_MJOLNIR (0.5F square, 128, 1).
     */
    public static final RegistryObject<EntityType<FireTornadoEntity>> FIRE_TORNADO = 
        ENTITY_TYPES.register("fire_tornado", 
            () -> EntityType.Builder.<FireTornadoEntity>m_20704_(FireTornadoEntity::new, MobCategory.MISC)
                .m_20699_(0.5F, 0.5F)
                .m_20702_(128)
                .m_20717_(1)
                .m_20712_("fire_tornado"));

    public static final RegistryObject<EntityType<ArcaneBarrageEntity>> ARCANE_BARRAGE = 
        ENTITY_TYPES.register("arcane_barrage", 
            () -> EntityType.Builder.<ArcaneBarrageEntity>m_20704_(ArcaneBarrageEntity::new, MobCategory.MISC)
                .m_20699_(0.3F, 0.3F)
                .m_20702_(128)
                .m_20717_(1)
                .m_20712_("arcane_barrage"));

    /**
     * Only entry with a 2.0F float pair.
     */
    public static final RegistryObject<EntityType<BoulderEntity>> BOULDER = 
        ENTITY_TYPES.register("boulder", 
            () -> EntityType.Builder.<BoulderEntity>m_20704_(BoulderEntity::new, MobCategory.MISC)
                .m_20699_(2.0F, 2.0F)
                .m_20702_(128)
                .m_20717_(1)
                .m_20712_("boulder"));

    public static final RegistryObject<EntityType<BlackHoleEntity>> BLACK_HOLE = 
        ENTITY_TYPES.register("black_hole", 
            () -> EntityType.Builder.<BlackHoleEntity>m_20704_(BlackHoleEntity::new, MobCategory.MISC)
                .m_20699_(0.5F, 0.5F)
                .m_20702_(128)
                .m_20717_(1)
                .m_20712_("black_hole"));

    /**
     * Its numbers match FIREBALL's (1.5F square, 128, 1).
     */
    public static final RegistryObject<EntityType<ArcaneOrbEntity>> ARCANE_ORB = 
        ENTITY_TYPES.register("arcane_orb", 
            () -> EntityType.Builder.<ArcaneOrbEntity>m_20704_(ArcaneOrbEntity::new, MobCategory.MISC)
                .m_20699_(1.5F, 1.5F)
                .m_20702_(128)
                .m_20717_(1)
                .m_20712_("arcane_orb"));

    public static final RegistryObject<EntityType<ProtectiveRuneEntity>> PROTECTIVE_RUNE = 
        ENTITY_TYPES.register("protective_rune", 
            () -> EntityType.Builder.<ProtectiveRuneEntity>m_20704_(ProtectiveRuneEntity::new, MobCategory.MISC)
                .m_20699_(0.5F, 0.5F)
                .m_20702_(128)
                .m_20717_(1)
                .m_20712_("protective_rune"));

            /**
             * CREATURE with SHIELD's float pair of 4.0F, 3.0F, but 3 where SHIELD passes 5.
             */
            public static final RegistryObject<EntityType<DragonEntity>> DRAGON =
                ENTITY_TYPES.register("dragon",
                    () -> EntityType.Builder.<DragonEntity>m_20704_(DragonEntity::new, MobCategory.CREATURE)
                        .m_20699_(4.0F, 3.0F)
                        .m_20702_(128)
                        .m_20717_(3)
                        .m_20712_("dragon"));

            /**
             * Only entry passing 2 to m_20717_. THROWN_MJOLNIR below is a separate type with its
             * own id, so the two are distinct registry keys.
             */
            public static final RegistryObject<EntityType<MjolnirEntity>> MJOLNIR =
                ENTITY_TYPES.register("mjolnir",
                    () -> EntityType.Builder.<MjolnirEntity>m_20704_(MjolnirEntity::new, MobCategory.MISC)
                        .m_20699_(0.5F, 1.0F)
                        .m_20702_(64)
                        .m_20717_(2)
                        .m_20712_("mjolnir"));

            public static final RegistryObject<EntityType<ThrownMjolnirEntity>> THROWN_MJOLNIR =
                ENTITY_TYPES.register("thrown_mjolnir",
                    () -> EntityType.Builder.<ThrownMjolnirEntity>m_20704_(ThrownMjolnirEntity::new, MobCategory.MISC)
                        .m_20699_(0.5F, 0.5F)
                        .m_20702_(128)
                        .m_20717_(1)
                        .m_20712_("thrown_mjolnir"));

            /**
             * MISC, whereas every other entry ending in 10 and 3 (the mages, RUNE_GUARDIAN,
             * PEGASUS, MANA_LEECH) is MONSTER or CREATURE. The id clay_golem is also used in
             * ModMenuTypes, but that is a different registry.
             */
            public static final RegistryObject<EntityType<ClayGolemEntity>> CLAY_GOLEM =
                ENTITY_TYPES.register("clay_golem",
                    () -> EntityType.Builder.<ClayGolemEntity>m_20704_(ClayGolemEntity::new, MobCategory.MISC)
                        .m_20699_(1.0F, 1.7F)
                        .m_20702_(10)
                        .m_20717_(3)
                        .m_20712_("clay_golem"));

    /**
     * Last entry; its numbers match LIGHT_ORB's (0.5F square, 128, 20).
     */
    public static final RegistryObject<EntityType<DarknessEntity>> DARKNESS =
        ENTITY_TYPES.register("darkness",
            () -> EntityType.Builder.<DarknessEntity>m_20704_(DarknessEntity::new, MobCategory.MISC)
                .m_20699_(0.5F, 0.5F)
                .m_20702_(128)
                .m_20717_(20)
                .m_20712_("darkness"));
}
