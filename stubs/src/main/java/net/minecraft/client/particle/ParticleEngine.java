// Stand-in for Minecraft's ParticleEngine (not Mojang's code): providers by particle type (a sprite named
// after the type), live particles ticked each client tick.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraftforge.client.ClientRegistry;

public class ParticleEngine {
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> m_107419_(SpriteSet sprites);
    }

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();

    /** Makes a provider for each sprite set the mod registered (kept in Forge's ClientRegistry). */
    public void buildProviders() {
        // Only the mod's sprite sets get providers here, while vanilla registers its own particle
        // types too, so creating a vanilla particle returns null in this stub.
        ClientRegistry.SPRITE_SETS.forEach((type, registration) ->
            providers.put(type, registration.m_107419_(new Sprites(spritesOf(type)))));
    }

    private static List<TextureAtlasSprite> spritesOf(ParticleType<?> type) {
        ResourceLocation id = BuiltInRegistries.f_257034_.m_7981_(type);
        return List.of(new TextureAtlasSprite(id == null ? new ResourceLocation("minecraft", "missingno") : id));
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle m_107370_(T options, ClientLevel level, double x, double y, double z,
                                                          double dx, double dy, double dz) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.m_6012_());
        if (provider == null) return null;
        Particle p = provider.m_6966_(options, level, x, y, z, dx, dy, dz);
        // The particle joins the live list at once with no cap, whereas vanilla queues new
        // particles until the next tick and caps each render type's count.
        if (p != null) particles.add(p);
        return p;
    }

    public List<Particle> particles() {
        return particles;
    }

    public void m_107388_() {
        for (Particle p : new ArrayList<>(particles)) p.m_5989_();
        particles.removeIf(p -> !p.m_107276_());
    }

    private record Sprites(List<TextureAtlasSprite> sprites) implements SpriteSet {
        @Override
        public TextureAtlasSprite m_213979_(RandomSource random) {
            return sprites.get(random.m_188503_(sprites.size()));
        }
    }
}
