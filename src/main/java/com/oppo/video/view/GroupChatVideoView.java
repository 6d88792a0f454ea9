/*
 * Square container for a group-call video tile. It inflates the shared peer container layout into
 * itself, keeps a handle to the renderer container and tags the tile with a consumer id. Frame
 * resolution changes reported by the render view are only logged.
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

public class GroupChatVideoView extends RelativeLayout implements VideoRenderView.FrameResolutionListener {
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

    public GroupChatVideoView(Context context) {
        super(context);

        initView(context, R.layout.peer_view_container, R.id.video_renderer_container);
    }

    public GroupChatVideoView(Context context,
                              AttributeSet attrs) {
        super(context, attrs);

        initView(context, R.layout.peer_view_container, R.id.video_renderer_container);
    }

    public GroupChatVideoView(Context context,
                              AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);

        initView(context, R.layout.peer_view_container, R.id.video_renderer_container);
    }

    /**
     * Returns false and inflates nothing when the context is null, leaving rendererContainer null.
     */
    private boolean initView(Context context, int contentViewResId, int videoContainerResId) {
        if (context == null) {
            YZJLog.warn("GroupChatVideoView", "init failed, context is null");
            return false;
        }

        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LayoutInflater.from(context).inflate(contentViewResId, this, true);
        // Looked up after inflation, since this id exists only inside the inflated layout.
        rendererContainer = (RelativeLayout)findViewById(videoContainerResId);

        return true;
    }

    public String getVideoConsumerId() {
        return videoConsumerId;
    }

    public VideoRenderView getVideoRenderView() {
        return videoRenderView;
    }

    @Override
    public void onFrameResolutionChanged(int width, int height) {
        YZJLog.debug("GroupChatVideoView", "onFrameResolutionChanged: " + width + "x" + height);
    }

    // Square layout: the measured width is used for both dimensions.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED, so
        // an unspecified width gives a 0 by 0 tile.
        setMeasuredDimension(
            getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        int measureWidth = getMeasuredWidth();
        getMeasuredHeight();

        int w = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY);
        // Example: an exact width spec of 360 and an at-most height spec of 640 give children a
        // 360 by 360 space, and super.onMeasure then sets the final size to 360 by 360.
        int h = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY);
        super.onMeasure(w, h);
    }

    /**
     * Stored only; in this class nothing reads it except getVideoConsumerId.
     */
    public void setVideoConsumerId(String videoConsumerId) {
        this.videoConsumerId = videoConsumerId;
    }

}
