/*
 * Shows one member's video in a tile whose layout a subclass inflates through
 * inflateIntoContainer, which also finds the container that holds the render view. bindVideo
 * creates an engine render view for the own camera or for a remote consumer and records what it is
 * bound to, so rebinding the same stream keeps the existing view. releaseVideo releases and
 * removes the view and clears that record.
 */
package com.oplus.ortc.meeting.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.ortc.engine.view.VideoRenderView;

/**
 * A member's video tile: the layout is inflated into this view and the engine's render view is
 * put into its video container while a stream (the own camera or a remote consumer) is bound.
 */
public class MeVideoView extends FrameLayout {
    private ViewGroup videoContainer;
    private VideoRenderView renderView;
    /**
     * Set only while a remote consumer is bound; it is null for the own camera and when nothing is
     * bound.
     */
    private String boundConsumerId;
    private boolean boundSelf;
    private boolean needUpdateState = true;
    private RecyclerView.ViewHolder viewHolder;

    public MeVideoView(@NonNull Context context) {
        super(context);
    }

    public MeVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MeVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected MeVideoView inflateIntoContainer(Context context, int layoutId, int containerId) {
        LayoutInflater.from(context).inflate(layoutId, this, true);
        videoContainer = findViewById(containerId);
        return this;
    }

    public void setNeedUpdateState(boolean needUpdateState) {
        this.needUpdateState = needUpdateState;
    }

    public void setViewHolder(RecyclerView.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    /** Binds the own camera (self) or the remote consumer; an unchanged binding is kept. */
    public void bindVideo(boolean self, String consumerId, String displayName) {
        // A remote stream without a consumer id cannot be shown, so any current video is released
        // instead.
        if (!self && (consumerId == null || consumerId.isEmpty())) {
            releaseVideo();
            return;
        }
        // For the own camera any consumer id counts as the same binding; for a remote stream the
        // id must be equal. A match keeps the view and leaves the content description as it was.
        if (renderView != null && self == boundSelf && (self || consumerId.equals(boundConsumerId))) {
            return;
        }
        releaseVideo();
        // Before inflateIntoContainer has run there is nowhere to put the view, so the tile stays
        // empty.
        if (videoContainer == null) {
            return;
        }
        renderView = new VideoRenderView(getContext());
        videoContainer.addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        boundSelf = self;
        boundConsumerId = self ? null : consumerId;
        setContentDescription(displayName);
    }

    public void bindAnchorVideo(boolean self, String consumerId, String displayName, boolean fill) {
        bindVideo(self, consumerId, displayName);
    }

    public void releaseVideo() {
        releaseVideo(true);
    }

    public void releaseVideo(boolean clearState) {
        if (renderView != null) {
            // The engine view is released before it is removed from the hierarchy; the record is
            // cleared even when no view was bound.
            renderView.release();
            if (videoContainer != null) {
                videoContainer.removeView(renderView);
            }
            renderView = null;
        }
        boundConsumerId = null;
        boundSelf = false;
    }
}
