// Stand-in for the Bukkit/Paper API, not the real server: only what ZenlaRex, its console and tests call.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Registers annotated one-argument methods and invokes them by priority; unlike Bukkit, the plugin
 * argument goes unchecked, even when disabled.
 */
public class PluginManager {
    private record Handler(Listener listener, Method method) {
        EventHandler annotation() {
            return method.getAnnotation(EventHandler.class);
        }
    }

    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Handler(listener, method));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.annotation().priority()));
    }

    /** Calls each handler whose parameter takes the event, in priority order. */
    public void callEvent(Object event) {
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // Bukkit logs a failing handler and continues; this stub throws instead.
                    throw new IllegalStateException("Handler " + handler.method() + " schlug fehl", e);
                }
            }
        }
    }
}
