package com.galvonex.ui.contract;

import com.galvonex.ui.iview.IExtfriendsRecommendMainView;

/**
 * Presenter of the partner recommendation screen: asks how many partners there are, and so which
 * page the view shows.
 */
public interface IExtfriendsRecommendMainPresenter {
    void setView(IExtfriendsRecommendMainView v);

    void loadPartnerNum();
}
