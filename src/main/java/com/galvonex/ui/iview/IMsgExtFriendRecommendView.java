package com.galvonex.ui.iview;

import com.galvonex.domain.RecommendPartnerInfo;

import java.util.List;

/**
 * View of the external-friend recommendation in the message list, driven by
 * MsgExtFriendRecommendPresenter.
 */
public interface IMsgExtFriendRecommendView {
    /** Shows (true) the prompt given when neither recommended partners nor phone contacts are found. */
    void showEmptyPrompt(boolean show);

    /** Shows the recommended partners. */
    void showPartners(List<RecommendPartnerInfo> partners);

    /** Shows (true) or hides the recommendation. */
    void showRecommend(boolean show);
}
