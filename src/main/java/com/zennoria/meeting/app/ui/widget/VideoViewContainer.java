package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Holds the one surface that the meeting engine renders a video stream into. The surface is
 * created on first request and stays until {@link #clear()}; callers keep the uid it shows in
 * the view's tag.
 */
public class VideoViewContainer extends FrameLayout {

    private SurfaceView videoView;

    public VideoViewContainer(@NonNull Context context) {
        super(context);
    }

    public VideoViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The surface of this container, created and added full size when there is none.
     *
     * @param mediaOverlay whether the surface is drawn above other video surfaces of the window
     */
    public View getVideoView(boolean mediaOverlay) {
        if (videoView == null) {
            videoView = new SurfaceView(getContext());
            videoView.setZOrderMediaOverlay(mediaOverlay);
            addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return videoView;
    }

    /**
     * Removes the surface, so the next {@link #getVideoView(boolean)} creates a new one.
     */
    public void clear() {
        if (videoView != null) {
            removeView(videoView);
            videoView = null;
        }
    }
}
