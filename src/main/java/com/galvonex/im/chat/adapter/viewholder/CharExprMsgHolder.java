package com.galvonex.im.chat.adapter.viewholder;

import android.view.View;

import com.galvonex.im.chat.adapter.data.ContentHolder;

/**
 * The row content of an expression-only text message: one TextView, bound by CharExprMsgProvider.
 */
public class CharExprMsgHolder extends ContentHolder {

    public CharExprMsgHolder(View itemView) {
        super(itemView);
    }
}
