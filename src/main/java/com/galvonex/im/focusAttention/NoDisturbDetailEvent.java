package com.galvonex.im.focusAttention;

import com.galvonex.domain.DoNotDisturbInfo;

/**
 * The result of reading (type 0) or changing (type 1) the do-not-disturb settings: the settings
 * on success, the hint to show on failure.
 */
public class NoDisturbDetailEvent {
    private final int type;
    private final boolean success;
    private final DoNotDisturbInfo info;
    private final String errorMsg;

    public NoDisturbDetailEvent(int type, DoNotDisturbInfo info) {
        this.type = type;
        this.success = true;
        this.info = info;
        this.errorMsg = null;
    }

    public NoDisturbDetailEvent(int type, boolean success) {
        this(type, success, null);
    }

    public NoDisturbDetailEvent(int type, boolean success, String errorMsg) {
        this.type = type;
        this.success = success;
        this.info = null;
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    /** True for the answer to a change the user made, false for a plain read. */
    public boolean isCommitUpdate() {
        return type == 1;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** 1 when do-not-disturb is on; 0 without settings. */
    public int getEnable() {
        return info == null ? 0 : info.getEnable();
    }

    public String getFrom() {
        return info == null ? null : info.getFrom();
    }

    public String getTo() {
        return info == null ? null : info.getTo();
    }

    public String getTimezone() {
        return info == null ? null : info.getTimezone();
    }
}
