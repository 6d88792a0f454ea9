/* Stand-in for the HeyTap heymedia DLNA SDK (casting): there is no DLNA service here, so no device is found and every player call fails. */
package com.heytap.heymediadlna.api;

/** Controls playback on a DLNA device. */
public interface IHMDlnaPlayer {
    void setMediaSourceAndPlay(String deviceId, Object mediaSource, long position, IResultCallback<Boolean> callback);

    void pause(String deviceId, IResultCallback<Boolean> callback);

    void resume(String deviceId, IResultCallback<Boolean> callback);

    void stop(String deviceId, IResultCallback<Boolean> callback);

    void seekTo(String deviceId, long position, IResultCallback<Boolean> callback);

    void addVolume(String deviceId, IResultCallback<Boolean> callback);

    void subVolume(String deviceId, IResultCallback<Boolean> callback);

    void setMute(String deviceId, boolean mute, IResultCallback<Boolean> callback);

    void getMuteStatus(String deviceId, IResultCallback<Boolean> callback);

    void setPlayListener(IHMDlnaPlayerListener listener);
}
