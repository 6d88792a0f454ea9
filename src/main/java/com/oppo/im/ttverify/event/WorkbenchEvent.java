package com.oppo.im.ttverify.event;

/**
 * EventBus event of the workbench verification: a gesture password was set and the waiting app
 * may open.
 */
public class WorkbenchEvent {
    public enum Event {
        WORKBENCH_JUMP
    }

    public final String message;
    public final Event event;

    public WorkbenchEvent(String message, Event event) {
        this.message = message;
        this.event = event;
    }
}
