/* Stand-in for the HeyTap heymedia player SDK: plays through android.media.MediaPlayer (no heymedia engine here). */
package com.heytap.heymedia.player.mediainfo;

public class MediaStreamInfo {
    private final MediaType type;

    public MediaStreamInfo(MediaType type) {
        this.type = type;
    }

    public MediaType getType() {
        return type;
    }
}
