package com.galvonex.im.chat.event;

import com.dornemex.eas.eclite.model.Group;

/**
 * The light apps changed: the open chat reloads its app bar. Posted without a target, so the
 * excluded app, group and bot are null and every chat reloads.
 */
public class AppListChgEvent {
    private String excludeId;
    private Group group;
    private String botId;

    public String getExcludeId() {
        return excludeId;
    }

    public Group getGroup() {
        return group;
    }

    public String getBotId() {
        return botId;
    }
}
