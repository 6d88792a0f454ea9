/*
 * Pushes the fragment's current group to its presenters, re-translates the input draft, and
 * updates the cached name, title and adapter. It has no background step and no null check on
 * group. Instead the whole body is wrapped, so any throwable is only logged.
 */
package com.galvonex.im.chat.ui;

import com.galvonex.logsdk.YZJLog;

class ChatFragment$47 implements Runnable {
    final ChatFragment owner;

    ChatFragment$47(ChatFragment ChatFragment) {
        owner = ChatFragment;
    }

    public void run() {
        try {

            if (ChatFragment.getChatPresenter(owner) != null) {
                ChatFragment.getChatPresenter(owner).setGroup(owner.group);
            }
            if (ChatFragment.getTranslatePresenter(owner) != null) {
                ChatFragment.setInputGroupTranslateSdkMsgId(owner, "");
                ChatFragment.getTranslatePresenter(owner).setGroup(owner.group);
                ChatFragment.getTranslatePresenter(owner).translateBlocks(owner.inputEditText.getText().toString().trim(), owner.getMarkBlocks(), owner.getReplyMarkBlock(), false);
            }
            // With a null group this line throws after the presenters have already been updated,
            // so the title and adapter keep their old state.
            ChatFragment.setCachedName(owner, owner.group.groupName);
            ChatFragment.groupNameCall(owner, owner.group, owner.personDetail, ChatFragment.getTouchListener(owner));
            owner.adapterWrapper.updateGroup(owner.group);
        } catch (Throwable e1) {
            YZJLog.errorDefault("insert into dp group name error " + e1.getMessage());
        }
    }
}
