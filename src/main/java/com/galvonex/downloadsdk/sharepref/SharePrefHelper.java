/*
 * Opens the downloadpreference preferences file from a Context. Each constructor replaces the
 * single static SharedPreferences that getEditor writes through, while getString re-opens the file
 * through DownloadManager's Context on every call and falls back to defValue when that Context is
 * null.
 */
package com.galvonex.downloadsdk.sharepref;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvonex.downloadsdk.DownloadManager;

public class SharePrefHelper {
    private static SharedPreferences sharedPreferences = null;

    public SharePrefHelper() {
        sharedPreferences = getPreferences();
    }

    public SharePrefHelper(Context context) {
        sharedPreferences = openSharedPreferences(context);
    }

    private SharedPreferences getPreferences() {
        return openSharedPreferences(DownloadManager.getInstance().getContext());
    }

    /**
     * A null context yields null instead of throwing.
     */
    private SharedPreferences openSharedPreferences(Context context) {
        if (null == context) {
            return null;
        }
        return context.getSharedPreferences("downloadpreference", Context.MODE_MULTI_PROCESS);
    }

    public SharedPreferences.Editor getEditor() {
        return sharedPreferences.edit();
    }

    public String getString(String key, String defValue) {
        SharedPreferences current = getPreferences();
        return null == current ? defValue : current.getString(key, defValue);
    }

}
