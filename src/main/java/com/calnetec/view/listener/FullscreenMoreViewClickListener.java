package com.calnetec.view.listener;

import java.util.Map;

/**
 * Actions of the fullscreen video's "more" panel (FullscreenMoreView), handled by the video view.
 */
public interface FullscreenMoreViewClickListener {
    String getPageUrl();

    void onDownloadClick(String url, String title);

    void onShareClick(Map<String, Object> shareData);

    void onCollectClick(boolean collected);

    void onMiniClick();

    void onScreenSizeClick(float size);

    void onScreenRatioClick(int ratio);
}
