/*
 * Mutable record of one player's state and options, read and written through public fields. The
 * current phase lives in the int state, which takes values from PlayState; isPaused, isStarted and
 * getStateName read it, while reset and resetState return it to IDLE. copyFrom mirrors another
 * instance into this one, and reset(true) clears the per-media fields before a new source is
 * loaded. The nested annotation types have SOURCE retention, so only their int constants reach the
 * compiled code.
 */
package com.calnetec.common.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public class PlaybackData {
    /**
     * Holds a PlayState value; 0 equals IDLE, so a new instance starts idle.
     */
    public int state = 0;
    public String mediaUrl;
    public String title;
    public String coverUrl;
    public String subtitleUrl;
    public boolean mute = false;
    public boolean hasError = false;
    public boolean completed = false;
    public boolean fullscreen;
    public String format;
    public boolean visible = true;
    public boolean autoReplay = false;
    public float speed = 1.0f;
    public boolean forceResume = false;
    public int retryCount = 0;
    public int bufferPercent;
    public int duration;
    public String referrer;
    public boolean muted;
    public int width;
    public int height;
    public boolean isAd = false;
    public boolean hasDanmaku = false;
    public boolean landscape = false;
    public boolean wasAutoPlayed = false;
    public boolean playWhenReady = true;
    public boolean firstFrame = false;
    public boolean ended = false;
    public boolean showControls = true;
    public Map<String, String> extras;
    public float scale = 1.0f;
    public int startBuffer = 4;
    public int endBuffer = 4;

    /**
     * Kept apart from retryCount: copyFrom copies only retryTimes, while reset(true) clears only
     * retryCount.
     */
    public int retryTimes = 0;
    public boolean looping = false;
    public boolean buffering = false;
    public boolean seeking = false;


    /**
     * Assigns field by field and returns without change on null. autoReplay, retryCount, buffering
     * and seeking are not copied, so they keep this instance's values. extras and the strings are
     * shared by reference, so both instances then point at the same map.
     */
    public void copyFrom(PlaybackData model) {
        if (model == null) {
            return;
        }
        this.state = model.state;
        this.mediaUrl = model.mediaUrl;
        this.title = model.title;
        this.coverUrl = model.coverUrl;
        this.subtitleUrl = model.subtitleUrl;
        this.mute = model.mute;
        this.hasError = model.hasError;
        this.completed = model.completed;
        this.fullscreen = model.fullscreen;
        this.format = model.format;
        this.visible = model.visible;
        this.speed = model.speed;
        this.bufferPercent = model.bufferPercent;
        this.duration = model.duration;
        this.referrer = model.referrer;
        this.muted = model.muted;
        this.width = model.width;
        this.height = model.height;
        this.isAd = model.isAd;
        this.landscape = model.landscape;
        this.hasDanmaku = model.hasDanmaku;
        this.showControls = model.showControls;
        this.extras = model.extras;
        this.wasAutoPlayed = model.wasAutoPlayed;
        this.playWhenReady = model.playWhenReady;
        this.firstFrame = model.firstFrame;
        this.ended = model.ended;
        this.scale = model.scale;
        this.startBuffer = model.startBuffer;
        this.endBuffer = model.endBuffer;
        this.retryTimes = model.retryTimes;
        this.looping = model.looping;
        this.forceResume = model.forceResume;
    }

    public boolean isPaused() {
        return state == PlayState.PAUSED;
    }

    public boolean isStarted() {
        return state == PlayState.STARTED;
    }

    /**
     * Declares no members and adds nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScrollState {
    }

    /**
     * Phase codes run 0 to 7 in sequence, with ERROR at -999 and END at 100 outside that run, so
     * code that compares states by range has to treat those two separately.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayState {
        int IDLE = 0;
        int PREPARING = 1;
        int INITIALIZED = 2;
        int PREPARED = 3;
        int STARTED = 4;
        int PAUSED = 5;
        int PLAYBACK_COMPLETED = 6;
        int STOPPED = 7;
        int ERROR = -999;

        int END = 100;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionType {
        int click = 1;
        int doubleTap = 2;
        int AUTO = 3;
        int KERNEL_USER = 4;
    }

    /**
     * Maps codes 1 to 4 to their constant names; any other int, such as 0, gives "UNKNOWN", since
     * the annotation marks intent but does not restrict callers.
     */
    public String actionName(@ActionType int code) {
        switch (code) {
            case ActionType.click:
                return "click";
            case ActionType.doubleTap:
                return "doubleTap";
            case ActionType.AUTO:
                return "AUTO";
            case ActionType.KERNEL_USER:
                return "KERNEL_USER";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * With release false only the state returns to IDLE. With release true the source strings
     * become "" rather than null, extras becomes null and the session flags return to their field
     * defaults; mute, speed, scale, retryTimes, looping and the size and buffer fields keep their
     * values.
     */
    public void reset(boolean release) {
        if (release) {
            this.visible = true;
            this.fullscreen = false;
            this.completed = false;
            this.mediaUrl = "";
            this.title = "";
            this.coverUrl = "";
            this.format = "";
            this.subtitleUrl = "";
            this.referrer = "";
            this.forceResume = false;
            this.retryCount = 0;
            this.hasError = false;
            this.showControls = true;
            this.extras = null;
            this.hasDanmaku = false;
            this.wasAutoPlayed = false;
            this.playWhenReady = true;
            this.firstFrame = false;
            this.ended = false;
        }
        this.resetState();
    }

    public void resetState() {
        this.state = PlayState.IDLE;
    }

    /**
     * Label for logs; a value outside PlayState, such as 8, yields "UNKNOWN".
     */
    public String getStateName() {
        switch (state) {
            case PlayState.IDLE:
                return "IDLE";
            case PlayState.PREPARING:
                return "PREPARING";
            case PlayState.INITIALIZED:
                return "INITIALIZED";
            case PlayState.PREPARED:
                return "PREPARED";
            case PlayState.STARTED:
                return "STARTED";
            case PlayState.PAUSED:
                return "PAUSED";
            case PlayState.PLAYBACK_COMPLETED:
                return "PLAYBACK_COMPLETED";
            case PlayState.STOPPED:
                return "STOPPED";
            case PlayState.END:
                return "END";
            case PlayState.ERROR:
                return "ERROR";
            default:
                return "UNKNOWN";
        }
    }
}
