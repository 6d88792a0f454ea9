/*
 * Holds the views of the meeting_zoom_act_info layout as final fields: the copy and join buttons,
 * the host, number and password rows, and the host-key and Zoom-only sections with their texts.
 * The inflate and bind forms without a component pass DataBindingUtil's default component on.
 * Every inflate ends in inflateInternal with this layout's id. bind goes through the mapper, which
 * checks the root tag and builds MeetingZoomActInfoBindingImpl.
 */
package com.zennoria.meeting.zoom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.ui.common.CommonListItem;
import com.zennoria.meeting.zoom.R;

/**
 * Binding of the meeting_zoom_act_info layout.
 */
public abstract class MeetingZoomActInfoBinding extends ViewDataBinding {
    @NonNull
    public final Button btnCopyLink;

    @NonNull
    public final Button btnJoin;

    @NonNull
    public final CommonListItem itemHost;

    @NonNull
    public final CommonListItem itemNum;

    @NonNull
    public final CommonListItem itemPwd;

    @NonNull
    public final TextView ivHostKeyTip;

    /**
     * layoutHostKey and layoutZoomOnly are typed as plain View, so only View methods such as
     * setVisibility can be used on them without a cast.
     */
    @NonNull
    public final View layoutHostKey;

    @NonNull
    public final View layoutZoomOnly;

    @NonNull
    public final TextView tvCopyHostKey;

    @NonNull
    public final TextView tvHostKey;

    @NonNull
    public final TextView tvLink;

    /**
     * The subclass passes the views it found, in this parameter order. _localFieldCount is the
     * number of observed fields, which it gives as 0.
     */
    protected MeetingZoomActInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button btnCopyLink,
            Button btnJoin,
            CommonListItem itemHost,
            CommonListItem itemNum,
            CommonListItem itemPwd,
            TextView ivHostKeyTip,
            View layoutHostKey,
            View layoutZoomOnly,
            TextView tvCopyHostKey,
            TextView tvHostKey,
            TextView tvLink) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCopyLink = btnCopyLink;
        this.btnJoin = btnJoin;
        this.itemHost = itemHost;
        this.itemNum = itemNum;
        this.itemPwd = itemPwd;
        this.ivHostKeyTip = ivHostKeyTip;
        this.layoutHostKey = layoutHostKey;
        this.layoutZoomOnly = layoutZoomOnly;
        this.tvCopyHostKey = tvCopyHostKey;
        this.tvHostKey = tvHostKey;
        this.tvLink = tvLink;
    }

    @NonNull
    public static MeetingZoomActInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Forwards with the default component, so callers never have to choose one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static MeetingZoomActInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true, the inflated tree is added to root; the binding is returned in
        // either case.
        return ViewDataBinding.<MeetingZoomActInfoBinding>inflateInternal(inflater, R.layout.meeting_zoom_act_info, root, attachToRoot, component);
    }

    @NonNull
    public static MeetingZoomActInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MeetingZoomActInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Nothing is attached here; the caller adds the returned root view where it is needed.
        return ViewDataBinding.<MeetingZoomActInfoBinding>inflateInternal(inflater, R.layout.meeting_zoom_act_info, null, false, component);
    }

    /**
     * For a view tree that was already inflated without a binding.
     */
    public static MeetingZoomActInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a meeting_zoom_act_info layout, or the mapper throws.
     */
    @Deprecated
    public static MeetingZoomActInfoBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds because the mapper only builds MeetingZoomActInfoBindingImpl for this
        // layout id.
        return (MeetingZoomActInfoBinding) bind(component, view, R.layout.meeting_zoom_act_info);
    }
}
