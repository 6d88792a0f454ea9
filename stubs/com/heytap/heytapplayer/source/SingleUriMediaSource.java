/* Stand-in for the HeyTap player's single-URI media source: holds the address, user agent, request headers
   and looping flag; HeytapPlayer turns it into an ExoPlayer 2 progressive source. */
package com.heytap.heytapplayer.source;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class SingleUriMediaSource {
    private final Uri uri;
    private final String userAgent;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final String drmScheme;
    private final boolean looping;

    /** headers: names and values in turn, as ["Cookie", c, "Referer", r]; may be null. */
    public SingleUriMediaSource(Uri uri, String userAgent, String[] headers, String drmScheme, boolean looping) {
        this.uri = uri;
        this.userAgent = userAgent;
        this.drmScheme = drmScheme;
        this.looping = looping;
        if (headers != null) {
            for (int i = 0; i + 1 < headers.length; i += 2) {
                this.headers.put(headers[i], headers[i + 1]);
            }
        }
    }

    public SingleUriMediaSource(String url) {
        this(Uri.parse(url), null, null, null, false);
    }

    public Uri getUri() {
        return uri;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getDrmScheme() {
        return drmScheme;
    }

    public boolean isLooping() {
        return looping;
    }
}
