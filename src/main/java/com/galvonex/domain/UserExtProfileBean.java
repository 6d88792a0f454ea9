package com.galvonex.domain;

/**
 * The current user's external profile settings: whether others may add them as an external friend.
 */
public class UserExtProfileBean {
    private boolean canAdd;

    public boolean isCanAdd() {
        return canAdd;
    }
}
