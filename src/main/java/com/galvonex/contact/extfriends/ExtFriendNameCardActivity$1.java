/*
 * Listens for the share-link request result and turns the returned URL into the activity's QR
 * code. Its `activity` field is the card screen it updates.
 */
package com.galvonex.contact.extfriends;

import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.ocrm.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.response.GetShareWxLinkInfo;

class ExtFriendNameCardActivity$1 extends Response.Listener<GetShareWxLinkInfo> {

    ExtFriendNameCardActivity activity;

    @Override
    protected void onSuccess(GetShareWxLinkInfo info){
        // A null body is ignored, so the current QR code stays.
        if (info != null) {
            // The URL is stored first because the next line reads it back through getShareUrl to
            // build the new code.
            ExtFriendNameCardActivity.setShareUrl(activity,info.getUrl());
            ExtFriendNameCardActivity.loadQrcodeFor(activity,ExtFriendNameCardActivity.getShareUrl(activity));
        }
    }

    @Override
    protected void onFail(NetworkException e){
        if (LoadingDialog.getInstance().isShowing()) {
            LoadingDialog.getInstance().dismissLoading();
        }
        // Shows the server-error toast whether or not the loading dialog was open.
        ToastUtils.showShortToastText(activity,activity.getString(R.string.contact_error_server));
    }
}
