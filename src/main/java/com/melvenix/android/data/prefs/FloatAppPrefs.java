package com.melvenix.android.data.prefs;

import com.tencent.mmkv.MMKV;

/**
 * The native floats: one entry per float, keyed by the float's key, valued by its WebParams as
 * JSON. One MMKV file, opened in multi-process mode like the other KV features.
 */
public class FloatAppPrefs {
    private static final Object lock = new Object();
    private static volatile FloatAppPrefs instance;

    private final MMKV store;

    private FloatAppPrefs() {
        store = MMKV.mmkvWithID("float_app", MMKV.MULTI_PROCESS_MODE);
    }

    public static FloatAppPrefs getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FloatAppPrefs();
                }
            }
        }
        return instance;
    }

    /**
     * Null when nothing is stored.
     */
    public String[] allKeys() {
        return store.allKeys();
    }

    public String getString(String key) {
        return store.decodeString(key);
    }

    public void removeKey(String key) {
        store.removeValueForKey(key);
    }

    public void clearAll() {
        store.clearAll();
    }
}
