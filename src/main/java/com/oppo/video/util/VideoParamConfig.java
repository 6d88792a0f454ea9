/*
 * Builds the OrtcParams for a call from the caller's user info, camera flag and server host, with
 * the microphone always on, 640x480 camera at up to 30 fps and 1700 kbps, hardware codec enabled,
 * VP8 preferred and zero render delay.
 */
package com.oppo.video.util;

import com.oplus.ortc.engine.def.OrtcParams;
import com.oplus.ortc.engine.def.UserInfo;

public class VideoParamConfig {

    public static OrtcParams createParams(UserInfo userInfo, boolean enableVideo, String serverHostName) {
        OrtcParams params = new OrtcParams();
        params.setSelfUserInfo(userInfo);
        params.setEnableCamFlag(enableVideo);
        params.setEnableMicFlag(true);
        params.setCamVideoResolution(640, 480);
        params.setServerHostName(serverHostName);
        params.setRenderDelay(0);
        params.setCamVideoMaxFrameRate(30);
        params.setCamVideoMaxBitrateKbps(1700);
        params.setEnableHWCodecFlag(true);
        params.setPreferCamVideoEncoder(OrtcParams.VideoCodec.VP8);
        return params;
    }

}
