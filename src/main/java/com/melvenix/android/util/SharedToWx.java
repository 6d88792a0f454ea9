package com.melvenix.android.util;

import android.content.Context;

import com.melvenix.android.domain.MediaMessage;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;

/**
 * Checks that WeChat is installed before a pay or share request, and shows a localized toast if
 * not.
 */
public class SharedToWx extends WXApi {

	public SharedToWx(Context c) {
		super(c);
	}

	/**
	 * 微信付款
	 */
	public void sendPayRequest(String appId, String partnerId, long timeStamp,
			String nonceStr, String prepayId, String packageValue, String sign) {

		if (!isWXAppInstalled()) {
			ToastUtils.showShortToastText(AndroidUtils.getAppContext(),FlutterMultiLangModel.getFormattedText("toast_failed_pay_no_install_wechat",null));
			return;
		}

	}

	private void shareWithMode1(MediaMessage message) {

	}

	private void shareWithMode2(MediaMessage message) {

	}

	private void shareWithMode3(MediaMessage message) {

	}

	public void shareMessage(MediaMessage message) {

		if (!isWXAppInstalled()) {
			ToastUtils.showShortToastText(AndroidUtils.getAppContext(),FlutterMultiLangModel.getFormattedText("toast_failed_share_no_install_wechat", null));
			return;
		}

		// Type 1 goes to mode 2 and type 2 to mode 1. Any other type does nothing.
		switch (message.shareType) {
		case 1:
			shareWithMode2(message);
			break;
		case 2:
			shareWithMode1(message);
			break;
		case 3:
			shareWithMode3(message);
			break;
		}	
	}
}
