// Stand-in for Minecraft's OverlayTexture (not Mojang's code): packed overlay coordinates.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int f_118083_ = 10 << 16;
}
