// Stand-in for Minecraft's Window (not Mojang's code): a real GLFW window without a GL context; on the X display
// when DISPLAY is set, otherwise on GLFW's headless "null" platform (key and mouse queries then answer "released").
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public final class Window implements AutoCloseable {
    private final long handle;
    private final boolean headless;
    private int width, height;
    private final double guiScale = 2.0;

    public Window(int width, int height, String title) {
        this.width = width;
        this.height = height;
        String display = System.getenv("DISPLAY");
        boolean onDisplay = display != null && !display.isEmpty() && GLFW.glfwInit();
        if (!onDisplay) {
            GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_NULL);
            if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start, not even headless");
        }
        this.headless = !onDisplay;
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        handle = GLFW.glfwCreateWindow(width, height, title, 0L, 0L);
        if (handle == 0L) throw new IllegalStateException("GLFW could not create the window");
        GLFW.glfwSetFramebufferSizeCallback(handle, (w, fw, fh) -> {
            this.width = fw;
            this.height = fh;
        });
    }

    public long m_85439_() {
        return handle;
    }

    public boolean isHeadless() {
        return headless;
    }

    public int m_85445_() {
        return (int) Math.ceil(width / guiScale);
    }

    public int m_85446_() {
        return (int) Math.ceil(height / guiScale);
    }

    public boolean shouldClose() {
        return GLFW.glfwWindowShouldClose(handle);
    }

    public void pollEvents() {
        GLFW.glfwPollEvents();
    }

    @Override
    public void close() {
        GLFW.glfwDestroyWindow(handle);
        GLFW.glfwTerminate();
    }
}
