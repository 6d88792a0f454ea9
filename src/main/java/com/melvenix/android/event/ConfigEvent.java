package com.melvenix.android.event;

/**
 * Posted on the otto bus when a function that depends on the light-app configuration (the
 * service desk, the to-do entry) became available or not.
 */
public class ConfigEvent {

    private final boolean visible;
    private final String type;

    /**
     * @param visible whether the function is available
     * @param type    the function's name, as LightAppConfigUtil names it
     */
    public ConfigEvent(boolean visible, String type) {
        this.visible = visible;
        this.type = type;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getType() {
        return type;
    }
}
