/*
 * Handles the reply to a WeChat invite request. On success it takes the invite info from the
 * response and gives it to the presenter to share. On failure it shows the response's error text
 * as a short toast.
 */
package com.galvonex.ui.presenter;

import com.melvenix.android.domain.ExtraFriendWechatInviteInfo;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.message.openserver.ExtraFriendWechatInviteResponse;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;

class OutSideFriendPresenter$4 extends AsynCallback<Response> {
    OutSideFriendPresenter presenter;

    public OutSideFriendPresenter$4(OutSideFriendPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void callback(Response response) {
        if (response.isSuccess()) {
            // The cast relies on the request having been sent with an
            // ExtraFriendWechatInviteResponse. A null info is dropped without any message.
            ExtraFriendWechatInviteInfo info = ((ExtraFriendWechatInviteResponse) response).info;
            if (info != null) {
                presenter.shareWechatInvite(info);
            }
        } else {
            ToastUtils.showShortToastText(presenter.context, response.getError());
        }
    }
}
