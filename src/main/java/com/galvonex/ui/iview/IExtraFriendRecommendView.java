/*
 * Declares what a presenter can drive on this screen: pull-to-refresh, load-more, the loading and
 * empty indicators and a footer loader, plus showing recommended partners, phone contacts and an
 * invited person.
 */
package com.galvonex.ui.iview;

import com.melvenix.android.domain.PhonePeople;
import com.galvonex.domain.RecommendPartnerInfo;

import java.util.List;

public interface IExtraFriendRecommendView {
    void setPullToRefreshEnabled(boolean isRefresh);

    void setLoadingVisible(boolean show);

    void endLoadFooterView();

    void showRecommendPartners(List<RecommendPartnerInfo> result);

    void setRefreshing(boolean isRefresh);

    void setEmptyViewVisible(boolean visible);

    void startLoadFooterView();

    void stopLoadFooterView();

    void showPhoneContacts(List<PhonePeople> phonePeople);

    void showInvitedPerson(PhonePeople people);

    void setLoadMoreEnabled(boolean enabled);
}
