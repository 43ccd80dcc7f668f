// Stand-in for Minecraft's VertexFormat (not Mojang's code): a named vertex format and the draw modes.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    /**
     * Just QUADS, unlike the game's several modes.
     */
    public enum Mode { QUADS }

    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
