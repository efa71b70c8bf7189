// Stand-in for Forge's IEventBus: consumer listeners, static subscriber classes and post; no generic events, object registration or unregistering.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer);

    /** Host: registers the static {@link SubscribeEvent} methods of a class. */
    void register(Class<?> type);

    boolean post(Event event);
}
