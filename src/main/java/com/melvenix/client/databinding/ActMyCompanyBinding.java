/*
 * Holds typed references to eleven views of the act_my_company layout and builds them through
 * static factories that either inflate the layout or attach to a view already inflated from it.
 * Each overload without a component argument fetches the default from DataBindingUtil and forwards
 * to the overload that takes one, which hands R.layout.act_my_company to ViewDataBinding. The
 * class is abstract and its constructor protected, so instances only come from a subclass that
 * passes in the looked-up views.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the act_my_company layout.
 */
public abstract class ActMyCompanyBinding extends ViewDataBinding {
    /**
     * Every view field is final and set once in the constructor, so a binding keeps pointing at
     * the same view objects; inflating again yields a new binding rather than refreshing these.
     */
    @NonNull
    public final Button loginStyleButton;

    @NonNull
    public final Button blueFrame;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final FrameLayout dividerImage;

    @NonNull
    public final ListView myCompanyListview;

    @NonNull
    public final ImageView mySpaceIcon;

    @NonNull
    public final LinearLayout linearLayout1;

    @NonNull
    public final TextView highlightText;

    @NonNull
    public final Button secondBlueButton;

    @NonNull
    public final Button firstBlueButton;

    @NonNull
    public final ImageView imageView9;

    /**
     * Arguments are stored by position, and several share a type, such as the four Buttons, so
     * swapping two of them still compiles but points a field at the wrong view.
     */
    protected ActMyCompanyBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button loginStyleButton,
            Button blueFrame,
            LinearLayout headerLayout,
            FrameLayout dividerImage,
            ListView myCompanyListview,
            ImageView mySpaceIcon,
            LinearLayout linearLayout1,
            TextView highlightText,
            Button secondBlueButton,
            Button firstBlueButton,
            ImageView imageView9) {
        // _localFieldCount sizes the superclass's table of observed fields, so it must match what
        // the subclass tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.loginStyleButton = loginStyleButton;
        this.blueFrame = blueFrame;
        this.headerLayout = headerLayout;
        this.dividerImage = dividerImage;
        this.myCompanyListview = myCompanyListview;
        this.mySpaceIcon = mySpaceIcon;
        this.linearLayout1 = linearLayout1;
        this.highlightText = highlightText;
        this.secondBlueButton = secondBlueButton;
        this.firstBlueButton = firstBlueButton;
        this.imageView9 = imageView9;
    }

    @NonNull
    public static ActMyCompanyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // When attachToRoot is false, root only supplies layout parameters for the inflated tree;
        // when true, the tree is also added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActMyCompanyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The component is typed Object here and handed to ViewDataBinding unchanged, together
        // with the layout id that selects which concrete binding is built.
        return ViewDataBinding.<ActMyCompanyBinding>inflateInternal(inflater, R.layout.act_my_company, root, attachToRoot, component);
    }

    @NonNull
    public static ActMyCompanyBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflating with no parent and attachToRoot false means the caller must add getRoot() to a
        // container itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActMyCompanyBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActMyCompanyBinding>inflateInternal(inflater, R.layout.act_my_company, null, false, component);
    }

    public static ActMyCompanyBinding bind(@NonNull View view) {
        // Uses the default component, which is null unless one was registered through
        // DataBindingUtil.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_my_company layout, or the mapper throws.
     */
    @Deprecated
    public static ActMyCompanyBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActMyCompanyBinding) bind(component, view, R.layout.act_my_company);
    }
}
