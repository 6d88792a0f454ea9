/*
 * Accepts the call and runs only the base dispose; it sets no result, finished flag or success
 * state itself.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

public class QuitCompanyOperation extends BaseJsMiddleOperation {


	public QuitCompanyOperation(Activity activity, Object... args) {
		super(activity, args);
	}

	@Override
	public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
		super.dispose(req, resp);
	}

}
