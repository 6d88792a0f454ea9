package com.calnetec.view.controller.external;

import com.calnetec.common.contracts.ExternalContract;
import com.calnetec.common.extension.Hey5PluginConfig;

/**
 * The host's favourites for the page that plays the video. Without a host collect nothing is
 * collected and every change fails.
 */
public class CollectManager {

    private final ExternalContract.IExternalCollect collect = Hey5PluginConfig.getInstance().getExternalCollect();

    public boolean isCollectEnabled() {
        return collect != null && collect.isCollectEnabled();
    }

    public boolean isCollected(String url) {
        return collect != null && collect.isCollected(url);
    }

    public boolean addCollection(String url, String title) {
        return collect != null && collect.addCollection(url, title);
    }

    public boolean removeCollection(String url) {
        return collect != null && collect.removeCollection(url);
    }
}
