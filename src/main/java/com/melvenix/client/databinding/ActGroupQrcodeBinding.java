/*
 * Gives typed access to the act_group_qrcode layout. It holds four RadioButtons in a RadioGroup
 * field, several TextViews and LinearLayouts, two ImageViews, a FrameLayout, a plain View and an
 * included toolbar binding. A generated subclass finds them after inflation and passes them to the
 * protected constructor, which keeps each in a final public field. Instances come from the static
 * inflate methods for a new tree or from bind for an existing one. The forms without a component
 * fill in DataBindingUtil's default component and forward to the deprecated forms, which pass this
 * layout's id to ViewDataBinding.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.databinding.ToolbarBinding;
import com.melvenix.client.R;

/**
 * Binding of the act_group_qrcode layout.
 */
public abstract class ActGroupQrcodeBinding extends ViewDataBinding {
    @NonNull
    public final RadioButton timeOption4;

    @NonNull
    public final TextView optionLabelText;

    @NonNull
    public final TextView linkText;

    @NonNull
    public final FrameLayout cardLayout;

    /**
     * Declared as an ImageView, so it has no child views to look up despite its name.
     */
    @NonNull
    public final ImageView infoLayout;

    @NonNull
    public final LinearLayout actionDivider;

    @NonNull
    public final LinearLayout linearLayout1;

    @NonNull
    public final LinearLayout llQrcodeOperate;

    @NonNull
    public final LinearLayout llQrcodeRoot;

    @NonNull
    public final LinearLayout linearLayout2;

    @NonNull
    public final ImageView myqrPortraitIv;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final RadioButton timeOption3;

    /**
     * The binding of an included toolbar layout; the toolbar's own views are reached through its
     * fields.
     */
    @NonNull
    public final ToolbarBinding titlebar;

    @NonNull
    public final RadioButton timeOption2;

    @NonNull
    public final TextView secondActionText;

    @NonNull
    public final TextView firstActionText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final RadioButton timeOption1;

    /**
     * A RadioGroup only keeps a single selection among its direct RadioButton children, so whether
     * timeOption1 to timeOption4 exclude each other depends on where they sit in the layout.
     */
    @NonNull
    public final RadioGroup tvShowInvalidTimeGroup;

    /**
     * Typed as plain View, so only View members are available without a cast.
     */
    @NonNull
    public final View view13;

    /**
     * The arguments are not grouped by type, and four RadioButtons, six TextViews and five
     * LinearLayouts are interleaved. The subclass must pass them in exactly this sequence, because
     * a swap between same-typed views compiles and then silently binds, for example, timeOption1
     * into timeOption2's field.
     */
    protected ActGroupQrcodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RadioButton timeOption4,
            TextView optionLabelText,
            TextView linkText,
            FrameLayout cardLayout,
            ImageView infoLayout,
            LinearLayout actionDivider,
            LinearLayout linearLayout1,
            LinearLayout llQrcodeOperate,
            LinearLayout llQrcodeRoot,
            LinearLayout linearLayout2,
            ImageView myqrPortraitIv,
            TextView titleText,
            RadioButton timeOption3,
            ToolbarBinding titlebar,
            RadioButton timeOption2,
            TextView secondActionText,
            TextView firstActionText,
            TextView subtitleText,
            RadioButton timeOption1,
            RadioGroup tvShowInvalidTimeGroup,
            View view13) {
        super(_bindingComponent, _root, _localFieldCount);
        this.timeOption4 = timeOption4;
        this.optionLabelText = optionLabelText;
        this.linkText = linkText;
        this.cardLayout = cardLayout;
        this.infoLayout = infoLayout;
        this.actionDivider = actionDivider;
        this.linearLayout1 = linearLayout1;
        this.llQrcodeOperate = llQrcodeOperate;
        this.llQrcodeRoot = llQrcodeRoot;
        this.linearLayout2 = linearLayout2;
        this.myqrPortraitIv = myqrPortraitIv;
        this.titleText = titleText;
        this.timeOption3 = timeOption3;
        this.titlebar = titlebar;
        this.timeOption2 = timeOption2;
        this.secondActionText = secondActionText;
        this.firstActionText = firstActionText;
        this.subtitleText = subtitleText;
        this.timeOption1 = timeOption1;
        this.tvShowInvalidTimeGroup = tvShowInvalidTimeGroup;
        this.view13 = view13;
    }

    /**
     * Supplies the default component; attachToRoot chooses between joining root and only borrowing
     * its layout params.
     */
    @NonNull
    public static ActGroupQrcodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActGroupQrcodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActGroupQrcodeBinding>inflateInternal(inflater, R.layout.act_group_qrcode, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the caller adds the returned root where it belongs.
     */
    @NonNull
    public static ActGroupQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActGroupQrcodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActGroupQrcodeBinding>inflateInternal(inflater, R.layout.act_group_qrcode, null, false, component);
    }

    /**
     * Wraps a tree already inflated from act_group_qrcode, without creating new views.
     */
    public static ActGroupQrcodeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_group_qrcode layout, or the mapper throws.
     */
    @Deprecated
    public static ActGroupQrcodeBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActGroupQrcodeBinding) bind(component, view, R.layout.act_group_qrcode);
    }
}
