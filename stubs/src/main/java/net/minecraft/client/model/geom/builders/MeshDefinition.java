// Stand-in for Minecraft's MeshDefinition (not Mojang's code): holds the root part definition.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import net.minecraft.client.model.geom.PartPose;

public class MeshDefinition {
    private final PartDefinition root = new PartDefinition(new ArrayList<>(), PartPose.f_171404_);

    public PartDefinition m_171576_() {
        return root;
    }
}
