package com.galvonex.im.events;

/**
 * The shortcut-app switch of a chat changed; status is the group's new status flags.
 */
public class UpdateShortcutAppSwitchEvent {
    public int status;

    public UpdateShortcutAppSwitchEvent(int status) {
        this.status = status;
    }
}
