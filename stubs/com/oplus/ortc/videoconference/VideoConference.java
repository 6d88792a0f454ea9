/* Stand-in for the ORTC media engine SDK (no RTC media engine here): plain data and a plain engine. */
package com.oplus.ortc.videoconference;

import android.content.Context;

import com.oplus.ortc.engine.def.AuthInfo;
import com.oplus.ortc.engine.def.ErrorInfo;
import com.oplus.ortc.engine.def.OrtcParams;
import com.oplus.ortc.engine.def.RoomConnectState;
import com.oplus.ortc.engine.log.LogLevel;

import org.json.JSONObject;

/**
 * No media engine runs here: entering a room reports a failed connection, messages are not sent.
 * Camera and microphone flags are kept as set.
 */
public class VideoConference {
    public static final int ERROR_NO_ENGINE = -1;

    public interface LogListener {
        void onLog(LogLevel level, String tag, String message);
    }

    private static LogListener logListener;
    private static LogLevel logLevel = LogLevel.LOG_INFO;

    private final VideoConferenceListener listener;
    private boolean camEnabled;
    private boolean micEnabled;
    private boolean destroyed;

    private VideoConference(OrtcParams params, VideoConferenceListener listener) {
        this.listener = listener;
        camEnabled = params != null && params.enableCam;
        micEnabled = params != null && params.enableMic;
    }

    public static VideoConference create(Context context, OrtcParams params, VideoConferenceListener listener,
        boolean debug) {
        return new VideoConference(params, listener);
    }

    public static int getSdkVersionCode() {
        return 0;
    }

    public static void setLogListener(LogListener listener, LogLevel level, boolean enable) {
        logListener = enable ? listener : null;
        logLevel = level;
    }

    private static void log(LogLevel level, String message) {
        LogListener l = logListener;
        if (l != null && level.ordinal() >= logLevel.ordinal()) {
            l.onLog(level, "VideoConference", message);
        }
    }

    public void enterRoom(AuthInfo authInfo, String roomId, int role) {
        log(LogLevel.LOG_ERROR, "enterRoom " + roomId + ": no media engine");
        if (listener != null && !destroyed) {
            listener.onRoomConnectStateChanged(RoomConnectState.FAILED);
            listener.onError(new ErrorInfo(ERROR_NO_ENGINE, "RTC media engine not available"));
        }
    }

    public void destroy() {
        destroyed = true;
    }

    public void setMicEnable(boolean enable) {
        micEnabled = enable;
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    public boolean isCamEnabled() {
        return camEnabled;
    }

    public boolean sendMessage(String userId, String message) {
        return false;
    }

    public boolean sendCustomBroadcast(String userId, String content) {
        return false;
    }

    public void sendAppStatReport(String type, JSONObject data) {
        log(LogLevel.LOG_DEBUG, "appStat " + type + " " + data);
    }
}
