package com.calnetec.common.contracts;

import android.widget.FrameLayout;

import com.calnetec.common.data.PlaybackData;
import com.calnetec.view.views.Hey5TextureView;

import java.util.Map;

/**
 * Contract between the video views (IView) and the controller that drives the player for them
 * (IController), with what the page's web side tells the views (WebControllerCallback).
 */
public interface VideoContract {

    /**
     * What the page asked for the video (its attributes) and the last error of the player.
     */
    class VideoInfo {
        public String url;
        public String title;
        public String webUrl;
        public boolean autoPlay;
        public boolean showControls = true;
        public boolean loop;
        public boolean fullScreenEnabled;
        public boolean adEnabled;
        public int playerType = -1;
        public int errorCode;
        public int errorExtra;
    }

    interface IController {
        VideoInfo getVideoInfo();

        boolean isPrepared();

        boolean isLive();

        void play();

        void pause();

        void seekTo(int position);

        void setPlaybackRate(float rate);

        void setPlayerOption(int playerType, boolean isLive);

        void setVideoSize(int width, int height);

        void release();

        void reset();

        void reload();

        void onPlaybackError();

        void startDownload(String title, String url);

        void reportEvent(Map<String, Object> eventPayload);

        int getLoadingBufferPercent();

        long getNetSpeed();

        int getCurrentPosition();

        int getDuration();

        /**
         * An event of the view (a user action or a state change) with its arguments.
         */
        boolean onViewEvent(byte event, Object... params);
    }

    interface WebControllerCallback {
        /**
         * Whether the page allows playing over the mobile network without asking.
         */
        boolean isAllowed();

        PlaybackData getPlaybackData();
    }

    interface IView {
        FrameLayout getAdContainer();

        float getUiPlaybackRate();

        void setUiPlaybackRate(float rate);

        boolean isFullScreenMode();

        boolean isWindowMode();

        boolean isUninitialized();

        int getMode();

        void reset();

        void setVisibleByType(int type, int visible);

        void setSelfViewLayout(int width, int height, int gravity, int overlapAnchorId);

        Hey5TextureView getHey5TextureView();

        void checkMobileNetwork();

        void onStatusChanged(int newStatus);

        void refreshProgress();

        void onBufferingUpdate(int percent);

        void onPlayerReset();
    }
}
