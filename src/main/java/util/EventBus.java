package util;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * String-keyed bus between the pages (trigger keys, disconnect) and the scanners. Listeners run
 * synchronously on the posting thread, in registration order.
 */
public final class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    private final Map<String, List<EventListener>> listeners = new ConcurrentHashMap<>();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(String event, EventListener listener) {
        listeners.computeIfAbsent(event, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void post(String event, Object sender) {
        List<EventListener> list = listeners.get(event);
        if (list == null) {
            return;
        }
        for (EventListener listener : list) {
            listener.onEvent(sender);
        }
    }
}
