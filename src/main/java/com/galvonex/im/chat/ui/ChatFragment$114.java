/*
 * Runnable that sets avatar visibility in the chat fragment from a name and an image URL captured
 * at construction.
 */
package com.galvonex.im.chat.ui;

import android.text.TextUtils;
import android.view.View;

class ChatFragment$114 implements Runnable {
    final ChatFragment owner;
    final String imgViewUrl;
    final String name;

    ChatFragment$114(ChatFragment owner, String name, String imgViewUrl) {
        this.owner = owner;
        this.name = name;
        this.imgViewUrl = imgViewUrl;
    }

    public void run() {
        // When a refresh is pending, or when both name and URL are empty, the attached image is
        // hidden and the default avatar is shown. Otherwise only the default avatar is made
        // visible, and the attached image is left as it was.
        if (ChatFragment.isNeedRefresh(owner)) {
           ChatFragment.getAttachImageView(owner).setVisibility(View.GONE);
           ChatFragment.getDefaultAvatar(owner).setVisibility(View.VISIBLE);
            return;
        }
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(imgViewUrl)) {
           ChatFragment.getAttachImageView(owner).setVisibility(View.GONE);
           ChatFragment.getDefaultAvatar(owner).setVisibility(View.VISIBLE);
            return;
        }
        ChatFragment.getDefaultAvatar(owner).setVisibility(View.VISIBLE);
    }
}
