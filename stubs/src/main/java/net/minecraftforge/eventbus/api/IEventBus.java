// Stand-in for Forge's IEventBus (not Forge's code): listeners by event type, posted in priority order.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Adds a listener; its event type is found from the first posted event it accepts. */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer);

    /** Registers the @SubscribeEvent methods: static ones of a Class, instance ones of any other object. */
    void register(Object target);

    /** Posts the event to its listeners; answers whether it ended up canceled. */
    boolean post(Event event);
}
