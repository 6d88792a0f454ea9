package com.melvenix.android.util.positioner;

import com.dornemex.eas.eclite.model.Group;

/**
 * Chats with unread messages that notify.
 */
public class UnReadCountKind extends GroupListKind {

    @Override
    boolean matches(Group group) {
        return group.unreadCount > 0 && !group.isUndisturbedMessage();
    }
}
