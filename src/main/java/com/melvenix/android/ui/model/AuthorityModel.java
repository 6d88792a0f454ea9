/*
 * Answers whether the user has app authority; checkAppAuthority replies straight to the given
 * callback without a request, and the empty UpdateType leaves nothing to broadcast.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

/**
 * 处理权限相关的model
 */
public class AuthorityModel extends BaseModel<AuthorityModel.ICallback, AuthorityModel.UpdateType> {

    public enum UpdateType {
        ;
    }

    public interface ICallback {
        /**
         * 是否有应用权限
         */
        void hasAppAuthoritySuccess(boolean hasAuthority);
    }

    @Override
    protected void onMessage(Message message) {
    }

    @Override
    protected void dispatchToCallback(ICallback callback, UpdateType type, Object... result) {

    }

    /**
     * Reports false synchronously on the calling thread; a null callback gets nothing.
     */
    public void checkAppAuthority(ICallback callback) {
        if (callback != null)
            callback.hasAppAuthoritySuccess(false);
    }
}
