/*
 * Gives direct access to the views of the titlebar_center_title layout and static ways to get a
 * binding for it, either by inflating the layout or by attaching to a view already inflated. All
 * inflate paths meet in ViewDataBinding.inflateInternal and all bind paths meet in the base bind,
 * each keyed by this layout's id. DataBindingUtil.getDefaultComponent() is filled in when no
 * component is passed. The instance returned is a concrete subclass; this class only stores the
 * views it is given.
 */
package com.galvonex.core.foundation.databinding;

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

import com.galvonex.core.foundation.R;

/**
 * Binding of the titlebar_center_title layout.
 */
public abstract class TitlebarCenterTitleBinding extends ViewDataBinding {
    /**
     * The fields mix TextView, ImageView, LinearLayout, RelativeLayout and plain View types; a
     * field declared as View, such as centerTextLayout, has to be cast before type-specific calls.
     */
    @NonNull
    public final TextView btnCommoninviteColleague;

    @NonNull
    public final TextView btnCommoninviteExtfriend;

    @NonNull
    public final View centerTextLayout;

    @NonNull
    public final ImageView titleRightArrow;

    @NonNull
    public final ImageView titleNavArrow;

    @NonNull
    public final LinearLayout llCommoninviteTitle;

    @NonNull
    public final ImageView imageView1;

    @NonNull
    public final ImageView redCircle;

    @NonNull
    public final RelativeLayout relativeLayout0;

    @NonNull
    public final TextView titleLayout;

    /**
     * Fills each final field from its argument in declaration order; nothing is validated, so a
     * null argument leaves a null in a field marked NonNull.
     */
    protected TitlebarCenterTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView btnCommoninviteColleague,
            TextView btnCommoninviteExtfriend,
            View centerTextLayout,
            ImageView titleRightArrow,
            ImageView titleNavArrow,
            LinearLayout llCommoninviteTitle,
            ImageView imageView1,
            ImageView redCircle,
            RelativeLayout relativeLayout0,
            TextView titleLayout) {
        // Must run first; the base class keeps the root view, the component and the count of
        // observed fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCommoninviteColleague = btnCommoninviteColleague;
        this.btnCommoninviteExtfriend = btnCommoninviteExtfriend;
        this.centerTextLayout = centerTextLayout;
        this.titleRightArrow = titleRightArrow;
        this.titleNavArrow = titleNavArrow;
        this.llCommoninviteTitle = llCommoninviteTitle;
        this.imageView1 = imageView1;
        this.redCircle = redCircle;
        this.relativeLayout0 = relativeLayout0;
        this.titleLayout = titleLayout;
    }

    @NonNull
    public static TitlebarCenterTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static TitlebarCenterTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // Passing root with attachToRoot false still lets the parent's layout parameters apply to
        // the inflated root.
        return ViewDataBinding.<TitlebarCenterTitleBinding>inflateInternal(inflater, R.layout.titlebar_center_title, root, attachToRoot, component);
    }

    @NonNull
    public static TitlebarCenterTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TitlebarCenterTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Root is null and attachToRoot is false, so the caller must add the view to a parent
        // itself.
        return ViewDataBinding.<TitlebarCenterTitleBinding>inflateInternal(inflater, R.layout.titlebar_center_title, null, false, component);
    }

    public static TitlebarCenterTitleBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a titlebar_center_title layout, or the mapper throws.
     */
    @Deprecated
    public static TitlebarCenterTitleBinding bind(@NonNull View view, @Nullable Object component) {
        // The base bind builds the binding for this layout id as the general type, and the cast
        // narrows it.
        return (TitlebarCenterTitleBinding) bind(component, view, R.layout.titlebar_center_title);
    }
}
