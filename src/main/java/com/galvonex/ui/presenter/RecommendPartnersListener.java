/*
 * Applies the server's recommended-partner reply to the presenter. A non-empty partner list
 * replaces the contents of the presenter's list and is shown. An empty or missing list falls back
 * to loading phone contacts, and a failed request hides the recommendation area. A null reply
 * changes nothing.
 */
package com.galvonex.ui.presenter;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.response.GetRecommendPartnerInfo;

class RecommendPartnersListener extends Response.Listener<GetRecommendPartnerInfo> {
    MsgExtFriendRecommendPresenter presenter;

    @Override
    protected void onSuccess(GetRecommendPartnerInfo getRecommendPartnerInfo) {
        if (getRecommendPartnerInfo != null) {
            if (getRecommendPartnerInfo.getPartnerInfos() != null
                    && getRecommendPartnerInfo.getPartnerInfos().size() > 0) {
                if (MsgExtFriendRecommendPresenter.getRecommendPartners(presenter) != null) {
                    // Clearing and then adding keeps the same list object, which the presenter and
                    // the other listeners go on indexing into.
                    MsgExtFriendRecommendPresenter.getRecommendPartners(presenter).clear();
                }
                MsgExtFriendRecommendPresenter.getRecommendPartners(presenter).addAll(getRecommendPartnerInfo.getPartnerInfos());
                MsgExtFriendRecommendPresenter.getPartnerView(presenter).showRecommend(true);
                MsgExtFriendRecommendPresenter.getPartnerView(presenter).showPartners(getRecommendPartnerInfo.getPartnerInfos());

            } else {
                MsgExtFriendRecommendPresenter.loadPhonePeople(presenter);
            }
        }
    }

    @Override
    protected void onFail(NetworkException e) {
        MsgExtFriendRecommendPresenter.getPartnerView(presenter).showRecommend(false);
    }
}
