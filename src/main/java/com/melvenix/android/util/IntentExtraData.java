package com.melvenix.android.util;

/**
 * Hands data from one page to the next inside the process, for values too large or not fit for
 * an Intent extra (e.g. the list of selected persons). It holds one value at a time: the page
 * that opens another sets it, the opened page reads it, and whoever is done with it clears it.
 */
public final class IntentExtraData {

    private static final IntentExtraData INSTANCE = new IntentExtraData();

    private volatile Object data;

    private IntentExtraData() {
    }

    public static IntentExtraData getInstance() {
        return INSTANCE;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void clear() {
        data = null;
    }
}
