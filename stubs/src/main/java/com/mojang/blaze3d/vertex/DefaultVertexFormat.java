// Stand-in for Minecraft's DefaultVertexFormat (not Mojang's code): the named vertex formats the mod uses.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat f_85815_ = new VertexFormat("position_color");

    private DefaultVertexFormat() {
    }
}
