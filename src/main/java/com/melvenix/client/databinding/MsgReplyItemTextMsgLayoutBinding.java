/*
 * Holds typed references to the views of a text message layout used inside a reply item, covering
 * the container, texts, translation views, separators and an animation view. The concrete binding
 * passes every view through the protected constructor, which stores each in a public final field.
 * MsgReplyItemRootBinding exposes an instance of this type as textMsgLayout.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.galvonex.im.chat.view.YZJTextView;

/**
 * Abstract, so the views always come from a subclass that found them in the inflated layout.
 */
public abstract class MsgReplyItemTextMsgLayoutBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout textMsgContainer;
    @NonNull
    public final View separatorLine1;
    @NonNull
    public final View separatorLine2;
    @NonNull
    public final FrameLayout richTypeContainer;
    @NonNull
    public final RelativeLayout translationContainer;
    @NonNull
    public final LottieAnimationView translatingAnim;
    @NonNull
    public final YZJTextView contentText;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final YZJTextView translationText;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView timeText;

    /**
     * The subclass must pass the views in exactly this parameter order; two views of the same type
     * swapped here would still compile but end up in the wrong fields.
     */
    protected MsgReplyItemTextMsgLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout textMsgContainer, View separatorLine1, View separatorLine2
        , FrameLayout richTypeContainer, RelativeLayout translationContainer
        , LottieAnimationView translatingAnim, YZJTextView contentText, TextView nameText
        , YZJTextView translationText, TextView statusText, TextView timeText) {
        // Passes the component, root and local field count to ViewDataBinding before the fields
        // are assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.textMsgContainer = textMsgContainer;
        this.separatorLine1 = separatorLine1;
        this.separatorLine2 = separatorLine2;
        this.richTypeContainer = richTypeContainer;
        this.translationContainer = translationContainer;
        this.translatingAnim = translatingAnim;
        this.contentText = contentText;
        this.nameText = nameText;
        this.translationText = translationText;
        this.statusText = statusText;
        this.timeText = timeText;
    }
}
