// Stand-in for Minecraft's AdvancementProgress (not Mojang's code): which criteria of an advancement are done (all are needed).
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final List<String> criteria;
    private final Set<String> done = new LinkedHashSet<>();

    public AdvancementProgress(Advancement advancement) { this.criteria = advancement.criteria(); }

    /** isDone. */
    public boolean m_8193_() { return !criteria.isEmpty() && done.containsAll(criteria); }

    /** getRemainingCriteria. */
    public Iterable<String> m_8219_() {
        List<String> out = new ArrayList<>(criteria);
        out.removeAll(done);
        return out;
    }

    /** grantProgress: true when the criterion was not done yet. */
    public boolean m_8196_(String criterion) { return criteria.contains(criterion) && done.add(criterion); }
}
