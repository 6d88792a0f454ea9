package com.melvenix.android.dailog;

import android.view.View;

import com.ocrm.im.R;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * Confirm handler: the message is deleted through the chat fragment first, then the sure choice is
 * tracked at the same position.
 */
class ShareChatMsgUtil$10$2 implements MyDialogBase.onBtnClickListener {
    final ShareChatMsgUtil$10 this$1;

    ShareChatMsgUtil$10$2(ShareChatMsgUtil$10 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onBtnClick(View view) {
        ShareChatMsgUtil.chatFragmentOf(this.this$1.util).deleteMessage(ShareChatMsgUtil.messageOf(this.this$1.util));
        ShareChatMsgUtil.callTrackMessageRight(this.this$1.util, this.this$1.val$position, ShareChatMsgUtil.activityOf(this.this$1.util).getString(R.string.sure), "");
    }
}
