package com.galvonex.im.chat.ui;

import android.view.View;

import com.galvonex.utils.dialog.MyDialogBase;

import java.util.List;

class ChatFragment$20 implements MyDialogBase.onBtnClickListener {
    final ChatFragment owner;
    final /* synthetic */ List val$items;
    final /* synthetic */ List val$otherItems;
    final /* synthetic */ int val$needBelongToMeSize;

    ChatFragment$20(ChatFragment ChatFragment, List list, List list2, int i) {
        owner = ChatFragment;
        val$items = list;
        val$otherItems = list2;
        val$needBelongToMeSize = i;
    }

    public void onBtnClick(View view) {
        // A late click after the activity starts finishing does nothing.
        if (owner.isActivityFinish()) {
            return;
        }
        // Passes both lists and the count captured when the dialog was built.
        ChatFragment.fillAssistantLibrary(owner, val$items, val$otherItems, val$needBelongToMeSize);
    }
}
