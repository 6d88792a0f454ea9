package com.galvonex.ui.activity.focuspush.data;

/**
 * Reply of the focus-push (do-not-disturb) requests: the current state with the time it ends
 * (state requests), or one setting as name and value (attribute requests).
 */
public class BaseFocusPushInfo {

    private String type;
    private String value;
    private String state;
    private long time;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
