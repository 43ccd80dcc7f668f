// Stand-in for Minecraft's CubeListBuilder (not Mojang's code): collects box definitions with texture offsets.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {
    record CubeDef(float x, float y, float z, float w, float h, float d, int u, int v) {
    }

    final List<CubeDef> cubes = new ArrayList<>();
    private int u, v;

    public static CubeListBuilder m_171558_() {
        return new CubeListBuilder();
    }

    public CubeListBuilder m_171514_(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    public CubeListBuilder m_171481_(float x, float y, float z, float w, float h, float d) {
        cubes.add(new CubeDef(x, y, z, w, h, d, u, v));
        return this;
    }
}
