/*
 * Calls, on the posting thread, each registered object's @Subscribe methods that take the event's
 * class or a supertype; unlike Otto's default bus, this stub neither requires the main thread nor
 * posts a DeadEvent for an unhandled event.
 */
package com.squareup.otto;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Otto's {@code Bus} (com.squareup:otto), which no registry here serves. Delivers each
 * posted event, on the posting thread, to every registered object's public {@link Subscribe}
 * methods that take one argument of the event's class or one of its supertypes.
 */
public class Bus {
    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();

    /**
     * Registering an object that is registered already changes nothing.
     */
    public synchronized void register(Object object) {
        if (object == null) {
            throw new NullPointerException("Object to register must not be null.");
        }
        if (subscribers.containsKey(object)) {
            return;
        }
        List<Method> handlers = new ArrayList<>();
        for (Method method : object.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class) && !method.isBridge()) {
                if (method.getParameterTypes().length != 1) {
                    throw new IllegalArgumentException("Method " + method
                            + " has @Subscribe annotation but requires " + method.getParameterTypes().length
                            + " arguments. Methods must require a single argument.");
                }
                // As Otto does: a public handler of a private (inner) class is still called.
                method.setAccessible(true);
                handlers.add(method);
            }
        }
        subscribers.put(object, handlers);
    }

    /**
     * Unregistering an object that is not registered changes nothing.
     */
    public synchronized void unregister(Object object) {
        if (object == null) {
            throw new NullPointerException("Object to unregister must not be null.");
        }
        // Otto throws IllegalArgumentException for an object whose handlers are not registered;
        // this stub ignores it.
        subscribers.remove(object);
    }

    public void post(Object event) {
        if (event == null) {
            throw new NullPointerException("Event to post must not be null.");
        }
        List<Map.Entry<Object, Method>> targets = new ArrayList<>();
        Set<Class<?>> types = typesOf(event.getClass());
        synchronized (this) {
            for (Map.Entry<Object, List<Method>> entry : subscribers.entrySet()) {
                for (Method method : entry.getValue()) {
                    if (types.contains(method.getParameterTypes()[0])) {
                        targets.add(new java.util.AbstractMap.SimpleEntry<>(entry.getKey(), method));
                    }
                }
            }
        }
        for (Map.Entry<Object, Method> target : targets) {
            try {
                target.getValue().invoke(target.getKey(), event);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException("Could not dispatch event: " + event.getClass() + " to handler "
                        + target.getValue(), cause);
            }
        }
    }

    private static Set<Class<?>> typesOf(Class<?> type) {
        Set<Class<?>> types = new HashSet<>();
        List<Class<?>> queue = new ArrayList<>();
        queue.add(type);
        while (!queue.isEmpty()) {
            Class<?> current = queue.remove(queue.size() - 1);
            if (current != null && types.add(current)) {
                queue.add(current.getSuperclass());
                for (Class<?> iface : current.getInterfaces()) {
                    queue.add(iface);
                }
            }
        }
        return types;
    }
}
