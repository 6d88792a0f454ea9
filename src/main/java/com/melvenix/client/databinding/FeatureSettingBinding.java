/*
 * Exposes the views of the feature_setting layout as typed final fields and offers static
 * factories that either inflate that layout or attach to a view tree already inflated from it. The
 * overloads without a component argument fetch DataBindingUtil's default component and forward to
 * the deprecated ones, which hand R.layout.feature_setting to ViewDataBinding. A subclass receives
 * the mapped views and passes them to the protected constructor, which stores each one once, and
 * the class keeps no other state.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.databinding.ToolbarBinding;
import com.galvonex.ui.common.CommonListItem;
import com.melvenix.client.R;

/**
 * Binding of the feature_setting layout.
 */
public abstract class FeatureSettingBinding extends ViewDataBinding {
    /**
     * Fifteen of these fields are CommonListItem rows, four are TextViews, one is a LinearLayout
     * and one is a nested binding; all are final and are set only by the constructor.
     */
    @NonNull
    public final CommonListItem layoutAbout;

    @NonNull
    public final CommonListItem layoutAccount;

    @NonNull
    public final CommonListItem layoutAppPermissionSetting;

    @NonNull
    public final CommonListItem layoutColorEggs;

    @NonNull
    public final CommonListItem layoutEfficiency;

    @NonNull
    public final CommonListItem layoutExclusiveService;

    @NonNull
    public final CommonListItem layoutFeedback;

    @NonNull
    public final CommonListItem layoutFunWithYzj;

    @NonNull
    public final CommonListItem layoutGeneralSetting;

    @NonNull
    public final CommonListItem layoutLab;

    @NonNull
    public final CommonListItem layoutNewmsg;

    @NonNull
    public final CommonListItem layoutPrivacy;

    @NonNull
    public final CommonListItem layoutShowPushdialog;

    @NonNull
    public final CommonListItem layoutWelcome;

    @NonNull
    public final TextView closeMsgNotice;

    @NonNull
    public final CommonListItem quitWorkplaceLayout;

    @NonNull
    public final LinearLayout settingItemgroup;

    /**
     * This is a nested binding object rather than a view, so the toolbar's own views are reached
     * through its fields.
     */
    @NonNull
    public final ToolbarBinding titlebar;

    @NonNull
    public final TextView subText1;

    @NonNull
    public final TextView subText2;

    @NonNull
    public final TextView subText3;

    protected FeatureSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CommonListItem layoutAbout,
            CommonListItem layoutAccount,
            CommonListItem layoutAppPermissionSetting,
            CommonListItem layoutColorEggs,
            CommonListItem layoutEfficiency,
            CommonListItem layoutExclusiveService,
            CommonListItem layoutFeedback,
            CommonListItem layoutFunWithYzj,
            CommonListItem layoutGeneralSetting,
            CommonListItem layoutLab,
            CommonListItem layoutNewmsg,
            CommonListItem layoutPrivacy,
            CommonListItem layoutShowPushdialog,
            CommonListItem layoutWelcome,
            TextView closeMsgNotice,
            CommonListItem quitWorkplaceLayout,
            LinearLayout settingItemgroup,
            ToolbarBinding titlebar,
            TextView subText1,
            TextView subText2,
            TextView subText3) {
        // Java requires the super call first; after it, each final field is assigned exactly once
        // here.
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutAbout = layoutAbout;
        this.layoutAccount = layoutAccount;
        this.layoutAppPermissionSetting = layoutAppPermissionSetting;
        this.layoutColorEggs = layoutColorEggs;
        this.layoutEfficiency = layoutEfficiency;
        this.layoutExclusiveService = layoutExclusiveService;
        this.layoutFeedback = layoutFeedback;
        this.layoutFunWithYzj = layoutFunWithYzj;
        this.layoutGeneralSetting = layoutGeneralSetting;
        this.layoutLab = layoutLab;
        this.layoutNewmsg = layoutNewmsg;
        this.layoutPrivacy = layoutPrivacy;
        this.layoutShowPushdialog = layoutShowPushdialog;
        this.layoutWelcome = layoutWelcome;
        this.closeMsgNotice = closeMsgNotice;
        this.quitWorkplaceLayout = quitWorkplaceLayout;
        this.settingItemgroup = settingItemgroup;
        this.titlebar = titlebar;
        this.subText1 = subText1;
        this.subText2 = subText2;
        this.subText3 = subText3;
    }

    @NonNull
    public static FeatureSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // With a null root, LayoutInflater has no parent to attach to, so attachToRoot then has no
        // effect.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FeatureSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and returns the binding that ViewDataBinding builds
        // for it, typed through the explicit type argument.
        return ViewDataBinding.<FeatureSettingBinding>inflateInternal(inflater, R.layout.feature_setting, root, attachToRoot, component);
    }

    @NonNull
    public static FeatureSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root comes back detached and the caller must add it to a
        // parent itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FeatureSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FeatureSettingBinding>inflateInternal(inflater, R.layout.feature_setting, null, false, component);
    }

    public static FeatureSettingBinding bind(@NonNull View view) {
        // Binds to a tree that is already inflated, without inflating it again; the default
        // component is filled in the same way as for inflate.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a feature_setting layout, or the mapper throws.
     */
    @Deprecated
    public static FeatureSettingBinding bind(@NonNull View view, @Nullable Object component) {
        // The inherited static bind maps the views by layout id, and the cast narrows its result
        // to this type.
        return (FeatureSettingBinding) bind(component, view, R.layout.feature_setting);
    }
}
