package com.melvenix.android.util;

import android.content.Context;

import com.melvenix.android.domain.MediaMessage;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Checks that WeChat is installed before a pay or share request, and shows a localized toast if
 * not.
 */
public class SharedToWx extends WXApi {

	public SharedToWx(Context c) {
		super(c);
	}

	/**
	 * 微信付款: hands the order prepared by the server to WeChat Pay.
	 */
	public void payByWx(String partnerId, String prepayId, long timeStamp, String nonceStr,
			String packageValue, String signType, String sign) {

		if (!isWXAppInstalled()) {
			ToastUtils.showShortToastText(AndroidUtils.getAppContext(),FlutterMultiLangModel.getFormattedText("toast_failed_pay_no_install_wechat",null));
			return;
		}
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = partnerId;
		req.prepayId = prepayId;
		req.timeStamp = String.valueOf(timeStamp);
		req.nonceStr = nonceStr;
		req.packageValue = packageValue;
		req.signType = signType;
		req.sign = sign;
		getApi().sendReq(req);
	}

	/**
	 * Sends the message to a WeChat chat, or to moments when isShareToFriendCircle is set, by its
	 * shareType.
	 */
	public void share(MediaMessage message) {

		if (!isWXAppInstalled()) {
			ToastUtils.showShortToastText(AndroidUtils.getAppContext(),FlutterMultiLangModel.getFormattedText("toast_failed_share_no_install_wechat", null));
			return;
		}

		// Type 1 (text) goes to mode 2, type 2 (image) to mode 1 and type 3 (media) to mode 3. Any
		// other type does nothing.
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

	private void shareWithMode1(MediaMessage message) {
		new SharedUtil(context).shareToWx(message, message.isShareToFriendCircle, "img");
	}

	private void shareWithMode2(MediaMessage message) {
		new SharedUtil(context).shareToWx(message, message.isShareToFriendCircle, "text");
	}

	private void shareWithMode3(MediaMessage message) {
		new SharedUtil(context).shareToWx(message, message.isShareToFriendCircle, "webpage");
	}
}
