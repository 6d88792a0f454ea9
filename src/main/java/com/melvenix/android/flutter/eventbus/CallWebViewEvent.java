package com.melvenix.android.flutter.eventbus;

import java.util.Map;

/**
 * Posted on the EventBus to hand a named event ("appear", "disappear", ...) with an optional
 * argument map to the web view of the workbench card.
 */
public class CallWebViewEvent {

    private String eventName;
    private Map<?, ?> eventArg;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public Map<?, ?> getEventArg() {
        return eventArg;
    }

    public void setEventArg(Map<?, ?> eventArg) {
        this.eventArg = eventArg;
    }
}
