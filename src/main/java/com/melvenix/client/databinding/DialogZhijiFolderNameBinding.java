/*
 * Declares the abstract binding for dialog_zhiji_folder_name, with five final view fields: i, k
 * and m as TextView, l as EditText and j as a plain View. The protected constructor fills them
 * once from arguments the subclass supplies in that order. The inflate and bind overloads without
 * a component fetch the default component from DataBindingUtil and forward to their deprecated
 * twins, which pass the layout id to the inherited inflateInternal or bind so that the matching
 * subclass is produced.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the dialog_zhiji_folder_name layout.
 */
public abstract class DialogZhijiFolderNameBinding extends ViewDataBinding {
    @NonNull
    public final TextView i;

    @NonNull
    public final View j;

    @NonNull
    public final TextView k;

    @NonNull
    public final EditText l;

    @NonNull
    public final TextView m;

    /**
     * The view arguments are positional, so a subclass must pass them in the order i, j, k, l, m;
     * i, k and m share a type, so swapping them would compile and put a view in the wrong field.
     */
    protected DialogZhijiFolderNameBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView i,
            View j,
            TextView k,
            EditText l,
            TextView m) {
        super(_bindingComponent, _root, _localFieldCount);
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
        this.m = m;
    }

    @NonNull
    public static DialogZhijiFolderNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // With attachToRoot true the inflated tree is added to root; with false, root only shapes
        // layout parameters, and a null root gives a detached tree.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static DialogZhijiFolderNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DialogZhijiFolderNameBinding>inflateInternal(inflater, R.layout.dialog_zhiji_folder_name, root, attachToRoot, component);
    }

    @NonNull
    public static DialogZhijiFolderNameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogZhijiFolderNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<DialogZhijiFolderNameBinding>inflateInternal(inflater, R.layout.dialog_zhiji_folder_name, null, false, component);
    }

    public static DialogZhijiFolderNameBinding bind(@NonNull View view) {
        // getDefaultComponent returns null unless one was installed with setDefaultComponent, so
        // this call matches the deprecated overload given that value.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a dialog_zhiji_folder_name layout, or the mapper throws.
     */
    @Deprecated
    public static DialogZhijiFolderNameBinding bind(@NonNull View view, @Nullable Object component) {
        return (DialogZhijiFolderNameBinding) bind(component, view, R.layout.dialog_zhiji_folder_name);
    }
}
