/*
 * Dialog button listener that holds its ChatFragment, but whose onBtnClick performs no action.
 */
package com.galvonex.im.chat.ui;

import android.view.View;

import com.galvonex.utils.dialog.MyDialogBase;

class ChatFragment$19 implements MyDialogBase.onBtnClickListener {
    final ChatFragment owner;

    ChatFragment$19(ChatFragment ChatFragment) {
        owner = ChatFragment;
    }

    public void onBtnClick(View view) {
    }
}
