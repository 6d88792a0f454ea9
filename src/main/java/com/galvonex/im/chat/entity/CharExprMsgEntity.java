package com.galvonex.im.chat.entity;

import android.text.SpannableString;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A text message that is only an expression code in square brackets, such as "[smile]": shown as
 * the expression picture that RecMessageItemTransformer renders into spannableString.
 */
public class CharExprMsgEntity extends TextMsgEntity {

    /** The content with the expression picture in place of its code; not stored with the message. */
    public transient SpannableString spannableString;

    public CharExprMsgEntity(RecMessageItem item) {
        super(item);
    }
}
