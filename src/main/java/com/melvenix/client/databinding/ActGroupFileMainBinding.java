/*
 * Typed access to the views of the act_group_file_main layout. The views are a header with a back
 * image and title texts, a view pager, a tab layout, and bottom bars with image actions and
 * counter texts. A generated subclass finds them after inflation and passes them to the protected
 * constructor, which stores each in a final public field. Static inflate methods create the tree
 * and binding together, and bind wraps a tree that already exists. The overloads without a
 * component supply DataBindingUtil's default component and forward to the deprecated overloads,
 * which hand this layout's id to ViewDataBinding.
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

import com.flyco.tablayout.CommonTabLayout;
import com.galvonex.common.ui.NoScrollViewPager;
import com.melvenix.client.R;

/**
 * Binding of the act_group_file_main layout.
 */
public abstract class ActGroupFileMainBinding extends ViewDataBinding {
    /**
     * Typed as plain View, so only View members such as visibility and click listeners are
     * available without a cast.
     */
    @NonNull
    public final View bottomForwardView;

    @NonNull
    public final LinearLayout bottomMoreActionLayout;

    @NonNull
    public final LinearLayout bottomSelectedLayout;

    /**
     * A CommonTabLayout from a tab library rather than the platform's TabLayout, so tab data and
     * selection go through that class's own API.
     */
    @NonNull
    public final CommonTabLayout bottomTabLayout;

    @NonNull
    public final RelativeLayout searchIconView;

    @NonNull
    public final RelativeLayout selectedCount;

    @NonNull
    public final ImageView gfNavHeadIvBack;

    @NonNull
    public final TextView middleText;

    @NonNull
    public final TextView removeOkTitle;

    /**
     * Declared as NoScrollViewPager, so callers use that type's members directly; it is a separate
     * field from the tab layout above, and keeping the two in step is left to the calling code.
     */
    @NonNull
    public final NoScrollViewPager gfViewpager;

    @NonNull
    public final ImageView imgDelete;

    @NonNull
    public final ImageView imgForward;

    @NonNull
    public final ImageView imgMove;

    @NonNull
    public final LinearLayout linearLayout4;

    @NonNull
    public final LinearLayout linearLayout6;

    @NonNull
    public final RelativeLayout rlLeft;

    @NonNull
    public final TextView tvForwardRemainSize;

    @NonNull
    public final TextView tvForwardSelectedCount;

    /**
     * Eighteen positional arguments, with several runs of the same type (three ImageViews, three
     * RelativeLayouts, four TextViews), so a misordered subclass call still compiles and silently
     * binds views to the wrong fields.
     */
    protected ActGroupFileMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View bottomForwardView,
            LinearLayout bottomMoreActionLayout,
            LinearLayout bottomSelectedLayout,
            CommonTabLayout bottomTabLayout,
            RelativeLayout searchIconView,
            RelativeLayout selectedCount,
            ImageView gfNavHeadIvBack,
            TextView middleText,
            TextView removeOkTitle,
            NoScrollViewPager gfViewpager,
            ImageView imgDelete,
            ImageView imgForward,
            ImageView imgMove,
            LinearLayout linearLayout4,
            LinearLayout linearLayout6,
            RelativeLayout rlLeft,
            TextView tvForwardRemainSize,
            TextView tvForwardSelectedCount) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomForwardView = bottomForwardView;
        this.bottomMoreActionLayout = bottomMoreActionLayout;
        this.bottomSelectedLayout = bottomSelectedLayout;
        this.bottomTabLayout = bottomTabLayout;
        this.searchIconView = searchIconView;
        this.selectedCount = selectedCount;
        this.gfNavHeadIvBack = gfNavHeadIvBack;
        this.middleText = middleText;
        this.removeOkTitle = removeOkTitle;
        this.gfViewpager = gfViewpager;
        this.imgDelete = imgDelete;
        this.imgForward = imgForward;
        this.imgMove = imgMove;
        this.linearLayout4 = linearLayout4;
        this.linearLayout6 = linearLayout6;
        this.rlLeft = rlLeft;
        this.tvForwardRemainSize = tvForwardRemainSize;
        this.tvForwardSelectedCount = tvForwardSelectedCount;
    }

    /**
     * attachToRoot true adds the tree to root now; false lets root supply only layout params.
     */
    @NonNull
    public static ActGroupFileMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActGroupFileMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActGroupFileMainBinding>inflateInternal(inflater, R.layout.act_group_file_main, root, attachToRoot, component);
    }

    /**
     * No parent is used, so the returned root must be added by the caller.
     */
    @NonNull
    public static ActGroupFileMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActGroupFileMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActGroupFileMainBinding>inflateInternal(inflater, R.layout.act_group_file_main, null, false, component);
    }

    /**
     * Wraps a tree that was already inflated from this layout instead of creating one.
     */
    public static ActGroupFileMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_group_file_main layout, or the mapper throws.
     */
    @Deprecated
    public static ActGroupFileMainBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActGroupFileMainBinding) bind(component, view, R.layout.act_group_file_main);
    }
}
