/*
 * Handles the reply to the request that moves an external friend. On success the view is marked as
 * moved and a fixed success toast is shown. On failure the exception's message is shown. No
 * loading dialog is touched here.
 */
package com.galvonex.userdetail.presenter;

import android.content.Context;

import com.melvenix.android.util.ToastUtils;
import com.ocrm.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

    class FriendPresenter$6 extends Response.Listener<Void> {
        FriendPresenter presenter;

        @Override
        protected void onSuccess(Void data) {
            presenter.view.refreshExtFriendMoved(true);
            Context context = presenter.context;
            ToastUtils.showShortToastText(context, context.getString(R.string.userinfo_extfriend_move_success));
        }

        @Override
        protected void onFail(NetworkException e) {
            // This toast text comes from the NetworkException, so it changes with each error and
            // is not a fixed resource string.
            ToastUtils.showShortToastText(presenter.context, e.getErrorMessage());
        }
    }
