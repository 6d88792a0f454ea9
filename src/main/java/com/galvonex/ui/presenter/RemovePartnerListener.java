/*
 * Handles the reply to removing one recommended partner. On success it drops the entry at the
 * stored position, redraws the list and hides the recommendation area once the list is empty. On
 * either outcome it closes the loading dialog if one is open, and on failure it shows the server's
 * error text.
 */
package com.galvonex.ui.presenter;

import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

class RemovePartnerListener extends Response.Listener<Void> {
    int position;
    MsgExtFriendRecommendPresenter presenter;

    @Override
    protected void onSuccess(Void aVoid) {
        // position must still point to the removed partner in the presenter's list, or a different
        // entry is dropped or an exception is thrown.
        MsgExtFriendRecommendPresenter.getRecommendPartners(presenter).remove(position);
        MsgExtFriendRecommendPresenter.getPartnerView(presenter).showPartners(MsgExtFriendRecommendPresenter.getRecommendPartners(presenter));
        if (MsgExtFriendRecommendPresenter.getRecommendPartners(presenter).isEmpty()) {
            MsgExtFriendRecommendPresenter.getPartnerView(presenter).showRecommend(false);
        } else {
            MsgExtFriendRecommendPresenter.getPartnerView(presenter).showRecommend(true);
        }
        if (LoadingDialog.getInstance().isShowing()) {
            LoadingDialog.getInstance().dismissLoading();
        }
    }

    @Override
    protected void onFail(NetworkException e) {
        if (LoadingDialog.getInstance().isShowing()) {
            LoadingDialog.getInstance().dismissLoading();
        }
        ToastUtils.showShortToastText(MsgExtFriendRecommendPresenter.getContext(presenter), e.getErrorMessage());
    }
}
