/*
 * Shows the result of a QR scan, passed in the intent extra "result", and on confirm sends a
 * sign-in request to that URL. The submit handler picks parameters by URL kind: an SSO login URL
 * gets client, user name, a derived token and dc; an internal URL gets an encrypted 3gNo and the
 * open token; any other URL goes straight to the failure path. The request is queued on NetManager
 * with loginListener, which dismisses the loading dialog, shows a toast and closes the page.
 */
package com.galvonex.scan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.eas.eclite.ui.utils.DESUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.ocrm.im.R;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.dialog.DialogFactory;

import java.util.HashMap;

/**
 * 扫描之后的跳转页
 *
 */
public class ScanActivity extends SwipeBackActivity {

	private Button submitButton;
	private Button cancelButton;
	private TextView resultTextView;

	private String scanResult;
	private V9LoadingDialog loadingDialog;
	private Response.Listener<Integer> loginListener;

	// what 16: show loading dialog, what 17: dismiss loading dialog
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 16:
					// Created lazily and reused; case 17 clears the field, so the next show builds
					// a new dialog.
					if (loadingDialog == null) {
						loadingDialog = DialogFactory.createLoadingDialog(
								ScanActivity.this, FlutterMultiLangModel.getFormattedText("ext_text_now_loading", null));
					}
					loadingDialog.show();
					break;
				case 17:
					if(loadingDialog!=null){
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// Any exception from showing or dismissing is only logged, so the message loop
				// carries on.
				YZJLog.debug(this.getClass().getName(), "Handler Exception");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initViews looks up the buttons, and initViews must precede
		// initListener, which attaches listeners to those buttons.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_scan_web_page);
		initActionBar(this);
		initViews();
		initListener();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("login_yzj_web", null));
		// Hides the right button; the top-left button closes the page through finish, with its
		// exit animation.
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initViews() {
		submitButton = (Button) findViewById(R.ViewId.web_pager_submit);
		cancelButton = (Button) findViewById(R.ViewId.web_pager_cancel);
		resultTextView = (TextView) findViewById(R.ViewId.web_pager_text);

		// Title and labels switch to the SSO wording only for SSO login URLs; other results keep
		// the layout's text.
		scanResult = getIntent().getStringExtra("result");
		if (isSsoLoginUrl(scanResult)) {
			mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("login_mykingdee", null));
			resultTextView.setText(FlutterMultiLangModel.getFormattedText("scan_web_pager_mykingdee_txt", null));
			submitButton.setText(FlutterMultiLangModel.getFormattedText("scan_web_pager_submit_kingdee", null));
		}
	}

	private void initListener() {
		loginListener = new Response.Listener<Integer>() {

			// ScanLoginSuccessRequest reports success only for HTTP status 200.
			@Override
			protected void onSuccess(Integer statusCode) {
				ToastUtils.showShortToastText(getApplicationContext(),
						FlutterMultiLangModel.getFormattedText("toast_login_success", null));
				handler.obtainMessage(17)
						.sendToTarget();
				ScanActivity.this.finish();
			}

			@Override
			protected void onFail(NetworkException error) {
				handler.obtainMessage(17)
						.sendToTarget();
				ToastUtils.showShortToastText(getApplicationContext(),
						FlutterMultiLangModel.getFormattedText("toast_failed_to_login", null));
				ScanActivity.this.finish();
			}
		};

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The loading message is queued before any parameter building, so the catch
					// below must also queue 17 to dismiss it.
					handler.obtainMessage(16)
							.sendToTarget();
					// SSO is checked first, so a URL matching both tests takes the SSO branch.
					if (isSsoLoginUrl(scanResult)) {
						HashMap<String, String> param = new HashMap<String, String>();
						param.put("client", "xt");
						String oId = Me.get().oId;
						param.put("userName", oId);
						// EncryptUtils.encrypt runs over the user's oId, "xt" and a fixed string
						// joined without separators; the result is lowercased.
						String key = EncryptUtils.encrypt( String.format("%s%s%s", oId, "xt", "TOKEN_SALT_PLACEHOLDER"));
						param.put("token", key.toLowerCase());
						param.put("dc", "1");
						sendLoginRequest(ScanActivity.this.scanResult, param);
					} else if (UrlUtils.isInternalUrl(scanResult)) {
						// The 3gNo value is the customer number's UTF-8 bytes, DES-encrypted with
						// a fixed key and Base64-encoded.
						String encoded = Base64.encodeToString(DESUtils.encrypt(ShellContextParamsModule.getInstance().getCust3gNo().getBytes( "UTF-8"), "DES_KEY_PLACEHOLDER"));
						HashMap<String, String> param = new HashMap<String, String>();
						param.put( "type", "2");
						param.put( "3gNo", encoded);
						param.put("token", AppSPConfigModule.getInstance().getOpenToken());
						sendLoginRequest(ScanActivity.this.scanResult, param);
					} else {
						// The open token and account go only to the app's own sign-in page.
						loginListener.fail(null, new NetworkException(scanResult));
					}
				} catch (Exception e) {
					// Any exception while building or sending the request is logged, the dialog is
					// dismissed and the page closes.
					YZJLog.errorWithThrowable("ScanActivity",e.getMessage(), e);
					handler.obtainMessage(17)
							.sendToTarget();
					ScanActivity.this.finish();
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScanActivity.this.finish();
			}
		});
	}

	private static boolean isSsoLoginUrl(String url) {
		return ScanSuccessUtil.isQrLoginUrl(url, "login.sso.example");
	}

	/**
	 * The outcome reaches loginListener; the params map is what the request returns from
	 * getParams.
	 */
	private void sendLoginRequest(String mUrl, HashMap<String, String> param) {
		ScanLoginSuccessRequest request = new ScanLoginSuccessRequest(mUrl,
				loginListener);
		request.setParameter(param);
		NetManager.getInstance().enqueue(request);
	}

	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.hold,R.anim.activity_out_to_right);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued show and dismiss messages so none is handled after destruction.
		if(handler!=null) {
			handler.removeMessages(17);
			handler.removeMessages(16);
		}
	}

}
