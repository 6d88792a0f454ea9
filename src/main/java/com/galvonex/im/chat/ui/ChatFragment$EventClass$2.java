/*
 * Refreshes the chat list by telling the owning fragment's adapter wrapper that its data changed.
 * If the wrapper has not been created yet, it does nothing.
 */
package com.galvonex.im.chat.ui;

import com.galvonex.im.chat.adapter.ChatAdapterWrapper;

class ChatFragment$EventClass$2 implements Runnable {
    final ChatFragment.EventClass parent;

    ChatFragment$EventClass$2(ChatFragment.EventClass eventClass) {
        this.parent = eventClass;
    }

    @Override
    public void run() {
        ChatAdapterWrapper adapterWrapper = parent.owner.adapterWrapper;
        if (adapterWrapper != null) {
            adapterWrapper.notifyDataSetChanged();
        }
    }
}
