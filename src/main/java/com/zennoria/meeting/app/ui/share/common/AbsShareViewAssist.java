package com.zennoria.meeting.app.ui.share.common;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.info.ShowTypeBean;
import com.zennoria.meeting.app.ui.main.MeetingShowingInstance;

/**
 * What a shared thing's view (a shared screen, a shared file) has in common: its title, the stop
 * button that the host and the sharer see, and a tap on the content showing or hiding the meeting's
 * controls. Subclasses set up the content and say how the share is shown.
 */
public abstract class AbsShareViewAssist {

    protected final MeetingViewModel viewModel;
    protected final LifecycleOwner lifecycleOwner;
    protected final View itemView;
    protected final boolean isLandscape;

    protected AbsShareViewAssist(MeetingViewModel viewModel, LifecycleOwner lifecycleOwner, View itemView, boolean isLandscape) {
        this.viewModel = viewModel;
        this.lifecycleOwner = lifecycleOwner;
        this.itemView = itemView;
        this.isLandscape = isLandscape;
        View stop = findView(R.id.meeting_share_stop);
        if (stop != null) {
            stop.setOnClickListener(v -> viewModel.getAttendeeActionViewModelAdapter().stopShare());
        }
    }

    /**
     * How the main area shows this share (portrait or landscape).
     */
    public abstract ShowTypeBean getShowTypeBean();

    protected View findView(int id) {
        return itemView.findViewById(id);
    }

    protected void setTitle(String title) {
        TextView titleView = (TextView) findView(R.id.meeting_share_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * The stop button shows for the host and for the one who shares.
     */
    protected void onHostChanged(boolean isHost) {
        View stop = findView(R.id.meeting_share_stop);
        if (stop != null) {
            boolean canStop = isHost || MeetingShowingInstance.getInstance().isSelfSharing();
            stop.setVisibility(canStop ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A tap on the shared content shows or hides the meeting's controls.
     */
    protected void onContentClick() {
        viewModel.onBlankClick();
    }

    /**
     * The share is no longer shown: its view goes away and takes no more taps.
     */
    public void destroy() {
        View stop = findView(R.id.meeting_share_stop);
        if (stop != null) {
            stop.setOnClickListener(null);
        }
        itemView.setVisibility(View.GONE);
    }
}
