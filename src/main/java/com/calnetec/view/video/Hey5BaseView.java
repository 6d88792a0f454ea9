/*
 * Abstract base for the video views. It adds a display mode (uninitialized, window or fullscreen)
 * to Hey5TextureContainerView and wraps the inherited controller field. Most methods first check
 * controller for null, then either forward the call or read a field of the controller's video
 * info. With no controller, commands do nothing and queries return fallback values: false, 0, -1
 * or null. Subclasses supply the ad container and the UI playback rate. The mode field is read by
 * the mode checks and by bindTextureView.
 */
package com.calnetec.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calnetec.common.contracts.VideoContract;
import com.calnetec.common.log.LogEx;
import com.calnetec.view.views.Hey5TextureView;
import com.calnetec.view.views.Hey5TextureViewWrapper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public abstract class Hey5BaseView extends Hey5TextureContainerView {

    @IntDef(value = {ViewMode.UNINITIALIZED, ViewMode.MODE_WINDOW, ViewMode.MODE_FULLSCREEN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewMode {
        int UNINITIALIZED = 0;
        int MODE_WINDOW = 1;
        int MODE_FULLSCREEN = 2;
    }

    /**
     * Not assigned in this class; as an int field it starts at 0, which is ViewMode.UNINITIALIZED.
     */
    protected int mode;

    public Hey5BaseView(@NonNull Context context) {
        super(context);
    }

    public Hey5BaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Hey5BaseView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected boolean isAutoPlay() {
        boolean result = false;
        if (controller != null) {
            result = controller.getVideoInfo().autoPlay;
        }
        return result;
    }

    protected boolean isControlsShown() {
        // Unlike the other flags, this one falls back to true when there is no controller, so
        // controls count as shown.
        boolean result = true;
        if (controller != null) {
            result = controller.getVideoInfo().showControls;
        }
        return result;
    }

    protected boolean isPrepared() {
        boolean result = false;
        if (controller != null) {
            result = controller.isPrepared();
        }
        return result;
    }

    public void play() {
        if (controller != null) {
            controller.play();
        }
    }

    public void pause() {
        if (controller != null) {
            controller.pause();
        }
    }

    protected void applyPlaybackRate(float rate) {
        if (controller != null) {
            controller.setPlaybackRate(rate);
        }
    }

    protected void applyPlayerOption(int playerType, boolean isLive) {
        if (controller != null) {
            controller.setPlayerOption(playerType, isLive);
        }
    }

    public void setVideoSize(int width, int height) {
        if (controller != null) {
            controller.setVideoSize(width, height);
        }
    }

    protected void releasePlayer() {
        if (controller != null) {
            controller.release();
        }
    }

    public void bindTextureView(Hey5TextureView landscapeTextureView) {
        // The view is stored first, so later calls can use the new texture view.
        setHey5TextureView(landscapeTextureView);
        if (isWindowMode()) {
            // Casts the inherited textureView field, so in window mode that field must hold a
            // Hey5TextureViewWrapper, or a ClassCastException is thrown. The current screenType is
            // then applied twice: to the wrapper with its own size percent, and to this view.
            Hey5TextureViewWrapper wrapper = (Hey5TextureViewWrapper) textureView;
            wrapper.applyScreenType(screenType, wrapper.getScreenSizePercent());
            applyScreenType(screenType);
        } else {
            // Outside window mode, which includes fullscreen and uninitialized, the given view
            // gets screen type 0 directly.
            landscapeTextureView.setScreenType(0);
        }
    }

    protected void seekToPosition(int position) {
        if (controller != null) {
            controller.seekTo(position);
        }
    }

    /**
     * 获取错误码
     */
    protected int getErrorCode() {
        // Falls back to 0 when there is no controller.
        int errorCode = 0;
        if (controller != null) {
            errorCode = controller.getVideoInfo().errorCode;
        }
        return errorCode;
    }

    /**
     * 获取错误extra
     */
    protected int getErrorExtra() {
        // Falls back to 0 when there is no controller.
        int errorExcra = 0;
        if (controller != null) {
            errorExcra = controller.getVideoInfo().errorExtra;
        }
        return errorExcra;
    }

    protected void startDownload(String title, String url) {
        if (controller != null) {
            controller.startDownload(title, url);
        } else {
            // This is the only controller-less path in the class that logs instead of doing
            // nothing silently.
            LogEx.info("Hey5BaseView","startDownload controller is null");
        }
    }

    /**
     * 重置播放器
     */
    protected void resetPlayer() {
        if (controller != null) {
            controller.reset();
        }
    }

    protected boolean isLoopEnabled() {
        boolean result = false;
        if (controller != null) {
            result = controller.getVideoInfo().loop;
        }
        return result;
    }

    protected boolean isFullScreenEnabled() {
        boolean result = false;
        if (controller != null) {
            result = controller.getVideoInfo().fullScreenEnabled;
        }
        return result;
    }

    protected boolean isAdEnabled() {
        boolean result = false;
        if (controller != null) {
            result = controller.getVideoInfo().adEnabled;
        }
        return result;
    }

    protected void reportEvent(Map<String, Object> eventPayloadHashMap) {
        if (controller != null) {
            controller.reportEvent(eventPayloadHashMap);
        }
    }

    protected int getLoadingBufferPercent() {
        // Falls back to 0 when no controller exists, the same as an empty buffer.
        int percent = 0;
        if (controller != null) {
            percent = controller.getLoadingBufferPercent();
        }
        return percent;
    }

    protected void reloadVideo() {
        if (controller != null) {
            controller.reload();
        }
    }

    protected void onPlaybackError() {
        if (controller != null) {
            controller.onPlaybackError();
        }
    }

    protected String getUrl() {
        // Falls back to null when there is no controller, as getTitle and getWebUrl also do, so
        // callers must handle null.
        String url = null;
        if (controller != null) {
            url = controller.getVideoInfo().url;
        }
        return url;
    }

    protected String getTitle() {
        String title = null;
        if (controller != null) {
            title = controller.getVideoInfo().title;
        }
        return title;
    }

    protected String getWebUrl() {
        String url = null;
        if (controller != null) {
            url = controller.getVideoInfo().webUrl;
        }
        return url;
    }

    protected long getNetSpeed() {
        // Reports 0 when there is no controller.
        long netSpeed = 0;
        if (controller != null) {
            netSpeed = controller.getNetSpeed();
        }
        return netSpeed;
    }

    protected int getCurrentPosition() {
        int position = 0;
        if (controller != null) {
            position = controller.getCurrentPosition();
        }
        return position;
    }

    protected int getDuration() {
        int duration = 0;
        if (controller != null) {
            duration = controller.getDuration();
        }
        return duration;
    }

    protected int getPlayerType() {
        // Falls back to -1 rather than 0 when there is no controller.
        int type = -1;
        if (controller != null) {
            type = controller.getVideoInfo().playerType;
        }
        return type;
    }

    protected boolean getIsLive() {
        // Asks the controller directly instead of reading a video info field.
        boolean result = false;
        if (controller != null) {
            result = controller.isLive();
        }
        return result;
    }

    @Override
    public abstract FrameLayout getAdContainer();

    @Override
    public abstract float getUiPlaybackRate();

    @Override
    public abstract void setUiPlaybackRate(float rate);

    @Override
    public boolean isFullScreenMode() {
        // The three mode checks compare mode with one constant each, so a value outside 0 to 2
        // makes all three return false.
        return mode == ViewMode.MODE_FULLSCREEN;
    }

    @Override
    public boolean isWindowMode() {
        return mode == ViewMode.MODE_WINDOW;
    }

    @Override
    public boolean isUninitialized() {
        return mode == ViewMode.UNINITIALIZED;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    @Override
    public void reset() {
        // Only view state is reset here; the controller is left alone, and resetPlayer is the
        // method that resets the player.
        resetView();
    }

    @Override
    public void setVisibleByType(int type, int visible) {
    }

    @Override
    public void setSelfViewLayout(int width, int height, int gravity, int overlapAnchorId) {
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public Hey5TextureView getHey5TextureView() {
        return super.getHey5TextureView();
    }
}
