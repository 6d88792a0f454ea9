/* Stand-in for the HeyTap heymedia player SDK: plays through android.media.MediaPlayer (no heymedia engine here). */
package com.heytap.heymedia.player.datasource.okhttp;

import java.util.HashMap;
import java.util.Map;

/** User agent and headers of the HTTP requests for a media source. */
public class OkHttpDataSourceParam {
    private String userAgent;
    private Map<String, String> headers = new HashMap<>();

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers == null ? new HashMap<>() : headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
