package com.alnedex.im.countly;

import android.app.Activity;
import android.os.SystemClock;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics client. Activities report their sessions (onCreate, onStart, onStop) and
 * the code records events and handled exceptions. Nothing is sent until a server is configured
 * (CountlyUtil.init configures none): events and exceptions wait in a bounded queue, oldest
 * dropped first.
 */
public class Countly {

    /** Events kept while no server takes them. */
    private static final int MAX_QUEUE = 1000;

    private static final Countly INSTANCE = new Countly();

    /** One recorded event: its key, segmentation, count and time (ms since boot). */
    public static final class Event {
        public final String key;
        public final Map<String, String> segmentation;
        public final int count;
        public final long timestamp;

        Event(String key, Map<String, String> segmentation, int count, long timestamp) {
            this.key = key;
            this.segmentation = segmentation;
            this.count = count;
            this.timestamp = timestamp;
        }
    }

    private final ArrayDeque<Event> queue = new ArrayDeque<>();
    private int activityCount;
    private long sessionStart;
    private long sessionDuration;

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    public static Countly instance() {
        return INSTANCE;
    }

    /** Called from each activity's onCreate; the session itself starts with the first onStart. */
    public static void onCreate(Activity activity) {
    }

    /** An activity came to the foreground; the first one starts a session. */
    public synchronized void onStart(Activity activity, Map<String, String> segmentation) {
        if (activityCount == 0) {
            sessionStart = SystemClock.elapsedRealtime();
            add("[CLY]_session_start", segmentation, 1);
        }
        activityCount++;
    }

    /** An activity left the foreground; when none is left, the session ends. */
    public synchronized void onStop(Map<String, String> segmentation) {
        if (activityCount == 0) {
            return;
        }
        activityCount--;
        if (activityCount == 0) {
            sessionDuration += SystemClock.elapsedRealtime() - sessionStart;
            add("[CLY]_session_end", segmentation, 1);
        }
    }

    public synchronized void recordEvent(String key, Map<String, String> segmentation, int count) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("Valid Countly event key is required");
        }
        if (count < 1) {
            throw new IllegalArgumentException("Countly event count should be greater than zero");
        }
        add(key, segmentation, count);
    }

    /** Records a handled exception as an event that carries its stack trace. */
    public synchronized void recordHandledException(Throwable exception) {
        Map<String, String> segmentation = new HashMap<>();
        segmentation.put("error", android.util.Log.getStackTraceString(exception));
        add("[CLY]_crash", segmentation, 1);
    }

    /** The events waiting to be sent, oldest first. */
    public synchronized java.util.List<Event> pendingEvents() {
        return Collections.unmodifiableList(new java.util.ArrayList<>(queue));
    }

    /** The foreground time of the finished sessions, in ms. */
    public synchronized long totalSessionDuration() {
        return sessionDuration;
    }

    private void add(String key, Map<String, String> segmentation, int count) {
        Map<String, String> copy = segmentation == null ? Collections.emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(segmentation));
        if (queue.size() >= MAX_QUEUE) {
            queue.pollFirst();
        }
        queue.addLast(new Event(key, copy, count, SystemClock.elapsedRealtime()));
    }
}
