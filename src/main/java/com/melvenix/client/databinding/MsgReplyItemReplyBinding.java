/*
 * Holds typed references to every view of a reply message item that code outside this class works
 * with, including the bubble, texts, translation views, the check box, the head image and three
 * separator lines. The concrete subclass finds the views and passes them through the protected
 * constructor, which stores each one in a public final field. After that, callers reach the views
 * directly through these fields.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.galvonex.im.chat.view.ChatMsgBubbleView;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.ui.view.FlowLayout1;

/**
 * Abstract, so an instance always comes from a subclass that supplies the views. The fields are
 * final and cannot be swapped after construction.
 */
public abstract class MsgReplyItemReplyBinding extends ViewDataBinding {
    @NonNull
    public final View separatorLine1;
    @NonNull
    public final View separatorLine2;
    @NonNull
    public final View separatorLine3;
    @NonNull
    public final FrameLayout richTypeContainer;
    @NonNull
    public final FrameLayout translationContainer;
    @NonNull
    public final FlowLayout1 quickExprFlow;
    @NonNull
    public final ImageView checkBox;
    @NonNull
    public final ImageView headImage;
    @NonNull
    public final RelativeLayout translationStatusContainer;
    @NonNull
    public final LottieAnimationView translatingAnim;
    @NonNull
    public final ChatMsgBubbleView bubbleView;
    @NonNull
    public final FrameLayout textLayout;
    @NonNull
    public final YZJTextView contentText;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final YZJTextView translationText;
    @NonNull
    public final TextView forwardText;
    @NonNull
    public final TextView replyCountText;

    /**
     * The parameter order is fixed: the subclass passes arguments in exactly this order, and a
     * reorder here must be matched there or views would be stored in the wrong fields.
     */
    protected MsgReplyItemReplyBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View separatorLine1, View separatorLine2, View separatorLine3, FrameLayout richTypeContainer
        , FrameLayout translationContainer, FlowLayout1 quickExprFlow, ImageView checkBox, ImageView headImage
        , RelativeLayout translationStatusContainer, LottieAnimationView translatingAnim
        , ChatMsgBubbleView bubbleView, FrameLayout textLayout, YZJTextView contentText, TextView nameText
        , TextView timeText, TextView statusText, YZJTextView translationText, TextView forwardText
        , TextView replyCountText) {
        // Passes the component, root and local field count to ViewDataBinding before any field is
        // stored, as Java requires.
        super(_bindingComponent, _root, _localFieldCount);
        this.separatorLine1 = separatorLine1;
        this.separatorLine2 = separatorLine2;
        this.separatorLine3 = separatorLine3;
        this.richTypeContainer = richTypeContainer;
        this.translationContainer = translationContainer;
        this.quickExprFlow = quickExprFlow;
        this.checkBox = checkBox;
        this.headImage = headImage;
        this.translationStatusContainer = translationStatusContainer;
        this.translatingAnim = translatingAnim;
        this.bubbleView = bubbleView;
        this.textLayout = textLayout;
        this.contentText = contentText;
        this.nameText = nameText;
        this.timeText = timeText;
        this.statusText = statusText;
        this.translationText = translationText;
        this.forwardText = forwardText;
        this.replyCountText = replyCountText;
    }
}
