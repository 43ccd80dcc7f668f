// Stand-in for Minecraft's PartDefinition (not Mojang's code): boxes, pose and named children; bakes to a ModelPart.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
    private final List<CubeListBuilder.CubeDef> cubes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<CubeListBuilder.CubeDef> cubes, PartPose pose) {
        this.cubes = cubes;
        this.pose = pose;
    }

    public PartDefinition m_171599_(String name, CubeListBuilder builder, PartPose pose) {
        PartDefinition child = new PartDefinition(new ArrayList<>(builder.cubes), pose);
        children.put(name, child);
        return child;
    }

    public PartDefinition m_171597_(String name) {
        return children.get(name);
    }

    ModelPart bake(int texWidth, int texHeight) {
        List<ModelPart.Cube> baked = new ArrayList<>();
        for (CubeListBuilder.CubeDef c : cubes)
            baked.add(new ModelPart.Cube(c.x(), c.y(), c.z(), c.x() + c.w(), c.y() + c.h(), c.z() + c.d(),
                c.u(), c.v(), texWidth, texHeight));
        Map<String, ModelPart> kids = new LinkedHashMap<>();
        children.forEach((name, def) -> kids.put(name, def.bake(texWidth, texHeight)));
        return new ModelPart(baked, kids, pose);
    }
}
