/*
 * Entry point of the lorralia mod. Its constructor takes the mod event bus, attaches each deferred
 * register the mod owns (items, creative tabs, blocks, block entities, entities, menus, recipe
 * types and serializers, sounds, particles, enchantments, loot modifier serializers, structure
 * types and pieces), runs the static WandSpellConfig and ModPackets setup, and subscribes two
 * listeners. Those listeners fire later on the same bus and read entity types through ModEntities'
 * get(), so they depend on the entity register attached here. RULE_DESTROY is a static game-rule
 * key that any spell code can read.
 */
package com.lorralia;

import com.lorralia.entity.AraEntity;
import com.lorralia.entity.BackupCloneEntity;
import com.lorralia.entity.ClayGolemEntity;
import com.lorralia.entity.DragonEntity;
import com.lorralia.entity.FireMageEntity;
import com.lorralia.entity.ForgottenDwarfEntity;
import com.lorralia.entity.GrandWizardEntity;
import com.lorralia.entity.HorrorEntity;
import com.lorralia.entity.IceMageEntity;
import com.lorralia.entity.MageEntity;
import com.lorralia.entity.ManaLeechEntity;
import com.lorralia.entity.PegasusEntity;
import com.lorralia.entity.RuneGuardianEntity;
import com.lorralia.loot.ModLootModifiers;
import com.lorralia.network.ModPackets;
import com.lorralia.world.ModStructures;

import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("lorralia")
public class LorraLia {
    /**
     * One logger under the "lorralia" name, public so other classes can log through it.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("lorralia");

    // Whether spells may break blocks (Smelt, Vein Mine, Chop, Harvest, Bind, Silk, Manhattan...)
    public static final GameRules.Key<GameRules.BooleanValue> RULE_DESTROY =
            GameRules.m_46189_("lorraliaDestroy", GameRules.Category.MISC, GameRules.BooleanValue.m_46250_(true));

    /**
     * Construction is where the registers get hooked to the bus; a register attached only after
     * its registry event has fired would not have its entries created.
     */
    public LorraLia() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Each line hooks one deferred register to the mod bus so its entries are created when
        // that registry's event fires.
        ModItems.ITEMS.register(modBus);
        ModItems.CREATIVE_MODE_TABS.register(modBus);
        ModBlocks.BLOCKS.register(modBus);
        ModBlockEntities.BLOCK_ENTITY_TYPES.register(modBus);
        ModEntities.ENTITY_TYPES.register(modBus);
        ModMenuTypes.MENU_TYPES.register(modBus);
        ModRecipeTypes.RECIPE_TYPES.register(modBus);
        ModRecipeTypes.RECIPE_SERIALIZERS.register(modBus);
        ModSounds.SOUND_EVENTS.register(modBus);
        ModParticles.PARTICLE_TYPES.register(modBus);
        ModEnchantments.ENCHANTMENTS.register(modBus);
        ModLootModifiers.LOOT_MODIFIER_SERIALIZERS.register(modBus);
        ModStructures.STRUCTURE_TYPES.register(modBus);
        ModStructures.STRUCTURE_PIECE_TYPES.register(modBus);

        // These two calls don't go through the bus; they run during construction, before either
        // listener below can fire.
        WandSpellConfig.register();
        ModPackets.register();

        // Both listeners are bound to this instance and subscribe to the mod bus, not the game
        // event bus.
        modBus.addListener(this::registerAttributes);
        modBus.addListener(this::registerSpawnPlacements);
    }

    /**
     * Gives each of the thirteen mod entity types its attribute set, finishing each builder with
     * m_22265_.
     */
    private void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.BACKUP_CLONE.get(), BackupCloneEntity.createAttributes().m_22265_());
        event.put(ModEntities.DRAGON.get(), DragonEntity.createAttributes().m_22265_());
        event.put(ModEntities.FIRE_MAGE.get(), FireMageEntity.createAttributes().m_22265_());
        event.put(ModEntities.FORGOTTEN_DWARF.get(), ForgottenDwarfEntity.createAttributes().m_22265_());
        event.put(ModEntities.GRAND_WIZARD.get(), GrandWizardEntity.createAttributes().m_22265_());
        event.put(ModEntities.HORROR.get(), HorrorEntity.createAttributes().m_22265_());
        event.put(ModEntities.ICE_MAGE.get(), IceMageEntity.createAttributes().m_22265_());
        event.put(ModEntities.MAGE.get(), MageEntity.createAttributes().m_22265_());
        event.put(ModEntities.MANA_LEECH.get(), ManaLeechEntity.createAttributes().m_22265_());
        event.put(ModEntities.PEGASUS.get(), PegasusEntity.createAttributes().m_22265_());
        event.put(ModEntities.RUNE_GUARDIAN.get(), RuneGuardianEntity.createAttributes().m_22265_());
        // CLAY_GOLEM is the only type that takes its builder from ClayGolemEntity.m_28883_ instead
        // of a createAttributes method.
        event.put(ModEntities.CLAY_GOLEM.get(), ClayGolemEntity.m_28883_().m_22265_());
        event.put(ModEntities.ARA.get(), AraEntity.createAttributes().m_22265_());
    }

    /**
     * Only three mob types get placement rules: each spawns ON_GROUND, uses the
     * MOTION_BLOCKING_NO_LEAVES heightmap, and leaves the final decision to that entity's own
     * static check. REPLACE overrides any placement already recorded for the type instead of
     * combining with it.
     */
    private void registerSpawnPlacements(SpawnPlacementRegisterEvent event) {
        event.register(ModEntities.RUNE_GUARDIAN.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, RuneGuardianEntity::checkRuneGuardianSpawnRules,
                SpawnPlacementRegisterEvent.Operation.REPLACE);
        event.register(ModEntities.DRAGON.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, DragonEntity::checkDragonSpawnRules,
                SpawnPlacementRegisterEvent.Operation.REPLACE);
        event.register(ModEntities.MANA_LEECH.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ManaLeechEntity::checkManaLeechSpawnRules,
                SpawnPlacementRegisterEvent.Operation.REPLACE);
    }
}
