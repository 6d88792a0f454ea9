/*
 * Holds the seven text views of the fag_xtchat_setting_section2 layout as public final fields and
 * offers static ways to get an instance. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with this layout's id. Both bind forms end in
 * ViewDataBinding.bind with the same id, and the forms without a component argument pass
 * DataBindingUtil's default component. The protected constructor is the only place the fields are
 * set, so a concrete subclass must pass the views in the constructor's order.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the fag_xtchat_setting_section2 layout: the switch rows of the chat settings screen:
 * no disturb, conversation box, attention, special attention and session top.
 */
public abstract class FagXtchatSettingSection2Binding extends ViewDataBinding {
    @NonNull
    public final TextView noDisturbText;
    @NonNull
    public final TextView conversationBoxText;
    @NonNull
    public final TextView conversationBoxTipsText;
    @NonNull
    public final TextView attentionText;
    @NonNull
    public final TextView attentionTipsText;
    @NonNull
    public final TextView specialAttentionText;
    @NonNull
    public final TextView sessionTopText;

    /**
     * All seven view parameters share the TextView type. A subclass that passes two of them in
     * swapped order still compiles, and each field is then bound to the other view.
     */
    protected FagXtchatSettingSection2Binding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView noDisturbText
            , TextView conversationBoxText
            , TextView conversationBoxTipsText
            , TextView attentionText
            , TextView attentionTipsText
            , TextView specialAttentionText
            , TextView sessionTopText) {
        // The base constructor runs first and takes the count of observable fields the subclass
        // tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.noDisturbText = noDisturbText;
        this.conversationBoxText = conversationBoxText;
        this.conversationBoxTipsText = conversationBoxTipsText;
        this.attentionText = attentionText;
        this.attentionTipsText = attentionTipsText;
        this.specialAttentionText = specialAttentionText;
        this.sessionTopText = sessionTopText;
    }

    @NonNull
    public static FagXtchatSettingSection2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // When attachToRoot is true the inflated layout is added to root, which must then be
        // non-null. When it is false, root only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagXtchatSettingSection2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FagXtchatSettingSection2Binding>inflateInternal(inflater, R.layout.fag_xtchat_setting_section2, root, attachToRoot, component);
    }

    @NonNull
    public static FagXtchatSettingSection2Binding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout attributes are not turned into layout parameters and
        // the view is not attached, so the caller adds it later.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagXtchatSettingSection2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FagXtchatSettingSection2Binding>inflateInternal(inflater, R.layout.fag_xtchat_setting_section2, null, false, component);
    }

    /**
     * Unlike inflate, this wraps a view that already exists instead of creating a new one.
     */
    public static FagXtchatSettingSection2Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_xtchat_setting_section2 layout, or the mapper throws.
     */
    @Deprecated
    public static FagXtchatSettingSection2Binding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only because the layout id decides which binding class the mapper builds.
        return (FagXtchatSettingSection2Binding) bind(component, view, R.layout.fag_xtchat_setting_section2);
    }
}
