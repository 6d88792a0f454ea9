/*
 * Listener for a multi-attribute response that saves its working_day and timezone values to local
 * storage. A key missing from the map passes null to its save call, and failures are ignored.
 */
package com.galvonex.ui.activity.focuspush;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import java.util.Map;

class FocusPushManager$7 extends Response.Listener<Map<String,String>> {


	@Override
	protected void onSuccess(Map<String, String> response) {
		String workingDays = response.get("working_day");
		String timeZone = response.get("timezone");
		FocusPushUtil.saveWorkingDays(workingDays);
		FocusPushUtil.saveTimezone(timeZone);
	}

	@Override
	protected void onFail(NetworkException exception) {
		return;
	}
}
