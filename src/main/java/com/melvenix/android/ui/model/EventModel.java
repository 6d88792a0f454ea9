/*
 * Keeps a single process-wide instance that maps an event class to weakly held listeners. post
 * matches the event's exact runtime class, so listeners keyed by a superclass or an interface are
 * not reached. A collected listener is skipped, but its reference stays in the list.
 */
package com.melvenix.android.ui.model;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventModel{

    private final String tag = "EventModel";
    private final boolean debug =  false;

    private Map<Class<?>, List<WeakReference<ICallback>>> listeners=new HashMap<>();
    private final String classPrefix="class ";

    private static final EventModel INSTANCE = new EventModel();

    public static EventModel getInstance() {
        return INSTANCE;
    }

    /**
     * Hands the event to every live listener of its exact class; collected listeners are skipped.
     */
    public void post(Object event) {
        // Calling event.getClass() means a null event throws NullPointerException here. An event
        // class with no entry returns without effect.
        List<WeakReference<ICallback>> callbacks = listeners.get(event.getClass());
        if (callbacks == null) {
            return;
        }
        for (WeakReference<ICallback> ref : callbacks) {
            ICallback callback = ref.get();
            if (callback != null) {
                callback.onEvent(event);
            }
        }
    }

    public interface ICallback<AcceptEvent>{
        void onEvent(AcceptEvent event);
    }
}
