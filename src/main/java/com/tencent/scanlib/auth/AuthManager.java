/*
 * Keeps one process-wide authorization state: getInstance creates the single instance lazily with
 * double-checked locking, and initAuth runs the licence check on a pool thread. The worker builds
 * a new AuthApi client from the config made on the caller's thread and authorizes against the
 * licence URL. It then records the returned Error and a success flag and passes the Error to
 * InitCallback. The worker holds the class lock, the same lock that guards instance creation, so
 * concurrent initAuth calls run one after another.
 */
package com.tencent.scanlib.auth;

import android.content.Context;

import com.tencent.could.component.common.ai.utils.ThreadPoolUtil;
import com.tencent.cloud.auth.lib.AuthApi;
import com.tencent.cloud.auth.lib.Error;
import com.tencent.scanlib.util.LogHelper;

public class AuthManager {

    /**
     * volatile so that a thread seeing a non-null reference in the unlocked first check also sees
     * a fully constructed object.
     */
    private volatile static AuthManager instance;

    private boolean authorized;

    private AuthApi authClient;

    private Error lastError;

    public static AuthManager getInstance() {
        if (instance == null) {
            synchronized (AuthManager.class) {
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once. The callback fires later on a pool thread, not on the caller's thread, with
     * the same Error stored in lastError whether authorization succeeded or failed.
     */
    public void initAuth(final String appId, final String appKey, final String licenceUrl, Context context, final InitCallback initCallback) {
        final AuthApi.AuthConfig authConfig = AuthApi.AuthConfig.create(context, appId, appKey);
        ThreadPoolUtil.getInstance().addWork(new Runnable() {
            @Override
            public void run() {
                synchronized (AuthManager.class) {
                    AuthManager.this.authClient = new AuthApi(authConfig);
                    AuthApi.AuthResponse authResponse = authClient.auth(licenceUrl);
                    lastError = authResponse.error;
                    if (authResponse.error.isSucceed()) {
                        authorized = true;
                        initCallback.onInitResult(lastError);
                        LogHelper.getInstance().debug("Auth", "Auth result " + authResponse.error.getCode());
                    } else {
                        authorized = false;
                        initCallback.onInitResult(lastError);
                        LogHelper.getInstance().debug("Auth",
                                "Auth result " + authResponse.error.getCode() + ":" + authResponse.error.toString());
                    }
                }
            }
        });
    }

    private AuthManager() {

    }

    public interface InitCallback {
        void onInitResult(Error error);
    }
}
