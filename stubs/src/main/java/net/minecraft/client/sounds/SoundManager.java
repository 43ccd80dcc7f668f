// Stand-in for Minecraft's SoundManager (not Mojang's code): no audio; sounds played are recorded, tickable ones
// ticked until they stop.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    public final List<SoundInstance> played = new ArrayList<>();
    private final List<SoundInstance> playing = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        played.add(sound);
        playing.add(sound);
    }

    public void m_120399_(SoundInstance sound) {
        playing.remove(sound);
    }

    public void m_120386_(ResourceLocation id, SoundSource source) {
        playing.removeIf(s -> (id == null || id.equals(s.m_7904_())) && (source == null || source == s.m_8070_()));
    }

    /** One client tick: tickable sounds tick; stopped ones and one-shots end. */
    public void tick() {
        for (SoundInstance s : new ArrayList<>(playing)) {
            if (s instanceof TickableSoundInstance t) {
                t.m_7788_();
                if (t.m_7801_()) playing.remove(s);
            } else {
                playing.remove(s);
            }
        }
    }
}
