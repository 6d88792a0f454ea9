/*
 * Lets the user set a password while registering or recovering an account. onCreate links a
 * LoginSetPwdImpl presenter to this activity as both its base view and its password view, reads
 * action, phone and check code from the intent extras, builds the views, then starts the entrance
 * animations. The next button stays disabled until the password field has text. A tap records a
 * tracking event, validates the password against the phone and requests a password change. When
 * returnModifyPwdOK runs, the account and password are stored in prefs and the presenter is asked
 * to log in; both auth callbacks then broadcast login success.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.compat.UserPrefsCompat;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.UIutils;
import com.galvonex.common.util.KeyboardUtil;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.compat.TrackUtilCompat;
import com.dornemex.emp.shell.ShellUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.ocrm.im.R;
import com.ocrm.im.R.ViewId;
import com.galvonex.account.login.iinterface.ILogin;
import com.galvonex.account.login.iinterface.ILoginBaseView;
import com.galvonex.account.login.impl.LoginSetPwdImpl;
import com.galvonex.account.login.view.LoginAnimationManager;
import com.galvonex.account.login.view.PwdEditTextComponent;
import com.galvonex.account.util.RegisterFlowUtil;
import com.galvonex.utils.KdConstantUtil;

/**
 * 注册或找回密码时设置密码
 */

