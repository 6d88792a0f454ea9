package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.databinding.ToolbarBinding;
import com.melvenix.client.R;

/**
 * Binding of the act_announcement_detail layout.
 */
public abstract class ActAnnouncementDetailBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView authorText;

    @NonNull
    public final TextView content;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final ToolbarBinding titlebar;

    protected ActAnnouncementDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView titleText,
            TextView authorText,
            TextView content,
            TextView dateText,
            ToolbarBinding titlebar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.authorText = authorText;
        this.content = content;
        this.dateText = dateText;
        this.titlebar = titlebar;
    }

    @NonNull
    public static ActAnnouncementDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActAnnouncementDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActAnnouncementDetailBinding>inflateInternal(inflater, R.layout.act_announcement_detail, root, attachToRoot, component);
    }

    @NonNull
    public static ActAnnouncementDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActAnnouncementDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActAnnouncementDetailBinding>inflateInternal(inflater, R.layout.act_announcement_detail, null, false, component);
    }

    public static ActAnnouncementDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_announcement_detail layout, or the mapper throws.
     */
    @Deprecated
    public static ActAnnouncementDetailBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActAnnouncementDetailBinding) bind(component, view, R.layout.act_announcement_detail);
    }
}
