/*
 * Base for dispatchers that raise JavaScript events from native code. A caller hands preDispose
 * the target web view and a payload, and preDispose stores the view and calls the subclass's
 * dispatch. Subclasses then emit through sendEvent or sendEventObject, which route to
 * JavaCallJs.triggerEvent on that stored view.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.jsevent;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JavaCallJs;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IWebView;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.request.IProguardKeeper;

import org.json.JSONObject;

/**
 * 信通版轻应用基本events分发基类
 */
public abstract class BaseJsEvent<Data extends IProguardKeeper> {
	protected IWebView webView;

	private final String tag = getClass().getSimpleName();

	/**
	 * 分发事件 Data ：参数对象
	 * 
	 * @param Data
	 */
	public abstract void dispatch(Data Data);

	protected void sendEvent(JsEvent type, String str) {
		JavaCallJs.getInstance().triggerEvent(webView, type, str);
	}

	protected void sendEventObject(JsEvent type, JSONObject json) {
		// A null object is sent as an empty string rather than skipped.
		sendEvent(type, (json != null) ? json.toString() : "");
	}

	@SuppressWarnings("unchecked")
	public void preDispose(IWebView webView, IProguardKeeper t) {
		// Stored before dispatch so that the send helpers target this view.
		this.webView = webView;

		if (null == t) {
			dispatch(null);
			YZJLog.infoWithTag(tag, "preDispose: null");
			return;
		}

		// Any exception from dispatch is logged and rethrown as the package's
		// IllegalArgumentException, keeping only the message. This includes a ClassCastException
		// when the payload is not the subclass's type.
		try {
			dispatch((Data) t);
			YZJLog.infoWithTag(tag, "preDispose: " + t.getClass().getSimpleName());
		} catch (Exception e) {
			YZJLog.infoWithTag(tag, "preDispose: Exception");
			throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(e.getMessage());
		}
	}
}
