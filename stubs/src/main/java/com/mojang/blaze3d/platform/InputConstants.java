// Stand-in for Minecraft's InputConstants (not Mojang's code): input kinds and keys; key state asked from GLFW.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;
import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public static boolean m_84830_(long window, int key) {
        return GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS;
    }

    public enum Type {
        KEYSYM, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key m_84895_(int value) {
            return keys.computeIfAbsent(value, v -> new Key(this, v));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type m_84868_() {
            return type;
        }

        public int m_84873_() {
            return value;
        }

        @Override
        public String toString() {
            // Gives text such as "KEYSYM:65"; Minecraft's key gives its name, such as
            // key.keyboard.a.
            return type + ":" + value;
        }
    }
}
