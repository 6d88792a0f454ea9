/*
 * Runs video consumer pause and resume requests on the thread of the given Looper. Resume messages
 * carry a consumer id in obj and act once. Pause messages take ids from a list given through
 * setVideoStreams, pausing one id per message and re-posting themselves, so a single pause message
 * keeps draining the list.
 */
package com.oplus.ortc.meeting.business.conference.room;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.ortc.meeting.baselib.util.Logger2;

import java.util.List;

public class TaskHandler extends Handler {
    public static final int MSG_PAUSE_CONSUMER = 0;
    public static final int MSG_RESUME_CONSUMER = 1;
    /**
     * Gap between pause steps: three queued ids are paused one per 5000 ms step.
     */
    public static final long MSG_DELAY_INTERVAL = 5000L;
    /**
     * Holds the caller's own list; remove(0) shrinks it in place.
     */
    private List<String> pendingPauseVideoStreams;

    public TaskHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        try {
            switch (msg.what) {
                case MSG_RESUME_CONSUMER:
                    String object = null;
                    // A non-String or empty obj is ignored.
                    if (msg.obj instanceof String) {
                        object = (String) msg.obj;
                    }
                    Logger2.debug("MeetingState", "pendingResumeVideoStream " + object);
                    if (!TextUtils.isEmpty(object)) {
                        MeetingState.getInstance().resumeConsumer(object);
                    }
                    break;
                case MSG_PAUSE_CONSUMER:
                    if (pendingPauseVideoStreams != null && !pendingPauseVideoStreams.isEmpty()) {
                        String pendingPauseVideoStream = pendingPauseVideoStreams.remove(0);
                        Logger2.debug("MeetingState", "pendingPauseVideoStream " + pendingPauseVideoStream);
                        if (!TextUtils.isEmpty(pendingPauseVideoStream)) {
                            MeetingState.getInstance().pauseConsumer(pendingPauseVideoStream);
                        }
                    }
                    // Re-posted even when the list is null or empty, so the cycle keeps polling
                    // for new ids.
                    sendEmptyMessageDelayed(MSG_PAUSE_CONSUMER, MSG_DELAY_INTERVAL);
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            // Any failure drops every queued message, including pending resumes, then restarts the
            // pause cycle.
            removeCallbacksAndMessages(null);
            sendEmptyMessageDelayed(MSG_PAUSE_CONSUMER, MSG_DELAY_INTERVAL);
        }
    }

    public void setVideoStreams(List<String> pendingPauseVideoStreams) {
        this.pendingPauseVideoStreams = pendingPauseVideoStreams;
    }
}
