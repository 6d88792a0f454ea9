/*
 * Gives typed entry points for the act_colleague_list_header layout and holds twenty-three final
 * references: twenty-two views and one nested FagCommonAdBinding. The constructor stores each
 * argument as given. The inflate overloads without a component fill in
 * DataBindingUtil.getDefaultComponent() and defer to the deprecated forms, which pass the layout
 * id to ViewDataBinding.inflateInternal. bind attaches to an existing tree through
 * ViewDataBinding.bind.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the act_colleague_list_header layout.
 */
public abstract class ActColleagueListHeaderBinding extends ViewDataBinding {
    /**
     * Holds the binding object of a nested layout rather than a view; reach its views through its
     * own fields, and its container through its getRoot().
     */
    @NonNull
    public final FagCommonAdBinding fagCommonAd;

    /**
     * organizationRow, contactRow, clientRow and outsideFriendsRow are LinearLayouts; check each
     * field's declared type before calling view-specific methods.
     */
    @NonNull
    public final LinearLayout organizationRow;

    @NonNull
    public final LinearLayout contactRow;

    /**
     * clientItem, contactItem, organizationLayoutTop and outsideFriendsItem are ImageViews, while
     * the matching Row fields are LinearLayouts.
     */
    @NonNull
    public final ImageView clientItem;

    @NonNull
    public final ImageView contactItem;

    @NonNull
    public final ImageView organizationLayoutTop;

    @NonNull
    public final ImageView outsideFriendsItem;

    @NonNull
    public final LinearLayout clientRow;

    @NonNull
    public final LinearLayout outsideFriendsRow;

    @NonNull
    public final LinearLayout orgMenuRow;

    /**
     * orgMenuItem and manageItem are LinearLayouts, unlike the Item fields above, which are
     * ImageViews.
     */
    @NonNull
    public final LinearLayout orgMenuItem;

    @NonNull
    public final LinearLayout manageItem;

    @NonNull
    public final LinearLayout bottomRow;

    @NonNull
    public final LinearLayout linearLayout21;

    @NonNull
    public final LinearLayout linearLayout25;

    @NonNull
    public final LinearLayout linearLayout14;

    @NonNull
    public final LinearLayout linearLayout5;

    /**
     * The only RelativeLayout among the fields.
     */
    @NonNull
    public final RelativeLayout rlShowOrglistRoot;

    /**
     * Declared as a plain View, so only View methods are available without a cast.
     */
    @NonNull
    public final View view27;

    /**
     * manageRow is an ImageView, unlike the other Row fields, which are LinearLayouts.
     */
    @NonNull
    public final ImageView manageRow;

    /**
     * bottomLabel, bottomDescription and textView3 are the only TextViews here.
     */
    @NonNull
    public final TextView bottomLabel;

    @NonNull
    public final TextView bottomDescription;

    @NonNull
    public final TextView textView3;

    /**
     * Parameters are assigned by position. Many of them share the type LinearLayout or ImageView,
     * so a subclass that passes two of them out of order would still compile but leave fields
     * pointing at the wrong views.
     */
    protected ActColleagueListHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FagCommonAdBinding fagCommonAd,
            LinearLayout organizationRow,
            LinearLayout contactRow,
            ImageView clientItem,
            ImageView contactItem,
            ImageView organizationLayoutTop,
            ImageView outsideFriendsItem,
            LinearLayout clientRow,
            LinearLayout outsideFriendsRow,
            LinearLayout orgMenuRow,
            LinearLayout orgMenuItem,
            LinearLayout manageItem,
            LinearLayout bottomRow,
            LinearLayout linearLayout21,
            LinearLayout linearLayout25,
            LinearLayout linearLayout14,
            LinearLayout linearLayout5,
            RelativeLayout rlShowOrglistRoot,
            View view27,
            ImageView manageRow,
            TextView bottomLabel,
            TextView bottomDescription,
            TextView textView3) {
        // Each reference is stored without a null check; @NonNull on the fields is only an
        // annotation.
        super(_bindingComponent, _root, _localFieldCount);
        this.fagCommonAd = fagCommonAd;
        this.organizationRow = organizationRow;
        this.contactRow = contactRow;
        this.clientItem = clientItem;
        this.contactItem = contactItem;
        this.organizationLayoutTop = organizationLayoutTop;
        this.outsideFriendsItem = outsideFriendsItem;
        this.clientRow = clientRow;
        this.outsideFriendsRow = outsideFriendsRow;
        this.orgMenuRow = orgMenuRow;
        this.orgMenuItem = orgMenuItem;
        this.manageItem = manageItem;
        this.bottomRow = bottomRow;
        this.linearLayout21 = linearLayout21;
        this.linearLayout25 = linearLayout25;
        this.linearLayout14 = linearLayout14;
        this.linearLayout5 = linearLayout5;
        this.rlShowOrglistRoot = rlShowOrglistRoot;
        this.view27 = view27;
        this.manageRow = manageRow;
        this.bottomLabel = bottomLabel;
        this.bottomDescription = bottomDescription;
        this.textView3 = textView3;
    }

    @NonNull
    public static ActColleagueListHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActColleagueListHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // attachToRoot true adds the header to root; false uses root only for layout parameters,
        // and the caller adds it later.
        return ViewDataBinding.<ActColleagueListHeaderBinding>inflateInternal(inflater, R.layout.act_colleague_list_header, root, attachToRoot, component);
    }

    @NonNull
    public static ActColleagueListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActColleagueListHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflated with no parent and not attached, so the header root gets no parent-derived
        // layout parameters.
        return ViewDataBinding.<ActColleagueListHeaderBinding>inflateInternal(inflater, R.layout.act_colleague_list_header, null, false, component);
    }

    /**
     * Binds a header tree that already exists; the default component is filled in as with inflate.
     */
    public static ActColleagueListHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_colleague_list_header layout, or the mapper throws.
     */
    @Deprecated
    public static ActColleagueListHeaderBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActColleagueListHeaderBinding) bind(component, view, R.layout.act_colleague_list_header);
    }
}
