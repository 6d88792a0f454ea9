/*
 * Receives the group returned by a network call and, unless the activity is finishing, passes it
 * on so a group QR code is created and shared. A failure toasts the error and ends the QR request.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;

import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

class OutSideFriendPresenter$5 extends Response.Listener<Group> {
    OutSideFriendPresenter presenter;

    public OutSideFriendPresenter$5(OutSideFriendPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected boolean handledBefore() {
        return presenter.view.isActivityFinishing();
    }

    @Override
    protected void onSuccess(Group result) {
        if (result == null)return;
        presenter.createGroupQrCode(result);
    }

    @Override
    protected void onFail(NetworkException e) {
        ToastUtils.showShortToastText((Activity) presenter.view, "" + e.getErrorMessage());
        // Clearing the flag lets a new QR request start. On success the flag is cleared later, by
        // createGroupQrCode's failure branch or by shareQrCode.
        presenter.qrRequesting.set(false);
    }
}
