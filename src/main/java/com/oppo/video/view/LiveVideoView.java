/*
 * Video tile container that inflates the shared peer layout and holds a consumer id, like the
 * group tile but without the square measure. It also reports window attach and detach to an
 * optional listener with its consumer id, and it can tear down its render view.
 * removeVideoRenderView takes containerView out of rendererContainer and releases the renderer.
 * Frame resolution changes are only logged.
 */
package com.oppo.video.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.oplus.ortc.engine.view.VideoRenderView;
import com.oppo.video.R;
import com.galvonex.logsdk.YZJLog;

public class LiveVideoView extends RelativeLayout implements VideoRenderView.FrameResolutionListener {
    private LayoutInflater layoutInflater = null;
    private RelativeLayout rendererContainer = null;
    private View containerView = null;
    private VideoRenderView videoRenderView = null;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private int frameWidth = -1;
    private int frameHeight = -1;
    private int videoWidth = -1;
    private int videoHeight = -1;

    private String videoConsumerId;

    /**
     * Callbacks receive the consumer id held at the moment of the event, which is null if
     * setVideoConsumerId has not been called.
     */
    public interface WindowAttachListener {
        void onWindowDetached(String consumerId);

        void onWindowAttached(String consumerId);
    }

    private WindowAttachListener attachListener = null;

    public LiveVideoView(Context context) {
        super(context);

        initView(context, R.layout.peer_view_container, R.id.video_renderer_container);
    }

    public LiveVideoView(Context context,
                         AttributeSet attrs) {
        super(context, attrs);

        initView(context, R.layout.peer_view_container, R.id.video_renderer_container);
    }

    public LiveVideoView(Context context,
                         AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);

        initView(context, R.layout.peer_view_container, R.id.video_renderer_container);
    }

    /**
     * Inflates into this view before looking up the container. With a null context it returns
     * false and leaves the fields null.
     */
    private boolean initView(Context context, int contentViewResId, int videoContainerResId) {
        if (context == null) {
            YZJLog.warn("LiveVideoView", "init failed, context is null");
            return false;
        }

        LayoutInflater.from(context).inflate(contentViewResId, this, true);
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rendererContainer = (RelativeLayout)findViewById(videoContainerResId);

        return true;
    }

    public void removeVideoRenderView() {
        // Does nothing but log unless the container exists, a render view is held and the
        // container has at least one child.
        if (rendererContainer == null || videoRenderView == null
            || rendererContainer.getChildCount() <= 0) {
            YZJLog.warn("LiveVideoView", "removeVideoRenderView failed, NullPointerCheck failed");
            return;
        }

        if (containerView != null) {
            // containerView is removed only when it is a direct child of rendererContainer, so a
            // view hosted elsewhere is left in place.
            if (containerView.getParent() != null && containerView.getParent() == rendererContainer) {
                rendererContainer.removeView(containerView);
            }
        }
        // Released and then cleared, so a second call stops at the guard above instead of
        // releasing twice.
        videoRenderView.release();
        videoRenderView = null;
    }

    public String getVideoConsumerId() {
        return videoConsumerId;
    }

    public VideoRenderView getVideoRenderView() {
        return videoRenderView;
    }

    @Override
    protected void onAttachedToWindow() {
        // The super call runs first, so the view is already attached when the listener hears about
        // it.
        super.onAttachedToWindow();
        if (null != attachListener) {
            attachListener.onWindowAttached(videoConsumerId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The detach is reported after super completes, using the same consumer id as the attach
        // unless it was changed in between.
        super.onDetachedFromWindow();
        if (null != attachListener) {
            attachListener.onWindowDetached(videoConsumerId);
        }
    }

    @Override
    public void onFrameResolutionChanged(int width, int height) {
        YZJLog.debug("LiveVideoView", "onFrameResolutionChanged: " + width + "x" + height);
    }

    public void setVideoConsumerId(String videoConsumerId) {
        this.videoConsumerId = videoConsumerId;
    }

    /**
     * Holds a single listener: a new one replaces the old, and null stops the notifications.
     */
    public void setWindowAttachListener(WindowAttachListener attachListener) {
        this.attachListener = attachListener;
    }

}
