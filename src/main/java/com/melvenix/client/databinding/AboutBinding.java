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

import com.galvonex.core.foundation.databinding.ToolbarBinding;
import com.galvonex.ui.common.CommonListItem;
import com.melvenix.client.R;

/**
 * Binding of the about layout.
 */
public abstract class AboutBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout listItemContainer;

    @NonNull
    public final CopyV8SingleListItemBinding listItem;

    @NonNull
    public final LinearLayout aboutPrivacyAgreement;

    @NonNull
    public final LinearLayout aboutYzjIntroductionLl;

    @NonNull
    public final CommonListItem downloadAddress;

    @NonNull
    public final CommonListItem layoutAboutWelcome;

    @NonNull
    public final CommonListItem layoutChangeFoldWindow;

    @NonNull
    public final CommonListItem layoutSendDevLog;

    @NonNull
    public final ImageView logoIv;

    @NonNull
    public final ToolbarBinding titlebar;

    @NonNull
    public final TextView primaryText;

    @NonNull
    public final TextView firstLinkText;

    @NonNull
    public final CommonListItem versionDescription;

    @NonNull
    public final TextView secondLinkText;

    @NonNull
    public final TextView secondaryText;

    protected AboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout listItemContainer,
            CopyV8SingleListItemBinding listItem,
            LinearLayout aboutPrivacyAgreement,
            LinearLayout aboutYzjIntroductionLl,
            CommonListItem downloadAddress,
            CommonListItem layoutAboutWelcome,
            CommonListItem layoutChangeFoldWindow,
            CommonListItem layoutSendDevLog,
            ImageView logoIv,
            ToolbarBinding titlebar,
            TextView primaryText,
            TextView firstLinkText,
            CommonListItem versionDescription,
            TextView secondLinkText,
            TextView secondaryText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listItemContainer = listItemContainer;
        this.listItem = listItem;
        this.aboutPrivacyAgreement = aboutPrivacyAgreement;
        this.aboutYzjIntroductionLl = aboutYzjIntroductionLl;
        this.downloadAddress = downloadAddress;
        this.layoutAboutWelcome = layoutAboutWelcome;
        this.layoutChangeFoldWindow = layoutChangeFoldWindow;
        this.layoutSendDevLog = layoutSendDevLog;
        this.logoIv = logoIv;
        this.titlebar = titlebar;
        this.primaryText = primaryText;
        this.firstLinkText = firstLinkText;
        this.versionDescription = versionDescription;
        this.secondLinkText = secondLinkText;
        this.secondaryText = secondaryText;
    }

    @NonNull
    public static AboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static AboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<AboutBinding>inflateInternal(inflater, R.layout.about, root, attachToRoot, component);
    }

    @NonNull
    public static AboutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<AboutBinding>inflateInternal(inflater, R.layout.about, null, false, component);
    }

    public static AboutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a about layout, or the mapper throws.
     */
    @Deprecated
    public static AboutBinding bind(@NonNull View view, @Nullable Object component) {
        return (AboutBinding) bind(component, view, R.layout.about);
    }
}
