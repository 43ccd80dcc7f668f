// Stand-in for Minecraft's GoalSelector (not Mojang's code): runs a mob's goals by priority. On tick, running goals
// that can no longer continue stop; then every other goal that can start takes its control flags from lower-priority
// (higher number) interruptable goals, which are stopped; then the running goals tick. (The mob calls tick every other
// game tick and tickRunningGoals in between, as vanilla does.)
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private static final class WrappedGoal {
        final int priority;
        final Goal goal;
        boolean running;

        WrappedGoal(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    private final List<WrappedGoal> availableGoals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void m_25352_(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
        availableGoals.sort((a, b) -> Integer.compare(a.priority, b.priority));
    }

    private void start(WrappedGoal w) {
        w.running = true;
        w.goal.m_8056_();
    }

    private void stop(WrappedGoal w) {
        w.running = false;
        w.goal.m_8041_();
        lockedFlags.values().removeIf(holder -> holder == w);
    }

    private boolean canTakeFlags(WrappedGoal w) {
        for (Goal.Flag flag : w.goal.m_7684_()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && (holder.priority <= w.priority || !holder.goal.m_6767_())) return false;
        }
        return true;
    }

    /** tick */
    public void m_25373_() {
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.running && !w.goal.m_8045_()) stop(w);
        }
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.running || !canTakeFlags(w) || !w.goal.m_8036_()) continue;
            for (Goal.Flag flag : w.goal.m_7684_()) {
                WrappedGoal holder = lockedFlags.get(flag);
                if (holder != null && holder.running) stop(holder);
                lockedFlags.put(flag, w);
            }
            start(w);
        }
        m_186081_(true);
    }

    /** tickRunningGoals(tickAll): ticks the running goals (only those that need every tick, unless tickAll). */
    public void m_186081_(boolean tickAll) {
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.running && (tickAll || w.goal.m_6685_())) w.goal.m_8037_();
        }
    }
}
