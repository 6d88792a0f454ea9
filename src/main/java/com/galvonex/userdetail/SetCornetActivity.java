/*
 * Lets the user edit their office short number, starting from the value passed in the intent. Each
 * edit is checked so the title bar's done button is enabled only for an empty field or up to 15
 * digits. Pressing done sends the trimmed text through SetShortPhoneRequest. On success the saved
 * value goes back to the caller under OFFICE_TEL_INFO with RESULT_OK and the page closes; on
 * failure the error is only logged and the page stays open.
 */
package com.galvonex.userdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.net.message.mcloud.SetShortPhoneRequest;
import com.ocrm.im.R;
import com.galvonex.common.util.KeyboardUtil;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.PatternUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 办公短号设置页面
 */
public class SetCornetActivity extends SwipeBackActivity {

    /**
     * Used as the key both for the incoming value and for the result returned to the caller.
     */
    public static final String OFFICE_TEL_INFO = "OFFICE_TEL_INFO";

    private EditText telInput;
    private String officeTel;

    /**
     * Needs telInput, so it must run after initView. Setting a non-blank value fires the text
     * watcher, which sets the button state; a blank value leaves the button disabled until the
     * first edit.
     */
    private void applyOfficeTelInfo(Intent intent) {
        officeTel = intent.getStringExtra(OFFICE_TEL_INFO);
        if (!StringUtils.isBlank(officeTel)) {
            telInput.setText(officeTel);
        } else {
            mTitleBar.setRightBtnEnable(false);
        }

        // After 200 ms the cursor moves to the end of the text, and the keyboard is shown only if
        // the field takes focus.
        telInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                String text = telInput.getText().toString();
                telInput.setSelection(text.length());

                if (telInput.requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(telInput, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 200);
    }

    private void onSaveClick(View view) {
        submitShortPhone();
    }

    private boolean isValidTel(String tel) {
        // An empty number is valid, so the user can clear it. For example, "" passes, "12a" fails
        // on the digit pattern, and 16 digits fail on length.
        if (tel.length() == 0) {
            return true;
        }

        if (tel.length() > 15) {
            return false;
        }

        Pattern pattern = PatternUtils.compile("[0-9]*");
        Matcher matcher = pattern.matcher(tel);

        return matcher.matches();
    }

    private void submitShortPhone() {
        // Does no validation itself and relies on the done button being disabled for invalid
        // input.
        SetShortPhoneRequest request = new SetShortPhoneRequest(new Response.Listener<String>() {
            @Override
            protected void onSuccess(String response) {
                YZJLog.debugDefault("SetCornetActivity#setShortPhone res:" + response);
                Intent data = new Intent();
                // Reads the field again when the response arrives, so it returns whatever the
                // field holds then.
                data.putExtra(OFFICE_TEL_INFO, telInput.getText().toString().trim());
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            protected void onFail(NetworkException e) {
                YZJLog.errorDefault("SetCornetActivity#setShortPhone error:" + e.getErrorMessage());
            }
        });
        request.setShortPhone(telInput.getText().toString().trim());
        NetManager.getInstance().enqueue(request);
    }

    private void initView() {
        telInput = findViewById(R.id.edit_office_tel);
        telInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Trimming makes whitespace-only input count as empty, which is valid.
                String inputTel = charSequence.toString().trim();
                if (!isValidTel(inputTel)) {
                    mTitleBar.setRightBtnEnable(false);
                } else {
                    mTitleBar.setRightBtnEnable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("oppo_setting_layout_user_cornet_left_text", null));
        mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("ext_text_done", null));
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setTopRightClickListener(view -> onSaveClick(view));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.act_cornet_setting);

        initActionBar(this);
        // initView must come before applyOfficeTelInfo, which writes into the field it sets up.
        initView();
        applyOfficeTelInfo(getIntent());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard opened by applyOfficeTelInfo when the page goes to the background.
        KeyboardUtil.hideKeyboard(this);
    }
}
