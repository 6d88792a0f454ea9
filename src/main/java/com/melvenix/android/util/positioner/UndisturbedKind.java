package com.melvenix.android.util.positioner;

import com.dornemex.eas.eclite.model.Group;

/**
 * Chats with unread messages whose notifications are off (do not disturb, chat box).
 */
public class UndisturbedKind extends GroupListKind {

    @Override
    boolean matches(Group group) {
        return group.unreadCount > 0 && group.isUndisturbedMessage();
    }
}
