/*
 * Gives typed access to the views of a chat input bar, the fag_xt_chat_bottom layout. These are
 * image buttons such as atButton, smileButton, voiceButton and moreButton, the TextViews
 * sendButton, cancelButton and videoChatButton, a ReceiveEditText, and the ConstraintLayout,
 * LinearLayout, FrameLayout and Guideline that arrange them. Chat screen code obtains it from
 * inflate or bind and attaches listeners and state to the fields; this class itself only stores
 * the references. Overloads without a component fetch DataBindingUtil.getDefaultComponent() and
 * forward to the deprecated forms, which pass R.layout.fag_xt_chat_bottom to the ViewDataBinding
 * helpers.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.im.chat.view.ReceiveEditText;
import com.melvenix.client.R;

/**
 * Binding of the fag_xt_chat_bottom layout.
 */
public abstract class FagXtChatBottomBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton atButton;

    @NonNull
    public final ImageButton smileButton;

    @NonNull
    public final ImageButton inputSmileButton;

    @NonNull
    public final ImageButton moreButton;

    @NonNull
    public final ImageButton pictureButton;

    /**
     * sendButton, videoChatButton, tabSendButton and cancelButton are TextViews, not ImageButtons,
     * so they take text and compound drawables and have no setImageResource. Turning one into the
     * other kind needs both the layout and this field type changed.
     */
    @NonNull
    public final TextView sendButton;

    @NonNull
    public final TextView videoChatButton;

    @NonNull
    public final ImageButton voiceButton;

    @NonNull
    public final TextView tabSendButton;

    @NonNull
    public final ImageButton tabSmileButton;

    @NonNull
    public final TextView cancelButton;

    /**
     * Despite its name, inputEdit is a plain TextView. The field typed as ReceiveEditText is
     * inputBoxLayout below, so code that calls editor methods must use that field.
     */
    @NonNull
    public final TextView inputEdit;

    @NonNull
    public final ReceiveEditText inputBoxLayout;

    @NonNull
    public final ConstraintLayout constraintLayout21;

    @NonNull
    public final LinearLayout linearLayout17;

    @NonNull
    public final LinearLayout linearLayout20;

    @NonNull
    public final ConstraintLayout constraintLayout2;

    @NonNull
    public final FrameLayout frameLayout18;

    /**
     * A Guideline is never drawn and only positions the views constrained to it inside its
     * ConstraintLayout, so moving it shifts all of those views together.
     */
    @NonNull
    public final Guideline guideline19;

    @NonNull
    public final ImageView enterBigInputImage;

    @NonNull
    public final ImageView draftImage;

    /**
     * Arguments map to fields by position. The runs of ImageButton and TextView parameters mean a
     * reordering still compiles, yet wires, for example, smileButton to inputSmileButton's view.
     */
    protected FagXtChatBottomBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageButton atButton,
            ImageButton smileButton,
            ImageButton inputSmileButton,
            ImageButton moreButton,
            ImageButton pictureButton,
            TextView sendButton,
            TextView videoChatButton,
            ImageButton voiceButton,
            TextView tabSendButton,
            ImageButton tabSmileButton,
            TextView cancelButton,
            TextView inputEdit,
            ReceiveEditText inputBoxLayout,
            ConstraintLayout constraintLayout21,
            LinearLayout linearLayout17,
            LinearLayout linearLayout20,
            ConstraintLayout constraintLayout2,
            FrameLayout frameLayout18,
            Guideline guideline19,
            ImageView enterBigInputImage,
            ImageView draftImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.atButton = atButton;
        this.smileButton = smileButton;
        this.inputSmileButton = inputSmileButton;
        this.moreButton = moreButton;
        this.pictureButton = pictureButton;
        this.sendButton = sendButton;
        this.videoChatButton = videoChatButton;
        this.voiceButton = voiceButton;
        this.tabSendButton = tabSendButton;
        this.tabSmileButton = tabSmileButton;
        this.cancelButton = cancelButton;
        this.inputEdit = inputEdit;
        this.inputBoxLayout = inputBoxLayout;
        this.constraintLayout21 = constraintLayout21;
        this.linearLayout17 = linearLayout17;
        this.linearLayout20 = linearLayout20;
        this.constraintLayout2 = constraintLayout2;
        this.frameLayout18 = frameLayout18;
        this.guideline19 = guideline19;
        this.enterBigInputImage = enterBigInputImage;
        this.draftImage = draftImage;
    }

    @NonNull
    public static FagXtChatBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagXtChatBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FagXtChatBottomBinding>inflateInternal(inflater, R.layout.fag_xt_chat_bottom, root, attachToRoot, component);
    }

    @NonNull
    public static FagXtChatBottomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagXtChatBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and attachToRoot false return the bar detached, and LayoutInflater ignores
        // any layout parameters on its root, so the caller must supply parameters when adding it
        // to a container.
        return ViewDataBinding.<FagXtChatBottomBinding>inflateInternal(inflater, R.layout.fag_xt_chat_bottom, null, false, component);
    }

    public static FagXtChatBottomBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_xt_chat_bottom layout, or the mapper throws.
     */
    @Deprecated
    public static FagXtChatBottomBinding bind(@NonNull View view, @Nullable Object component) {
        return (FagXtChatBottomBinding) bind(component, view, R.layout.fag_xt_chat_bottom);
    }
}
