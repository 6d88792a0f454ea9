/*
 * Holds the views of the fag_xtperson_contacts_select_item layout as public final fields set only
 * by the protected constructor: two CommonListItem rows, a LinearLayout and a plain View. The
 * static inflate overloads end in ViewDataBinding.inflateInternal with this layout's id, and the
 * bind overloads end in ViewDataBinding.bind with the same id. The overloads without a component
 * pass DataBindingUtil's default component.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.ui.common.CommonListItem;
import com.melvenix.client.R;

/**
 * Binding of the fag_xtperson_contacts_select_item layout.
 */
public abstract class FagXtpersonContactsSelectItemBinding extends ViewDataBinding {
    @NonNull
    public final CommonListItem rootLayout;

    @NonNull
    public final LinearLayout divider;

    @NonNull
    public final View view1;

    @NonNull
    public final CommonListItem titleItem;

    /**
     * rootLayout and titleItem share the type CommonListItem. A subclass that passes them in
     * swapped order still compiles, and each field is then bound to the other row.
     */
    protected FagXtpersonContactsSelectItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CommonListItem rootLayout,
            LinearLayout divider,
            View view1,
            CommonListItem titleItem) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.divider = divider;
        this.view1 = view1;
        this.titleItem = titleItem;
    }

    @NonNull
    public static FagXtpersonContactsSelectItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // When attachToRoot is true the inflated layout is added to root, which must then be
        // non-null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagXtpersonContactsSelectItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FagXtpersonContactsSelectItemBinding>inflateInternal(inflater, R.layout.fag_xtperson_contacts_select_item, root, attachToRoot, component);
    }

    @NonNull
    public static FagXtpersonContactsSelectItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagXtpersonContactsSelectItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and does not attach, so the caller must add the returned row to its
        // container.
        return ViewDataBinding.<FagXtpersonContactsSelectItemBinding>inflateInternal(inflater, R.layout.fag_xtperson_contacts_select_item, null, false, component);
    }

    /**
     * Wraps an existing view instead of inflating a new one.
     */
    public static FagXtpersonContactsSelectItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_xtperson_contacts_select_item layout, or the mapper throws.
     */
    @Deprecated
    public static FagXtpersonContactsSelectItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the layout id choosing this binding class in the mapper.
        return (FagXtpersonContactsSelectItemBinding) bind(component, view, R.layout.fag_xtperson_contacts_select_item);
    }
}
