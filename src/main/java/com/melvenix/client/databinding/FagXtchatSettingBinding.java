/*
 * Holds final references to the views of a settings layout, including four nested bindings for
 * included layouts and a toolbar binding. Callers can reach each view directly without
 * findViewById. The constructor only stores what it is given; FagXtchatSettingBindingImpl resolves
 * every reference from its mapBindings array and does all the rebinding.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.databinding.ToolbarBinding;
import com.galvonex.im.group.setting.ui.TipView;
import com.galvonex.ui.common.CommonListItem;

/**
 * Subclasses supply the binding logic; this class adds no behaviour beyond the stored fields.
 */
public abstract class FagXtchatSettingBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final CommonListItem delGroupRecordItem;
    @NonNull
    public final LinearLayout sectionLayout;
    @NonNull
    public final TipView tipView;
    @NonNull
    public final LinearLayout searchLayout;
    /**
     * This is the binding of an included layout, not a view; its own views are reached through it,
     * and the implementation invalidates and rebinds it together with this binding.
     */
    @NonNull
    public final GroupParticipantsLayoutBinding participantsBinding;
    @NonNull
    public final LinearLayout historyLayout;
    @NonNull
    public final FagXtchatSettingSearchChildBinding searchChildBinding;
    @NonNull
    public final FagXtchatSettingSection1Binding section1Binding;
    @NonNull
    public final FagXtchatSettingSection2Binding section2Binding;
    @NonNull
    public final LinearLayout announcementLayout;
    @NonNull
    public final TextView clearHistoryText;
    @NonNull
    public final SwitchCompat autoTranslateSwitch;
    @NonNull
    public final SwitchCompat newViewHistorySwitch;
    /**
     * Created by ToolbarBinding.bind on the toolbar view instead of being registered as a
     * contained binding, so it is not invalidated or rebound with the parent.
     */
    @NonNull
    public final ToolbarBinding toolbarBinding;
    @NonNull
    public final TextView infoText1;
    @NonNull
    public final TextView infoText2;
    @NonNull
    public final TextView infoText3;
    @NonNull
    public final TextView infoText4;

    /**
     * localFieldCount is passed to ViewDataBinding to size the observer slots; the implementation
     * passes 4, one for each nested binding handled in its onFieldChange.
     */
    protected FagXtchatSettingBinding(Object bindingComponent, View root, int localFieldCount
        , TextView titleText, TextView subtitleText, TextView hintText, FrameLayout contentFrame
        , CommonListItem delGroupRecordItem, LinearLayout sectionLayout, TipView tipView, LinearLayout searchLayout
        , GroupParticipantsLayoutBinding participantsBinding, LinearLayout historyLayout
        , FagXtchatSettingSearchChildBinding searchChildBinding, FagXtchatSettingSection1Binding section1Binding
        , FagXtchatSettingSection2Binding section2Binding, LinearLayout announcementLayout, TextView clearHistoryText
        , SwitchCompat autoTranslateSwitch, SwitchCompat newViewHistorySwitch, ToolbarBinding toolbarBinding
        , TextView infoText1, TextView infoText2, TextView infoText3, TextView infoText4) {
        super(bindingComponent, root, localFieldCount);
        // Parameters are stored in declaration order. Many share a type, so an argument order that
        // differs from the implementation's casts would still compile but attach the wrong views.
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.hintText = hintText;
        this.contentFrame = contentFrame;
        this.delGroupRecordItem = delGroupRecordItem;
        this.sectionLayout = sectionLayout;
        this.tipView = tipView;
        this.searchLayout = searchLayout;
        this.participantsBinding = participantsBinding;
        this.historyLayout = historyLayout;
        this.searchChildBinding = searchChildBinding;
        this.section1Binding = section1Binding;
        this.section2Binding = section2Binding;
        this.announcementLayout = announcementLayout;
        this.clearHistoryText = clearHistoryText;
        this.autoTranslateSwitch = autoTranslateSwitch;
        this.newViewHistorySwitch = newViewHistorySwitch;
        this.toolbarBinding = toolbarBinding;
        this.infoText1 = infoText1;
        this.infoText2 = infoText2;
        this.infoText3 = infoText3;
        this.infoText4 = infoText4;
    }
}
