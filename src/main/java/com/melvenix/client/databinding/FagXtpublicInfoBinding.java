/*
 * Holds the views of the fag_xtpublic_info layout as public final fields, set only by the
 * protected constructor. Two of the fields, include and titlebar, are bindings of included
 * layouts, and their views are reached through them. The field types, not the names, say what each
 * view is: tipsTextView is a Button, publicQuitButton a TextView, contactTitleMrTv an ImageView,
 * and the eight fields from switchVoice to layVideoSetting are SwitchCompat toggles. The static
 * inflate overloads end in ViewDataBinding.inflateInternal with this layout's id, and the bind
 * overloads end in ViewDataBinding.bind. The overloads without a component pass DataBindingUtil's
 * default component.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.databinding.ToolbarBinding;
import com.galvonex.im.group.setting.ui.TipView;
import com.melvenix.client.R;

/**
 * Binding of the fag_xtpublic_info layout.
 */
public abstract class FagXtpublicInfoBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout categoryChat;

    @NonNull
    public final TipView layNotify;

    /**
     * This is a binding of an included layout, not a view, and the included views are reached
     * through its own fields.
     */
    @NonNull
    public final FagXtchatSettingSearchChildBinding include;

    @NonNull
    public final TextView channelTypeTextView;

    @NonNull
    public final ImageView contactTitleMrTv;

    @NonNull
    public final TextView contactTitleMr2;

    @NonNull
    public final ImageView layPullback;

    /**
     * layFoldSetting starts a run of eight LinearLayout fields that ends at separatorW, and the
     * constructor takes them in the same order.
     */
    @NonNull
    public final LinearLayout layFoldSetting;

    @NonNull
    public final LinearLayout mainLayout;

    @NonNull
    public final LinearLayout separatorT;

    @NonNull
    public final LinearLayout separatorS;

    @NonNull
    public final LinearLayout separatorT2;

    @NonNull
    public final LinearLayout separatorU;

    @NonNull
    public final LinearLayout separatorV;

    @NonNull
    public final LinearLayout separatorW;

    @NonNull
    public final TextView publicuserNameTextView;

    /**
     * The name aside, this field is a Button.
     */
    @NonNull
    public final Button tipsTextView;

    /**
     * The name aside, this field is a TextView, not a Button.
     */
    @NonNull
    public final TextView publicQuitButton;

    /**
     * layoutVoice and lineVoice are typed as plain View, so only View methods are available on
     * them without a cast.
     */
    @NonNull
    public final View layoutVoice;

    @NonNull
    public final LinearLayout linearLayout33;

    @NonNull
    public final View lineVoice;

    /**
     * switchVoice is the first of eight SwitchCompat fields in a row, ending at layVideoSetting.
     */
    @NonNull
    public final SwitchCompat switchVoice;

    @NonNull
    public final SwitchCompat separatorSetdisturb2;

    @NonNull
    public final SwitchCompat textP;

    @NonNull
    public final SwitchCompat layFold;

    @NonNull
    public final SwitchCompat textQ;

    @NonNull
    public final SwitchCompat textR;

    @NonNull
    public final SwitchCompat layVideoCall;

    @NonNull
    public final SwitchCompat layVideoSetting;

    /**
     * Like include, this is a binding of an included layout rather than a view.
     */
    @NonNull
    public final ToolbarBinding titlebar;

    @NonNull
    public final TextView tvBadgeTag;

    @NonNull
    public final TextView textView26;

    @NonNull
    public final TextView textView22;

    @NonNull
    public final TextView textView38;

    /**
     * Five plain View fields close the list, in the order the constructor takes them.
     */
    @NonNull
    public final View view19;

    @NonNull
    public final View view10;

    @NonNull
    public final View view13;

    @NonNull
    public final View view23;

    @NonNull
    public final View view16;

    /**
     * The parameter list has long runs of one type: eight LinearLayout and eight SwitchCompat. A
     * subclass that passes two of them in swapped order still compiles, and each field is then
     * bound to the other view, so the argument order must match this list.
     */
    protected FagXtpublicInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout categoryChat,
            TipView layNotify,
            FagXtchatSettingSearchChildBinding include,
            TextView channelTypeTextView,
            ImageView contactTitleMrTv,
            TextView contactTitleMr2,
            ImageView layPullback,
            LinearLayout layFoldSetting,
            LinearLayout mainLayout,
            LinearLayout separatorT,
            LinearLayout separatorS,
            LinearLayout separatorT2,
            LinearLayout separatorU,
            LinearLayout separatorV,
            LinearLayout separatorW,
            TextView publicuserNameTextView,
            Button tipsTextView,
            TextView publicQuitButton,
            View layoutVoice,
            LinearLayout linearLayout33,
            View lineVoice,
            SwitchCompat switchVoice,
            SwitchCompat separatorSetdisturb2,
            SwitchCompat textP,
            SwitchCompat layFold,
            SwitchCompat textQ,
            SwitchCompat textR,
            SwitchCompat layVideoCall,
            SwitchCompat layVideoSetting,
            ToolbarBinding titlebar,
            TextView tvBadgeTag,
            TextView textView26,
            TextView textView22,
            TextView textView38,
            View view19,
            View view10,
            View view13,
            View view23,
            View view16) {
        // The assignments below only copy the arguments and do no lookup, so the subclass must
        // have found every view before calling.
        super(_bindingComponent, _root, _localFieldCount);
        this.categoryChat = categoryChat;
        this.layNotify = layNotify;
        this.include = include;
        this.channelTypeTextView = channelTypeTextView;
        this.contactTitleMrTv = contactTitleMrTv;
        this.contactTitleMr2 = contactTitleMr2;
        this.layPullback = layPullback;
        this.layFoldSetting = layFoldSetting;
        this.mainLayout = mainLayout;
        this.separatorT = separatorT;
        this.separatorS = separatorS;
        this.separatorT2 = separatorT2;
        this.separatorU = separatorU;
        this.separatorV = separatorV;
        this.separatorW = separatorW;
        this.publicuserNameTextView = publicuserNameTextView;
        this.tipsTextView = tipsTextView;
        this.publicQuitButton = publicQuitButton;
        this.layoutVoice = layoutVoice;
        this.linearLayout33 = linearLayout33;
        this.lineVoice = lineVoice;
        this.switchVoice = switchVoice;
        this.separatorSetdisturb2 = separatorSetdisturb2;
        this.textP = textP;
        this.layFold = layFold;
        this.textQ = textQ;
        this.textR = textR;
        this.layVideoCall = layVideoCall;
        this.layVideoSetting = layVideoSetting;
        this.titlebar = titlebar;
        this.tvBadgeTag = tvBadgeTag;
        this.textView26 = textView26;
        this.textView22 = textView22;
        this.textView38 = textView38;
        this.view19 = view19;
        this.view10 = view10;
        this.view13 = view13;
        this.view23 = view23;
        this.view16 = view16;
    }

    @NonNull
    public static FagXtpublicInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // When attachToRoot is true the layout is added to root, which must then be non-null. When
        // it is false, root only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagXtpublicInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FagXtpublicInfoBinding>inflateInternal(inflater, R.layout.fag_xtpublic_info, root, attachToRoot, component);
    }

    @NonNull
    public static FagXtpublicInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagXtpublicInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and no attach, the returned root has no layout parameters from a
        // parent until it is added somewhere.
        return ViewDataBinding.<FagXtpublicInfoBinding>inflateInternal(inflater, R.layout.fag_xtpublic_info, null, false, component);
    }

    public static FagXtpublicInfoBinding bind(@NonNull View view) {
        // Wraps a view that already exists instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_xtpublic_info layout, or the mapper throws.
     */
    @Deprecated
    public static FagXtpublicInfoBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the layout id selecting this binding class in the mapper.
        return (FagXtpublicInfoBinding) bind(component, view, R.layout.fag_xtpublic_info);
    }
}
