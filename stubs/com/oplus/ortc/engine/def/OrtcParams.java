/* Stand-in for the ORTC media engine SDK (no RTC media engine here): plain data and a plain engine. */
package com.oplus.ortc.engine.def;

public class OrtcParams {
    public enum VideoCodec { VP8, VP9, H264 }

    public UserInfo selfUserInfo;
    public AuthInfo authInfo;
    public boolean enableCam;
    public boolean enableMic;
    public boolean enableHWCodec;
    public int camMinLevel;
    public int camMaxLevel;
    public int camMaxFrameRate;
    public int camMaxBitrateKbps;
    public int renderDelay;
    public String serverHostName;
    public VideoCodec preferCamVideoEncoder;

    public void setSelfUserInfo(UserInfo userInfo) {
        selfUserInfo = userInfo;
    }

    public void setAuthInfo(AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void setEnableCamFlag(boolean enable) {
        enableCam = enable;
    }

    public void setEnableMicFlag(boolean enable) {
        enableMic = enable;
    }

    public void setEnableHWCodecFlag(boolean enable) {
        enableHWCodec = enable;
    }

    public void setCamVideoResolution(int min, int max) {
        camMinLevel = min;
        camMaxLevel = max;
    }

    public void setCamVideoMaxFrameRate(int fps) {
        camMaxFrameRate = fps;
    }

    public void setCamVideoMaxBitrateKbps(int kbps) {
        camMaxBitrateKbps = kbps;
    }

    public void setRenderDelay(int delay) {
        renderDelay = delay;
    }

    public void setServerHostName(String hostName) {
        serverHostName = hostName;
    }

    public void setPreferCamVideoEncoder(VideoCodec codec) {
        preferCamVideoEncoder = codec;
    }
}
