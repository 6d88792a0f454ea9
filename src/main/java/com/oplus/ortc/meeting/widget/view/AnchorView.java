/*
 * Adds a participant overlay to the MeVideoView base. Each constructor first runs the base
 * constructor, then inflates the omeet_view_anchor layout through inflateIntoContainer with the
 * video_renderer_container id, and then looks up four child views. The public setters change only
 * those children: the mute icon, a bottom strip and two name labels. The lookups in initViews must
 * follow inflation, because findViewById searches the hierarchy under rootView.
 */
package com.oplus.ortc.meeting.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.ortc.meeting.R;
import com.oplus.ortc.meeting.R.ResourceIds;

public class AnchorView extends MeVideoView {
    private AnchorView rootView = null;
    private TextView peerDisplayNameCenter = null;
    private TextView peerDisplayName = null;
    private View rectBottom = null;
    private View muteIcon = null;

    public AnchorView(@NonNull Context context) {
        super(context);
        // The result is cast to AnchorView and kept as rootView for initViews to search, so any
        // other returned view type would throw ClassCastException.
        rootView = (AnchorView) inflateIntoContainer(context, R.layout.omeet_view_anchor, ResourceIds.video_renderer_container);
        initViews();
    }

    public AnchorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        rootView = (AnchorView) inflateIntoContainer(context, R.layout.omeet_view_anchor, ResourceIds.video_renderer_container);
        initViews();
    }

    public AnchorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = (AnchorView) inflateIntoContainer(context, R.layout.omeet_view_anchor, ResourceIds.video_renderer_container);
        initViews();
    }

    private void initViews() {
        muteIcon = rootView.findViewById(ResourceIds.iv_mute);
        rectBottom = rootView.findViewById(ResourceIds.peer);
        peerDisplayNameCenter = rootView.findViewById(ResourceIds.peer_display_name_center);
        peerDisplayName = rootView.findViewById(ResourceIds.peer_display_name);
        // The bottom strip starts visible, and setRectBottomVisibility(false) can later set it to
        // GONE.
        rectBottom.setVisibility(VISIBLE);
    }

    /**
     * The flag is inverted: true hides the mute icon with GONE, and false shows it.
     */
    public void setMuteInVisibility(boolean mute) {
        if (mute) {
            muteIcon.setVisibility(View.GONE);
        } else {
            muteIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setPeerDisplayName(String name) {
        peerDisplayName.setText(name);
    }

    public void setPeerDisplayNameCenter(String name) {
        peerDisplayNameCenter.setText(name);
    }

    public void setRectBottomVisibility(boolean visibility) {
        if (visibility) {
            rectBottom.setVisibility(VISIBLE);
        } else {
            rectBottom.setVisibility(GONE);
        }
    }
}
