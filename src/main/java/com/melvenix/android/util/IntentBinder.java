package com.melvenix.android.util;

import android.os.Binder;

/**
 * Hands an object to another page of the same process through a Bundle (putBinder), without
 * serializing it.
 */
public class IntentBinder extends Binder {
    private final Object data;

    public IntentBinder(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
