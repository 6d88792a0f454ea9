/*
 * Declares the abstract binding for dialog_zhiji_smart_reply_permission_tip, with two final
 * TextView fields, tvTip and tvConfirm, which the protected constructor sets once. All four
 * inflate overloads end in ViewDataBinding.inflateInternal with this layout's id, and both bind
 * overloads end in the inherited bind lookup. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated ones, and the layout id decides which
 * concrete subclass comes back.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the dialog_zhiji_smart_reply_permission_tip layout.
 */
public abstract class DialogZhijiSmartReplyPermissionTipBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvTip;

    @NonNull
    public final TextView tvConfirm;

    /**
     * The superclass keeps _localFieldCount as the size of its observed-field table; the two view
     * fields are assigned only after super returns.
     */
    protected DialogZhijiSmartReplyPermissionTipBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView tvTip,
            TextView tvConfirm) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvTip = tvTip;
        this.tvConfirm = tvConfirm;
    }

    @NonNull
    public static DialogZhijiSmartReplyPermissionTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static DialogZhijiSmartReplyPermissionTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DialogZhijiSmartReplyPermissionTipBinding>inflateInternal(inflater, R.layout.dialog_zhiji_smart_reply_permission_tip, root, attachToRoot, component);
    }

    @NonNull
    public static DialogZhijiSmartReplyPermissionTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogZhijiSmartReplyPermissionTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // root is null and attachToRoot false here, so the inflated tree is returned detached for
        // the caller to place.
        return ViewDataBinding.<DialogZhijiSmartReplyPermissionTipBinding>inflateInternal(inflater, R.layout.dialog_zhiji_smart_reply_permission_tip, null, false, component);
    }

    public static DialogZhijiSmartReplyPermissionTipBinding bind(@NonNull View view) {
        // Uses the default component, which makes it the same as calling the deprecated overload
        // with DataBindingUtil.getDefaultComponent().
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a dialog_zhiji_smart_reply_permission_tip layout, or the mapper throws.
     */
    @Deprecated
    public static DialogZhijiSmartReplyPermissionTipBinding bind(@NonNull View view, @Nullable Object component) {
        return (DialogZhijiSmartReplyPermissionTipBinding) bind(component, view, R.layout.dialog_zhiji_smart_reply_permission_tip);
    }
}
