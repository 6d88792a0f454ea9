/*
 * Shows a screen that either displays a phone number passed in the intent or lets the user type
 * one, then asks the server for a verification code for that number. On success it opens the
 * code-entry screen with request 321, and when that screen returns OK this one finishes too. A
 * typed number is validated and then formatted with the country code picked through request 118. A
 * prefilled number enables the submit button at once. If the screen was opened from login, leaving
 * it without finishing the flow clears the stored token, the login account and the app-version
 * value that serves as a fallback open id.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.message.openserver.MobileBindGetVCodeRequest;
import com.dornemex.eas.eclite.message.openserver.MobileBindGetVodeResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.ocrm.im.R;
import com.galvonex.account.login.PhoneCountryCodeUI;
import com.galvonex.account.login.view.LoginAnimationManager;

public class TrustedDevicePhoneActivity  extends MelveNixFragmentActivity {
	/**
	 * Intent extra holding a prefilled phone number. When it is absent or empty, the user has to
	 * type a number.
	 */
	public final static String EXTRA_FROM_PHONE = "extra_phone_trusted";
	/**
	 * Boolean intent extra. When true, back navigation clears the pending login state in
	 * closeWithCleanup.
	 */
	public final static String INTENT_FROM_LOGIN = "intent_from_login";

	private EditText phoneNumberInput;
	private Button submitButton;

	private View rootView;

	private Activity activity;
	private PhoneCountryCodeUI countryCodeUi;
	private String trustedPhone;
	/**
	 * Holds the result of the last country-code pick. It starts true so typed input is reformatted
	 * before any pick, and while it is false the text watcher stops reformatting.
	 */
	private boolean verified = true;
	/**
	 * Set by validateInput: null after a failed check, otherwise the trimmed input formatted with
	 * the selected country code.
	 */
	private String validPhone;

	private boolean fromLogin = false;

    private TextView phoneNumberText;
    private View phoneLayout;

    private ImageView circle73Image, circle60Image, circle44Image, circle67Image;

	/**
	 * Overload that opens the screen as not coming from login.
	 */
	public static void actionToTrustedValid(Activity activity, String thePhone) {
		actionToTrustedValid(activity, thePhone, false);
	}

	public static void actionToTrustedValid(Activity activity, String thePhone, boolean itFromLogin) {
		Intent intent = new Intent(activity, TrustedDevicePhoneActivity.class);
		intent.putExtra(TrustedDevicePhoneActivity.EXTRA_FROM_PHONE, thePhone);
		intent.putExtra(TrustedDevicePhoneActivity.INTENT_FROM_LOGIN, itFromLogin);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.act_trusted_device_phone);
		// Must be read before initLayout, which uses it to choose between the read-only number and
		// the input field.
		trustedPhone = getIntent().getStringExtra(EXTRA_FROM_PHONE);
		fromLogin = getIntent().getBooleanExtra(INTENT_FROM_LOGIN, false);
		initActionBar(this);
		initLayout();
		initListener();

		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setLeftBtnText(FlutterMultiLangModel.getFormattedText("nav_back", null));
		mTitleBar.setTopTitle("");
		mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);

		mTitleBar.setTitleDividelineVisible(View.GONE);
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeWithCleanup();
			}
		});
		mTitleBar.setFullScreenBar(this);
		UIutils.setStatusBarColorSkin(this, R.color.transparent, true);

		ActivityUtils.hideSoftInput(this);
		// Created after the views exist. validateInput reads its selected code, and
		// onActivityResult updates it for request 118.
		countryCodeUi = new PhoneCountryCodeUI(this);
		countryCodeUi.bindViews(null);

		// Runs after initLayout because the circle and phone views passed here are looked up
		// there.
		LoginAnimationManager.getInstance().animateTopCircles(circle73Image, circle60Image, circle44Image, circle67Image);
		LoginAnimationManager.getInstance().animateConditionalFour(findViewById(R.id.tv_trust_device_phone_tips),
				phoneNumberText,phoneLayout, submitButton,
                findViewById(R.id.tv_trust_device_phone_tip2));
	}

	@Override
	public void onBackPressed() {
		closeWithCleanup();
	}



	// When opened from login, leaving this screen clears the pending login state
	private void closeWithCleanup() {
		// Resetting the app-version value also empties the fallback openId that requestVerifyCode
		// would send on a later request.
		if(fromLogin) {
			ShellContextParamsModule.getInstance().setAppVersion("");
			AppSPConfigModule.getInstance().setOpenToken("");
			UserPrefs.setLoginAccount("");
		}
		finish();
	}
	
	private void requestVerifyCode(final String phone){
		final MobileBindGetVCodeRequest request = new MobileBindGetVCodeRequest();
		// Uses the shell's app-version value when the current user has no openId.
		request.openId = TextUtils.isEmpty(Me.get().openId) ? ShellContextParamsModule.getInstance().getAppVersion() : Me.get().openId;
		request.phone = phone;
		NetInterface.sendRequest(this, request,new MobileBindGetVodeResponse(),new AsynCallback<Response>(){

			@Override
			public void callback(Response resp) {
				// The response can arrive after the screen is closing, so the toast or the next
				// screen is skipped.
				if(ActivityUtils.isActivityFinishing(TrustedDevicePhoneActivity.this)){
					return;
				}
				if(resp.isOk()){
					returnGetCodeOK(phone);
				}else{
					returnGetCodeFailed(resp.getError());
				}
			}

		});
	}
	
	
	private boolean validateInput(){
		// Cleared first so that a failed check leaves no number from an earlier call.
		validPhone = null;
		String inputPhoneNumber = DeviceTool.getTrimmedText(phoneNumberInput);
		// Checks for empty input before checking the format. For example, "   " trims to empty,
		// shows the empty-number toast and refocuses the field.
		if(isNull(phoneNumberInput)){
			AndroidUtils.showToast(AndroidUtils.getStringRes(R.string.toast_error_phone_number_can_not_empty));
			phoneNumberInput.requestFocus();
			return false;
		}else if(StringUtils.isInvalidPhoneNumber(inputPhoneNumber)){
			AndroidUtils.showToast(AndroidUtils.getStringRes(R.string.toast_error_phone_number_invalid));
			return false;
		}else{
			validPhone = inputPhoneNumber;
			validPhone = VerifyTools.formatPhone(countryCodeUi.getCode(),validPhone);
			return true;
		}
	}

	protected void initLayout() {
		rootView = findViewById(R.id.root_view);
		submitButton = (Button) findViewById(R.id.loginSubmitBtn);
        submitButton.setEnabled(false);
        phoneNumberInput = (EditText) findViewById(R.id.et_number);
        phoneLayout = findViewById(R.id.phone_layout);
        phoneNumberText = (TextView) findViewById(R.id.tv_phone_number);
		// With no prefilled number the input field is shown, and the button stays disabled until
		// the text watcher sees some text.
		if(TextUtils.isEmpty(trustedPhone)) {
            phoneNumberText.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
        }else{
            phoneNumberText.setVisibility(View.VISIBLE);
            phoneNumberText.setText(trustedPhone);
            submitButton.setEnabled(true);
            phoneLayout.setVisibility(View.GONE);
        }
        circle73Image = (ImageView) findViewById(R.id.contact_login_circle_73);
        circle60Image = (ImageView) findViewById(R.id.contact_login_circle_60);
        circle44Image = (ImageView) findViewById(R.id.contact_login_circle_44);
        circle67Image = (ImageView) findViewById(R.id.contact_login_circle_67);
	}

	protected void initListener() {

		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityUtils.hideSoftInput(TrustedDevicePhoneActivity.this);
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A prefilled number is sent as it is, without validation or country-code
				// formatting.
				if (TextUtils.isEmpty(trustedPhone)) {
					if (validateInput()) {
						requestVerifyCode(validPhone);
					}
				}else{
					requestVerifyCode(trustedPhone);
				}
			}
		});
		// The watcher is attached only when the input field is shown.
		if(TextUtils.isEmpty(trustedPhone)) {
			phoneNumberInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable arg0) {
					// For example, deleting the last digit leaves length 0 and disables the
					// button, and typing one character enables it again.
					if (arg0.length() <= 0) {
						submitButton.setEnabled(false);
					} else {
						submitButton.setEnabled(true);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int arg2,
										  int count) {
					// Reformats only while the last country pick succeeded.
					if (verified) {
						DeviceTool.formatPhoneInput(phoneNumberInput);
					}
				}
			});
		}
	}

	/**
	 * True when the field holds nothing or only whitespace.
	 */
	protected boolean isNull(EditText editText) {
		String text = editText.getText().toString().trim();
		if (text == null || text.length() <= 0) {
			return true;
		} else
			return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is acted on; every other result goes straight to super.
		switch (resultCode) {
			case Activity.RESULT_OK: {
				// Request 118 is the country picker. The boolean from handleCountryResult both
				// decides whether the current input is formatted and is kept for the text watcher.
				if(requestCode == 118){
					verified = countryCodeUi.handleCountryResult(requestCode, resultCode, data);
					countryCodeUi.formatPhoneInput(phoneNumberInput,verified);
				}else if (requestCode == 321){
					finish();
					return;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows the server's error text; the screen stays open so the user can retry.
	 */
	protected void returnGetCodeFailed(String msg){
		T.showToast(activity, msg);
	}
	protected void returnGetCodeOK(String phoneNumber) {
		// Passes the number and the "trust" action to the code screen under the keys shown.
		Bundle b = new Bundle();
		b.putString("mPhone",phoneNumber);
		b.putString("action","trust");
		// The request code 321 must match the branch in onActivityResult that finishes this
		// screen.
		ActivityIntentTools.startActivityForResultWithBundle(activity, ECVerificationCodeActivity.class,b,321);
		overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
	}
}
