/*
 * Exposes the fragment_assistant_delegate_record_detail layout as typed fields: a binding for the
 * included header and four text labels. A subclass resolves these views from the inflated
 * hierarchy and hands them to the protected constructor, which stores them once in final fields.
 * The static inflate and bind overloads route to ViewDataBinding, which asks the binding mapper
 * for the concrete subclass registered under this layout id. Overloads without a component
 * argument use DataBindingUtil.getDefaultComponent().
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
 * Binding of the fragment_assistant_delegate_record_detail layout.
 */
public abstract class FragmentAssistantDelegateRecordDetailBinding extends ViewDataBinding {
    /**
     * Held as the included layout's own binding rather than as a plain view, so the header's
     * fields are reached through it.
     */
    @NonNull
    public final LayoutAssistantDelegateHeaderBinding titlebar;

    /**
     * The four labels are set once here and never reassigned; the layout decides which text each
     * shows.
     */
    @NonNull
    public final TextView labelFour;

    @NonNull
    public final TextView labelOne;

    @NonNull
    public final TextView labelThree;

    @NonNull
    public final TextView labelTwo;

    /**
     * Labels come in the order four, one, three, two; all four are TextView, so passing them in
     * another order compiles but binds the wrong views.
     */
    protected FragmentAssistantDelegateRecordDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LayoutAssistantDelegateHeaderBinding titlebar,
            TextView labelFour,
            TextView labelOne,
            TextView labelThree,
            TextView labelTwo) {
        // The base class is set up with the root and field count before any view field is
        // assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.titlebar = titlebar;
        this.labelFour = labelFour;
        this.labelOne = labelOne;
        this.labelThree = labelThree;
        this.labelTwo = labelTwo;
    }

    @NonNull
    public static FragmentAssistantDelegateRecordDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Same as the four-argument form with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FragmentAssistantDelegateRecordDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // root and attachToRoot go straight to the inflation call for this layout id.
        return ViewDataBinding.<FragmentAssistantDelegateRecordDetailBinding>inflateInternal(inflater, R.layout.fragment_assistant_delegate_record_detail, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentAssistantDelegateRecordDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentAssistantDelegateRecordDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and not attached, so the caller must add getRoot() to a hierarchy.
        return ViewDataBinding.<FragmentAssistantDelegateRecordDetailBinding>inflateInternal(inflater, R.layout.fragment_assistant_delegate_record_detail, null, false, component);
    }

    public static FragmentAssistantDelegateRecordDetailBinding bind(@NonNull View view) {
        // Binds an inflated view using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fragment_assistant_delegate_record_detail layout, or the mapper throws.
     */
    @Deprecated
    public static FragmentAssistantDelegateRecordDetailBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds because the mapper builds the subclass registered for this layout id.
        return (FragmentAssistantDelegateRecordDetailBinding) bind(component, view, R.layout.fragment_assistant_delegate_record_detail);
    }
}
