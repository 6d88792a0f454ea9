package com.galvonex.im.focusAttention;

/**
 * The result of reading (type 0) or changing (type 1) the "focus attention" switch: focus is the
 * switch's state on success, errorMsg the hint to show on failure.
 */
public class FocusEvent {
    private final int type;
    private final boolean success;
    private final boolean focus;
    private final String errorMsg;

    public FocusEvent(int type, boolean success, boolean focus, String errorMsg) {
        this.type = type;
        this.success = success;
        this.focus = focus;
        this.errorMsg = errorMsg;
    }

    public FocusEvent(int type, boolean success, boolean focus) {
        this(type, success, focus, null);
    }

    public FocusEvent(int type, boolean success, String errorMsg) {
        this(type, success, false, errorMsg);
    }

    public boolean isSuccess() {
        return success;
    }

    /** True for the answer to a change the user made, false for a plain read. */
    public boolean isCommitUpdate() {
        return type == 1;
    }

    public boolean isFocus() {
        return focus;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
