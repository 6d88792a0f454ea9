package com.galvonex.ui.contract;

import com.galvonex.ui.iview.IExtraFriendRecommendView;
import com.melvenix.android.domain.PhonePeople;

/**
 * Presenter of the recommended partners and phone contacts list; partner actions take the index in its partner list.
 */
public interface IExtraFriendRecommendPresenter {
    void setView(IExtraFriendRecommendView view);

    void setHasMore(boolean has);

    void filterByKeyword(String key, boolean isSearchMode);

    void ignorePartnerAt(int index);

    void acceptPartnerAt(int acceptPosition);

    void invitePartnerAt(int index);

    void invitePhonePeople(PhonePeople p);

    void start();

    void loadRecommendPartners(String userId, int pageNo);

    void refresh();
}
