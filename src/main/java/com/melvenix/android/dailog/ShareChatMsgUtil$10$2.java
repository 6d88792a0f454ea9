/*
 * Confirm handler for the delete dialog built by ShareChatMsgUtil$10: it deletes the util's
 * message, then reports the choice as the cancel handler does.
 */
package com.melvenix.android.dailog;

import android.view.View;

import com.ocrm.im.R;
import com.galvonex.utils.dialog.MyDialogBase;

class ShareChatMsgUtil$10$2 implements MyDialogBase.onBtnClickListener {
    final ShareChatMsgUtil$10 deleteListener;

    ShareChatMsgUtil$10$2(ShareChatMsgUtil$10 deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onBtnClick(View view) {
        ShareChatMsgUtil.chatFragmentOf(this.deleteListener.util).deleteMessage(ShareChatMsgUtil.messageOf(this.deleteListener.util));
        // Tracking runs after the delete, with the localized sure label in place of cancel.
        ShareChatMsgUtil.callTrackMessageRight(this.deleteListener.util, this.deleteListener.position, ShareChatMsgUtil.activityOf(this.deleteListener.util).getString(R.string.sure), "");
    }
}
