// Stand-in for Minecraft's MultiBufferSource (not Mojang's code): one collecting BufferBuilder per RenderType.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return building.computeIfAbsent(type, t -> {
                BufferBuilder b = new BufferBuilder();
                b.m_166779_(VertexFormat.Mode.QUADS, null);
                return b;
            });
        }

        /** The vertices drawn with a render type since the last endBatch. */
        public BufferBuilder builder(RenderType type) {
            return building.get(type);
        }

        public void m_109911_() {
            building.values().forEach(b -> BufferUploader.m_231202_(b.m_231175_()));
            building.clear();
        }
    }
}
