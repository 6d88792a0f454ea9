/*
 * Declares the view references for a footer menu item layout. They are a root FrameLayout, a
 * selected-state background view, an assistant area with a Lottie icon, a bubble image and label,
 * and a details row with an icon and text. The constructor only stores the views it is handed;
 * ActTtFooterMenuItemBindingImpl finds them in the inflated layout and passes them in, and each
 * final field is set exactly once.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActTtFooterMenuItemBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.FrameLayout footerMenuItemAssistantBubble;
    @NonNull
    public final android.widget.ImageView footerMenuItemAssistantBubbleBg;
    @NonNull
    public final android.widget.TextView footerMenuItemAssistantBubbleLabel;
    @NonNull
    public final android.widget.FrameLayout footerMenuItemAssistantColumn;
    @NonNull
    public final android.widget.FrameLayout footerMenuItemAssistantContainer;
    /**
     * Animated icon for the assistant entry, played by the Lottie library rather than shown as a
     * static image.
     */
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView footerMenuItemAssistantIcon;
    @NonNull
    public final android.widget.TextView footerMenuItemAssistantLabel;
    @NonNull
    public final android.widget.LinearLayout footerMenuItemAssistantLabelSlot;
    @NonNull
    public final android.widget.ImageView footerMenuItemIconTtNormal;
    @NonNull
    public final android.widget.LinearLayout footerMenuItemLlDetails;
    @NonNull
    public final android.view.View footerMenuItemSelectedBg;
    @NonNull
    public final android.widget.TextView footerMenuItemText;
    /**
     * Root of the layout; it comes first in the constructor's parameters, ahead of the
     * alphabetically ordered rest.
     */
    @NonNull
    public final android.widget.FrameLayout mActTtRoot;

    /**
     * Parameters are assigned by position and must match the casts in the implementation's call. A
     * swapped pair of same-typed views would still compile but store the wrong view.
     * localFieldCount goes to ViewDataBinding, which sizes its table of observed fields from it.
     */
    protected ActTtFooterMenuItemBinding(Object bindingComponent, View root, int localFieldCount, android.widget.FrameLayout actTtRoot, android.widget.FrameLayout footerMenuItemAssistantBubble, android.widget.ImageView footerMenuItemAssistantBubbleBg, android.widget.TextView footerMenuItemAssistantBubbleLabel, android.widget.FrameLayout footerMenuItemAssistantColumn, android.widget.FrameLayout footerMenuItemAssistantContainer, com.airbnb.lottie.LottieAnimationView footerMenuItemAssistantIcon, android.widget.TextView footerMenuItemAssistantLabel, android.widget.LinearLayout footerMenuItemAssistantLabelSlot, android.widget.ImageView footerMenuItemIconTtNormal, android.widget.LinearLayout footerMenuItemLlDetails, android.view.View footerMenuItemSelectedBg, android.widget.TextView footerMenuItemText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.mActTtRoot = actTtRoot;
        this.footerMenuItemAssistantBubble = footerMenuItemAssistantBubble;
        this.footerMenuItemAssistantBubbleBg = footerMenuItemAssistantBubbleBg;
        this.footerMenuItemAssistantBubbleLabel = footerMenuItemAssistantBubbleLabel;
        this.footerMenuItemAssistantColumn = footerMenuItemAssistantColumn;
        this.footerMenuItemAssistantContainer = footerMenuItemAssistantContainer;
        this.footerMenuItemAssistantIcon = footerMenuItemAssistantIcon;
        this.footerMenuItemAssistantLabel = footerMenuItemAssistantLabel;
        this.footerMenuItemAssistantLabelSlot = footerMenuItemAssistantLabelSlot;
        this.footerMenuItemIconTtNormal = footerMenuItemIconTtNormal;
        this.footerMenuItemLlDetails = footerMenuItemLlDetails;
        this.footerMenuItemSelectedBg = footerMenuItemSelectedBg;
        this.footerMenuItemText = footerMenuItemText;
    }
}
