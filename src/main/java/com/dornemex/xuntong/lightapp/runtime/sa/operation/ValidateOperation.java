/*
 * Runs an identity check requested by a light-app page: the request's "type" selects a fingerprint
 * prompt, a password dialog or the gesture unlock activity, and all of this UI work is posted with
 * runOnMainThread. A passed check leads to requestUserTicket, which fetches a ticket for the
 * request's lightAppId and returns it to the page as data {"ticket": ...}. A failed check or a
 * cancel sends a failure with its own error code: 13400 for cancel, 13401 for a wrong password,
 * 13402 when the ticket request fails and 13403 when password use is refused. The gesture result
 * arrives later in onActivityResult, which answers through mResp and the stored appId field.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.unlockgesture.UnlockGesturePasswordActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.ocrm.im.R;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CheckUserNameAndPasswordRequest;
import com.galvonex.request.UserTicketGenerateReq;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.dialog.MyDialogBtnNormal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名：ValidateOperation.java <br>
 * 描述：身份认证，包括手势密码、指纹认证和口令<br>
 */
public class ValidateOperation extends BaseJsMiddleOperation implements IJsActResult {
	/**
	 * Held in a field so both network callbacks in requestUserTicket can dismiss the same dialog.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Set on each dispose call so onActivityResult can request the ticket for the same app once
	 * the gesture activity returns.
	 */
	private String appId;
	private FingerprintIdentify fingerprintIdentify;
	protected ValidateOperation() {
		super(null, null);
	}

