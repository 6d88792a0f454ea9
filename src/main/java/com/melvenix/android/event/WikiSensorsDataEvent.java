package com.melvenix.android.event;

import java.util.Map;

/**
 * A tracking event raised by the wiki Flutter page, for the activity that hosts it to send with
 * its own parameters added.
 */
public class WikiSensorsDataEvent {

    private String eventName;
    private Map<String, Object> properties;

    public WikiSensorsDataEvent(String eventName, Map<String, Object> properties) {
        this.eventName = eventName;
        this.properties = properties;
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }
}
