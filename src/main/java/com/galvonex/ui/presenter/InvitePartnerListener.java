/*
 * Handles the reply to a request made for one recommended partner. On success it passes the stored
 * position to the presenter, which then sends the invite for that partner. On failure it chooses
 * what to show by error code: 1000 opens an explanatory dialog, 1001 opens a friend-application
 * dialog for the partner's phone, and any other code shows a short message. Both fields are read
 * only when a reply arrives, so they must be set before the request completes.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.support.lib.DialogFactoryDelegate;
import com.dornemex.eas.eclite.ui.utils.T;
import com.ocrm.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.dialog.DialogFactory;

class InvitePartnerListener extends Response.Listener<Void> {

    int position;
    MsgExtFriendRecommendPresenter presenter;

    @Override
    protected void onFail(NetworkException e) {
        String errMsg = e.getErrorMessage();
        // 1000: no permission to add external friends
        if (e.getErrorCode() == 1000) {
            if (StringUtils.isBlank(errMsg)) {
                errMsg = AndroidUtils.getStringRes(R.string.contact_add_extfriend_permission_error);
            }
            DialogFactory.createSimpleDialog((Activity) MsgExtFriendRecommendPresenter.getContext(presenter), AndroidUtils.getStringRes(R.string.contact_add_extfriend_permission_error_title),
                    errMsg, AndroidUtils.getStringRes(R.string.contact_iknow), null);
        } else if (e.getErrorCode() == 1001) {
            // Looks up the partner by position in the presenter's current list, so position must
            // still point to the same entry when the failure arrives.
            DialogFactoryDelegate.createFriendApplyDialog((Activity) MsgExtFriendRecommendPresenter.getContext(presenter), "",
                    MsgExtFriendRecommendPresenter.getRecommendPartners(presenter).get(position).getPhone(), AndroidUtils.getStringRes(R.string.dialog_extfriend_apply_cancel), null,
                    AndroidUtils.getStringRes(R.string.dialog_extfriend_apply_send),
                    null, false, false);
        } else {
            if (StringUtils.isBlank(errMsg)) {
                errMsg = AndroidUtils.getStringRes(R.string.request_server_error);
            }
            T.showToast(MsgExtFriendRecommendPresenter.getContext(presenter), errMsg);
        }
    }

    @Override
    protected void onSuccess(Void aVoid) {
        MsgExtFriendRecommendPresenter.invitePartnerAt(presenter, position);
    }
}
