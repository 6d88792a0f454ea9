/*
 * Turns update status codes into feedback on the owning UpdateVersionUtil, and does nothing once
 * the owner's activity is finishing. Codes 1, 2, 3, 5, 7, 8 and 9 show a string resource through
 * UpdateVersionUtil.msg, with 3 and 7 sharing one text. Code 4 posts a message to the owner's
 * handler instead, and 6 or any other code is ignored.
 */
package com.galvonex.update;

import com.melvenix.android.update.UpdateListener;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.ocrm.im.R;

class ActivityUpdateListener implements UpdateListener {
    /**
     * Must be assigned before any callback arrives; it supplies the activity, the handler and the
     * message method.
     */
    UpdateVersionUtil owner;

    @Override
    public void onUpdateStatus(int status) {
        if (ActivityUtils.isActivityFinishing(owner.activity))
            return;
        switch (status) {
            case 1:
                UpdateVersionUtil.msg(owner, AndroidUtils.getStringRes(R.string.ext_197));
                break;
            case 2:
                UpdateVersionUtil.msg(owner, AndroidUtils.getStringRes(R.string.ext_198));
                break;
            case 3:
                UpdateVersionUtil.msg(owner, AndroidUtils.getStringRes(R.string.ext_199));
                break;
            case 4:
                // UpdateMessageHandler handles message 18 by dismissing and clearing the loading
                // dialog.
                UpdateVersionUtil.getHandler(owner).obtainMessage(18).sendToTarget();
                break;
            case 5:
                UpdateVersionUtil.msg(owner, AndroidUtils.getStringRes(R.string.ext_200));
                break;
            case 7:
                UpdateVersionUtil.msg(owner, AndroidUtils.getStringRes(R.string.ext_199));
                break;
            case 8:
                UpdateVersionUtil.msg(owner, AndroidUtils.getStringRes(R.string.ext_201));
                break;
            case 9:
                UpdateVersionUtil.msg(owner, AndroidUtils.getStringRes(R.string.ext_202));
                break;
            default:
                break;
        }
    }
}
