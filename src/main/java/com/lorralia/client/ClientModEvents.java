/*
 * Wires up the mod's client-side presentation: HUD overlays, key mappings, the particle provider,
 * item tint colors, extra render layers on player and armor stand renderers, model layer
 * definitions, menu screens with an item property, and entity and block entity renderers. Each
 * static handler runs when Forge fires its event on the mod bus. The handlers share no state, and
 * the order between them follows Forge's loading lifecycle rather than anything in this class.
 * Registration targets come from the mod's holder classes through get().
 */
package com.lorralia.client;

import com.lorralia.ModBlockEntities;
import com.lorralia.ModEntities;
import com.lorralia.ModItems;
import com.lorralia.ModMenuTypes;
import com.lorralia.ModParticles;

import net.minecraft.client.color.item.ItemColor;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Dist.CLIENT keeps this subscriber off dedicated servers, where the client classes it references
 * are absent. Bus MOD means it listens to the mod event bus rather than the game bus.
 */
@Mod.EventBusSubscriber(modid = "lorralia", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {

    /**
     * Both overlays are drawn above every other overlay. Because spell_book_slots is registered
     * after ward_health, it is drawn later and sits on top wherever the two overlap.
     */
    @SubscribeEvent
    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("ward_health", WardHud.HUD_OVERLAY);
        event.registerAboveAll("spell_book_slots", SpellBookHud.HUD_OVERLAY);
    }

    /**
     * Only the mappings passed to register here are handed to Forge in this event, so a new key
     * added to ModKeybinds needs its own line.
     */
    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent e) {
        e.register(ModKeybinds.WAND_SPELLS_KEY);
        e.register(ModKeybinds.WARD_SHUTDOWN_KEY);
        e.register(ModKeybinds.ULTIMATE_WARD_RESET_KEY);
        e.register(ModKeybinds.SPELL_ROTATE_RIGHT);
        e.register(ModKeybinds.SPELL_ROTATE_LEFT);
        e.register(ModKeybinds.RECALL_WEAPON_KEY);
        e.register(ModKeybinds.HUD_EDIT_KEY);
        e.register(ModKeybinds.WAND_MODE_TOGGLE_KEY);
    }

    /**
     * registerSpriteSet gives the provider constructor the sprite set loaded for the BLUE_ORB
     * type, so that type needs a particle definition listing its textures.
     */
    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(ModParticles.BLUE_ORB.get(), BlueOrbParticle.Provider::new);
    }

    @SubscribeEvent
    public static void onRegisterItemColors(RegisterColorHandlersEvent.Item event) {
        //染色魔弹
        event.register((stack, tintIndex) -> {
            // Only tint layer 1 is colored. For example, a white pixel (255,255,255) on layer 1 is
            // multiplied by 0x00CCFF and renders as (0,204,255).
            if (tintIndex == 1) {
                return 0x00CCFF;  // 内核=亮蓝色
            }
            // White multiplies every channel by 1, so layer 0, and any other tint index including
            // -1, keeps its texture colors unchanged.
            return 0xFFFFFF;  // 第一层颜色=白色，不染色
        }, ModItems.MANA_SHOT.get());
        //染色粘土傀儡刷怪蛋
        ItemColor eggColor = (stack, tintIndex) -> {
            // The cast is sound because this color is registered for CLAY_GOLEM_SPAWN_EGG alone.
            // Attaching eggColor to an item that is not a SpawnEggItem would throw
            // ClassCastException.
            SpawnEggItem egg = (SpawnEggItem) stack.m_41720_();
            // The tint index is passed straight through, so each layer's color comes from the egg
            // item itself and not from this lambda.
            return egg.m_43211_(tintIndex); // tintIndex 0=底色, 1=斑点
        };
        event.register(eggColor, ModItems.CLAY_GOLEM_SPAWN_EGG.get());
    }

    /**
     * Each hat block below attaches one layer instance per player skin renderer and one to the
     * armor stand renderer. On every renderer the layers are attached in block order, from the
     * novice hat first to NiffinGlowLayer last.
     */
    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        //新手巫师帽
        // Add to all player skins
        for (String skin : event.getSkins()) {
            // getSkin can return null for a listed skin name, so every loop below checks for null
            // before attaching.
            LivingEntityRenderer<? extends Player, ? extends EntityModel<? extends Player>> renderer = event.getSkin(skin);
            if (renderer != null) {
                renderer.m_115326_(new NoviceWizardHatLayer<>(renderer));
            }
        }
        // 同时添加到ArmorStand
        LivingEntityRenderer<ArmorStand, ? extends EntityModel<ArmorStand>> armorStandRenderer =
                event.getRenderer(EntityType.f_20529_);
        if (armorStandRenderer != null) {
            armorStandRenderer.m_115326_(new NoviceWizardHatLayer<>(armorStandRenderer));
        }
        // 魔法学徒帽
        for (String skin : event.getSkins()) {
            LivingEntityRenderer<? extends Player, ? extends EntityModel<? extends Player>> renderer = event.getSkin(skin);
            if (renderer != null) {
                renderer.m_115326_(new ApprenticeWizardHatLayer<>(renderer));
            }
        }
        if (armorStandRenderer != null) {
            armorStandRenderer.m_115326_(new ApprenticeWizardHatLayer<>(armorStandRenderer));
        }
        //魔法师帽
        for (String skin : event.getSkins()) {
            LivingEntityRenderer<? extends Player, ? extends EntityModel<? extends Player>> renderer = event.getSkin(skin);
            if (renderer != null) {
                renderer.m_115326_(new AdeptWizardHatLayer<>(renderer));
            }
        }
        if (armorStandRenderer != null) {
            armorStandRenderer.m_115326_(new AdeptWizardHatLayer<>(armorStandRenderer));
        }
        //技术师帽
        for (String skin : event.getSkins()) {
            LivingEntityRenderer<? extends Player, ? extends EntityModel<? extends Player>> renderer = event.getSkin(skin);
            if (renderer != null) {
                renderer.m_115326_(new SkilledWizardHatLayer<>(renderer));
            }
        }
        if (armorStandRenderer != null) {
            armorStandRenderer.m_115326_(new SkilledWizardHatLayer<>(armorStandRenderer));
        }
        //专家帽
        for (String skin : event.getSkins()) {
            LivingEntityRenderer<? extends Player, ? extends EntityModel<? extends Player>> renderer = event.getSkin(skin);
            if (renderer != null) {
                renderer.m_115326_(new ExpertWizardHatLayer<>(renderer));
            }
        }
        if (armorStandRenderer != null) {
            armorStandRenderer.m_115326_(new ExpertWizardHatLayer<>(armorStandRenderer));
        }
        //大师帽
        for (String skin : event.getSkins()) {
            LivingEntityRenderer<? extends Player, ? extends EntityModel<? extends Player>> renderer = event.getSkin(skin);
            if (renderer != null) {
                renderer.m_115326_(new MasterWizardHatLayer<>(renderer));
            }
        }
        if (armorStandRenderer != null) {
            armorStandRenderer.m_115326_(new MasterWizardHatLayer<>(armorStandRenderer));
        }
        //宗师帽
        for (String skin : event.getSkins()) {
            LivingEntityRenderer<? extends Player, ? extends EntityModel<? extends Player>> renderer = event.getSkin(skin);
            if (renderer != null) {
                renderer.m_115326_(new GrandMasterWizardHatLayer<>(renderer));
            }
        }
        if (armorStandRenderer != null) {
            armorStandRenderer.m_115326_(new GrandMasterWizardHatLayer<>(armorStandRenderer));
        }
        //妮芬光层
        for (String skin : event.getSkins()) {
            LivingEntityRenderer<? extends Player, ? extends EntityModel<? extends Player>> renderer = event.getSkin(skin);
            if (renderer != null) {
                renderer.m_115326_(new NiffinGlowLayer<>(renderer));
            }
        }
    }

    /**
     * Each model's layer location is paired with the factory that builds its mesh. A renderer that
     * bakes a location missing from this list has no definition to bake from. MirrorShieldModel
     * uses LAYER_LOCATION and createLayerDefinition instead of the LAYER/createBodyLayer pair.
     */
    @SubscribeEvent
    public static void onRegisterLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(MageModel.LAYER, MageModel::createBodyLayer);
        event.registerLayerDefinition(RuneGuardianModel.LAYER,       RuneGuardianModel::createBodyLayer);
        event.registerLayerDefinition(HorrorModel.LAYER,HorrorModel::createBodyLayer);
        event.registerLayerDefinition(ForgottenDwarfModel.LAYER,ForgottenDwarfModel::createBodyLayer);
        event.registerLayerDefinition(PegasusModel.LAYER,PegasusModel::createBodyLayer);
        event.registerLayerDefinition(ManaLeechModel.LAYER,ManaLeechModel::createBodyLayer);
        event.registerLayerDefinition(DragonModel.LAYER,DragonModel::createBodyLayer);
        event.registerLayerDefinition(MjolnirModel.LAYER,MjolnirModel::createBodyLayer);
        event.registerLayerDefinition(MirrorShieldModel.LAYER_LOCATION, MirrorShieldModel::createLayerDefinition);
        event.registerLayerDefinition(ClayGolemModel.LAYER, ClayGolemModel::createBodyLayer);

    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the lambda to the main thread after parallel setup, because the
        // MenuScreens and ItemProperties maps are not safe to fill from the parallel setup
        // threads.
        event.enqueueWork(() -> {
            // Each menu type is handed to m_96206_ together with a factory that builds its screen
            // from the menu, the player inventory and the title.
            MenuScreens.m_96206_(
                    ModMenuTypes.ARCANE_FORGE_MENU.get(),
                    (menu, inv, title) -> new ArcaneForgeScreen(menu, inv, title)
            );
            MenuScreens.m_96206_(
                    ModMenuTypes.ULTIMATE_MAGIBAG_MENU.get(),
                    (menu, inv, title) -> new UltimateMagiBagScreen(menu, inv, title)
            );
            MenuScreens.m_96206_(
                    ModMenuTypes.SCROLL_RACK_MENU.get(),
                    (menu, inv, title) -> new ScrollRackScreen(menu, inv, title)
            );
            MenuScreens.m_96206_(
                    ModMenuTypes.ARCANE_CRUCIBLE_MENU.get(),
                    (menu, inv, title) -> new ArcaneCrucibleScreen(menu, inv, title)
            );
            MenuScreens.m_96206_(
                    ModMenuTypes.CLAY_GOLEM_MENU.get(),
                    (menu, inv, title) -> new ClayGolemScreen(menu, inv, title)
            );
            // This runs inside the same enqueued task, so it executes on the main thread together
            // with the ItemProperties call below.
            LocatingRuneAngleProperty.register();
            // The unnamespaced ResourceLocation falls into the minecraft namespace, so the
            // shield's item model overrides can select on the predicate "blocking".
            ItemProperties.register(ModItems.MIRROR_SHIELD.get(), new ResourceLocation("blocking"), (stack, level, entity, seed) -> {
                // The result is 1.0 only when an entity is present, m_6117_ is true and m_21211_
                // returns this exact stack instance. The == compares references, so an equal copy
                // does not count. With no entity the value is 0.0.
                if (entity != null && entity.m_6117_() && entity.m_21211_() == stack) {
                    return 1.0F;
                } else {
                    return 0.0F;
                }
            });
        });
    }

    /**
     * Block entity renderers come first, then entity renderers. An entity type without a line here
     * has no renderer on the client.
     */
    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.ARCANE_FORGE_BE.get(), ArcaneForgeBlockRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.RESONANCE_TABLE_BE.get(), ResonanceTableRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.ARCANE_LOOM_BE.get(), ArcaneLoomRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.ARCANE_CHEST_BE.get(), ArcaneChestRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.OAK_SCROLL_RACK_BE.get(), OakScrollRackRenderer::new);
        event.registerEntityRenderer(ModEntities.WARD.get(), WardRenderer::new);
        event.registerEntityRenderer(ModEntities.ULTIMATE_WARD.get(), UltimateWardRenderer::new);
        event.registerEntityRenderer(ModEntities.FIREBALL.get(), FireballProjectileRenderer::new);
        event.registerEntityRenderer(ModEntities.MAGIC_MISSILE.get(), MagicMissileRenderer::new);
        event.registerEntityRenderer(ModEntities.LIGHT_ORB.get(), LightOrbRenderer::new);
        event.registerEntityRenderer(ModEntities.SHIELD.get(), ShieldRenderer::new);
        event.registerEntityRenderer(ModEntities.DIVIDE_WALL.get(), DivideWallRenderer::new);
        event.registerEntityRenderer(ModEntities.BACKUP_CLONE.get(), BackupCloneRenderer::new);
        event.registerEntityRenderer(ModEntities.CAGE.get(), CageRenderer::new);
        event.registerEntityRenderer(ModEntities.PORTAL.get(), PortalRenderer::new);
        event.registerEntityRenderer(ModEntities.ARA.get(), AraRenderer::new);
        event.registerEntityRenderer(ModEntities.ARA_MISSILE.get(), AraMissileRenderer::new);
        event.registerEntityRenderer(ModEntities.MAGE.get(), MageRenderer::new);
        event.registerEntityRenderer(ModEntities.ICE_MAGE.get(), IceMageRenderer::new);
        event.registerEntityRenderer(ModEntities.FIRE_MAGE.get(), FireMageRenderer::new);
        event.registerEntityRenderer(ModEntities.GRAND_WIZARD.get(), GrandWizardRenderer::new);
        event.registerEntityRenderer(ModEntities.RUNE_GUARDIAN.get(), RuneGuardianRenderer::new);
        event.registerEntityRenderer(ModEntities.HORROR.get(), HorrorRenderer::new);
        event.registerEntityRenderer(ModEntities.FORGOTTEN_DWARF.get(), ForgottenDwarfRenderer::new);
        event.registerEntityRenderer(ModEntities.CLAY_GOLEM.get(), ClayGolemRenderer::new);
        // NoopRenderer draws nothing, so WEB_WAVE and the other types mapped to it still exist in
        // the world but produce no model of their own.
        event.registerEntityRenderer(ModEntities.WEB_WAVE.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.PEGASUS.get(), PegasusRenderer::new);
        event.registerEntityRenderer(ModEntities.MANA_LEECH.get(), ManaLeechRenderer::new);
        event.registerEntityRenderer(ModEntities.DRAGON.get(), DragonRenderer::new);
        event.registerEntityRenderer(ModEntities.FIRE_TORNADO.get(),NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.ARCANE_BARRAGE.get(),NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.BOULDER.get(), BoulderRenderer::new);
        event.registerEntityRenderer(ModEntities.BLACK_HOLE.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.ARCANE_ORB.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.PROTECTIVE_RUNE.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.MJOLNIR.get(), MjolnirRenderer::new);
        event.registerEntityRenderer(ModEntities.THROWN_MJOLNIR.get(), ThrownMjolnirRenderer::new);
        event.registerEntityRenderer(ModEntities.DARKNESS.get(), NoopRenderer::new);
    }
}
