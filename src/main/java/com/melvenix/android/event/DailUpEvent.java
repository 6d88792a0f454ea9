/*
 * Pairs a message string with an Android Context. There are no setters, so both are fixed at
 * construction, and the no-argument constructor leaves both null.
 */
package com.melvenix.android.event;

import android.content.Context;

public class DailUpEvent {
    private String message;
    private Context context;

    public DailUpEvent() {
    }

    public DailUpEvent(String message, Context context) {
        this.message = message;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getMessage() {
        return message;
    }
}
