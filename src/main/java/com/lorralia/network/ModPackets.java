/*
 * Sets up one Forge SimpleChannel named lorralia:main and binds each message class of the mod to
 * it with a numeric id, an encoder, a decoder and a handler. The channel is built when the class
 * is first loaded. register() must then run once on both client and server so that each side holds
 * the same id-to-class table. Ids come from the shared counter packetId in the order of the calls,
 * so the order of the lines in register() is part of the wire format. Sending code uses CHANNEL
 * only after register() has run, since a class not bound here has no id on this channel.
 */
package com.lorralia.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Holds only static state: the channel and the counter used while filling it. There is one table
 * per game instance and no object of this class is needed.
 */
public class ModPackets {
    /**
     * Version string exchanged during the connection handshake. Both predicates below compare
     * against it with equals, so a peer must report exactly "1". Changing it to another string
     * makes this build refuse peers still reporting "1". That keeps a side with a different packet
     * order or layout from connecting at all.
     */
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Built in a static initializer, so the channel exists as soon as ModPackets is touched,
     * before register() adds any message. The supplier gives this side's version. The first
     * predicate decides which server versions a client accepts, and the second decides which
     * client versions a server accepts. Both accept only an exact match with PROTOCOL_VERSION.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("lorralia", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Next free discriminator. It starts at 0, and each registerMessage call in register() takes
     * the current value and then increments it. After one full run it holds 119, one past the last
     * id handed out. It is static and never reset, so a second call to register() would continue
     * from 119 instead of starting again at 0.
     */
    private static int packetId = 0;

    /**
     * Must be called once per side during mod setup, before any message is sent or received.
     * Client and server run this same method so their tables line up id for id. No call here
     * passes a direction, so the channel accepts each message in either direction, and any check
     * of which side is handling it has to live in the handler.
     */
    public static void register() {
        // First registration, so SelectSpellPacket gets id 0, and each later line gets the next
        // number. A call's id therefore equals the number of calls above it. Each class supplies
        // encode to write itself into the buffer, decode to rebuild it on the receiving side, and
        // handle to act on the rebuilt object. decode must read fields in exactly the order encode
        // writes them.
        CHANNEL.registerMessage(packetId++, SelectSpellPacket.class, SelectSpellPacket::encode, SelectSpellPacket::decode, SelectSpellPacket::handle);
        // Id 1. Inserting, removing or reordering any line shifts the id of every line after it. A
        // client and server built from different lists would then decode each other's messages as
        // the wrong class.
        CHANNEL.registerMessage(packetId++, WardPlacePointPacket.class, WardPlacePointPacket::encode, WardPlacePointPacket::decode, WardPlacePointPacket::handle);
        CHANNEL.registerMessage(packetId++, WardShutdownPacket.class, WardShutdownPacket::encode, WardShutdownPacket::decode, WardShutdownPacket::handle);
        CHANNEL.registerMessage(packetId++, WardDeleteTargetPacket.class, WardDeleteTargetPacket::encode, WardDeleteTargetPacket::decode, WardDeleteTargetPacket::handle);
        CHANNEL.registerMessage(packetId++, CastFireballPacket.class, CastFireballPacket::encode, CastFireballPacket::decode, CastFireballPacket::handle);
        CHANNEL.registerMessage(packetId++, CastWardByRunePacket.class, CastWardByRunePacket::encode, CastWardByRunePacket::decode, CastWardByRunePacket::handle);
        CHANNEL.registerMessage(packetId++, CastInvisibilityPacket.class, CastInvisibilityPacket::encode, CastInvisibilityPacket::decode, CastInvisibilityPacket::handle);
        CHANNEL.registerMessage(packetId++, CastHealPacket.class, CastHealPacket::encode, CastHealPacket::decode, CastHealPacket::handle);
        CHANNEL.registerMessage(packetId++, CastLevitationPacket.class, CastLevitationPacket::encode, CastLevitationPacket::decode, CastLevitationPacket::handle);
        CHANNEL.registerMessage(packetId++, CastTeleportPacket.class, CastTeleportPacket::encode, CastTeleportPacket::decode, CastTeleportPacket::handle);
        CHANNEL.registerMessage(packetId++, CastActivatePacket.class, CastActivatePacket::encode, CastActivatePacket::decode, CastActivatePacket::handle);
        CHANNEL.registerMessage(packetId++, CastLightningPacket.class, CastLightningPacket::encode, CastLightningPacket::decode, CastLightningPacket::handle);
        CHANNEL.registerMessage(packetId++, CastStunPacket.class, CastStunPacket::encode, CastStunPacket::decode, CastStunPacket::handle);
        CHANNEL.registerMessage(packetId++, CastMagicMissilePacket.class, CastMagicMissilePacket::encode, CastMagicMissilePacket::decode, CastMagicMissilePacket::handle);
        CHANNEL.registerMessage(packetId++, CastSmeltPacket.class, CastSmeltPacket::encode, CastSmeltPacket::decode, CastSmeltPacket::handle);
        CHANNEL.registerMessage(packetId++, CastLightPacket.class, CastLightPacket::encode, CastLightPacket::decode, CastLightPacket::handle);
        CHANNEL.registerMessage(packetId++, CastEchoPacket.class, CastEchoPacket::encode, CastEchoPacket::decode, CastEchoPacket::handle);
        CHANNEL.registerMessage(packetId++, CastMendPacket.class, CastMendPacket::encode, CastMendPacket::decode, CastMendPacket::handle);
        CHANNEL.registerMessage(packetId++, CastShieldPacket.class, CastShieldPacket::encode, CastShieldPacket::decode, CastShieldPacket::handle);
        CHANNEL.registerMessage(packetId++, CastGrowthPacket.class, CastGrowthPacket::encode, CastGrowthPacket::decode, CastGrowthPacket::handle);
        // Id 20, counting the twenty calls above it. The same count works for any line: the call
        // right after this one gets 21, and so on down the list.
        CHANNEL.registerMessage(packetId++, CastVeinMinePacket.class, CastVeinMinePacket::encode, CastVeinMinePacket::decode, CastVeinMinePacket::handle);
        CHANNEL.registerMessage(packetId++, CastChopPacket.class, CastChopPacket::encode, CastChopPacket::decode, CastChopPacket::handle);
        CHANNEL.registerMessage(packetId++, CastFeedPacket.class, CastFeedPacket::encode, CastFeedPacket::decode, CastFeedPacket::handle);
        CHANNEL.registerMessage(packetId++, CastFLHPacket.class, CastFLHPacket::encode, CastFLHPacket::decode, CastFLHPacket::handle);
        CHANNEL.registerMessage(packetId++, CastHarvestPacket.class, CastHarvestPacket::encode, CastHarvestPacket::decode, CastHarvestPacket::handle);
        CHANNEL.registerMessage(packetId++, CastFreezePacket.class, CastFreezePacket::encode, CastFreezePacket::decode, CastFreezePacket::handle);
        CHANNEL.registerMessage(packetId++, CastBlessPacket.class, CastBlessPacket::encode, CastBlessPacket::decode, CastBlessPacket::handle);
        CHANNEL.registerMessage(packetId++, CastAvadaKedavraPacket.class, CastAvadaKedavraPacket::encode, CastAvadaKedavraPacket::decode, CastAvadaKedavraPacket::handle);
        CHANNEL.registerMessage(packetId++, CastStupifyPacket.class, CastStupifyPacket::encode, CastStupifyPacket::decode, CastStupifyPacket::handle);
        CHANNEL.registerMessage(packetId++, CastWebPacket.class, CastWebPacket::encode, CastWebPacket::decode, CastWebPacket::handle);
        CHANNEL.registerMessage(packetId++, CastGustPacket.class, CastGustPacket::encode, CastGustPacket::decode, CastGustPacket::handle);
        CHANNEL.registerMessage(packetId++, CastCagePacket.class, CastCagePacket::encode, CastCagePacket::decode, CastCagePacket::handle);
        CHANNEL.registerMessage(packetId++, CastImprismPacket.class, CastImprismPacket::encode, CastImprismPacket::decode, CastImprismPacket::handle);
        CHANNEL.registerMessage(packetId++, CastCutoffPacket.class, CastCutoffPacket::encode, CastCutoffPacket::decode, CastCutoffPacket::handle);
        CHANNEL.registerMessage(packetId++, CastGodlessPacket.class, CastGodlessPacket::encode, CastGodlessPacket::decode, CastGodlessPacket::handle);
        CHANNEL.registerMessage(packetId++, CastSixFeetPacket.class, CastSixFeetPacket::encode, CastSixFeetPacket::decode, CastSixFeetPacket::handle);
        CHANNEL.registerMessage(packetId++, CastSunlessPacket.class, CastSunlessPacket::encode, CastSunlessPacket::decode, CastSunlessPacket::handle);
        CHANNEL.registerMessage(packetId++, CastMoonlessPacket.class, CastMoonlessPacket::encode, CastMoonlessPacket::decode, CastMoonlessPacket::handle);
        CHANNEL.registerMessage(packetId++, CastPortalPacket.class, CastPortalPacket::encode, CastPortalPacket::decode, CastPortalPacket::handle);
        // Id 39. This registration sits among the Cast messages rather than beside the ward
        // messages near the top. Its id follows its position, not its name, so regrouping lines by
        // name would renumber everything between the old and new spots.
        CHANNEL.registerMessage(packetId++, WardClearPointsPacket.class, WardClearPointsPacket::encode, WardClearPointsPacket::decode, WardClearPointsPacket::handle);
        // Id 40. Words such as Sync in a class name mean nothing to the channel. Which side sends
        // the message is decided by the code that calls CHANNEL, not by this registration.
        CHANNEL.registerMessage(packetId++, ManaSyncPacket.class, ManaSyncPacket::encode, ManaSyncPacket::decode, ManaSyncPacket::handle);
        // Ids 41 and 42 for this pair. The C2S and S2C suffixes are names only. Both classes are
        // registered the same way with no direction given, so the channel itself would decode
        // either one on either side.
        CHANNEL.registerMessage(packetId++, DrawSyncC2SPacket.class, DrawSyncC2SPacket::encode, DrawSyncC2SPacket::decode, DrawSyncC2SPacket::handle);
        CHANNEL.registerMessage(packetId++, DrawSyncS2CPacket.class, DrawSyncS2CPacket::encode, DrawSyncS2CPacket::decode, DrawSyncS2CPacket::handle);
        CHANNEL.registerMessage(packetId++, CastCopyPacket.class, CastCopyPacket::encode, CastCopyPacket::decode, CastCopyPacket::handle);
        CHANNEL.registerMessage(packetId++, CastBindPacket.class, CastBindPacket::encode, CastBindPacket::decode, CastBindPacket::handle);
        CHANNEL.registerMessage(packetId++, CastCraftioPacket.class, CastCraftioPacket::encode, CastCraftioPacket::decode, CastCraftioPacket::handle);
        CHANNEL.registerMessage(packetId++, CastEnderbagPacket.class, CastEnderbagPacket::encode, CastEnderbagPacket::decode, CastEnderbagPacket::handle);
        CHANNEL.registerMessage(packetId++, CastMagiBagPacket.class, CastMagiBagPacket::encode, CastMagiBagPacket::decode, CastMagiBagPacket::handle);
        CHANNEL.registerMessage(packetId++, CastSelfishPacket.class, CastSelfishPacket::encode, CastSelfishPacket::decode, CastSelfishPacket::handle);
        CHANNEL.registerMessage(packetId++, LearnedSpellsSyncPacket.class, LearnedSpellsSyncPacket::encode, LearnedSpellsSyncPacket::decode, LearnedSpellsSyncPacket::handle);
        CHANNEL.registerMessage(packetId++, SpellBookAssignPacket.class, SpellBookAssignPacket::encode, SpellBookAssignPacket::decode, SpellBookAssignPacket::handle);
        CHANNEL.registerMessage(packetId++, PegasusAscendPacket.class, PegasusAscendPacket::encode, PegasusAscendPacket::decode, PegasusAscendPacket::handle);
        CHANNEL.registerMessage(packetId++, DragonFlightPacket.class, DragonFlightPacket::encode, DragonFlightPacket::decode, DragonFlightPacket::handle);
        CHANNEL.registerMessage(packetId++, CastSkyboundPacket.class, CastSkyboundPacket::encode, CastSkyboundPacket::decode, CastSkyboundPacket::handle);
        CHANNEL.registerMessage(packetId++, CastBackupPacket.class, CastBackupPacket::encode, CastBackupPacket::decode, CastBackupPacket::handle);
        CHANNEL.registerMessage(packetId++, CastMimicryPacket.class, CastMimicryPacket::encode, CastMimicryPacket::decode, CastMimicryPacket::handle);
        CHANNEL.registerMessage(packetId++, CastManatakethPacket.class, CastManatakethPacket::encode, CastManatakethPacket::decode, CastManatakethPacket::handle);
        CHANNEL.registerMessage(packetId++, CastDividePacket.class, CastDividePacket::encode, CastDividePacket::decode, CastDividePacket::handle);
        CHANNEL.registerMessage(packetId++, CastSilkPacket.class, CastSilkPacket::encode, CastSilkPacket::decode, CastSilkPacket::handle);
        // Id 59, the middle of the 119 ids from 0 to 118.
        CHANNEL.registerMessage(packetId++, MimicSyncPacket.class, MimicSyncPacket::encode, MimicSyncPacket::decode, MimicSyncPacket::handle);
        CHANNEL.registerMessage(packetId++, CastBanishPacket.class, CastBanishPacket::encode, CastBanishPacket::decode, CastBanishPacket::handle);
        CHANNEL.registerMessage(packetId++, CastSummonPacket.class, CastSummonPacket::encode, CastSummonPacket::decode, CastSummonPacket::handle);
        CHANNEL.registerMessage(packetId++, CastLockonPacket.class, CastLockonPacket::encode, CastLockonPacket::decode, CastLockonPacket::handle);
        CHANNEL.registerMessage(packetId++, CastAbsorbPacket.class, CastAbsorbPacket::encode, CastAbsorbPacket::decode, CastAbsorbPacket::handle);
        CHANNEL.registerMessage(packetId++, CastStormcallPacket.class, CastStormcallPacket::encode, CastStormcallPacket::decode, CastStormcallPacket::handle);
        CHANNEL.registerMessage(packetId++, CastArcaneBladePacket.class, CastArcaneBladePacket::encode, CastArcaneBladePacket::decode, CastArcaneBladePacket::handle);
        CHANNEL.registerMessage(packetId++, CastProtegoPacket.class, CastProtegoPacket::encode, CastProtegoPacket::decode, CastProtegoPacket::handle);
        // Id 67. Like every line, this compiles only if the method references fit the channel's
        // expected shapes. decode has to be a static method taking the buffer and returning the
        // message. encode and handle may be static or instance methods, as long as they take the
        // message together with the buffer or the context supplier.
        CHANNEL.registerMessage(packetId++, ProtegoSyncPacket.class, ProtegoSyncPacket::encode, ProtegoSyncPacket::decode, ProtegoSyncPacket::handle);
        CHANNEL.registerMessage(packetId++, CastFlamingWindsPacket.class, CastFlamingWindsPacket::encode, CastFlamingWindsPacket::decode, CastFlamingWindsPacket::handle);
        CHANNEL.registerMessage(packetId++, CastArcaneBarragePacket.class, CastArcaneBarragePacket::encode, CastArcaneBarragePacket::decode, CastArcaneBarragePacket::handle);
        CHANNEL.registerMessage(packetId++, CastPerceviaPacket.class, CastPerceviaPacket::encode, CastPerceviaPacket::decode, CastPerceviaPacket::handle);
        CHANNEL.registerMessage(packetId++, CastRevelioPacket.class, CastRevelioPacket::encode, CastRevelioPacket::decode, CastRevelioPacket::handle);
        CHANNEL.registerMessage(packetId++, CastGeomancyPacket.class, CastGeomancyPacket::encode, CastGeomancyPacket::decode, CastGeomancyPacket::handle);
        CHANNEL.registerMessage(packetId++, CastManhattanPacket.class, CastManhattanPacket::encode, CastManhattanPacket::decode, CastManhattanPacket::handle);
        CHANNEL.registerMessage(packetId++, CastHawkingPacket.class, CastHawkingPacket::encode, CastHawkingPacket::decode, CastHawkingPacket::handle);
        CHANNEL.registerMessage(packetId++, CastProtectiveRunePacket.class, CastProtectiveRunePacket::encode, CastProtectiveRunePacket::decode, CastProtectiveRunePacket::handle);
        CHANNEL.registerMessage(packetId++, CastDivinityPacket.class, CastDivinityPacket::encode, CastDivinityPacket::decode, CastDivinityPacket::handle);
        CHANNEL.registerMessage(packetId++, CastArcaneExplosionPacket.class, CastArcaneExplosionPacket::encode, CastArcaneExplosionPacket::decode, CastArcaneExplosionPacket::handle);
        CHANNEL.registerMessage(packetId++, CastArcticBlastPacket.class, CastArcticBlastPacket::encode, CastArcticBlastPacket::decode, CastArcticBlastPacket::handle);
        CHANNEL.registerMessage(packetId++, CastFireBreathPacket.class, CastFireBreathPacket::encode, CastFireBreathPacket::decode, CastFireBreathPacket::handle);
        // Id 80. The ultimate ward messages on this line and the two after it get 80, 81 and 82,
        // because they are written consecutively.
        CHANNEL.registerMessage(packetId++, UltimateWardPlacePointPacket.class, UltimateWardPlacePointPacket::encode, UltimateWardPlacePointPacket::decode, UltimateWardPlacePointPacket::handle);
        CHANNEL.registerMessage(packetId++, CastUltimateWardPacket.class, CastUltimateWardPacket::encode, CastUltimateWardPacket::decode, CastUltimateWardPacket::handle);
        CHANNEL.registerMessage(packetId++, UltimateWardShutdownPacket.class, UltimateWardShutdownPacket::encode, UltimateWardShutdownPacket::decode, UltimateWardShutdownPacket::handle);
        CHANNEL.registerMessage(packetId++, RecallMjolnirPacket.class, RecallMjolnirPacket::encode, RecallMjolnirPacket::decode, RecallMjolnirPacket::handle);
        CHANNEL.registerMessage(packetId++, LightningArcPacket.class, LightningArcPacket::encode, LightningArcPacket::decode, LightningArcPacket::handle);
        CHANNEL.registerMessage(packetId++, MjolnirFlightPacket.class, MjolnirFlightPacket::encode, MjolnirFlightPacket::decode, MjolnirFlightPacket::handle);
        // Ids 86 through 100 go to the run of Ultimate Cast registrations from here down to
        // CastUltimateChopPacket. They stay contiguous only as long as no other line is placed
        // among them.
        CHANNEL.registerMessage(packetId++, CastUltimateFireballPacket.class, CastUltimateFireballPacket::encode, CastUltimateFireballPacket::decode, CastUltimateFireballPacket::handle);
        CHANNEL.registerMessage(packetId++, CastUltimateHealPacket.class, CastUltimateHealPacket::encode, CastUltimateHealPacket::decode, CastUltimateHealPacket::handle);
        CHANNEL.registerMessage(packetId++, CastUltimateLightPacket.class, CastUltimateLightPacket::encode, CastUltimateLightPacket::decode, CastUltimateLightPacket::handle);
        CHANNEL.registerMessage(packetId++, CastUltimateMendPacket.class, CastUltimateMendPacket::encode, CastUltimateMendPacket::decode, CastUltimateMendPacket::handle);
        CHANNEL.registerMessage(packetId++, CastUltimateSkyboundPacket.class, CastUltimateSkyboundPacket::encode, CastUltimateSkyboundPacket::decode, CastUltimateSkyboundPacket::handle);
        CHANNEL.registerMessage(packetId++, CastUltimateShieldPacket.class, CastUltimateShieldPacket::encode, CastUltimateShieldPacket::decode, CastUltimateShieldPacket::handle);
        CHANNEL.registerMessage(packetId++, CastUltimateTeleportPacket.class, CastUltimateTeleportPacket::encode, CastUltimateTeleportPacket::decode, CastUltimateTeleportPacket::handle);
        CHANNEL.registerMessage(packetId++, CastUltimateCutoffPacket.class, CastUltimateCutoffPacket::encode, CastUltimateCutoffPacket::decode, CastUltimateCutoffPacket::handle);
        CHANNEL.registerMessage(packetId++, CastUltimateVeinMinePacket.class, CastUltimateVeinMinePacket::encode, CastUltimateVeinMinePacket::decode, CastUltimateVeinMinePacket::handle);
        CHANNEL.registerMessage(packetId++, CastUltimateMagiBagPacket.class, CastUltimateMagiBagPacket::encode, CastUltimateMagiBagPacket::decode, CastUltimateMagiBagPacket::handle);
        CHANNEL.registerMessage(packetId++, CastUltimateBackupPacket.class, CastUltimateBackupPacket::encode, CastUltimateBackupPacket::decode, CastUltimateBackupPacket::handle);
        CHANNEL.registerMessage(packetId++, CastUltimateLightningPacket.class, CastUltimateLightningPacket::encode, CastUltimateLightningPacket::decode, CastUltimateLightningPacket::handle);
        CHANNEL.registerMessage(packetId++, CastUltimateGrowthPacket.class, CastUltimateGrowthPacket::encode, CastUltimateGrowthPacket::decode, CastUltimateGrowthPacket::handle);
        CHANNEL.registerMessage(packetId++, CastUltimateSmeltPacket.class, CastUltimateSmeltPacket::encode, CastUltimateSmeltPacket::decode, CastUltimateSmeltPacket::handle);
        CHANNEL.registerMessage(packetId++, CastUltimateChopPacket.class, CastUltimateChopPacket::encode, CastUltimateChopPacket::decode, CastUltimateChopPacket::handle);
        CHANNEL.registerMessage(packetId++, CastDarknessPacket.class, CastDarknessPacket::encode, CastDarknessPacket::decode, CastDarknessPacket::handle);
        // Id 102. The fully qualified name resolves to the same class that a bare
        // MagiBagPagePacket would resolve to in this package, so this line behaves like every
        // other registration.
        CHANNEL.registerMessage(packetId++, com.lorralia.network.MagiBagPagePacket.class, com.lorralia.network.MagiBagPagePacket::encode, com.lorralia.network.MagiBagPagePacket::decode, com.lorralia.network.MagiBagPagePacket::handle);
        CHANNEL.registerMessage(packetId++, CastWeepingPacket.class, CastWeepingPacket::encode, CastWeepingPacket::decode, CastWeepingPacket::handle);
        // Ids 104 to 106 for the three combo messages registered next to each other. Their
        // positions still set the numbers, so any line inserted above them moves all three up by
        // one.
        CHANNEL.registerMessage(packetId++, ConfirmComboPacket.class, ConfirmComboPacket::encode, ConfirmComboPacket::decode, ConfirmComboPacket::handle);
        CHANNEL.registerMessage(packetId++, CastComboPacket.class, CastComboPacket::encode, CastComboPacket::decode, CastComboPacket::handle);
        CHANNEL.registerMessage(packetId++, ComboSpellsSyncPacket.class, ComboSpellsSyncPacket::encode, ComboSpellsSyncPacket::decode, ComboSpellsSyncPacket::handle);
        CHANNEL.registerMessage(packetId++, CastHorsebackPacket.class, CastHorsebackPacket::encode, CastHorsebackPacket::decode, CastHorsebackPacket::handle);
        CHANNEL.registerMessage(packetId++, CastSuperPacket.class, CastSuperPacket::encode, CastSuperPacket::decode, CastSuperPacket::handle);
        CHANNEL.registerMessage(packetId++, CastHastePacket.class, CastHastePacket::encode, CastHastePacket::decode, CastHastePacket::handle);
        CHANNEL.registerMessage(packetId++, CastDeadlyPacket.class, CastDeadlyPacket::encode, CastDeadlyPacket::decode, CastDeadlyPacket::handle);
        // Id 111. From here to the end, several classes carry C2S or S2C suffixes, but they are
        // registered exactly like the rest, and their ids follow on without a gap.
        CHANNEL.registerMessage(packetId++, ApplyRuneC2SPacket.class, ApplyRuneC2SPacket::encode, ApplyRuneC2SPacket::decode, ApplyRuneC2SPacket::handle);
        CHANNEL.registerMessage(packetId++, ChalkDurabilityC2SPacket.class, ChalkDurabilityC2SPacket::encode, ChalkDurabilityC2SPacket::decode, ChalkDurabilityC2SPacket::handle);
        // Ids 113 and 114 for the two rune sync messages. Whichever side receives them runs
        // decode, so that decode has to consume the bytes in the same order and widths that encode
        // wrote on the sending side.
        CHANNEL.registerMessage(packetId++, WardRuneSyncS2CPacket.class, WardRuneSyncS2CPacket::encode, WardRuneSyncS2CPacket::decode, WardRuneSyncS2CPacket::handle);
        CHANNEL.registerMessage(packetId++, PortalRuneSyncS2CPacket.class, PortalRuneSyncS2CPacket::encode, PortalRuneSyncS2CPacket::decode, PortalRuneSyncS2CPacket::handle);
        // Id 115. Like the other calls, this line takes the counter's value before the increment,
        // so the three lines below receive 116, 117 and 118 in turn.
        CHANNEL.registerMessage(packetId++, NiffinSyncPacket.class, NiffinSyncPacket::encode, NiffinSyncPacket::decode, NiffinSyncPacket::handle);
        CHANNEL.registerMessage(packetId++, ClayGolemModeC2SPacket.class, ClayGolemModeC2SPacket::encode, ClayGolemModeC2SPacket::decode, ClayGolemModeC2SPacket::handle);
        CHANNEL.registerMessage(packetId++, ClayGolemRadiusC2SPacket.class, ClayGolemRadiusC2SPacket::encode, ClayGolemRadiusC2SPacket::decode, ClayGolemRadiusC2SPacket::handle);
        // Last registration, id 118, leaving packetId at 119. Appending new messages after this
        // line keeps every existing id unchanged. Any other placement renumbers the messages that
        // follow it, and then both sides must be updated together.
        CHANNEL.registerMessage(packetId++, MeleeHitWardC2SPacket.class, MeleeHitWardC2SPacket::encode, MeleeHitWardC2SPacket::decode, MeleeHitWardC2SPacket::handle);
    }

}
