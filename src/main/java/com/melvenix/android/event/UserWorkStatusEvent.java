package com.melvenix.android.event;

import com.galvonex.response.UserStatus;

import java.util.Collections;
import java.util.List;

/**
 * The work statuses (or the avatar frames) of colleagues changed; lists showing them redraw.
 */
public class UserWorkStatusEvent {
    /**
     * The new statuses, when the change came with them; empty otherwise.
     */
    public final List<UserStatus> statusList;

    public UserWorkStatusEvent() {
        this(Collections.emptyList());
    }

    public UserWorkStatusEvent(List<UserStatus> statusList) {
        this.statusList = statusList == null ? Collections.emptyList() : statusList;
    }
}
