package com.melvenix.android.ui.view;

import android.view.View;

import com.galvonex.domain.ChatBannerBean;

/**
 * Told when the pinned-message banner at the top of a chat is tapped.
 */
public interface TopMsgListener {

    /**
     * @param collapsed   whether the banner's content is hidden (the banner is collapsed)
     * @param contentView the banner's content view
     */
    void onTopMsgClick(ChatBannerBean banner, boolean collapsed, View contentView);
}
