/*
 * Typed handle on the layout_storage_sort layout, holding six of its views: two LinearLayouts, a
 * StorageSortView and three TextViews. A subclass passes the views into the constructor, which
 * stores each one in a final field. The inflate forms create the views and the binding together,
 * and bind wraps a root that is already inflated; each form without a component passes
 * DataBindingUtil's default component to its twin with one.
 */
package com.galvonex.biz.filemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.biz.filemanager.R;
import com.galvonex.filemanager.ui.widget.StorageSortView;

/**
 * Binding of the layout_storage_sort layout.
 */
public abstract class LayoutStorageSortBinding extends ViewDataBinding {
    /**
     * Despite its name, this is a LinearLayout; the StorageSortView widget is storageSortView0.
     */
    @NonNull
    public final LinearLayout storageSortView;

    @NonNull
    public final LinearLayout llSimple;

    /**
     * The custom sort widget, set once by the constructor and never reassigned.
     */
    @NonNull
    public final StorageSortView storageSortView0;

    /**
     * The three option TextViews are separate fields, so code that changes one leaves the other
     * two as they are.
     */
    @NonNull
    public final TextView otherSortOption;

    @NonNull
    public final TextView phoneSortOption;

    @NonNull
    public final TextView yzjSortOption;

    protected LayoutStorageSortBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout storageSortView,
            LinearLayout llSimple,
            StorageSortView storageSortView0,
            TextView otherSortOption,
            TextView phoneSortOption,
            TextView yzjSortOption) {
        // _localFieldCount is the number of observable fields the subclass tracks.
        super(_bindingComponent, _root, _localFieldCount);
        // The order of the constructor parameters must match the order in which the subclass
        // passes its views, or the fields get the wrong views.
        this.storageSortView = storageSortView;
        this.llSimple = llSimple;
        this.storageSortView0 = storageSortView0;
        this.otherSortOption = otherSortOption;
        this.phoneSortOption = phoneSortOption;
        this.yzjSortOption = yzjSortOption;
    }

    @NonNull
    public static LayoutStorageSortBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // root may be null; attachToRoot decides whether the new views are added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static LayoutStorageSortBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutStorageSortBinding>inflateInternal(inflater, R.layout.layout_storage_sort, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutStorageSortBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add the root to a view
        // tree.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutStorageSortBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<LayoutStorageSortBinding>inflateInternal(inflater, R.layout.layout_storage_sort, null, false, component);
    }

    public static LayoutStorageSortBinding bind(@NonNull View view) {
        // The default component is read on each call.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a layout_storage_sort layout, or the mapper throws.
     */
    @Deprecated
    public static LayoutStorageSortBinding bind(@NonNull View view, @Nullable Object component) {
        // The mapper builds a LayoutStorageSortBindingImpl for this layout id or throws, so the
        // cast holds.
        return (LayoutStorageSortBinding) bind(component, view, R.layout.layout_storage_sort);
    }
}
