/*
 * Gives typed entry points for the act_efficiency_set layout and holds eleven final references:
 * three CommonListItem, three YZJTextView, four LinearLayout and one nested ToolbarBinding. The
 * constructor stores each argument by position without checking it. The inflate overloads without
 * a component fill in DataBindingUtil.getDefaultComponent() and defer to the deprecated forms,
 * which pass the layout id to ViewDataBinding.inflateInternal. bind attaches to an existing tree
 * through ViewDataBinding.bind.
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

import com.galvonex.core.foundation.databinding.ToolbarBinding;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.ui.common.CommonListItem;
import com.melvenix.client.R;

/**
 * Binding of the act_efficiency_set layout.
 */
public abstract class ActEfficiencySetBinding extends ViewDataBinding {
    /**
     * Typed as CommonListItem, so that class's API applies rather than a standard widget's;
     * commonItemFunction and commonItemGroup share this type.
     */
    @NonNull
    public final CommonListItem actEfficiencySetWikiItem;

    /**
     * actEfficiencySetWikiLayout, llFunction, llGroupFilter and newmsgViewgroup are the four
     * LinearLayouts here.
     */
    @NonNull
    public final LinearLayout actEfficiencySetWikiLayout;

    /**
     * Typed as YZJTextView, like wikiTextView and newMsgTextView; no text is set on any of them in
     * this class.
     */
    @NonNull
    public final YZJTextView functionTextView;

    @NonNull
    public final CommonListItem commonItemFunction;

    @NonNull
    public final CommonListItem commonItemGroup;

    @NonNull
    public final LinearLayout llFunction;

    @NonNull
    public final LinearLayout llGroupFilter;

    @NonNull
    public final LinearLayout newmsgViewgroup;

    /**
     * A nested binding rather than a view; the toolbar's views are reached through its fields, and
     * its container through getRoot().
     */
    @NonNull
    public final ToolbarBinding titlebar;

    @NonNull
    public final YZJTextView wikiTextView;

    @NonNull
    public final YZJTextView newMsgTextView;

    /**
     * Parameters are assigned by position. With three CommonListItems, three YZJTextViews and four
     * LinearLayouts, a subclass passing two same-typed views out of order would compile but bind
     * the wrong fields.
     */
    protected ActEfficiencySetBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CommonListItem actEfficiencySetWikiItem,
            LinearLayout actEfficiencySetWikiLayout,
            YZJTextView functionTextView,
            CommonListItem commonItemFunction,
            CommonListItem commonItemGroup,
            LinearLayout llFunction,
            LinearLayout llGroupFilter,
            LinearLayout newmsgViewgroup,
            ToolbarBinding titlebar,
            YZJTextView wikiTextView,
            YZJTextView newMsgTextView) {
        // Only the root and the local field count go to the base class; every reference is kept
        // here as given.
        super(_bindingComponent, _root, _localFieldCount);
        this.actEfficiencySetWikiItem = actEfficiencySetWikiItem;
        this.actEfficiencySetWikiLayout = actEfficiencySetWikiLayout;
        this.functionTextView = functionTextView;
        this.commonItemFunction = commonItemFunction;
        this.commonItemGroup = commonItemGroup;
        this.llFunction = llFunction;
        this.llGroupFilter = llGroupFilter;
        this.newmsgViewgroup = newmsgViewgroup;
        this.titlebar = titlebar;
        this.wikiTextView = wikiTextView;
        this.newMsgTextView = newMsgTextView;
    }

    @NonNull
    public static ActEfficiencySetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActEfficiencySetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // attachToRoot true adds the view to root; false uses root only for layout parameters.
        return ViewDataBinding.<ActEfficiencySetBinding>inflateInternal(inflater, R.layout.act_efficiency_set, root, attachToRoot, component);
    }

    @NonNull
    public static ActEfficiencySetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActEfficiencySetBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the inflated root stays detached.
        return ViewDataBinding.<ActEfficiencySetBinding>inflateInternal(inflater, R.layout.act_efficiency_set, null, false, component);
    }

    /**
     * Binds an existing tree, supplying the default component as inflate does.
     */
    public static ActEfficiencySetBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_efficiency_set layout, or the mapper throws.
     */
    @Deprecated
    public static ActEfficiencySetBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActEfficiencySetBinding) bind(component, view, R.layout.act_efficiency_set);
    }
}
