/*
 * Collects the user's name once and saves it to the server, then moves on to
 * ContactPersonInfoCompleteActivity. The Next button is enabled only while the input field holds
 * text; a click runs validateAndSubmit, which rejects names over the length limit before
 * changeUserName sends a ChangeUserNameRequest. On success the name is written to
 * Me.get().userName and to SensitivePrefs under "xt_me_user_name", and the show-complete-info flag
 * is cleared. onCreate must run initViews before initListener and the animations, because both
 * read the view fields it fills.
 */
package com.galvonex.account.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.security.SensitivePrefs;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.account.login.view.LoginAnimationManager;
import com.galvonex.contact.ctutils.ContactUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangeUserNameRequest;

public class ContactCompleteNameActivity extends MelveNixFragmentActivity {
    private ImageView pswVisibleIcon;
    private Button nextButton;
    private TextView headTitle;
    private EditText passwordInput;
    /**
     * The four circle image views are looked up only so onCreate can hand them to
     * LoginAnimationManager.animateTopCircles.
     */
    private ImageView loginCircle73;
    private ImageView loginCircle60;
    private ImageView loginCircle44;
    private ImageView loginCircle67;

    private void initViews() {
        headTitle = (TextView) findViewById(R.id.head_tv);
        pswVisibleIcon = (ImageView) findViewById(R.id.psw_visiable);
        passwordInput = (EditText) findViewById(R.id.password);
        nextButton = (Button) findViewById(R.id.btn_next);
        // Starts disabled because the field starts empty; afterTextChanged turns it on once there
        // is at least one character.
        nextButton.setEnabled(false);
        pswVisibleIcon.setVisibility(View.GONE);
        headTitle.setText(FlutterMultiLangModel.getFormattedText("contact_personinfo_complete_name", null));
        // Plain TYPE_CLASS_TEXT with no password variation, so the typed name is shown in clear
        // even though the field and layout are shared with a password screen.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
        passwordInput.setHint(FlutterMultiLangModel.getFormattedText("contact_personinfo_complete_input_hint", null));

        loginCircle73 = (ImageView) findViewById(R.id.contact_login_circle_73);
        loginCircle60 = (ImageView) findViewById(R.id.contact_login_circle_60);
        loginCircle44 = (ImageView) findViewById(R.id.contact_login_circle_44);
        loginCircle67 = (ImageView) findViewById(R.id.contact_login_circle_67);
    }

    /**
     * The limit uses ContactUtils.getNameLength, not String.length(), and is inclusive: a measured
     * length of 100 is sent, 101 shows the toast and nothing is sent.
     */
    private void validateAndSubmit(final String name) {
        int length = ContactUtils.getNameLength(name);
        if (length > 100) {
            ToastUtils.showShortToastText(this, FlutterMultiLangModel.getFormattedText("contact_name_length_100", null));
            return;
        }
        changeUserName(name);
    }

    private void changeUserName(final String name) {
        // The loading dialog is dismissed in both onSuccess and onFail, so every outcome of the
        // request closes it.
        LoadingDialog.getInstance().showLoading(this, "");
        ChangeUserNameRequest request = new ChangeUserNameRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void data) {
                UserPrefs.setShowCompleteInfo(false);
                LoadingDialog.getInstance().dismissLoading();
                // The in-memory name and the persisted copy are both set to the submitted name, so
                // later screens that read either one see the same value.
                Me.get().userName = name;
                SensitivePrefs.getStore().encode("xt_me_user_name", name);
                Intent intent = new Intent();
                intent.setClass(ContactCompleteNameActivity.this, ContactPersonInfoCompleteActivity.class);
                startActivity(intent);
                // finish() runs 200 ms after startActivity has been called instead of straight
                // away, so this screen is still alive while the next one opens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
            }

            @Override
            protected void onFail(NetworkException error) {
                LoadingDialog.getInstance().dismissLoading();
                ToastUtils.showLongToastText(ContactCompleteNameActivity.this, error.getErrorMessage());
            }
        });
        // Sends the stored token and token secret, the environment config, the new name and the
        // open_eid from Me.get().
        request.setParams(UserPrefs.getToken(), UserPrefs.getTokenSecret(),
                MelvenixConfiguration.envConfig, name, Me.get().open_eid);
        NetManager.getInstance().enqueue(request);
    }

    private void initListener() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = passwordInput.getText().toString();
                validateAndSubmit(name);
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Either branch sees the same text, so the button state simply follows whether the
                // field is empty: "" disables it and "a" enables it.
                if (s.length() <= 0) {
                    nextButton.setEnabled(false);
                } else if (passwordInput.getText().length() <= 0) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Left empty so the back key does nothing, and the user cannot leave this step without
     * submitting a name.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("");
        // Hides the top-left button, so the title bar gives no way back either.
        mTitleBar.getTopLeftBtn().setVisibility(View.GONE);
        mTitleBar.setFullScreenBar(this);
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setTitleDividelineVisible(View.GONE);
        UIutils.setStatusBarColorSkinNonFold(this, R.color.transparent, true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xt_option_name);
        initActionBar(this);
        initViews();
        initListener();
        LoginAnimationManager.getInstance().animateTopCircles(loginCircle73, loginCircle60, loginCircle44, loginCircle67);
        LoginAnimationManager.getInstance().animateEntranceThree(headTitle, (LinearLayout) findViewById(R.id.password_layout), nextButton);
    }
}
