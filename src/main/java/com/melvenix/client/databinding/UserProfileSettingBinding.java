/*
 * Abstract data-binding base for the user_profile_setting layout. It holds public final references
 * to the layout's views and supplies the static inflate and bind entry points. The views include
 * ImageViews, TextViews, linear and relative layouts, a run of CommonListItem rows and a nested
 * ToolbarBinding, all assigned once by the protected constructor from arguments a subclass passes
 * in. The overloads without a component fill in the default one and delegate to deprecated forms,
 * which go through ViewDataBinding.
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

import com.galvonex.core.foundation.databinding.ToolbarBinding;
import com.galvonex.ui.common.CommonListItem;
import com.melvenix.client.R;

/**
 * Binding of the user_profile_setting layout.
 */
public abstract class UserProfileSettingBinding extends ViewDataBinding {
    /**
     * Typed as plain View, so callers get only View methods on it; view23 below is typed the same
     * way.
     */
    @NonNull
    public final View bottomLine;

    @NonNull
    public final ImageView headImage;

    @NonNull
    public final ImageView sectionBottomLine;

    @NonNull
    public final ImageView imSendmsg;

    @NonNull
    public final ImageView imSettingPersonPicture;

    /**
     * From here on, each CommonListItem field is one row view. The constructor takes them
     * positionally in this declared order, so a subclass must pass them in that order too.
     */
    @NonNull
    public final CommonListItem bottomBarLayout;

    @NonNull
    public final CommonListItem secondSectionLayout;

    @NonNull
    public final CommonListItem thirdSectionLayout;

    @NonNull
    public final CommonListItem firstSectionLayout;

    @NonNull
    public final CommonListItem profileInfoLayout;

    @NonNull
    public final CommonListItem layoutSetCornet;

    @NonNull
    public final CommonListItem layoutSetDepartment;

    @NonNull
    public final CommonListItem layoutSetEmail;

    @NonNull
    public final CommonListItem layoutSetJob;

    @NonNull
    public final CommonListItem layoutSetPhone;

    @NonNull
    public final CommonListItem layoutSetStation;

    @NonNull
    public final CommonListItem layoutSetTeamName;

    @NonNull
    public final CommonListItem layoutUserBirthday;

    @NonNull
    public final CommonListItem layoutUserDepartment;

    @NonNull
    public final CommonListItem layoutUserGender;

    @NonNull
    public final CommonListItem layoutUserHiredate;

    @NonNull
    public final CommonListItem layoutUserIdcardNumber;

    @NonNull
    public final CommonListItem layoutUserJobNum;

    @NonNull
    public final CommonListItem layoutUserPosition;

    @NonNull
    public final CommonListItem layoutUserPositivedate;

    @NonNull
    public final CommonListItem layoutUserQrcode;

    @NonNull
    public final CommonListItem layoutUserSuperior;

    @NonNull
    public final View view23;

    @NonNull
    public final LinearLayout llContent;

    @NonNull
    public final LinearLayout linearLayout29;

    @NonNull
    public final LinearLayout linearLayout26;

    @NonNull
    public final LinearLayout linearLayout27;

    @NonNull
    public final LinearLayout linearLayout25;

    @NonNull
    public final LinearLayout linearLayout4;

    @NonNull
    public final RelativeLayout rlSettingPersonPicture;

    /**
     * This is the ToolbarBinding imported from com.galvonex.core.foundation.databinding. The
     * single-type import shadows the ToolbarBinding declared in this package, so this field is not
     * the TitleBar-rooted binding.
     */
    @NonNull
    public final ToolbarBinding titlebar;

    @NonNull
    public final TextView tvUserRoleName;

    @NonNull
    public final TextView tvToolBarTitleRight;

    @NonNull
    public final TextView tvPhoneArea;

    @NonNull
    public final TextView textView30;

    @NonNull
    public final TextView textView3;

