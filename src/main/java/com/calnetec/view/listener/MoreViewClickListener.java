package com.calnetec.view.listener;

import java.util.Map;

/**
 * Actions of the inline video's "more" panel (ElementMoreView), handled by the video view.
 */
public interface MoreViewClickListener {
    String getPageUrl();

    void onDownloadClick(String url, String title);

    void onShare(Map<String, Object> shareData);

    void onCollectClick(boolean collected);

    void onMiniClick();
}
