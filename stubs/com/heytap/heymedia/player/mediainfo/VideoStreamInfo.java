/* Stand-in for the HeyTap heymedia player SDK: plays through android.media.MediaPlayer (no heymedia engine here). */
package com.heytap.heymedia.player.mediainfo;

public class VideoStreamInfo extends MediaStreamInfo {
    private final int width;
    private final int height;

    public VideoStreamInfo(int width, int height) {
        super(MediaType.VIDEO);
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
