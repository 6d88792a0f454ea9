package com.melvenix.android.dailog;

import android.view.View;

import com.ocrm.im.R;
import com.galvonex.utils.dialog.DialogFactory;

/**
 * Delete action for the message at position. Nothing happens unless the activity passes
 * isChatContext; then the action is tracked and a confirm dialog opens with $10$1 for cancel and
 * $10$2 for delete.
 */
class ShareChatMsgUtil$10 implements View.OnClickListener {
    final ShareChatMsgUtil util;
    final int position;

    ShareChatMsgUtil$10(ShareChatMsgUtil util, int position) {
        this.util = util;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (ShareChatMsgUtil.isChatContext(ShareChatMsgUtil.activityOf(this.util))) {
            ShareChatMsgUtil.callTrackMessageAction(this.util, this.position);
            DialogFactory.createNormalDialog(ShareChatMsgUtil.activityOf(this.util), ShareChatMsgUtil.activityOf(this.util).getString(R.string.delete_msg_title), ShareChatMsgUtil.activityOf(this.util).getString(R.string.delete_msg_content), ShareChatMsgUtil.activityOf(this.util).getString(R.string.cancel), new ShareChatMsgUtil$10$1(this), ShareChatMsgUtil.activityOf(this.util).getString(R.string.group_member_confirm_delete), new ShareChatMsgUtil$10$2(this), false, false);
        }

    }
}
