/*
 * Result callback that saves the meeting duration from a successful attribute query to local
 * storage. Failures, a null result and an empty value are ignored and leave the saved duration
 * unchanged.
 */
package com.galvonex.ui.activity.focuspush;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;

class FocusPushManager$6 implements FocusPushManager.IResultCallBack {

	@Override
	public void onResult(boolean isSuccess, BaseFocusPushInfo info, NetworkException e) {
		if (isSuccess && info != null) {
			String minDuration;
			minDuration = info.getValue();
			if (!TextUtils.isEmpty(minDuration)) {
				FocusPushUtil.saveMeetingDuration(minDuration);
			}

		}
	}
}
