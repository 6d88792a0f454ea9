/*
 * The reporter gathers string fields in one map seeded with the event id. Chained setters add
 * fields, and report hands that map to ExternalBrowserCommands without waiting for the handlers.
 */
package com.calnetec.view;

import com.calnetec.common.registrants.ExternalBrowserCommands;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds one statistics event of the video views and hands it to the host as a stat report
 * (command 1001), like the player's playback report. The event id goes under "act_mode".
 */
public class VideoReporter {

    /**
     * A later put with the same key replaces the earlier value; for example, create(7) stores "7"
     * under act_mode, and put("act_mode", "9") would overwrite it.
     */
    private final Map<String, String> args = new HashMap<>();

    private VideoReporter(int eventId) {
        args.put("act_mode", String.valueOf(eventId));
    }

    public static VideoReporter create(int eventId) {
        return new VideoReporter(eventId);
    }

    /**
     * Returns this so calls chain, as in create(3).setTitle(t).setUrl(u).report().
     */
    public VideoReporter put(String key, String value) {
        args.put(key, value);
        return this;
    }

    public VideoReporter setTitle(String title) {
        return put("title", title);
    }

    public VideoReporter setUrl(String url) {
        return put("url", url);
    }

    public VideoReporter setVideoId(String videoId) {
        return put("videoId", videoId);
    }

    public VideoReporter setDuration(String duration) {
        return put("duration", duration);
    }

    public VideoReporter setEntrance(String entrance) {
        return put("entrance", entrance);
    }

    public VideoReporter setNetworkType(String networkType) {
        return put("networkType", networkType);
    }

    public VideoReporter setContentType(String contentType) {
        return put("contentType", contentType);
    }

    public VideoReporter setContentId(String contentId) {
        return put("contentId", contentId);
    }

    public VideoReporter setViewMode(String viewMode) {
        return put("viewMode", viewMode);
    }

    public VideoReporter setSource(String source) {
        return put("source", source);
    }

    public void report() {
        // The same map, not a copy, reaches every handler registered for 1001, and no error is
        // attached. With no handler registered, sendCommand returns without doing anything.
        ExternalBrowserCommands.getInstance().sendCommand(1001, args, null, false);
    }
}
