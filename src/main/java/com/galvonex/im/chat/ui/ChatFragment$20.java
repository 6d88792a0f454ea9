/*
 * Dialog button listener that carries two item lists and a count captured when the dialog was
 * built. On click it passes all three to ChatFragment.fillAssistantLibrary.
 */
package com.galvonex.im.chat.ui;

import android.view.View;

import com.galvonex.utils.dialog.MyDialogBase;

import java.util.List;

class ChatFragment$20 implements MyDialogBase.onBtnClickListener {
    final ChatFragment owner;
    final List items;
    final List otherItems;
    final int needBelongToMeSize;

    ChatFragment$20(ChatFragment owner, List items, List otherItems, int needBelongToMeSize) {
        this.owner = owner;
        this.items = items;
        this.otherItems = otherItems;
        this.needBelongToMeSize = needBelongToMeSize;
    }

    public void onBtnClick(View view) {
        // Does nothing when the owner reports its activity finished, so a late click does not
        // touch a closing screen.
        if (owner.isActivityFinish()) {
            return;
        }
        ChatFragment.fillAssistantLibrary(owner, items, otherItems, needBelongToMeSize);
    }
}
