// Stand-in for Minecraft's ShaderInstance (not Mojang's code): only a name, no GPU program.
package net.minecraft.client.renderer;

public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
