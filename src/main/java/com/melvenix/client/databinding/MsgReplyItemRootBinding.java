/*
 * Holds typed references to the views of a reply item root, including a nested binding for the
 * text message part. A subclass passes every reference through the protected constructor, which
 * stores them in public final fields for callers to use.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.galvonex.im.chat.view.ChatMsgBubbleView;
import com.galvonex.ui.view.FlowLayout1;

/**
 * textMsgLayout is a child binding rather than a view, so callers reach its views through that
 * binding's own fields.
 */
public abstract class MsgReplyItemRootBinding extends ViewDataBinding {
    @NonNull
    public final View separatorLine;
    @NonNull
    public final MsgReplyItemTextMsgLayoutBinding textMsgLayout;
    @NonNull
    public final FlowLayout1 quickExprFlow;
    @NonNull
    public final ImageView checkBox;
    @NonNull
    public final ImageView headImage;
    @NonNull
    public final ChatMsgBubbleView bubbleView;
    @NonNull
    public final ConstraintLayout personInfoContainer;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView contentText;
    @NonNull
    public final TextView statusText;

    /**
     * The argument order must match the calls made by the subclass. Any change here needs the same
     * change there.
     */
    protected MsgReplyItemRootBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View separatorLine, MsgReplyItemTextMsgLayoutBinding textMsgLayout, FlowLayout1 quickExprFlow
        , ImageView checkBox, ImageView headImage, ChatMsgBubbleView bubbleView, ConstraintLayout personInfoContainer
        , TextView nameText, TextView timeText, TextView contentText, TextView statusText) {
        // The superclass constructor receives the local field count; the subclass passes 1 for the
        // nested binding.
        super(_bindingComponent, _root, _localFieldCount);
        this.separatorLine = separatorLine;
        this.textMsgLayout = textMsgLayout;
        this.quickExprFlow = quickExprFlow;
        this.checkBox = checkBox;
        this.headImage = headImage;
        this.bubbleView = bubbleView;
        this.personInfoContainer = personInfoContainer;
        this.nameText = nameText;
        this.timeText = timeText;
        this.contentText = contentText;
        this.statusText = statusText;
    }
}