    /**
     * Every view argument is stored unchanged. Many parameters share a type, so swapping two of
     * them in the subclass's super call would still compile but bind the wrong views.
     */
    protected UserProfileSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View bottomLine,
            ImageView headImage,
            ImageView sectionBottomLine,
            ImageView imSendmsg,
            ImageView imSettingPersonPicture,
            CommonListItem bottomBarLayout,
            CommonListItem secondSectionLayout,
            CommonListItem thirdSectionLayout,
            CommonListItem firstSectionLayout,
            CommonListItem profileInfoLayout,
            CommonListItem layoutSetCornet,
            CommonListItem layoutSetDepartment,
            CommonListItem layoutSetEmail,
            CommonListItem layoutSetJob,
            CommonListItem layoutSetPhone,
            CommonListItem layoutSetStation,
            CommonListItem layoutSetTeamName,
            CommonListItem layoutUserBirthday,
            CommonListItem layoutUserDepartment,
            CommonListItem layoutUserGender,
            CommonListItem layoutUserHiredate,
            CommonListItem layoutUserIdcardNumber,
            CommonListItem layoutUserJobNum,
            CommonListItem layoutUserPosition,
            CommonListItem layoutUserPositivedate,
            CommonListItem layoutUserQrcode,
            CommonListItem layoutUserSuperior,
            View view23,
            LinearLayout llContent,
            LinearLayout linearLayout29,
            LinearLayout linearLayout26,
            LinearLayout linearLayout27,
            LinearLayout linearLayout25,
            LinearLayout linearLayout4,
            RelativeLayout rlSettingPersonPicture,
            ToolbarBinding titlebar,
            TextView tvUserRoleName,
            TextView tvToolBarTitleRight,
            TextView tvPhoneArea,
            TextView textView30,
            TextView textView3) {
        // The base class receives the observable field count before any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        // Only assignments follow, with no null checks, so the @NonNull markers on the fields
        // depend on the caller passing every view.
        this.bottomLine = bottomLine;
        this.headImage = headImage;
        this.sectionBottomLine = sectionBottomLine;
        this.imSendmsg = imSendmsg;
        this.imSettingPersonPicture = imSettingPersonPicture;
        this.bottomBarLayout = bottomBarLayout;
        this.secondSectionLayout = secondSectionLayout;
        this.thirdSectionLayout = thirdSectionLayout;
        this.firstSectionLayout = firstSectionLayout;
        this.profileInfoLayout = profileInfoLayout;
        this.layoutSetCornet = layoutSetCornet;
        this.layoutSetDepartment = layoutSetDepartment;
        this.layoutSetEmail = layoutSetEmail;
        this.layoutSetJob = layoutSetJob;
        this.layoutSetPhone = layoutSetPhone;
        this.layoutSetStation = layoutSetStation;
        this.layoutSetTeamName = layoutSetTeamName;
        this.layoutUserBirthday = layoutUserBirthday;
        this.layoutUserDepartment = layoutUserDepartment;
        this.layoutUserGender = layoutUserGender;
        this.layoutUserHiredate = layoutUserHiredate;
        this.layoutUserIdcardNumber = layoutUserIdcardNumber;
        this.layoutUserJobNum = layoutUserJobNum;
        this.layoutUserPosition = layoutUserPosition;
        this.layoutUserPositivedate = layoutUserPositivedate;
        this.layoutUserQrcode = layoutUserQrcode;
        this.layoutUserSuperior = layoutUserSuperior;
        this.view23 = view23;
        this.llContent = llContent;
        this.linearLayout29 = linearLayout29;
        this.linearLayout26 = linearLayout26;
        this.linearLayout27 = linearLayout27;
        this.linearLayout25 = linearLayout25;
        this.linearLayout4 = linearLayout4;
        this.rlSettingPersonPicture = rlSettingPersonPicture;
        // The nested binding is stored as given, the same way as the plain views.
        this.titlebar = titlebar;
        this.tvUserRoleName = tvUserRoleName;
        this.tvToolBarTitleRight = tvToolBarTitleRight;
        this.tvPhoneArea = tvPhoneArea;
        this.textView30 = textView30;
        this.textView3 = textView3;
    }

    @NonNull
    public static UserProfileSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Supplies DataBindingUtil's default component so the call ends in the deprecated overload
        // below.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static UserProfileSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates user_profile_setting into root and returns the binding created
        // for the inflated view, cast to this type; with attachToRoot true the view is added to
        // root.
        return ViewDataBinding.<UserProfileSettingBinding>inflateInternal(inflater, R.layout.user_profile_setting, root, attachToRoot, component);
    }

    @NonNull
    public static UserProfileSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static UserProfileSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and false, the view is created detached and gets no layout params
        // from a parent.
        return ViewDataBinding.<UserProfileSettingBinding>inflateInternal(inflater, R.layout.user_profile_setting, null, false, component);
    }

    public static UserProfileSettingBinding bind(@NonNull View view) {
        // Delegates with the default component, like the inflate overloads.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a user_profile_setting layout, or the mapper throws.
     */
    @Deprecated
    public static UserProfileSettingBinding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding.bind returns the binding for the given layout id. The cast holds because
        // the id passed is this layout's.
        return (UserProfileSettingBinding) bind(component, view, R.layout.user_profile_setting);
    }
}
