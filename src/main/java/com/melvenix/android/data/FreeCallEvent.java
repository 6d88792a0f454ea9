package com.melvenix.android.data;

/**
 * Posted on the otto bus with the state of a free call being set up; 0 means it ended (the
 * waiting page closes).
 */
public class FreeCallEvent {

    public final int status;

    public FreeCallEvent(int status) {
        this.status = status;
    }
}
