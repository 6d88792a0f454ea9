/*
 * When the forward dialog is dismissed, this cancels the upload task whose id ShareLocalFileSender
 * stored on the presenter.
 */
package com.galvonex.im.forward.activity;

import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.networksdk.network.NetManager;

class ShareUploadCanceler extends ForwardDialog.IDismiss {
    ForwardingSelectPresenter presenter;

    @Override
    public void onDismiss(String extraContent) {
        // 如果任务未执行结束，则中止
        NetManager.getInstance().cancelRequest(presenter.getForwardUploadTaskId());
    }
}
