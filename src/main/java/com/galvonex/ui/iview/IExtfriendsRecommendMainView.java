package com.galvonex.ui.iview;

/**
 * View of the partner recommendation screen: loading state and which page to show (1 no
 * partners, 2 some partners).
 */
public interface IExtfriendsRecommendMainView {
    void startLoading();

    void loadComplete();

    void showFragmentType(int type);
}
