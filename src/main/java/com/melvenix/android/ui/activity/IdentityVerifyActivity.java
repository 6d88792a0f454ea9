/*
 * Asks the signed-in user to re-enter their password before they may replace their bound phone
 * number. On creation it requests the phone number for the current job number through the view
 * model, decrypts it with SecretDataManager and shows it, formatted, in a read-only field. Two
 * text watchers keep the next button enabled only while both fields hold text. Pressing the button
 * sends the job number and the AES-encrypted password, and success opens the replace-phone screen
 * and closes this one, while failure shows the server's message.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.galvonex.request.CheckUserNameAndPasswordRequest;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.PhoneUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.model.Me;
import com.ocrm.im.R;
import com.galvonex.account.domain.ViewModelResultBean;
import com.galvonex.account.login.viewmodle.OppoLoginViewModel;
import com.dornemex.eas.eclite.ui.utils.AESUtils;
import com.melvenix.android.util.Utils;
import com.galvonex.account.util.RegisterFlowUtil;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.secret.SecretDataManager;

public class IdentityVerifyActivity extends SwipeBackActivity {
    /**
     * Bundle key under which openReplacePhone passes MOBILE_BIND_FROM_REPLACE to the replace-phone
     * screen.
     */
    public static final String MOBILE_BINE_FROMWHERE = "MobileBindFromWhere";
    public static final int MOBILE_BIND_FROM_REPLACE = 2;
    public static final String TAG = "IdentityVerifyActivity";
    private EditText phoneEditText;
    private EditText passwordEditText;
    private TextView nextButton;
    private OppoLoginViewModel viewModel;

    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The phone field is filled in code, not typed, and setText still fires this watcher,
            // so the button can become enabled after the number arrives if a password was already
            // typed.
            nextButton.setEnabled((!TextUtils.isEmpty(editable.toString())) && !TextUtils.isEmpty(passwordEditText.getText()));
        }
    };

    private TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            nextButton.setEnabled((!TextUtils.isEmpty(editable.toString())) && !TextUtils.isEmpty(phoneEditText.getText()));
        }
    };



    private void showRequestError(NetworkException ex) {
        ToastUtils.showShortToastText(this, ex.getErrorMessage());
        // Every failure shows a toast, and error code 10007 also starts the registration flow.
        if (ex.getErrorCode() == 10007) {
            RegisterFlowUtil.getInstance().startRegister(this);
        }
    }

    private void openReplacePhone() {
        Bundle bundle = new Bundle();
        bundle.putInt(MOBILE_BINE_FROMWHERE, MOBILE_BIND_FROM_REPLACE);
        ActivityIntentTools.startActivityWithBundle(this, OppoReplacePhoneActivity.class, bundle);
        TrackUtil.reportSimpleEvent("settings_personals_mobile_open");
        // finish() removes this screen from the back stack, so going back from the replace screen
        // does not return to verification.
        finish();

    }
    private void verifyIdentity(){
        // Both callbacks below dismiss this dialog, so it stays up for exactly one request.
        LoadingDialog.getInstance().showLoading(this, "");
        CheckUserNameAndPasswordRequest request = new CheckUserNameAndPasswordRequest(new Response.Listener<String>() {
            @Override
            protected void onSuccess(String s) {
                YZJLog.error(TAG, "response = " + s);
                LoadingDialog.getInstance().dismissLoading();
                openReplacePhone();
            }

            @Override
            protected void onFail(NetworkException ex) {
                LoadingDialog.getInstance().dismissLoading();
                showRequestError(ex);
            }
        });
        // The password is encrypted by AESUtils.encrypt with the job number as its first argument,
        // and the job number is also the user name. An exception is only logged, and the request
        // is enqueued anyway.
        try {
            request.setParams(Me.get().jobNo, AESUtils.encrypt(Me.get().jobNo, passwordEditText.getText().toString()));
        } catch (Exception e) {
            YZJLog.errorException(e);
        }
        NetManager.getInstance().enqueue(request);
    }

    private void handlePhoneResult(ViewModelResultBean bean) {
        // When the call fails or the body is null the phone field stays empty, so the next button
        // stays disabled.
        if (bean.isSuccess() && bean.getDataBean().getResponseBody() != null) {
            String num = bean.getDataBean().getResponseBody().getData().getPhone();
            SecretDataManager.getInstance().decrypt(num, new SecretDataManager.ICallBack() {
                @Override
                public void onResult(String phoneNum) {
                    // Only an 11-character value that passes Utils.isPhoneNumber is shown. Any
                    // other decrypted value leaves the field empty.
                    if (phoneNum.length() == 11 && Utils.isPhoneNumber(phoneNum)) {
                        phoneNum = PhoneUtils.formatPhone(phoneNum);
                        phoneEditText.setText(phoneNum);
                    }
                }
            });
        }
    }

    private void initListener() {
        phoneEditText.addTextChangedListener(phoneTextWatcher);
        passwordEditText.addTextChangedListener(passwordTextWatcher);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyIdentity();
            }
        });
        // Caps password input at 32 characters.
        passwordEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32) });
    }

    private void initView() {
        phoneEditText = (EditText) findViewById(R.id.iv_ll_phone_number_et);
        // The user cannot edit the number, and handlePhoneResult is the only thing that fills it.
        phoneEditText.setEnabled(false);
        passwordEditText = (EditText) findViewById(R.id.iv_ll_password_et);
        nextButton = (TextView) findViewById(R.id.tv_identity_verify_next_btn);
        // The button starts disabled because both fields start empty.
        nextButton.setEnabled(false);
    }
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitleBar.setTopTitle(R.string.identity_verfiry_title);
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_identity_verify);
        // The view model must exist before loadUserData and observeViewModel, because both
        // dereference it.
        viewModel = ViewModelProviders.of(this).get(OppoLoginViewModel.class);
        initActionBar(this);
        initView();
        initListener();
        // The request is started before the observer is attached. LiveData gives its latest value
        // to a new observer once it becomes active, so a result that arrives in between is not
        // lost.
        loadUserData();
        observeViewModel();
    }
    private void loadUserData(){
        viewModel.getPhoneByJobNo(Me.get().jobNo);
    }
    private void observeViewModel() {
        // The observer is bound to this activity's lifecycle, so it is removed automatically on
        // destroy.
        viewModel.getGetPhoneByJobNoLiveData().observe(this, bean -> handlePhoneResult(bean));
    }
}
