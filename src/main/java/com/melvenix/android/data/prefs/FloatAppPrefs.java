package com.melvenix.android.data.prefs;

/**
 * This class has no instances.
 */
public class FloatAppPrefs {
    private static final Object lock = new Object();


    private FloatAppPrefs() {
    }
}
