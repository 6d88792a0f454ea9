package com.zennoria.meeting.app.request;

/**
 * Who may watch a live meeting, whether it may be forwarded and whether joining needs an
 * application. forward and apply are 1 when on, 0 when off.
 */
public class MeetingPrivacy {

    private boolean lookAll = true;
    private int forward = 1;
    private int apply = 0;

    /** Whether everyone may watch; else only those with the link. */
    public boolean isLookAll() {
        return lookAll;
    }

    public void setLookAll(boolean lookAll) {
        this.lookAll = lookAll;
    }

    public int getForward() {
        return forward;
    }

    public void setForward(int forward) {
        this.forward = forward;
    }

    public int getApply() {
        return apply;
    }

    public void setApply(int apply) {
        this.apply = apply;
    }
}
