package com.melvenix.android.ui.model;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventModel{

    private final String tag = "EventModel";
    private final boolean debug =  false;

    /**
     * Listeners are kept as weak references grouped by event class, so registering does not keep
     * them alive.
     */
    private Map<Class<?>, List<WeakReference<ICallback>>> listeners=new HashMap<>();
    private final String classPrefix="class ";

    public interface ICallback<AcceptEvent>{
        void onEvent(AcceptEvent event);
    }
}
