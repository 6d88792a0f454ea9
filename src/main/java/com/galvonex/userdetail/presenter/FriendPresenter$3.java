/*
 * Handles the reply to the request that creates a friendship. On success the view is set to friend
 * status 2. On failure the create-friend error toast is shown, and both paths close the shared
 * loading dialog.
 */
package com.galvonex.userdetail.presenter;

import android.content.Context;

import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.ocrm.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

    class FriendPresenter$3 extends Response.Listener<Void> {
        FriendPresenter presenter;

        @Override
        protected void onSuccess(Void data) {
            presenter.view.refreshFriendStatus(2);
            LoadingDialog.getInstance()
                    .dismissLoading();
        }

        @Override
        protected void onFail(NetworkException e) {
            LoadingDialog.getInstance()
                    .dismissLoading();
            // The context is read from the presenter only when the failure arrives, so the
            // presenter's context must still be set when the request ends.
            Context context = presenter.context;
            ToastUtils.showShortToastText(context, context.getString(R.string.userinfo_error_create_friend));
        }
    }
