/*
 * Runnable that holds a results list and an index, and when run opens the preview at that index
 * using the parent's fragment and message.
 */
package com.galvonex.im.chat.ui;

import java.util.ArrayList;

class ChatFragment$47$2 implements Runnable {
    final ChatFragment$47 parent;
    final ArrayList results;
    final int index;

    ChatFragment$47$2(ChatFragment$47 parent, ArrayList results, int index) {
        this.parent = parent;
        this.results = results;
        this.index = index;
    }

    @Override
    public void run() {
        ChatFragment.openPreview(parent.fragment, results, index, parent.message);
    }
}
