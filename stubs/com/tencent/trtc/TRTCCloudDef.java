/* Stand-in for Tencent's TRTC SDK (LiteAVSDK_TRTC): its constants and the data types the app uses. */
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTC_APP_SCENE_AUDIOCALL = 2;
    public static final int TRTC_AUDIO_QUALITY_SPEECH = 1;
    public static final int TRTC_AUDIO_ROUTE_SPEAKER = 0;
    public static final int TRTC_AUDIO_ROUTE_EARPIECE = 1;

    /** What a room is entered with. */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public String strRoomId;
    }

    /** A user's network quality. */
    public static class TRTCQuality {
        public String userId;
        public int quality;
    }

    /** A user's voice volume. */
    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }
}
