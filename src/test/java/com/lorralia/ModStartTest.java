/*
 * Loads the mod as a dedicated server once, then checks what it registered. The checks cover
 * looked-up sounds, particle and recipe entries, and the destroy gamerule's default. They also
 * cover every static RegistryObject field of a fixed list of holder classes, where living entity
 * types must also have attributes and positive max health. They check that every top-level class
 * of the network package with a public static decode(FriendlyByteBuf) can be sent on
 * ModPackets.CHANNEL. Finally, a client packet must change only its sender's wand. The later tests
 * also use TestGame's shared server and overworld.
 */
package com.lorralia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorralia.loot.ModLootModifiers;
import com.lorralia.network.ModPackets;
import com.lorralia.network.SelectSpellPacket;
import com.lorralia.world.ModStructures;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Starts the mod through the stand-in's loader, as Forge would, and checks what LorraLia registered. */
class ModStartTest {

    /**
     * Runs once before any test of this class, so the registry lookups below see filled
     * registries.
     */
    @BeforeAll
    static void load() {
        ModLoader.load(Dist.DEDICATED_SERVER);
    }

    private static ResourceLocation id(String path) {
        // Every id checked here is in the lorralia namespace; id("blue_orb") gives
        // lorralia:blue_orb.
        return new ResourceLocation("lorralia", path);
    }

    @Test
    void registersSoundsParticleAndArcaneForgeRecipe() {
        assertTrue(ForgeRegistries.SOUND_EVENTS.containsKey(id("spell.avadakedavra")));
        assertTrue(ForgeRegistries.SOUND_EVENTS.containsKey(id("spell.airdraw")));
        // Beyond the key existing, the registry must return the same object the mod's holder field
        // supplies.
        assertEquals(ModSounds.AIRDRAW.get(), ForgeRegistries.SOUND_EVENTS.getValue(id("spell.airdraw")));
        assertEquals(ModParticles.BLUE_ORB.get(), ForgeRegistries.PARTICLE_TYPES.getValue(id("blue_orb")));
        assertEquals(ModRecipeTypes.ARCANE_FORGE_TYPE.get(), ForgeRegistries.RECIPE_TYPES.getValue(id("arcane_forge")));
        // Recipe type and serializer share the path arcane_forge but live in different registries,
        // so both lookups by the same id are expected to succeed.
        assertEquals(ModRecipeTypes.ARCANE_FORGE_SERIALIZER.get(), ForgeRegistries.RECIPE_SERIALIZERS.getValue(id("arcane_forge")));
    }

    @Test
    void destroyGameruleIsOnByDefault() {
        MinecraftServer server = new MinecraftServer();
        // The rule is read from a newly made server, so the test passes only if
        // LorraLia.RULE_DESTROY starts out true.
        assertTrue(server.m_129783_().m_46469_().m_46207_(LorraLia.RULE_DESTROY));
    }

    @Test
    void registriesHoldEverythingTheModDeclares() throws Exception {
        // Only these holder classes are scanned; a holder left off this list goes unchecked.
        List<Class<?>> holders = List.of(ModItems.class, ModBlocks.class, ModBlockEntities.class, ModEntities.class,
                ModMenuTypes.class, ModEnchantments.class, ModLootModifiers.class, ModStructures.class);
        for (Class<?> holder : holders) {
            int found = 0;
            for (Field f : holder.getDeclaredFields()) {
                // The type test is exact, so instance fields and fields declared as anything but
                // RegistryObject itself are skipped.
                if (!Modifier.isStatic(f.getModifiers()) || f.getType() != RegistryObject.class) continue;
                f.setAccessible(true);
                RegistryObject<?> entry = (RegistryObject<?>) f.get(null);
                // found is counted before the presence assertion, so a missing entry fails with
                // its own id rather than as a holder with no entries.
                found++;
                assertTrue(entry.isPresent(), entry.getId() + " not registered");
                if (entry.get() instanceof Item item) assertEquals(item, ForgeRegistries.ITEMS.getValue(entry.getId()));
                // every living mob gets its attributes: it can be created and has its health
                if (!(entry.get() instanceof EntityType<?> type)) continue;
                // Each entity type is created in the shared overworld; types whose instance is not
                // a LivingEntity are skipped by the next line without attribute checks.
                Entity entity = type.m_20615_(TestGame.overworld());
                if (!(entity instanceof LivingEntity living)) continue;
                assertTrue(DefaultAttributes.m_22301_(type), entry.getId() + " has no attributes");
                assertTrue(living.m_21233_() > 0, entry.getId() + " has no max health");
            }
            // Catches a holder whose fields stopped matching the exact-type filter, which would
            // otherwise let the loop pass with nothing checked.
            assertTrue(found > 0, holder.getSimpleName() + " declares no registry entries");
        }
    }

    @Test
    void channelKnowsEveryPacketOfTheNetworkPackage() throws Exception {
        ServerPlayer elsewhere = new ServerPlayer(TestGame.SERVER, TestGame.overworld(), "Remote");
        // Finds the package directory through ModPackets' own class file; new File(URI) accepts
        // only file: URIs, so this works only when classes sit in a directory on disk.
        File dir = new File(ModPackets.class.getResource("ModPackets.class").toURI()).getParentFile();
        int packets = 0;
        for (String file : dir.list()) {
            // Names with $ are nested or anonymous classes, so only top-level classes are
            // candidates.
            if (!file.endsWith(".class") || file.contains("$")) continue;
            Class<?> type = Class.forName("com.lorralia.network." + file.replace(".class", ""));
            Method decode;
            try {
                // getMethod finds only public methods, so a class without a public
                // decode(FriendlyByteBuf) is treated as not a packet and skipped.
                decode = type.getMethod("decode", FriendlyByteBuf.class);
            } catch (NoSuchMethodException notAPacket) {
                continue;
            }
            assertTrue(Modifier.isStatic(decode.getModifiers()));
            // Each decode reads from a fresh 256-byte buffer, so a decoder that reads past 256
            // bytes throws here.
            Object packet = decode.invoke(null, new FriendlyByteBuf(new byte[256]));
            // encoded for a player who is not this client: throws for a packet the channel does not know
            ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> elsewhere), packet);
            packets++;
        }
        // Requiring more than 100 packets keeps an empty or wrong directory from passing with
        // nothing sent.
        assertTrue(packets > 100, "only " + packets + " packets found");
    }

    @Test
    void clientPacketReachesItsHandlerWithTheSender() {
        // p is the player the client follows, so TestGame.send arrives with p as the sender; other
        // is added only on the server.
        ServerPlayer p = TestGame.join();
        ServerPlayer other = new ServerPlayer(TestGame.SERVER, TestGame.overworld(), "Bystander");
        TestGame.SERVER.m_6846_().placeNewPlayer(other);
        p.m_150109_().m_6836_(p.m_150109_().f_35977_, new ItemStack(ModItems.STARTER_WAND.get()));
        other.m_150109_().m_6836_(other.m_150109_().f_35977_, new ItemStack(ModItems.STARTER_WAND.get()));

        TestGame.send(new SelectSpellPacket(2));

        // Spell index 2 must land in the sender's held wand under lorralia:wand_spell, and the
        // bystander's identical wand must stay unchanged, so the handler is shown to act on the
        // context's sender only.
        assertEquals(2, p.m_21205_().m_41783_().m_128451_("lorralia:wand_spell"));
        assertFalse(other.m_21205_().m_41782_());
    }
}
