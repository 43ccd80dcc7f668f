// Stand-in for Minecraft's BufferBuilder (not Mojang's code): collects the vertices drawn in a list.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    public record Vertex(float x, float y, float z, int color, float u, float v, int overlay, int light,
                         float nx, float ny, float nz) {
    }

    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, List<Vertex> vertices) {
    }

    private final List<Vertex> vertices = new ArrayList<>();
    private VertexFormat.Mode mode = VertexFormat.Mode.QUADS;
    private VertexFormat format;
    private boolean building;
    private float x, y, z, u, v, nx, ny, nz;
    private int color = -1, overlay, light;

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        this.building = true;
        this.mode = mode;
        this.format = format;
        vertices.clear();
    }

    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return new RenderedBuffer(mode, format, List.copyOf(vertices));
    }

    public List<Vertex> vertices() {
        return vertices;
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        color = (a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | b & 255;
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    @Override
    public VertexConsumer m_7122_(int u, int v) {
        overlay = u & 0xFFFF | (v & 0xFFFF) << 16;
        return this;
    }

    @Override
    public VertexConsumer m_7120_(int u, int v) {
        light = u & 0xFFFF | (v & 0xFFFF) << 16;
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        nx = x;
        ny = y;
        nz = z;
        return this;
    }

    @Override
    public void m_5752_() {
        // Minecraft's BufferBuilder writes only the elements of the begun format and throws when a
        // vertex ends with some unset. This stub stores every attribute and carries over any not
        // set since the last vertex.
        vertices.add(new Vertex(x, y, z, color, u, v, overlay, light, nx, ny, nz));
    }
}
