// Stand-in for Minecraft's MapColor (not Mojang's code): the colour index a block shows on maps.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283808_ = new MapColor(0);
    public static final MapColor f_283743_ = new MapColor(1);
    public static final MapColor f_283745_ = new MapColor(2);
    public static final MapColor f_283748_ = new MapColor(3);
    public static final MapColor f_283750_ = new MapColor(4);
    public static final MapColor f_283761_ = new MapColor(5);
    public static final MapColor f_283762_ = new MapColor(6);
    public static final MapColor f_283772_ = new MapColor(7);
    public static final MapColor f_283784_ = new MapColor(8);
    public static final MapColor f_283819_ = new MapColor(9);
    public static final MapColor f_283825_ = new MapColor(10);
    public static final MapColor f_283832_ = new MapColor(11);
    public static final MapColor f_283869_ = new MapColor(12);
    public static final MapColor f_283889_ = new MapColor(13);
    public static final MapColor f_283907_ = new MapColor(14);
    public static final MapColor f_283909_ = new MapColor(15);
    public static final MapColor f_283913_ = new MapColor(16);
    public static final MapColor f_283919_ = new MapColor(17);

    /**
     * Only this index is kept; Minecraft's MapColor also stores the RGB colour shown on maps.
     */
    public final int f_283805_;

    private MapColor(int id) { this.f_283805_ = id; }
}
