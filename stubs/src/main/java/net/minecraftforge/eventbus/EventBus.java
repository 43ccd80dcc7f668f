// Stand-in for Forge's EventBus (not Forge's code): keeps listeners in priority order and calls those whose event type matches.
package net.minecraftforge.eventbus;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class EventBus implements IEventBus {
    private final String name;
    private volatile List<Listener> listeners = List.of();
    private long counter;

    public EventBus(String name) {
        this.name = name;
    }

    private static final class Listener {
        final EventPriority priority;
        final boolean receiveCanceled;
        final Class<?> type; // null: found out from the events the consumer accepts
        final Consumer<Event> call;
        final long order;
        final Set<Class<?>> accepted = ConcurrentHashMap.newKeySet();
        final Set<Class<?>> rejected = ConcurrentHashMap.newKeySet();

        Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call, long order) {
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.type = type;
            this.call = call;
            this.order = order;
        }

        /**
         * Unlike Forge, which works out a plain consumer's event type when it is added, a listener
         * without a type here is called with each new event class. It is dropped for that class
         * only if its first call fails with a ClassCastException thrown at the lambda's entry.
         * Once a class has been accepted it is never rejected later, so any later
         * ClassCastException from that listener propagates.
         */
        void deliver(Event event) {
            if (type != null) {
                if (type.isInstance(event)) call.accept(event);
                return;
            }
            Class<?> c = event.getClass();
            if (rejected.contains(c)) return;
            try {
                call.accept(event);
            } catch (ClassCastException e) {
                // The lambda's own cast to its parameter type failed: this listener is for another event type.
                if (accepted.contains(c) || !castAtEntry(e)) throw e;
                rejected.add(c);
                return;
            }
            accepted.add(c);
        }

        private static boolean castAtEntry(ClassCastException e) {
            StackTraceElement[] trace = e.getStackTrace();
            if (trace.length == 0) return false;
            String cls = trace[0].getClassName();
            return cls.equals(Listener.class.getName()) || cls.contains("$$Lambda");
        }
    }

    private synchronized void add(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call) {
        List<Listener> next = new ArrayList<>(listeners);
        next.add(new Listener(priority, receiveCanceled, type, call, counter++));
        next.sort(Comparator.comparing((Listener l) -> l.priority).thenComparingLong(l -> l.order));
        listeners = List.copyOf(next);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        add(EventPriority.NORMAL, false, null, (Consumer<Event>) consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        add(priority, receiveCanceled, eventType, (Consumer<Event>) consumer);
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        Object receiver = statics ? null : target;
        for (Method m : cls.getDeclaredMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null) continue;
            if (Modifier.isStatic(m.getModifiers()) != statics) {
                throw new IllegalArgumentException("Expected @SubscribeEvent method " + m + (statics
                        ? " to be static because register() was called with a class" : " to NOT be static because register() was called with an instance"));
            }
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event argument");
            }
            m.setAccessible(true);
            add(sub.priority(), sub.receiveCanceled(), params[0], e -> invoke(m, receiver, e));
        }
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            l.deliver(event);
        }
        return event.isCanceled();
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }
}
