/* Stand-in for the HeyTap heymedia player SDK: plays through android.media.MediaPlayer (no heymedia engine here). */
package com.heytap.heymedia.common;

import com.heytap.heymedia.player.datasource.okhttp.OkHttpDataSourceParam;

public final class MediaSourceFactory {
    private MediaSourceFactory() {
    }

    public static MediaSource createMediaSource(String url, OkHttpDataSourceParam params, long startPositionUs) {
        return new MediaSource(url, params, startPositionUs);
    }
}