	@Override
	public void dispose(final BaseJsRequest request, final BaseJsResponse response) throws Exception {
		super.dispose(request, response);
		// This is set before any work is posted; the actual result is sent later from a dialog,
		// network or activity-result callback through sendResult.
		response.setFinished(true);
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				JSONObject params = request.getParams();
				if (params == null) {
					response.setSuccess(false);
					response.setErrorMessage(AndroidUtils.getStringRes(com.dornemex.xuntong.R.string.js_bridge_2));
					response.sendResult();
					return;
				}
				String type = params.optString("type");
				final String lightAppId = params.optString("lightAppId");
				// Missing keys read as "" through optString, so an absent lightAppId is sent on to
				// the ticket request as an empty id.
				appId = lightAppId;
				String prompt = params.optString("prompt"); // 提示信息
				boolean ignoreYzjPwd = params.optBoolean("ignoreYzjPwd", false); // 是否不使用密码认证
				// When fingerprint is not enabled on the device, this branch falls through with
				// type changed to "password".
				if ("touchID".equals(type)) {
					fingerprintIdentify = new FingerprintIdentify(mActivity.getApplicationContext());
					fingerprintIdentify.init();
					if(fingerprintIdentify.isFingerprintEnable()){
						String stringRes = AndroidUtils.getStringRes(R.string.fp_start);
						if(!TextUtils.isEmpty(prompt)){
							stringRes = prompt + "," + stringRes;
						}
						final MyDialogBtnNormal dialogBtnNormal = (MyDialogBtnNormal) DialogFactory.createNormalDialogWithIconSimple(
								mActivity, R.drawable.ic_fp_40px, stringRes,
								AndroidUtils.getStringRes(R.string.cancel), new MyDialogBase.onBtnClickListener() {
									@Override
									public void onBtnClick(View v) {
										fingerprintIdentify.cancelIdentify();
										ActivityUtils.hideSoftInput(mActivity);
										response.setSuccess(false);
										response.setErrorCode(13400);
										response.setErrorMessage(AndroidUtils.getStringRes(R.string.user_cancel_check));
										response.sendResult();
									}
								}, false, false);
						dialogBtnNormal.show();
						// The listener callbacks other than onSucceed only change the dialog text,
						// so the dialog stays open and no result is sent until the user cancels or
						// a scan succeeds.
						fingerprintIdentify.startIdentify(3, new BaseFingerprint.IdentifyListener() {
							@Override
							public void onFailed(boolean b) {
								dialogBtnNormal.setContentText(AndroidUtils.getStringRes(R.string.fp_failed));
							}
							
							@Override
							public void onSucceed() {
								if(dialogBtnNormal!=null&&dialogBtnNormal.isShowing()){
									dialogBtnNormal.cancel();
								}
								requestUserTicket(lightAppId,response);//指纹校验成功时，取ticket
							}
							
							@Override
							public void onNotMatch(int num) {
								dialogBtnNormal.setContentText(AndroidUtils.getFormattedString(R.string.fp_not_match, num));
							}
							
							@Override
							public void onStartFailedByDeviceLocked() {
								dialogBtnNormal.setContentText(AndroidUtils.getStringRes(R.string.fp_start_failed));
							}
						});
						return;
					}
					// The fallback still passes the ignoreYzjPwd check below, so a page that
					// refuses password use gets 13403 rather than a password dialog.
					type = "password";
				}
				
				// This check runs for every type that reaches it, including an explicit "password"
				// or "gesture", not only for the fingerprint fallback.
				if(ignoreYzjPwd){//不使用密码认证时，直接回调不支持生物认证
					response.setSuccess(false);
					response.setErrorCode(13403);
					response.setErrorMessage(AndroidUtils.getStringRes(R.string.fp_no_support));
					response.sendResult();
					return;
				}
				
				if ("password".equals(type)) {
					String inputPwd = AndroidUtils.getStringRes(R.string.input_yzj_pwd);
					if(!TextUtils.isEmpty(prompt)){
						inputPwd = prompt+","+inputPwd;
					}
					DialogFactory.createEditDialogWithDefaults(mActivity, "", inputPwd,
							"", AndroidUtils.getStringRes(R.string.cancel),
							new MyDialogBase.onBtnClickListener() {
								@Override
								public void onBtnClick(View v) {
									ActivityUtils.hideSoftInput(mActivity);
									response.setSuccess(false);
									response.setErrorCode(13400);
									response.setErrorMessage(AndroidUtils.getStringRes(R.string.user_cancel_check));
									response.sendResult();
								}
							}, FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null), new MyDialogBase.onBtnClickListener() {

								@Override
								public void onBtnClick(View v) {
									// The edit dialog hands the typed text to this listener as the
									// clicked view's tag.
									String passowrd = (String) v.getTag();
									ActivityUtils.hideSoftInput(mActivity);
									CheckUserNameAndPasswordRequest request = new CheckUserNameAndPasswordRequest(new Response.Listener<String>() {
										@Override
										protected void onSuccess(String result) {
											requestUserTicket(lightAppId, response);
										}

										@Override
										protected void onFail(NetworkException error) {
											response.setSuccess(false);
											response.setErrorCode(13401);
											response.setErrorMessage(AndroidUtils.getStringRes(R.string.pwd_check_error));
											response.sendResult();
										}
									});
									// The check pairs the current user's jobNo with the typed
									// password, and only onSuccess leads on to the ticket request.
									request.setParams(Me.get().jobNo, passowrd);
									NetManager.getInstance().enqueue(request);
								}
							}).show();

				} else if ("gesture".equals(type)) {
					if (mActivity != null && !mActivity.isFinishing()) {
						Intent intent = new Intent(mActivity, UnlockGesturePasswordActivity.class);
						intent.putExtra("from", "validate");
						// This request code must match the one tested in onActivityResult, or the
						// gesture result is never turned into a response.
						mActivity.startActivityForResult(intent, 65536);
					}
				} else {
					// An unknown or empty type gets the same parameter error as missing params,
					// with no error code set.
					response.setSuccess(false);
					response.setErrorMessage(AndroidUtils.getStringRes(com.dornemex.xuntong.R.string.js_bridge_2));
					response.sendResult();
				}
			}
		});
	}
	
	/**
	 * 请求UserTicket
	 */
	private void requestUserTicket(String appid, final BaseJsResponse response) {
		// The dialog cannot be dismissed by touching outside it, so it stays up until one of the
		// two network callbacks closes it.
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setMessage(AndroidUtils.getStringRes(R.string.checkding));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		UserTicketGenerateReq request = new UserTicketGenerateReq(new Response.Listener<String>() {

			@Override
			protected void onSuccess(String result) {
				if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				JSONObject data = new JSONObject();
				try {
					// The ticket is the raw result string of the request, e.g. a result "abc"
					// gives data {"ticket":"abc"}.
					data.put("ticket", result);
				} catch (JSONException e) {
				}
				response.setData(data);
				response.sendResult();
			}

			@Override
			protected void onFail(NetworkException error) {
				if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				response.setSuccess(false);
				response.setErrorCode(13402);
				response.setErrorMessage(AndroidUtils.getStringRes(R.string.get_ticket_fail));
				response.sendResult();
			}

		});
		// With a gesture check this appid is the field stored by the latest dispose call.
		request.setAppid(appid);
		NetManager.getInstance().enqueue(request);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result other than RESULT_OK for the gesture request, for example the user backing out,
		// is sent to the page as a user cancel. This handler always returns false.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 65536:
				if(data!=null){
					// Only status 1 counts as a pass; any other value, including the default -1
					// when the extra is absent, is reported as a gesture failure.
					int status = data.getIntExtra("status", -1);
					if(status==1){
						requestUserTicket(appId,mResp);
					}else{
						mResp.setSuccess(false);
						mResp.setErrorMessage(AndroidUtils.getStringRes(R.string.gesture_verify_fail));
						mResp.sendResult();
					}
				}else{
					mResp.setSuccess(false);
					mResp.setErrorMessage(AndroidUtils.getStringRes(R.string.gesture_verify_fail));
					mResp.sendResult();
				}
				break;
			}
		} else if (requestCode == 65536) {
			mResp.setSuccess(false);
			mResp.setErrorCode(13400);
			mResp.setErrorMessage(AndroidUtils.getStringRes(R.string.user_cancel_check));
			mResp.sendResult();
		}
		return false;
	}
}
