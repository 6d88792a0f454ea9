/*
 * Resets the hosting page's title bar. dispose looks up an IWebViewTitleBar through
 * getImplFromArgs and throws the runtime's IllegalArgumentException with a not-supported message
 * when none is found. Otherwise it calls resetTitleBar on the main thread. No result is sent here.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar;
import com.ocrm.im.R;

public class ResetTitlePopAndDefBackOperation extends BaseJsMiddleOperation {

	public ResetTitlePopAndDefBackOperation(Activity activity, Object... args) {
		super(activity, args);
	}
	@Override
	public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
		super.dispose(req, resp);

		final IWebViewTitleBar titleBar = getImplFromArgs(IWebViewTitleBar.class);
		if (titleBar == null) {
			throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AndroidUtils.getStringRes(R.string.not_support_use_by_i_webview_titlebar));
		}

		// Posted to the main thread, so dispose returns before the reset happens.
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				titleBar.resetTitleBar();
			}
		});

	}

}
