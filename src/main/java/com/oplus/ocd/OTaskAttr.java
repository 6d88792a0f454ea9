/*
 * Holds the settings a task is built from: a name, an optional Handler and an array of tasks. All
 * three start null, and toString prints them for logging.
 */
package com.oplus.ocd;

import android.os.Handler;

import androidx.annotation.NonNull;

import java.util.Arrays;

public class OTaskAttr {

    protected String name;
    protected Handler handler;
    protected OTask[] tasks;

    public OTaskAttr() {
        name = null;
        handler = null;
        tasks = null;
    }

    @NonNull
    @Override
    public String toString() {
        return "DepsAttr:{" + name + ", " + handler + ", " + Arrays.toString(tasks) + "}";
    }
}
