/*
 * Cancels the running forward upload when the forward dialog is dismissed, using the task id
 * ForwardSendCallback stored on the activity.
 */
package com.dornemex.eas.eclite.ui;

import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.networksdk.network.NetManager;

class ForwardDismissCallback extends ForwardDialog.IDismiss {
    GroupSelectListActivity activity;

    @Override
    public void onDismiss(String extraContent) {
        NetManager.getInstance().cancelRequest(activity.getForwardUploadTaskId());
    }

}
