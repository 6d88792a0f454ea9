/*
 * Abstract binding for the popup_assistant_delegate_item_operation layout that exposes ten of its
 * views as public final fields. A subclass constructor receives the views and hands them to this
 * constructor, which stores each one once; the static inflate and bind methods route through
 * ViewDataBinding.inflateInternal or the library's bind with this layout id, adding
 * DataBindingUtil.getDefaultComponent where no component is given. Callers then reach views such
 * as tvDelete or firstItem directly on the returned binding.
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
 * Binding of the popup_assistant_delegate_item_operation layout.
 */
public abstract class PopupAssistantDelegateItemOperationBinding extends ViewDataBinding {
    @NonNull
    public final TextView deleteText;

    /**
     * firstItem through fourthItem are typed as plain View, so only View methods are available on
     * them without a cast.
     */
    @NonNull
    public final View firstItem;

    @NonNull
    public final View fourthItem;

    @NonNull
    public final View secondItem;

    @NonNull
    public final View thirdItem;

    @NonNull
    public final TextView tvAddToGroup;

    @NonNull
    public final TextView tvDelete;

    @NonNull
    public final TextView tvRunNow;

    @NonNull
    public final TextView tvRunRecord;

    @NonNull
    public final TextView tvSupportEdit;

    /**
     * Parameters are in alphabetical order of the field names; since several share a type, the
     * compiler cannot catch two views passed in swapped positions.
     */
    protected PopupAssistantDelegateItemOperationBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView deleteText,
            View firstItem,
            View fourthItem,
            View secondItem,
            View thirdItem,
            TextView tvAddToGroup,
            TextView tvDelete,
            TextView tvRunNow,
            TextView tvRunRecord,
            TextView tvSupportEdit) {
        super(_bindingComponent, _root, _localFieldCount);
        this.deleteText = deleteText;
        this.firstItem = firstItem;
        this.fourthItem = fourthItem;
        this.secondItem = secondItem;
        this.thirdItem = thirdItem;
        this.tvAddToGroup = tvAddToGroup;
        this.tvDelete = tvDelete;
        this.tvRunNow = tvRunNow;
        this.tvRunRecord = tvRunRecord;
        this.tvSupportEdit = tvSupportEdit;
    }

    @NonNull
    public static PopupAssistantDelegateItemOperationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Reaches inflateInternal through the deprecated four-argument form.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static PopupAssistantDelegateItemOperationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<PopupAssistantDelegateItemOperationBinding>inflateInternal(inflater, R.layout.popup_assistant_delegate_item_operation, root, attachToRoot, component);
    }

    @NonNull
    public static PopupAssistantDelegateItemOperationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PopupAssistantDelegateItemOperationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<PopupAssistantDelegateItemOperationBinding>inflateInternal(inflater, R.layout.popup_assistant_delegate_item_operation, null, false, component);
    }

    public static PopupAssistantDelegateItemOperationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a popup_assistant_delegate_item_operation layout, or the mapper throws.
     */
    @Deprecated
    public static PopupAssistantDelegateItemOperationBinding bind(@NonNull View view, @Nullable Object component) {
        // Casts the library result to this abstract type; the object returned is whatever binding
        // class the library maps to this layout id.
        return (PopupAssistantDelegateItemOperationBinding) bind(component, view, R.layout.popup_assistant_delegate_item_operation);
    }
}
