/*
 * Phone-entry screen of the bind flow, built on the base activity's requests and hooks. Next is
 * enabled only while the field has text. On submit it validates the number and adds the country
 * code. In change-number mode it first runs a server check before the code dialog; other modes go
 * straight to showDialogForGetVCode. Once a code is sent, third-party login opens
 * ECVerificationCodeActivity with the WeChat values. Other sources start MobileBindVCodeActivity
 * for REQUEST_CODE, whose RESULT_OK the base class forwards before finishing. Request code 118
 * returns from the country-code picker and reformats the input.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.ui.UIutils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.account.login.PhoneCountryCodeUI;
import com.galvonex.account.login.activity.ECVerificationCodeActivity;
import com.galvonex.account.login.view.LoginAnimationManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CheckUpdatePhoneRequest;
import com.galvonex.web.ui.LightAppUIHelper;

public class MobileBindInputActivity extends MobileBindFrameActivity {

    //手机输入
    private EditText phoneEditText;
    // 帮助
    private TextView helpTextView;
    // 下一步
    private Button nextButton;
    //未绑定手机（第三方登录）
    private TextView thirdBindTipsView;
    //国家区号选择
    private PhoneCountryCodeUI countryCodeUI;

    /**
     * Set from the country picker's result; while false, the text watcher stops auto-formatting
     * the number.
     */
    private boolean countryCodeValid = true;

    private ImageView avatarImageOne;
    private ImageView avatarImageTwo;
    private ImageView avatarImageThree;
    private ImageView avatarImageFour;

    //微信来源
    private String wechatUnionId, wechatAccessToken, wechatOpenId;
    /**
     * Opened in the in-app web view when the help text is tapped.
     */
    private final String helpUrl = "https://help.example/bind-phone";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initLayout looks up views.
        DataBindingUtil.setContentView(this, R.layout.fag_mobile_bind);
        initActionBar(this);
        // initLayout finds the views before initListener attaches click handlers to them, so this
        // order must hold.
        initLayout();
        initListener();
        initData();
        // The tips text follows the same precedence as the title: third-party source first, then
        // change-number mode, else plain input.
        if ("activity_login_third".equals(sourceActivity)) {
            thirdBindTipsView.setText(FlutterMultiLangModel.getFormattedText("mobile_bind_bind_phone_number", null));
        } else if (bindFromWhere == MOBILE_BIND_FROM_REPLACE) {
            thirdBindTipsView.setText(FlutterMultiLangModel.getFormattedText("mobile_bind_change_phone_number", null));
        } else {
            thirdBindTipsView.setText(FlutterMultiLangModel.getFormattedText("mobile_bind_input_phone_number", null));
        }
        countryCodeUI = new PhoneCountryCodeUI(this);
        countryCodeUI.bindViews(null);
        LoginAnimationManager.getInstance().animateTopCircles(avatarImageOne, avatarImageTwo, avatarImageThree,
                avatarImageFour);
        LoginAnimationManager.getInstance().animateConditionalThree(thirdBindTipsView,
                findViewById(R.id.phone_layout), null, nextButton);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 国家区号选择返回
            if (requestCode == 118) {
                // The picker's result decides whether later typing is auto-formatted, and the
                // current input is reformatted at once.
                countryCodeValid = countryCodeUI.handleCountryResult(
                        requestCode, resultCode, data);
                countryCodeUI.formatPhoneInput(phoneEditText, countryCodeValid);
            }
        }
        // The base method then ignores 118, since it only forwards REQUEST_CODE.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        phoneEditText = (EditText) findViewById(R.id.et_number);
        nextButton = (Button) findViewById(R.id.mobile_bind_btn_next);
        // Starts disabled; afterTextChanged enables it once the field has text.
        nextButton.setEnabled(false);
        thirdBindTipsView = (TextView) findViewById(R.id.tv_third_bind_tips);
        helpTextView = (TextView) findViewById(R.id.tv_bindPhone_help);
        helpTextView.setVisibility(View.VISIBLE);
        phoneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Formatting is skipped while the chosen country code is marked invalid.
                if (countryCodeValid) {
                    DeviceTool.formatPhoneInput(phoneEditText);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled for any non-empty text, even dashes only; validate rejects such input on
                // click.
                if (s.length() <= 0) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }

            }
        });
        // The four circle views are passed to the top-circle animation in onCreate.
        avatarImageOne = (ImageView) findViewById(R.id.contact_login_circle_73);
        avatarImageTwo = (ImageView) findViewById(R.id.contact_login_circle_60);
        avatarImageThree = (ImageView) findViewById(R.id.contact_login_circle_44);
        avatarImageFour = (ImageView) findViewById(R.id.contact_login_circle_67);
    }

    @Override
    protected void initListener() {
        super.initListener();
        helpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LightAppUIHelper.startWebByUrl(MobileBindInputActivity.this, helpUrl);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // validate stores the input, less the dashes its field adds as it is typed, in
                // phoneNumber, and the country code is then added to it. The button is disabled
                // to block a second submit and re-enabled by the failure and cancel hooks.
                if (validate(DeviceTool.getTrimmedText(phoneEditText).replace("-", ""))) {
                    // The number checked by the server and sent for a code is the
                    // country-code-formatted value, not the raw field text.
                    phoneNumber = VerifyTools.formatPhone(
                            countryCodeUI.getCode(), phoneNumber);
                    nextButton.setEnabled(false);
                    // Change-number mode asks the server to check the new number before any code
                    // dialog appears.
                    if (bindFromWhere == MOBILE_BIND_FROM_REPLACE) {
                        checkUpdatePhone(phoneNumber);
                    } else {
                        // Passing "0" means this screen always shows the confirm dialog first;
                        // isResend is false for this first send.
                        showDialogForGetVCode(Me.get().openId, phoneNumber, "0", false, wechatUnionId);
                    }
                }
            }
        });
    }

    private void checkUpdatePhone(final String phone) {
        // An empty number returns with no request and no toast.
        if (StringUtils.isEmpty(phone)) {
            return;
        }
        CheckUpdatePhoneRequest checkRequest = new CheckUpdatePhoneRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void result) {
                // After the server accepts the number, the same code-dialog flow as the other
                // modes runs.
                showDialogForGetVCode(Me.get().openId, phone, "0", false, wechatUnionId);
            }

            @Override
            protected void onFail(NetworkException e) {
                // Shows the server's message and re-enables Next so the user can edit and retry.
                ToastUtils.showShortToastText(MobileBindInputActivity.this, e.getErrorMessage());
                helpTextView.setVisibility(View.VISIBLE);
                nextButton.setEnabled(true);
            }
        });
        checkRequest.openId = Me.get().openId;
        checkRequest.phone = phone;
        NetManager.getInstance().enqueue(checkRequest);
    }

    private void initData() {
        // Without extras the three WeChat fields stay null, and a null union id is passed on.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            //获取从微信登录设置绑定手机intent过来的bundle
            wechatUnionId = bundle.getString("intent_activity_3rd_wechat_unionid");
            wechatAccessToken = bundle.getString("intent_activity_3rd_wechat_accessToken");
            wechatOpenId = bundle.getString("intent_activity_3rd_wechat_wechatOpenId");
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        if ("activity_login_third".equals(sourceActivity)) {
            // Marks entry into the WeChat bind screen; the back handler below reports leaving
            // without binding.
            TrackUtil.reportSimpleEvent("reg_login_WeChat_mobile");
            mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("mobile_bind_bind_phone_number", null));
        } else {
            if (bindFromWhere == MOBILE_BIND_FROM_REPLACE) {
                mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("mobile_bind_change_phone_number", null));
            } else {
                mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("mobile_bind_input_phone_number", null));
            }
        }
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("activity_login_third".equals(sourceActivity)) {
                    TrackUtil.reportSimpleEvent("reg_login_WeChat_mobile_no");
                }
                finish();
            }
        });
        mTitleBar.setTopTitle("");
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar
                .setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setTitleDividelineVisible(View.GONE);
        // A transparent, full-screen bar lets the layout's animated background show behind the
        // title.
        mTitleBar.setFullScreenBar(this);
        UIutils.setStatusBarColorSkinNonFold(this, R.color.transparent, false);
    }

    @Override
    protected void returnMobileBindGetVCodeDialgoCancel() {
        super.returnMobileBindGetVCodeDialgoCancel();
        // Re-enables Next, which was disabled on submit, so the user can submit again.
        nextButton.setEnabled(true);
    }

    @Override
    protected void returnMobileBindGetVCodeFailed(String aError) {
        super.returnMobileBindGetVCodeFailed(aError);
        nextButton.setEnabled(true);
        // The server's error text is shown as a toast.
        ToastUtils.showShortToastText(activity, aError);
    }

    @Override
    protected void returnMobileBindGetVCodeOK() {
        // Third-party path: starts the code screen without a result, passing the phone, the
        // "from_3td" action and the WeChat values. Next stays disabled and the base hook is not
        // called.
        if ("activity_login_third".equals(sourceActivity)) {
            TrackUtil.reportSimpleEvent("reg_login_WeChat_mobile_ok");
            Bundle bundle = new Bundle();
            bundle.putString("mPhone", phoneNumber);
            bundle.putString("action", "from_3td");
            bundle.putString("intent_activity_3rd_wechat_unionid", wechatUnionId);
            bundle.putString("intent_activity_3rd_wechat_accessToken", wechatAccessToken);
            bundle.putString("intent_activity_3rd_wechat_wechatOpenId", wechatOpenId);
            ActivityIntentTools.startActivityWithBundle(activity, ECVerificationCodeActivity.class, bundle);
            overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);

        } else {
            // Other path: re-enables Next and passes the entry point, source and phone to the code
            // screen. Its RESULT_OK reply with REQUEST_CODE makes the base onActivityResult finish
            // this screen.
            super.returnMobileBindGetVCodeOK();
            nextButton.setEnabled(true);
            Bundle bundle = new Bundle();
            bundle.putInt(MOBILE_BINE_FROMWHERE, bindFromWhere);
            bundle.putString("extra_activity_from", sourceActivity);
            bundle.putString(MOBILE_BINE_PHONENUMBER, phoneNumber);
            ActivityIntentTools.startActivityForResultWithBundle(activity, MobileBindVCodeActivity.class, bundle, REQUEST_CODE);

        }

    }

}
