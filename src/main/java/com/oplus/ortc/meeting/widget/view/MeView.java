/*
 * Extends MeVideoView with the omeet_view_me layout. Each constructor runs the base constructor,
 * then inflates that layout into video_renderer_container through inflateIntoContainer, stores the
 * result as rootView and calls initViews. It adds no public methods, so callers use only what
 * MeVideoView offers.
 */
package com.oplus.ortc.meeting.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.ortc.meeting.R;
import com.oplus.ortc.meeting.R.ResourceIds;

public class MeView extends MeVideoView {

    private MeView rootView = null;
    public MeView(@NonNull Context context) {
        super(context);
        // The cast requires inflateIntoContainer to return a MeView, and any other view type
        // throws ClassCastException.
        rootView = (MeView) inflateIntoContainer(context, R.layout.omeet_view_me, ResourceIds.video_renderer_container);
        initViews();
    }

    public MeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        rootView = (MeView) inflateIntoContainer(context, R.layout.omeet_view_me, ResourceIds.video_renderer_container);
        initViews();
    }

    public MeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = (MeView) inflateIntoContainer(context, R.layout.omeet_view_me, ResourceIds.video_renderer_container);
        initViews();
    }
    private void initViews() {
        FrameLayout peer_view = rootView.findViewById(ResourceIds.peer_view);
    }
}
