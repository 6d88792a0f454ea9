/* Stand-in for the HeyTap kernel's generated blink.mojom interfaces (the tree holds their _Internal bindings). */
package org.chromium.blink.mojom;

import org.chromium.mojo.bindings.Interface;

/**
 * Unlike a generated mojo Java interface, this stub declares no MANAGER constant.
 */
public interface VideoView extends Interface {
    interface Proxy extends VideoView, Interface.Proxy {
    }

    void initHeytapMediaAttrs(long clientId, boolean hasH5AttrsType, boolean fullscreenAttrs, boolean inlineAttrs, boolean hasNoFixedTopAttr, boolean autoFullscreen, String sourceUrl);

    void createVideoView(long clientId, String videoRect);

    void setMediaSourceType(long clientId, int type);

    void setHeytapVideoAttrs(long clientId, String videoAttrs);

    void setVideoViewVisibility(long clientId, boolean visiblity);

    void setVideoViewUiVisibility(long clientId, boolean visiblity);

    void switchVideoLayerUi(long playerId, boolean sameLayer);

    void onFirstFrameAvailable(long playerId);

    void resetVideoViewState(long clientId);

    void requestFullscreen(long clientId);

    void portraitVideoInSameLayer(boolean portrait);

    void destroyVideoView(long clientId);

    void kernelPlayerReady(long clientId, String url);

    void kernelPlayerStart(long clientId);

    void kernelPlayerUpdateMetadata(long clientId, double duration, int width, int height);

    void kernelPlayerVideoSizeChanged(long clientId, int width, int height);

    void kernelPlayerBufferingUpdate(long clientId, int percent);

    void kernelPlayerCompletion(long clientId);

    void kernelPlayerMediaError(long clientId, int error);

    void kernelPlayerSeekCompleted(long clientId, double duration);

    void kernelPlayerVideoConfigChange(long clientId);

    void kernelPlayerDuration(long clientId, double duration);

    void kernelPlayerCurrentTime(long clientId, double currenttime);

    void kernelPlayerEventToClient(long clientId, String eventName);

    void synVolumeAndBrightness(long clientId);

    void setSystemMediaVolume(long clientId, float volume);

    void setWindowBrightness(long clientId, float brightness);
}
