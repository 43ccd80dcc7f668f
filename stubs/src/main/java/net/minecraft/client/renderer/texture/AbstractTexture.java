// Stand-in for Minecraft's AbstractTexture (not Mojang's code): base of textures the texture manager keeps.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
}
