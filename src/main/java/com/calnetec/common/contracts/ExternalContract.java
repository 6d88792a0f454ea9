package com.calnetec.common.contracts;

import android.content.Context;

/**
 * What the host app provides to the video views: its favourites, its switches for the player's
 * features, and download status.
 */
public interface ExternalContract {

    /**
     * The host's favourites, keyed by page url.
     */
    interface IExternalCollect {
        boolean isCollectEnabled();

        boolean isCollected(String url);

        boolean addCollection(String url, String title);

        boolean removeCollection(String url);
    }

    /**
     * The host's switches for the player's features and the DLNA SDK's credentials.
     */
    interface IExternalConfigure {
        boolean isShareEnabled();

        boolean isAudioEnabled();

        boolean isDlnaEnabled();

        boolean isDownloadEnabled();

        boolean isMiniEnabled();

        boolean isGifShotEnabled();

        boolean isRotationDisabled(Context context);

        String getDlnaAppId();

        String getDlnaAppKey();
    }

    /**
     * Told of the progress of a download the player started.
     */
    interface IDownloadStatusListener {
    }
}
