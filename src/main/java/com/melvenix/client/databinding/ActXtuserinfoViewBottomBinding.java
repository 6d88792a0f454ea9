/*
 * Abstract binding for act_xtuserinfo_view_bottom that exposes twenty views as public final fields
 * and declares no variables. The view types do not follow the naming pattern: sixthActionLayout is
 * a plain View, the first, fourth and fifth action layouts are ImageViews, and the second and
 * third are LinearLayouts. The two dividers also differ, one a View and one a LinearLayout. A
 * concrete subclass locates the views and passes them to the protected constructor, and callers
 * get an instance from the static inflate and bind overloads.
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
 * Binding of the act_xtuserinfo_view_bottom layout.
 */
public abstract class ActXtuserinfoViewBottomBinding extends ViewDataBinding {
    /**
     * Typed as View, so only generic View methods are available without a cast.
     */
    @NonNull
    public final View firstDivider;

    /**
     * A LinearLayout rather than a plain View like firstDivider, so it can hold child views.
     */
    @NonNull
    public final LinearLayout secondDivider;

    @NonNull
    public final View sixthActionLayout;

    @NonNull
    public final ImageView fifthActionLayout;

    @NonNull
    public final ImageView fourthActionLayout;

    @NonNull
    public final ImageView firstActionLayout;

    @NonNull
    public final LinearLayout thirdActionLayout;

    @NonNull
    public final LinearLayout secondActionLayout;

    @NonNull
    public final LinearLayout llAddRoot;

    @NonNull
    public final LinearLayout linearLayout13;

    @NonNull
    public final LinearLayout linearLayout10;

    @NonNull
    public final LinearLayout linearLayout8;

    @NonNull
    public final LinearLayout linearLayout1;

    /**
     * The first through sixth action text fields are all TextViews.
     */
    @NonNull
    public final TextView thirdActionText;

    @NonNull
    public final TextView secondActionText;

    @NonNull
    public final TextView sixthActionText;

    @NonNull
    public final TextView fifthActionText;

    @NonNull
    public final TextView fourthActionText;

    @NonNull
    public final TextView firstActionText;

    @NonNull
    public final LinearLayout linearLayout3;

    /**
     * Twenty positional parameters, among them nine LinearLayouts and six TextViews, so a swapped
     * pair compiles and silently crosses fields; keep the argument order matching the field list.
     */
    protected ActXtuserinfoViewBottomBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View firstDivider,
            LinearLayout secondDivider,
            View sixthActionLayout,
            ImageView fifthActionLayout,
            ImageView fourthActionLayout,
            ImageView firstActionLayout,
            LinearLayout thirdActionLayout,
            LinearLayout secondActionLayout,
            LinearLayout llAddRoot,
            LinearLayout linearLayout13,
            LinearLayout linearLayout10,
            LinearLayout linearLayout8,
            LinearLayout linearLayout1,
            TextView thirdActionText,
            TextView secondActionText,
            TextView sixthActionText,
            TextView fifthActionText,
            TextView fourthActionText,
            TextView firstActionText,
            LinearLayout linearLayout3) {
        // Java requires the superclass call first; the field assignments then follow in parameter
        // order.
        super(_bindingComponent, _root, _localFieldCount);
        this.firstDivider = firstDivider;
        this.secondDivider = secondDivider;
        this.sixthActionLayout = sixthActionLayout;
        this.fifthActionLayout = fifthActionLayout;
        this.fourthActionLayout = fourthActionLayout;
        this.firstActionLayout = firstActionLayout;
        this.thirdActionLayout = thirdActionLayout;
        this.secondActionLayout = secondActionLayout;
        this.llAddRoot = llAddRoot;
        this.linearLayout13 = linearLayout13;
        this.linearLayout10 = linearLayout10;
        this.linearLayout8 = linearLayout8;
        this.linearLayout1 = linearLayout1;
        this.thirdActionText = thirdActionText;
        this.secondActionText = secondActionText;
        this.sixthActionText = sixthActionText;
        this.fifthActionText = fifthActionText;
        this.fourthActionText = fourthActionText;
        this.firstActionText = firstActionText;
        this.linearLayout3 = linearLayout3;
    }

    @NonNull
    public static ActXtuserinfoViewBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Supplies the default component so the deprecated overload can do the inflation.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActXtuserinfoViewBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // Inflates through ViewDataBinding, which returns the binding the data-binding mapper
        // builds for this layout ID.
        return ViewDataBinding.<ActXtuserinfoViewBottomBinding>inflateInternal(inflater, R.layout.act_xtuserinfo_view_bottom, root, attachToRoot, component);
    }

    @NonNull
    public static ActXtuserinfoViewBottomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActXtuserinfoViewBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attachment, so the caller adds the root view to a container later.
        return ViewDataBinding.<ActXtuserinfoViewBottomBinding>inflateInternal(inflater, R.layout.act_xtuserinfo_view_bottom, null, false, component);
    }

    public static ActXtuserinfoViewBottomBinding bind(@NonNull View view) {
        // Uses the same default component as the inflate overloads, so bound and inflated
        // instances are built alike.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_xtuserinfo_view_bottom layout, or the mapper throws.
     */
    @Deprecated
    public static ActXtuserinfoViewBottomBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActXtuserinfoViewBottomBinding) bind(component, view, R.layout.act_xtuserinfo_view_bottom);
    }
}
