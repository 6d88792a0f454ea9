/*
 * Abstract data binding for the new-message notification settings screen. It holds sixteen public
 * view references: a root layout, six image views, seven linear layouts, a toolbar binding and a
 * text view. The protected constructor fills them once from views a subclass has already resolved.
 * Every inflate form ends in inflateInternal with the fragment_new_msg_notify_setting layout, and
 * every bind form ends in ViewDataBinding's mapper for that same layout id.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.databinding.ToolbarBinding;
import com.galvonex.web.ui.SystemStatusRelativeLayout;
import com.melvenix.client.R;

/**
 * Binding of the fragment_new_msg_notify_setting layout.
 */
public abstract class FragmentNewMsgNotifySettingBinding extends ViewDataBinding {
    /**
     * Root of the layout, held as the custom SystemStatusRelativeLayout type rather than a
     * platform layout.
     */
    @NonNull
    public final SystemStatusRelativeLayout rootLayout;

    /**
     * The six image views sit beside the seven row containers below; this class only stores them
     * and sets no state on them.
     */
    @NonNull
    public final ImageView ivPushAtAll;

    @NonNull
    public final ImageView ivPushAllMsg;

    @NonNull
    public final ImageView ivPushFav;

    @NonNull
    public final ImageView ivPushAtMe;

    @NonNull
    public final ImageView ivPushCustom;

    @NonNull
    public final ImageView ivPushSingle;

    @NonNull
    public final LinearLayoutCompat layoutPushAtAll;

    @NonNull
    public final LinearLayoutCompat layoutPushAllMsg;

    @NonNull
    public final LinearLayoutCompat layoutPushFav;

    @NonNull
    public final LinearLayoutCompat layoutPushAtMe;

    @NonNull
    public final LinearLayoutCompat layoutNotifyExpand;

    @NonNull
    public final LinearLayoutCompat layoutPushSingle;

    @NonNull
    public final LinearLayoutCompat layoutNotifyDetail;

    /**
     * The only field marked nullable, so callers must check it before use, unlike the plain view
     * fields.
     */
    @Nullable
    public final ToolbarBinding titlebar;

    @NonNull
    public final TextView tvOnlyMsgDesc;

    /**
     * _localFieldCount is the number of observable fields the subclass tracks and goes to the
     * library unchanged; each view argument is stored as given.
     */
    protected FragmentNewMsgNotifySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
            SystemStatusRelativeLayout rootLayout,
            ImageView ivPushAtAll,
            ImageView ivPushAllMsg,
            ImageView ivPushFav,
            ImageView ivPushAtMe,
            ImageView ivPushCustom,
            ImageView ivPushSingle,
            LinearLayoutCompat layoutPushAtAll,
            LinearLayoutCompat layoutPushAllMsg,
            LinearLayoutCompat layoutPushFav,
            LinearLayoutCompat layoutPushAtMe,
            LinearLayoutCompat layoutNotifyExpand,
            LinearLayoutCompat layoutPushSingle,
            LinearLayoutCompat layoutNotifyDetail,
            ToolbarBinding titlebar,
            TextView tvOnlyMsgDesc) {
        // Java requires the library constructor to run before any field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.ivPushAtAll = ivPushAtAll;
        this.ivPushAllMsg = ivPushAllMsg;
        this.ivPushFav = ivPushFav;
        this.ivPushAtMe = ivPushAtMe;
        this.ivPushCustom = ivPushCustom;
        this.ivPushSingle = ivPushSingle;
        this.layoutPushAtAll = layoutPushAtAll;
        this.layoutPushAllMsg = layoutPushAllMsg;
        this.layoutPushFav = layoutPushFav;
        this.layoutPushAtMe = layoutPushAtMe;
        this.layoutNotifyExpand = layoutNotifyExpand;
        this.layoutPushSingle = layoutPushSingle;
        this.layoutNotifyDetail = layoutNotifyDetail;
        this.titlebar = titlebar;
        this.tvOnlyMsgDesc = tvOnlyMsgDesc;
    }

    @NonNull
    public static FragmentNewMsgNotifySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Passes DataBindingUtil's default component, which is whatever was set app-wide and may
        // be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FragmentNewMsgNotifySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the inflated view is added to root; with false, root, if any,
        // only supplies layout params.
        return ViewDataBinding.<FragmentNewMsgNotifySettingBinding>inflateInternal(inflater, R.layout.fragment_new_msg_notify_setting, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentNewMsgNotifySettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates to the component form below with the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentNewMsgNotifySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null parent and no attach mean the root view gets no parent layout params, and the
        // caller must add it to a container itself.
        return ViewDataBinding.<FragmentNewMsgNotifySettingBinding>inflateInternal(inflater, R.layout.fragment_new_msg_notify_setting, null, false, component);
    }

    public static FragmentNewMsgNotifySettingBinding bind(@NonNull View view) {
        // Wraps a view that is already inflated, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fragment_new_msg_notify_setting layout, or the mapper throws.
     */
    @Deprecated
    public static FragmentNewMsgNotifySettingBinding bind(@NonNull View view, @Nullable Object component) {
        // This is ViewDataBinding's static bind, which takes the component first, not a recursive
        // call to this method.
        return (FragmentNewMsgNotifySettingBinding) bind(component, view, R.layout.fragment_new_msg_notify_setting);
    }
}
