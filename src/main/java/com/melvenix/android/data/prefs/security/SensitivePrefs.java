package com.melvenix.android.data.prefs.security;

import com.tencent.mmkv.MMKV;

/**
 * The store of the signed-in user's personal data (bound phone and e-mail, screen name...), kept
 * apart from the other preferences so that signing out clears it in one go.
 */
public final class SensitivePrefs {

    private static final String STORE_ID = "melvenix_sensitive";

    private SensitivePrefs() {
    }

    /**
     * The store, shared by all processes of the app.
     */
    public static MMKV getStore() {
        return MMKV.mmkvWithID(STORE_ID, MMKV.MULTI_PROCESS_MODE);
    }

    /**
     * Removes everything the store holds (on sign-out or a switch of user).
     */
    public static void clearSensitiveInfo() {
        getStore().clearAll();
    }
}
