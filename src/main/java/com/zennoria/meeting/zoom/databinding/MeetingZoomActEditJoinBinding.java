/*
 * Holds the views of the meeting_zoom_act_edit_join layout as final fields, one for each view that
 * has an id, and offers static inflate and bind entry points. The inflate and bind forms without a
 * component pass DataBindingUtil's default component on. Every inflate ends in inflateInternal
 * with this layout's id. bind goes through the mapper, which checks the root tag and builds
 * MeetingZoomActEditJoinBindingImpl.
 */
package com.zennoria.meeting.zoom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.ui.common.CommonListItem;
import com.zennoria.meeting.zoom.R;

/**
 * Binding of the meeting_zoom_act_edit_join layout.
 */
public abstract class MeetingZoomActEditJoinBinding extends ViewDataBinding {
    @NonNull
    public final Button joinButton;

    @NonNull
    public final EditText meetingNoEdit;

    @NonNull
    public final CommonListItem micSwitch;

    @NonNull
    public final EditText nicknameEdit;

    @NonNull
    public final EditText passwordEdit;

    @NonNull
    public final CommonListItem videoSwitch;

    @NonNull
    public final Button zoomTipButton;

    @NonNull
    public final TextView zoomTipLabel;

    /**
     * The subclass passes the views it found, in this parameter order. _localFieldCount is the
     * number of observed fields, which it gives as 0.
     */
    protected MeetingZoomActEditJoinBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button joinButton,
            EditText meetingNoEdit,
            CommonListItem micSwitch,
            EditText nicknameEdit,
            EditText passwordEdit,
            CommonListItem videoSwitch,
            Button zoomTipButton,
            TextView zoomTipLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.joinButton = joinButton;
        this.meetingNoEdit = meetingNoEdit;
        this.micSwitch = micSwitch;
        this.nicknameEdit = nicknameEdit;
        this.passwordEdit = passwordEdit;
        this.videoSwitch = videoSwitch;
        this.zoomTipButton = zoomTipButton;
        this.zoomTipLabel = zoomTipLabel;
    }

    @NonNull
    public static MeetingZoomActEditJoinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Forwards with the default component, so callers never have to choose one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static MeetingZoomActEditJoinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true, the inflated tree is added to root; the binding is returned in
        // either case.
        return ViewDataBinding.<MeetingZoomActEditJoinBinding>inflateInternal(inflater, R.layout.meeting_zoom_act_edit_join, root, attachToRoot, component);
    }

    @NonNull
    public static MeetingZoomActEditJoinBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MeetingZoomActEditJoinBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Nothing is attached here; the caller adds the returned root view where it is needed.
        return ViewDataBinding.<MeetingZoomActEditJoinBinding>inflateInternal(inflater, R.layout.meeting_zoom_act_edit_join, null, false, component);
    }

    /**
     * For a view tree that was already inflated without a binding.
     */
    public static MeetingZoomActEditJoinBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a meeting_zoom_act_edit_join layout, or the mapper throws.
     */
    @Deprecated
    public static MeetingZoomActEditJoinBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds because the mapper only builds MeetingZoomActEditJoinBindingImpl for this
        // layout id.
        return (MeetingZoomActEditJoinBinding) bind(component, view, R.layout.meeting_zoom_act_edit_join);
    }
}
