// Stand-in for Minecraft's EnderpearlItem (not Mojang's code): the ender pearl (a throwable; throwing is not rebuilt).
package net.minecraft.world.item;

public class EnderpearlItem extends Item {
    public EnderpearlItem(Item.Properties properties) {
        super(properties);
    }
}
