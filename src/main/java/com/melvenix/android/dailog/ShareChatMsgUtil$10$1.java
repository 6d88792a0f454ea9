/*
 * Cancel handler for the delete confirmation dialog built by ShareChatMsgUtil$10; it keeps the
 * message and only reports the choice.
 */
package com.melvenix.android.dailog;

import android.view.View;

import com.ocrm.im.R;
import com.galvonex.utils.dialog.MyDialogBase;

class ShareChatMsgUtil$10$1 implements MyDialogBase.onBtnClickListener {
    final ShareChatMsgUtil$10 deleteListener;

    ShareChatMsgUtil$10$1(ShareChatMsgUtil$10 deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onBtnClick(View view) {
        // Reports the outer listener's position with the localized cancel label and an empty last
        // argument.
        ShareChatMsgUtil.callTrackMessageRight(this.deleteListener.util, this.deleteListener.position, ShareChatMsgUtil.activityOf(this.deleteListener.util).getString(R.string.cancel), "");
    }
}
