package com.melvenix.android.dailog;

import android.view.View;

import com.ocrm.im.R;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * Cancel handler for the delete confirm: it only tracks the cancel choice at the stored position,
 * and the message is kept.
 */
class ShareChatMsgUtil$10$1 implements MyDialogBase.onBtnClickListener {
    final ShareChatMsgUtil$10 this$1;

    ShareChatMsgUtil$10$1(ShareChatMsgUtil$10 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onBtnClick(View view) {
        ShareChatMsgUtil.callTrackMessageRight(this.this$1.util, this.this$1.val$position, ShareChatMsgUtil.activityOf(this.this$1.util).getString(R.string.cancel), "");
    }
}
