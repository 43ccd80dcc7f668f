// Stand-in for Minecraft's BufferUploader (not Mojang's code): no OpenGL, the drawn buffers are kept in a list.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public final class BufferUploader {
    public static final List<BufferBuilder.RenderedBuffer> DRAWN = new ArrayList<>();

    private BufferUploader() {
    }

    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        DRAWN.add(buffer);
    }
}
