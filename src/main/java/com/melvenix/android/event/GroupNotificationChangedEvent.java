/*
 * Carries one public Group field, which is null until the creator assigns it.
 */
package com.melvenix.android.event;

import com.dornemex.eas.eclite.model.Group;

public class GroupNotificationChangedEvent {

    public Group group;
}
