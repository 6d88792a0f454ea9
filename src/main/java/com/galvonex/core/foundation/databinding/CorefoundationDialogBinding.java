/*
 * Declares the data-binding type for the corefoundation_dialog layout, holding two text views and
 * a stub proxy that the concrete binding passes to the protected constructor. Overloads without a
 * component fetch DataBindingUtil's default component and forward it to the deprecated component
 * overloads. Those overloads hand this layout's id to ViewDataBinding.inflateInternal, or to
 * ViewDataBinding's bind for an existing view. So every entry point resolves to the same layout id
 * and returns an instance of this type.
 */
package com.galvonex.core.foundation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.galvonex.core.foundation.R;

/**
 * Binding of the corefoundation_dialog layout.
 */
public abstract class CorefoundationDialogBinding extends ViewDataBinding {
    @NonNull
    public final TextView subText;

    @NonNull
    public final TextView titleText;

    /**
     * Wraps a ViewStub. The view it stands for exists only after the stub has inflated, so code
     * should go through this proxy rather than expect a finished view.
     */
    @NonNull
    public final ViewStubProxy dialogStub;

    /**
     * The concrete binding calls this with views it has already found. _localFieldCount is the
     * number of observable fields the binding will watch.
     */
    protected CorefoundationDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView subText,
            TextView titleText,
            ViewStubProxy dialogStub) {
        super(_bindingComponent, _root, _localFieldCount);
        this.subText = subText;
        this.titleText = titleText;
        this.dialogStub = dialogStub;
    }

    @NonNull
    public static CorefoundationDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // root is passed on so it can supply layout parameters. With attachToRoot false, the
        // returned root stays detached from it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static CorefoundationDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CorefoundationDialogBinding>inflateInternal(inflater, R.layout.corefoundation_dialog, root, attachToRoot, component);
    }

    @NonNull
    public static CorefoundationDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CorefoundationDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and no attach, so the root element's layout attributes have no
        // parent to resolve against.
        return ViewDataBinding.<CorefoundationDialogBinding>inflateInternal(inflater, R.layout.corefoundation_dialog, null, false, component);
    }

    public static CorefoundationDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a corefoundation_dialog layout, or the mapper throws.
     */
    @Deprecated
    public static CorefoundationDialogBinding bind(@NonNull View view, @Nullable Object component) {
        return (CorefoundationDialogBinding) bind(component, view, R.layout.corefoundation_dialog);
    }
}
