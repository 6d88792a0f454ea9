/*
 * Opens one preferences file by name and mode and passes reads straight to it. Writes are gathered
 * on the Editor that edit returns and take effect only when apply is called.
 */
package com.ixvolix.screenhunter.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named preferences file of the watermark.
 */
public class SharedPrefs {

    private final SharedPreferences preferences;

    public SharedPrefs(Context context, String name, int mode) {
        this.preferences = context.getSharedPreferences(name, mode);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    /**
     * Each call wraps a fresh platform editor, so changes put on an Editor that is never applied
     * are dropped.
     */
    public Editor edit() {
        return new Editor(preferences.edit());
    }

    /**
     * Changes written together by apply.
     */
    public static class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor putString(String key, String value) {
            editor.putString(key, value);
            // Returning this lets puts be chained before apply.
            return this;
        }

        public Editor putLong(String key, long value) {
            editor.putLong(key, value);
            return this;
        }

        public void apply() {
            editor.apply();
        }
    }
}