public class ECSetPwdActivity extends MelveNixFragmentActivity implements
		ILoginBaseView, LoginSetPwdImpl.IView {
	/**
	 * Replaced by the "mPhone" extra whenever extras exist, so it is null if that key is missing.
	 * It feeds the check-code encryption, the message view, password validation and the saved
	 * login account.
	 */
	private String phone = "";
	/**
	 * Set only in the next-button click, from the trimmed field text; setShellMode saves this
	 * value, so a click must come before returnModifyPwdOK.
	 */
	private String password = "";
	private String encryptedCheckCode = "";
	private Button nextButton;
	private ILogin loginPresenter;
	private TextView resetPwdMessageView;
	private PwdEditTextComponent pwdComponent;
	private TextView headTextView;
	private Activity hostActivity;
	/**
	 * "register" or "forget" selects the heading and tracking events; any other value, including
	 * null, gets the defaults because equals is called on the literal.
	 */
	private String action = "";
    private ImageView contactCircle73;
    private ImageView contactCircle60;
    private ImageView contactCircle44;
    private ImageView contactCircle67;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The presenter gets its views before start(), and the extras are read before initViews()
		// because initViews() shows phone. Views must exist before the listeners and animations
		// use them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_xt_option_pwd);
		hostActivity=this;
		loginPresenter = new LoginSetPwdImpl(this);
		loginPresenter.setView(this);
		((LoginSetPwdImpl) loginPresenter).setPwdView(this);
		loginPresenter.start();
		initActionBar(this);
		Bundle bunBundle = getIntent().getExtras();
		if (bunBundle != null) {
			action = bunBundle.getString("action");
			phone = bunBundle.getString("mPhone");
			String checkCode = bunBundle.getString("mCheckCode");
			if (!TextUtils.isEmpty(checkCode)) {
				// Encrypts the check code with the phone, so phone must be read first. With no
				// check code, encryptedCheckCode stays "" and that is what changePassword
				// receives.
				encryptedCheckCode = ShellUtils.desEncrypt(phone, checkCode);
			}
		}
		initViews();
		setupListeners();
		mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
		mTitleBar.setTitleDividelineVisible(View.GONE);
		mTitleBar.setFullScreenBar(this);
		UIutils.setStatusBarColorSkin(this,R.color.transparent, true);
        LoginAnimationManager.getInstance().animateTopCircles(contactCircle73, contactCircle60, contactCircle44, contactCircle67);
        LoginAnimationManager.getInstance().animateEntranceThree(headTextView, (LinearLayout) findViewById(ViewId.password_layout), nextButton);
	}

	/**
	 * Called from both auth callbacks: it broadcasts success, clears the stored eid data and saves
	 * phone as the last user name.
	 */
	private void notifyLoginSucceed() {
		sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
		AppSPConfigModule.getInstance().putString2("login_eid_data", "");
		AppSPConfigModule.getInstance().putString2("login_user_name", phone);
	}

	private void setupListeners() {
		// Posts the keyboard request to the button's message queue to run 100 ms later, rather
		// than calling it directly during onCreate.
		nextButton.postDelayed(new Runnable() {

			@Override
			public void run() {
				KeyboardUtil.showSoftInput(hostActivity);
			}
		}, 100);
		setupContent();
		// Starts disabled. The watcher enables it at length 1 or more, for example after typing
		// "a", and disables it again when the field is cleared. Spaces alone enable it even though
		// the click trims them away.
		nextButton.setEnabled(false);
		pwdComponent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() <= 0) {
					nextButton.setEnabled(false);
				} else {
					nextButton.setEnabled(true);
				}
			}
		});

	}

	private void setupContent() {
		pwdComponent.setHint(R.string.act_xt_login_password_hint);
		setupTitleBar();
		setupNextButtonClick();
	}

	private void setupNextButtonClick() {
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("register".equals(action)) {
					TrackUtil.reportSimpleEvent("reg_register_complete");
				}
				// Reads a shared static request code. Cases 1 and 2 fall through to the register
				// trace and cases 3 and 4 to the forgot-password trace. Any other value records
				// nothing.
				switch (KdConstantUtil.REQUEST_CODES.requestCodeOne) {
					case 1:
						//统计：注册页-密码设置[TrackAutodots]
					case 2:
						//统计：注册页-密码设置[TrackAutodots]
						TrackUtilCompat.traceRegister("[G_register]Password_setting_click");
						break;
					case 3:
						//统计：忘记密码-密码设置[TrackAutodots]
					case 4:
						//统计：忘记密码-密码设置[TrackAutodots]
						TrackUtilCompat.traceForgotPassword("[G_forgot_password]Password_setting_click");
						break;
				}
				// Stored in the field before validation so that setShellMode later saves exactly
				// the string that was validated.
				password = pwdComponent.getText().toString().trim();
				// changePassword runs only when validation returns true. It gets the encrypted
				// check code, which is "" if the intent carried none.
				if (((LoginSetPwdImpl) loginPresenter).validatePassword(password, phone)) {
					((LoginSetPwdImpl) loginPresenter)
							.changePassword(phone, encryptedCheckCode);
				}
			}
		});
	}

	/**
	 * "forget" and "register" each send their own event; other actions send none.
	 */
	private void trackPwdFlow() {
		if ("forget".equals(action)) {
			TrackUtil.reportSimpleEvent("login_resetpassword_ok");
		} else if ("register".equals(action)) {
			TrackUtil.reportKeyValue("register_mobile_ok","自主注册");
		}
	}

	private void initViews() {
		nextButton = (Button) findViewById(ViewId.btn_next);
		resetPwdMessageView = (TextView) findViewById(ViewId.reset_pwd_message);
		resetPwdMessageView.setText(phone);
		pwdComponent = (PwdEditTextComponent) findViewById(ViewId.pwd_et_component);
		headTextView = (TextView) findViewById(ViewId.head_tv);

        //添加联系人登录动画
        contactCircle73 = (ImageView) findViewById(ViewId.contact_login_circle_73);
        contactCircle60 =  (ImageView) findViewById(ViewId.contact_login_circle_60);
        contactCircle44 =  (ImageView) findViewById(ViewId.contact_login_circle_44);
        contactCircle67 =  (ImageView) findViewById(ViewId.contact_login_circle_67);

	}

	protected void setupTitleBar() {
		// account_36 is the default heading; register replaces it with account_37.
		headTextView.setText(R.string.account_36);
		if ("register".equals(action)) {
			headTextView.setText(R.string.account_37);
		}
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setLeftBtnText(getString(R.string.user_info_cancle_operation));
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("register".equals(action)) {
					// The back event is tracked only for register before the screen closes.
					TrackUtil.reportSimpleEvent("reg_register_back");
				}
				ECSetPwdActivity.this.finish();
			}
		});

	}

	/**
	 * This screen ignores the code-request callbacks.
	 */
	@Override
	public void returnGetCodeOK(String ext) {
	}

	@Override
	public void returnGetCodeOK() {
	}

	/**
	 * Clears cust3gNo, writes phone as both the login account and the field account, and stores
	 * the password both as the password and as the shell key.
	 */
	public void setShellMode() {
		ShellContextParamsModule.getInstance().setCust3gNo("");
		UserPrefs.setLoginAccount(phone);
		UserPrefs.setFieldLoginAccount(phone);
		UserPrefsCompat.setPassword(password);
		UserPrefsCompat.setShellKey(password);
	}

	@Override
	public void returnModifyPwdOK() {
		// The order matters: tracking first, then credentials are saved, so that doLogin starts
		// after they are in prefs.
		trackPwdFlow();
		setShellMode();
		loginPresenter.doLogin();
	}

	@Override
	public void returnMelveNixAuthOK() {
		notifyLoginSucceed();
		// Success also clears the pending login data.
		AppPrefs.setPendingLoginData("");
	}

	@Override
	public void returnMelveNixAuthFailed(String desc) {
		// Failure broadcasts the same success notice and then enters the home screen, passing
		// false.
		notifyLoginSucceed();
		RegisterFlowUtil.getInstance().enterHome(hostActivity,false);
	}

}
