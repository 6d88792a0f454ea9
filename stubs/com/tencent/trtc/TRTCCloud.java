/* Stand-in for Tencent's TRTC SDK (LiteAVSDK_TRTC): the served one runs a native engine built for devices
   only, whose library a JVM run cannot load. A plain cloud: no media engine here. */
package com.tencent.trtc;

import android.content.Context;

/**
 * One shared cloud. Entering a room reports a failed entry to the listener (nothing is captured, sent or
 * played); the audio route, local audio and mute state are kept as set.
 */
public class TRTCCloud {
    /** TRTC's error code for a room that could not be entered. */
    public static final int ERR_ROOM_ENTER_FAIL = -3301;

    private static TRTCCloud shared;

    private TRTCCloudListener listener;
    private int audioRoute = TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER;
    private boolean localAudio;
    private boolean muted;
    private TRTCCloudDef.TRTCParams params;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (shared == null) {
            shared = new TRTCCloud();
        }
        return shared;
    }

    public static synchronized void destroySharedInstance() {
        shared = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void setAudioRoute(int route) {
        audioRoute = route;
    }

    public void enableAudioVolumeEvaluation(int interval, boolean enableVad) {
    }

    public void startLocalAudio(int quality) {
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public void muteLocalAudio(boolean mute) {
        muted = mute;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        this.params = params;
        if (listener != null) {
            listener.onError(ERR_ROOM_ENTER_FAIL, "no TRTC engine on this device", null);
        }
    }

    public void exitRoom() {
        params = null;
        localAudio = false;
    }
}
