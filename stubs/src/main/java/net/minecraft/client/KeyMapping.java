// Stand-in for Minecraft's KeyMapping (not Mojang's code): a named key with its pressed state and click count; the
// client's key callbacks set and click the mappings bound to a key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyMapping {
    private static final Map<InputConstants.Key, List<KeyMapping>> BY_KEY = new ConcurrentHashMap<>();

    private final String name;
    private final String category;
    private final InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.key = InputConstants.Type.KEYSYM.m_84895_(keyCode);
        BY_KEY.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(this);
    }

    public static void m_90835_(InputConstants.Key key, boolean down) {
        for (KeyMapping m : BY_KEY.getOrDefault(key, List.of())) m.isDown = down;
    }

    public static void m_90837_(InputConstants.Key key) {
        for (KeyMapping m : BY_KEY.getOrDefault(key, List.of())) m.clickCount++;
    }

    @Override
    public String toString() {
        return category + "/" + name + "=" + key;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public boolean m_90857_() {
        return isDown;
    }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /**
     * scanCode is ignored; Minecraft's matches by scan code when keyCode is GLFW_KEY_UNKNOWN.
     */
    public boolean m_90832_(int keyCode, int scanCode) {
        return key.m_84868_() == InputConstants.Type.KEYSYM && key.m_84873_() == keyCode;
    }
}
