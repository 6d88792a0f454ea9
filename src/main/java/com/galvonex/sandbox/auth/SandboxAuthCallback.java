package com.galvonex.sandbox.auth;

import com.galvonex.logsdk.YZJLog;

/**
 * Result of ISandbox.auth: the account name and password on success, or a code and message.
 */
public abstract class SandboxAuthCallback {

    public abstract void onSuccess(String name, String password);

    public void onFailure(int code, String msg) {
        YZJLog.error("ISandbox", "sandbox auth failed: " + code + " " + msg);
    }
}
