/* Stand-in for the HeyTap heymedia player SDK: plays through android.media.MediaPlayer (no heymedia engine here). */
package com.heytap.heymedia.common;

import com.heytap.heymedia.player.datasource.okhttp.OkHttpDataSourceParam;

/** What to play: the address, its HTTP parameters and where to start (microseconds). */
public class MediaSource {
    final String url;
    final OkHttpDataSourceParam params;
    final long startPositionUs;

    MediaSource(String url, OkHttpDataSourceParam params, long startPositionUs) {
        this.url = url;
        this.params = params;
        this.startPositionUs = startPositionUs;
    }

    public String getUrl() {
        return url;
    }

    public OkHttpDataSourceParam getParams() {
        return params;
    }

    public long getStartPositionUs() {
        return startPositionUs;
    }
}
