/* Stand-in for the HeyTap heymedia player SDK: plays through android.media.MediaPlayer (no heymedia engine here). */
package com.heytap.heymedia.player;

/** Summary of a playback: address, first frame time, decoders, container and error. */
public class PlaybackResult {
    private final String url;
    private final long firstRenderTimeMs;
    private final String muxType;
    private final int errorCode;
    private final String extraData;

    public PlaybackResult(String url, long firstRenderTimeMs, String muxType, int errorCode, String extraData) {
        this.url = url;
        this.firstRenderTimeMs = firstRenderTimeMs;
        this.muxType = muxType;
        this.errorCode = errorCode;
        this.extraData = extraData;
    }

    public String getUrl() {
        return url;
    }

    public long getFirstRenderTimeMs() {
        return firstRenderTimeMs;
    }

    /** The platform player does not name its decoders. */
    public String getVideoDecoderName() {
        return "";
    }

    public String getAudioDecoderName() {
        return "";
    }

    public String getMuxType() {
        return muxType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getExtraData() {
        return extraData;
    }
}
