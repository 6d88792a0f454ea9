package com.galvonex.meeting.common.permission;

/**
 * Outcome of PermissionRequestImpl's flow.
 */
public interface OnPermissionListener {
    /** Every requested permission is held. */
    void onGranted();

    /** The user cancelled the explanation dialog. */
    void onCancel();
}
