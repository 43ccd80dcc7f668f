// Stand-in for Minecraft's Shapes (not Mojang's code): builds VoxelShapes from boxes.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));
    private static final VoxelShape EMPTY = new VoxelShape(List.of());

    private Shapes() {}

    public static VoxelShape m_83144_() { return BLOCK; }
    public static VoxelShape m_83040_() { return EMPTY; }

    public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) {
        // A min above its max gives EMPTY in this stub; Minecraft's Shapes.box throws
        // IllegalArgumentException there.
        if (x1 >= x2 || y1 >= y2 || z1 >= z2) return EMPTY;
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    public static VoxelShape m_83110_(VoxelShape a, VoxelShape b) {
        List<AABB> all = new ArrayList<>(a.boxes);
        all.addAll(b.boxes);
        return new VoxelShape(all);
    }

    public static VoxelShape m_83124_(VoxelShape first, VoxelShape... rest) {
        VoxelShape s = first;
        for (VoxelShape r : rest) s = m_83110_(s, r);
        return s;
    }
}
