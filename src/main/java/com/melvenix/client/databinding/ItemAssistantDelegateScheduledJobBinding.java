/*
 * Holds typed references to the twenty views of the item_assistant_delegate_scheduled_job layout
 * and the static entry points that inflate that layout or attach to an existing view of it. Every
 * inflate and bind path ends in ViewDataBinding. That base class inflates the layout resource or
 * checks a given view, and returns the binding class it finds for the layout id.
 * ItemAssistantDelegateScheduledJobBindingImpl is such a subclass: it locates the views and hands
 * them to the protected constructor. After creation, callers only read the final fields; this type
 * keeps no other state.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvenix.client.R;

/**
 * Binding of the item_assistant_delegate_scheduled_job layout.
 */
public abstract class ItemAssistantDelegateScheduledJobBinding extends ViewDataBinding {
    @NonNull
    public final TextView desc;

    @NonNull
    public final TextView emptyHintText;

    @NonNull
    public final ImageView emptyImage;

    @NonNull
    public final FrameLayout emptyLayout;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final EditText etSearch;

    @NonNull
    public final ImageView groupManagerIcon;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final FrameLayout layoutTabChips;

    /**
     * Typed as plain View, so only View methods are available on operation and on titlebar below
     * without a cast.
     */
    @NonNull
    public final View operation;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView scheduledJobsList;

    @NonNull
    public final FrameLayout searchBar;

    @NonNull
    public final SwitchCompat switchToggle;

    @NonNull
    public final TextView title;

    @NonNull
    public final View titlebar;

    @NonNull
    public final TextView tvTabAll;

    @NonNull
    public final LinearLayout layoutStatus;

    @NonNull
    public final TextView status;

    @NonNull
    public final TextView statusFail;

    /**
     * Parameters are assigned in the order the subclass reads them from bindings[1] to
     * bindings[20]. Swapping two of the same type, such as desc and emptyHintText, would still
     * compile and run but store the wrong view in each field.
     */
    protected ItemAssistantDelegateScheduledJobBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView desc,
            TextView emptyHintText,
            ImageView emptyImage,
            FrameLayout emptyLayout,
            TextView emptyText,
            EditText etSearch,
            ImageView groupManagerIcon,
            ImageView ivIcon,
            FrameLayout layoutTabChips,
            View operation,
            SwipeRefreshLayout refreshLayout,
            RecyclerView scheduledJobsList,
            FrameLayout searchBar,
            SwitchCompat switchToggle,
            TextView title,
            View titlebar,
            TextView tvTabAll,
            LinearLayout layoutStatus,
            TextView status,
            TextView statusFail) {
        // _localFieldCount sizes the base class's table of observed fields; the subclass passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.desc = desc;
        this.emptyHintText = emptyHintText;
        this.emptyImage = emptyImage;
        this.emptyLayout = emptyLayout;
        this.emptyText = emptyText;
        this.etSearch = etSearch;
        this.groupManagerIcon = groupManagerIcon;
        this.ivIcon = ivIcon;
        this.layoutTabChips = layoutTabChips;
        this.operation = operation;
        this.refreshLayout = refreshLayout;
        this.scheduledJobsList = scheduledJobsList;
        this.searchBar = searchBar;
        this.switchToggle = switchToggle;
        this.title = title;
        this.titlebar = titlebar;
        this.tvTabAll = tvTabAll;
        this.layoutStatus = layoutStatus;
        this.status = status;
        this.statusFail = statusFail;
    }

    @NonNull
    public static ItemAssistantDelegateScheduledJobBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // getDefaultComponent returns whatever component the app set through DataBindingUtil,
        // which is null when none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ItemAssistantDelegateScheduledJobBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout resource and looks up the binding for its id. When
        // attachToRoot is true the new view is added to root, yet the value returned is still the
        // binding and not root.
        return ViewDataBinding.<ItemAssistantDelegateScheduledJobBinding>inflateInternal(inflater, R.layout.item_assistant_delegate_scheduled_job, root, attachToRoot, component);
    }

    @NonNull
    public static ItemAssistantDelegateScheduledJobBinding inflate(@NonNull LayoutInflater inflater) {
        // Goes through the two-argument form below, which passes a null parent and false, so the
        // view is created detached and without layout params from a parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemAssistantDelegateScheduledJobBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ItemAssistantDelegateScheduledJobBinding>inflateInternal(inflater, R.layout.item_assistant_delegate_scheduled_job, null, false, component);
    }

    public static ItemAssistantDelegateScheduledJobBinding bind(@NonNull View view) {
        // Wraps a view already inflated from this layout instead of inflating a new one, using the
        // same default component as inflate.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a item_assistant_delegate_scheduled_job layout, or the mapper throws.
     */
    @Deprecated
    public static ItemAssistantDelegateScheduledJobBinding bind(@NonNull View view, @Nullable Object component) {
        // The mapper picks the binding class by layout id. The cast is to this abstract type, so
        // whichever subclass it returns for that id passes.
        return (ItemAssistantDelegateScheduledJobBinding) bind(component, view, R.layout.item_assistant_delegate_scheduled_job);
    }
}
