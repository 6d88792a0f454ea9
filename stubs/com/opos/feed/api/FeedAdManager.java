// Stand-in for Opos feed ads' com.opos.feed.api.FeedAdManager (the ad SDK is not served). An ad service
// is not rebuilt: the manager keeps its settings and serves no ads.
package com.opos.feed.api;

import android.content.Context;

import com.opos.feed.api.params.InitConfigs;

public class FeedAdManager {
    private static volatile FeedAdManager instance;

    private InitConfigs initConfigs;
    private boolean paused;

    public static FeedAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FeedAdManager.class) {
                if (instance == null) {
                    instance = new FeedAdManager();
                }
            }
        }
        return instance;
    }

    public void init(InitConfigs configs) {
        this.initConfigs = configs;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
