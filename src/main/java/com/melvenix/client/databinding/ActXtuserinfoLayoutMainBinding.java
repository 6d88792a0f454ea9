/*
 * Abstract binding for act_xtuserinfo_layout_main that exposes seven located views: two
 * RelativeLayouts, a bottom LinearLayout, two TextViews, a RecyclerView and the included toolbar's
 * ToolbarBinding. It defines no variables, so a caller obtains an instance through the static
 * inflate or bind overloads and then configures the views directly. The protected constructor
 * first hands the component, root and observed-field count to ViewDataBinding, then stores the
 * views the concrete subclass found.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.core.foundation.databinding.ToolbarBinding;
import com.melvenix.client.R;

/**
 * Binding of the act_xtuserinfo_layout_main layout.
 */
public abstract class ActXtuserinfoLayoutMainBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout bottomContainer;

    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final RelativeLayout mainLayout;

    /**
     * Holds the included toolbar layout's binding; its own fields give access to the toolbar
     * views.
     */
    @NonNull
    public final ToolbarBinding titlebar;

    @NonNull
    public final TextView firstTextView;

    @NonNull
    public final TextView secondTextView;

    /**
     * Exposed as a bare RecyclerView; no adapter or layout manager is set here.
     */
    @NonNull
    public final RecyclerView userInfoListview;

    /**
     * contentLayout and mainLayout are both RelativeLayouts and the two TextViews share a type, so
     * swapped arguments still compile.
     */
    protected ActXtuserinfoLayoutMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout bottomContainer,
            RelativeLayout contentLayout,
            RelativeLayout mainLayout,
            ToolbarBinding titlebar,
            TextView firstTextView,
            TextView secondTextView,
            RecyclerView userInfoListview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomContainer = bottomContainer;
        this.contentLayout = contentLayout;
        this.mainLayout = mainLayout;
        this.titlebar = titlebar;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.userInfoListview = userInfoListview;
    }

    @NonNull
    public static ActXtuserinfoLayoutMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Fills in the default component so the deprecated four-argument form does the inflation.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActXtuserinfoLayoutMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // attachToRoot only takes effect when root is non-null.
        return ViewDataBinding.<ActXtuserinfoLayoutMainBinding>inflateInternal(inflater, R.layout.act_xtuserinfo_layout_main, root, attachToRoot, component);
    }

    @NonNull
    public static ActXtuserinfoLayoutMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActXtuserinfoLayoutMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with false keeps the view detached for the caller to place.
        return ViewDataBinding.<ActXtuserinfoLayoutMainBinding>inflateInternal(inflater, R.layout.act_xtuserinfo_layout_main, null, false, component);
    }

    public static ActXtuserinfoLayoutMainBinding bind(@NonNull View view) {
        // Delegates with the default component, matching the component-free inflate forms.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_xtuserinfo_layout_main layout, or the mapper throws.
     */
    @Deprecated
    public static ActXtuserinfoLayoutMainBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActXtuserinfoLayoutMainBinding) bind(component, view, R.layout.act_xtuserinfo_layout_main);
    }
}
