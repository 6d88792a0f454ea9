package com.galvonex.sandbox.auth;

import android.app.Activity;
import android.content.Context;

/**
 * A sandbox container the app may run inside, found through ServiceLoaderMaster: it can hand the
 * login screen the account to sign in with, and show the unread count on its launcher badge.
 */
public interface ISandbox {

    /**
     * Asks the sandbox for the account and password; they arrive in callback.updateAccountCallback.
     */
    void startAuth(Activity activity, ISandboxCallback callback);

    /**
     * Asks the sandbox to authenticate the user; the result arrives in callback.
     */
    void auth(Activity activity, SandboxAuthCallback callback);

    void setBadgeCount(Context context, int count);

    interface ISandboxCallback {
        void updateAccountCallback(String account, String password);

        void exit();
    }
}
