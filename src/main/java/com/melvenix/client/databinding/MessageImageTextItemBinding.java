package com.melvenix.client.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the message_image_text_item layout (a news article's content, which
 * ImageTextMsgHolder looks up by id).
 */
public abstract class MessageImageTextItemBinding extends ViewDataBinding {
    protected MessageImageTextItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
