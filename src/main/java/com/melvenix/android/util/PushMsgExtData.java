package com.melvenix.android.util;

/**
 * Holds the push message that started the app until the start page has shown and can open it.
 */
public final class PushMsgExtData {

    private static final PushMsgExtData INSTANCE = new PushMsgExtData();

    private Object data;

    private PushMsgExtData() {
    }

    public static PushMsgExtData getInstance() {
        return INSTANCE;
    }

    public synchronized void setData(Object data) {
        this.data = data;
    }

    public synchronized Object getData() {
        return data;
    }

    public synchronized void clear() {
        data = null;
    }
}
