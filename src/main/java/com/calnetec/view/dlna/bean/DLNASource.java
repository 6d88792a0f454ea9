/*
 * Holds the video sent to a DLNA device. Getters expose the identifying fields, and chained
 * setters fill the fields that only the DLNA player needs. getMediaSource turns url, title and the
 * set fields into a new map on each call.
 */
package com.calnetec.view.dlna.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * The video sent to a DLNA device, built from the player's playback data.
 */
public class DLNASource {
    /**
     * videoId, duration, contentType, contentId and playType are read through getters but are not
     * put into getMediaSource's map.
     */
    private String videoId;
    private String title;
    private String url;
    private int duration;
    private String contentType;
    private long contentId;
    private String playType;
    private String format;
    private String referrer;
    private String subtitleUrl;
    private int mediaType;
    /**
     * Stays at 1.0 in the media map unless setSpeed is called.
     */
    private float speed = 1.0f;
    /**
     * Stays 0 in the media map unless setStartBuffer is called.
     */
    private int startBuffer;

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }

    public String getContentType() {
        return contentType;
    }

    public long getContentId() {
        return contentId;
    }

    public String getPlayType() {
        return playType;
    }

    /**
     * Each setter returns this, so calls chain, as in new
     * DLNASource().setFormat(f).setSpeed(1.5f).
     */
    public DLNASource setFormat(String format) {
        this.format = format;
        return this;
    }

    public DLNASource setReferrer(String referrer) {
        this.referrer = referrer;
        return this;
    }

    public DLNASource setSubtitleUrl(String subtitleUrl) {
        this.subtitleUrl = subtitleUrl;
        return this;
    }

    public DLNASource setMediaType(int mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public DLNASource setSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public DLNASource setStartBuffer(int startBuffer) {
        this.startBuffer = startBuffer;
        return this;
    }

    /**
     * What the DLNA player is given to play: the source's fields by name.
     */
    public Map<String, Object> getMediaSource() {
        // Keys match the field names. Unset strings go in as null values, while mediaType, speed
        // and startBuffer are boxed.
        Map<String, Object> media = new HashMap<>();
        media.put("url", url);
        media.put("title", title);
        media.put("format", format);
        media.put("referrer", referrer);
        media.put("subtitleUrl", subtitleUrl);
        media.put("mediaType", mediaType);
        media.put("speed", speed);
        media.put("startBuffer", startBuffer);
        return media;
    }
}
