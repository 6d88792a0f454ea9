/*
 * Abstract data binding for the item_assistant_delegate_run_record layout, exposing the
 * failureReason, runAt, status and summary TextViews and the recordList RecyclerView. The
 * constructor takes the five views after _localFieldCount, in alphabetical field order.
 * ItemAssistantDelegateRunRecordBindingImpl supplies them from its mapped slots 1 to 5. Inflate
 * forms without a component use DataBindingUtil.getDefaultComponent() and end in inflateInternal
 * with the layout id, and bind(View) reaches the base bind the same way.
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
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

/**
 * Binding of the item_assistant_delegate_run_record layout.
 */
public abstract class ItemAssistantDelegateRunRecordBinding extends ViewDataBinding {
    @NonNull
    public final TextView failureReason;

    /**
     * This is the only field typed as RecyclerView; the other four are TextViews.
     */
    @NonNull
    public final RecyclerView recordList;

    @NonNull
    public final TextView runAt;

    @NonNull
    public final TextView status;

    @NonNull
    public final TextView summary;

    /**
     * Four parameters share the TextView type, so swapping failureReason, runAt, status or summary
     * still compiles but puts the wrong view in a field. The order must match the casts in
     * ItemAssistantDelegateRunRecordBindingImpl.
     */
    protected ItemAssistantDelegateRunRecordBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView failureReason,
            RecyclerView recordList,
            TextView runAt,
            TextView status,
            TextView summary) {
        super(_bindingComponent, _root, _localFieldCount);
        this.failureReason = failureReason;
        this.recordList = recordList;
        this.runAt = runAt;
        this.status = status;
        this.summary = summary;
    }

    @NonNull
    public static ItemAssistantDelegateRunRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Delegates to the deprecated four-argument form with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ItemAssistantDelegateRunRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemAssistantDelegateRunRecordBinding>inflateInternal(inflater, R.layout.item_assistant_delegate_run_record, root, attachToRoot, component);
    }

    @NonNull
    public static ItemAssistantDelegateRunRecordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemAssistantDelegateRunRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching.
        return ViewDataBinding.<ItemAssistantDelegateRunRecordBinding>inflateInternal(inflater, R.layout.item_assistant_delegate_run_record, null, false, component);
    }

    public static ItemAssistantDelegateRunRecordBinding bind(@NonNull View view) {
        // Uses the default component, as the inflate forms do.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a item_assistant_delegate_run_record layout, or the mapper throws.
     */
    @Deprecated
    public static ItemAssistantDelegateRunRecordBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemAssistantDelegateRunRecordBinding) bind(component, view, R.layout.item_assistant_delegate_run_record);
    }
}
