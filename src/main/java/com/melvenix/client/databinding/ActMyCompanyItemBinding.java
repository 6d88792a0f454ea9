/*
 * Exposes thirteen views of the act_my_company_item layout and static ways to obtain them, either
 * by inflating that layout or by binding a view that already holds it. The component-free
 * overloads fetch DataBindingUtil's default component and forward to the deprecated overloads,
 * which pass R.layout.act_my_company_item to ViewDataBinding. A subclass supplies the looked-up
 * views through the protected constructor.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the act_my_company_item layout.
 */
public abstract class ActMyCompanyItemBinding extends ViewDataBinding {
    /**
     * Fields are final and fixed at construction, so code that holds a binding per list row reads
     * the views of that row only.
     */
    @NonNull
    public final TextView whiteLabel;

    @NonNull
    public final ImageView dividerLine;

    @NonNull
    public final ImageView ivMoreAction;

    @NonNull
    public final ImageView ivMycompanyAuthentication;

    @NonNull
    public final LinearLayout llCompanyTitle;

    @NonNull
    public final LinearLayout linearLayout0;

    @NonNull
    public final ImageView itemLayout;

    @NonNull
    public final ImageView myCompanyItemIvRight;

    @NonNull
    public final TextView blueLabel;

    @NonNull
    public final TextView redLabel;

    @NonNull
    public final TextView secondGreyLabel;

    @NonNull
    public final TextView firstGreyLabel;

    /**
     * Typed only as View, so callers needing a narrower type must cast it themselves.
     */
    @NonNull
    public final View view6;

    /**
     * Parameters are assigned in declared order; eight of them are ImageView or TextView
     * neighbours, so a swapped pair compiles and silently mislabels a view.
     */
    protected ActMyCompanyItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView whiteLabel,
            ImageView dividerLine,
            ImageView ivMoreAction,
            ImageView ivMycompanyAuthentication,
            LinearLayout llCompanyTitle,
            LinearLayout linearLayout0,
            ImageView itemLayout,
            ImageView myCompanyItemIvRight,
            TextView blueLabel,
            TextView redLabel,
            TextView secondGreyLabel,
            TextView firstGreyLabel,
            View view6) {
        // Must run before any field assignment, since Java requires the superclass constructor
        // first.
        super(_bindingComponent, _root, _localFieldCount);
        this.whiteLabel = whiteLabel;
        this.dividerLine = dividerLine;
        this.ivMoreAction = ivMoreAction;
        this.ivMycompanyAuthentication = ivMycompanyAuthentication;
        this.llCompanyTitle = llCompanyTitle;
        this.linearLayout0 = linearLayout0;
        this.itemLayout = itemLayout;
        this.myCompanyItemIvRight = myCompanyItemIvRight;
        this.blueLabel = blueLabel;
        this.redLabel = redLabel;
        this.secondGreyLabel = secondGreyLabel;
        this.firstGreyLabel = firstGreyLabel;
        this.view6 = view6;
    }

    @NonNull
    public static ActMyCompanyItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // With attachToRoot true the inflated row is added to root at once, so passing true for a
        // row that a list adapter adds later would add it twice.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActMyCompanyItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The layout id picks which binding class ViewDataBinding constructs; the cast to
        // ActMyCompanyItemBinding comes from the type argument.
        return ViewDataBinding.<ActMyCompanyItemBinding>inflateInternal(inflater, R.layout.act_my_company_item, root, attachToRoot, component);
    }

    @NonNull
    public static ActMyCompanyItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the root view's layout attributes have no parent to
        // resolve against.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActMyCompanyItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActMyCompanyItemBinding>inflateInternal(inflater, R.layout.act_my_company_item, null, false, component);
    }

    public static ActMyCompanyItemBinding bind(@NonNull View view) {
        // Delegates with DataBindingUtil's default component, which may be null.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_my_company_item layout, or the mapper throws.
     */
    @Deprecated
    public static ActMyCompanyItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActMyCompanyItemBinding) bind(component, view, R.layout.act_my_company_item);
    }
}
