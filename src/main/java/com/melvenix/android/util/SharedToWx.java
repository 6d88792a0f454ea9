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
	 * Sends the message to a WeChat chat, or to moments when isShareToFriendCircle is set.
	 */
	public void share(MediaMessage message) {

		if (!isWXAppInstalled()) {
			ToastUtils.showShortToastText(AndroidUtils.getAppContext(),FlutterMultiLangModel.getFormattedText("toast_failed_share_no_install_wechat", null));
			return;
		}
		new SharedUtil(context).shareToWx(message, message.isShareToFriendCircle, null);
	}
}
