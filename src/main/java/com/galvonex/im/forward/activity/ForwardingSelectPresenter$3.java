/*
 * When the forward dialog is dismissed, cancels the upload whose id is stored in
 * presenter.uploadTaskId, whatever result string is passed in.
 */
package com.galvonex.im.forward.activity;

import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.networksdk.network.NetManager;

class ForwardingSelectPresenter$3 extends ForwardDialog.IDismiss {

    @Override
    public void onDismiss(String ret) {
        NetManager.getInstance().cancelRequest(presenter.uploadTaskId);
    }
    
    ForwardingSelectPresenter presenter;
}
