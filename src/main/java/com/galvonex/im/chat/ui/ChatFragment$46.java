/*
 * Refreshes the chat screen for the fragment's current group. The presenters get the group, the
 * input draft is re-translated, and the title, adapter and background are updated. Each presenter
 * step is skipped when that presenter is null, and the title, adapter and background steps run
 * only when a group exists.
 */
package com.galvonex.im.chat.ui;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.utils.WaterMarkUtil;

class ChatFragment$46 implements Runnable {
    final ChatFragment owner;

    ChatFragment$46(ChatFragment ChatFragment) {
        this.owner = ChatFragment;
    }

    public void run() {

        if (ChatFragment.getChatPresenter(owner) != null) {
            ChatFragment.getChatPresenter(owner).setGroup(owner.group);
        }
        if (ChatFragment.getTranslatePresenter(owner) != null) {
            // The translate message id is reset to empty before translateBlocks runs on the
            // trimmed input text, the mark blocks and the reply block.
            ChatFragment.setInputGroupTranslateSdkMsgId(owner, "");
            ChatFragment.getTranslatePresenter(owner).setGroup(owner.group);
            ChatFragment.getTranslatePresenter(owner).translateBlocks(owner.inputEditText.getText().toString().trim(), owner.getMarkBlocks(), owner.getReplyMarkBlock(), false);
        }
        if(owner.group != null){
            ChatFragment.setCachedName(owner, owner.group.groupName);
            ChatFragment.groupNameCall(owner, owner.group, owner.personDetail, ChatFragment.getTouchListener(owner));
            owner.adapterWrapper.updateGroup(owner.group);
            // Safe-mode groups, public accounts, or a team-wide custom watermark get a watermark
            // background. Any other group gets the skin's plain chat background color.
            if (owner.group != null && (owner.group.isSafeMode() || TeamPrefs.isCustomWatermark() || owner.group.isPublicAccount())) {
                WaterMarkUtil.addBackgroundWatermark(owner.getActivity(), ChatFragment.getRootContainer(owner));
            }else{
                ChatFragment.getRootContainer(owner).setBackgroundColor(SkinManager.INSTANCE.getColor(R.color.background_chat));
            }

        }
    }
}
