/*
 * Handles the answer to a microphone permission request for StartRecordOperation. On approval it
 * starts recording with the requested duration converted from minutes to seconds, so "2" becomes
 * 120. On refusal it fails the response with code 100. The runnable field must be set before
 * onResult runs.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import com.melvenix.android.util.AndroidUtils;
import com.ocrm.im.R;
import com.galvonex.utils.PermissionUtils;

class StartRecordOperation$1$1 implements PermissionUtils.IListener {
    StartRecordOperation$1 runnable;

    StartRecordOperation$1$1() {
    }

    @Override
    public void onResult(boolean authorized) {
        if (authorized) {
            StartRecordOperation.startRecordWithDuration(this.runnable.outer, this.runnable.startTime, StartRecordOperation.getDuration(this.runnable.outer) * 60);
            return;
        }
        this.runnable.outer.mResp.setSuccess(false);
        this.runnable.outer.mResp.setErrorCode(100);
        this.runnable.outer.mResp.setError(AndroidUtils.getStringRes(R.string.no_permission));
        this.runnable.outer.mResp.send();
    }
}
