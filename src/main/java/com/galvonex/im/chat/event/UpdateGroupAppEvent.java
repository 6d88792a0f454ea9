package com.galvonex.im.chat.event;

import com.dornemex.eas.eclite.model.Group;

/**
 * The open chat's group apps changed on the server at appUpdateTime.
 */
public class UpdateGroupAppEvent {
    private final String appUpdateTime;
    private Group group;

    public UpdateGroupAppEvent(String appUpdateTime) {
        this.appUpdateTime = appUpdateTime;
    }

    public String getAppUpdateTime() {
        return appUpdateTime;
    }

    /** The group to update; null when the event names only the time. */
    public Group getGroup() {
        return group;
    }
}
