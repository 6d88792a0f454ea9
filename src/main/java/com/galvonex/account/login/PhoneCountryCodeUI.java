/*
 * Connects the country-code widgets of a phone-number form to a country picker and reads back the
 * choice. bindViews finds the code, country, chooser and account views, either under a given root
 * view or, when that is null, in the activity. It gives the first three one shared click listener,
 * which opens CountryCodeActivity for result with request code 118. The host must then pass its
 * result to handleCountryResult, which writes the picked name and "+"-prefixed code into the
 * views. formatPhoneInput separately strips or adds dashes in a phone field.
 */
package com.galvonex.account.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.DeviceTool;
import com.dornemex.eas.eclite.model.CountryCodeBean;
import com.ocrm.im.R;
import com.galvonex.account.login.activity.CountryCodeActivity;

/**
 * 手机号 地区 公用层 view使用
 *
 */

public class PhoneCountryCodeUI {
    /**
     * These views are null until bindViews runs, and stay null if the layout lacks the id;
     * getCode, setCode and setCountry check for that.
     */
    private TextView codeView;
    private TextView countryView;
    private View chooseCodeView;
    // 国家 部分隐藏时，和焦点相关的布局
    private LinearLayout accountLayout;

    /**
     * Serves as the lookup root when bindViews gets no view, and as the launching context for the
     * picker.
     */
    private Activity activity;
    /**
     * When set, the click listener starts the picker through this fragment, so the fragment's
     * onActivityResult receives request 118 instead of the activity's.
     */
    private Fragment fragment;

    public LinearLayout getAccountLayout() {
        return accountLayout;
    }

    public PhoneCountryCodeUI(Activity activity) {
        this.activity = activity;
    }


    /**
     * Returns the shown code trimmed, e.g. " +86 " gives "+86", or null when the code view was not
     * found.
     */
    public String getCode() {
        return codeView != null ? codeView.getText().toString().trim() : null;
    }

    /**
     * 处理选择地区的结果，返回所选区号是否为中国（86）
     */
    public boolean handleCountryResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 118 is read; any other result, and a null
        // bean, reach the final return true.
        if (resultCode == Activity.RESULT_OK && requestCode == 118) {
            CountryCodeBean bean = (CountryCodeBean) data.getSerializableExtra("extra_coutry_codes");
            if (bean != null) {
                if (null != countryView) {
                    countryView.setText(bean.name);
                }
                if (null != codeView && !TextUtils.isEmpty(bean.code)) {
                    // The code is shown with exactly one leading plus: "852" becomes "+852", and
                    // "+852" is kept as is.
                    if (bean.code.startsWith("+")) {
                        codeView.setText(bean.code);
                    } else {
                        codeView.setText("+" + bean.code);
                    }
                }
                // Compares the bean's code as received, before any plus is added, so only a bare
                // "86" gives true.
                return "86".equals(bean.code);
            }
        }
        return true;
    }

    /**
     * When the root view is null, the views are looked up in the activity's own layout.
     */
    public void bindViews(View fragment) {
        if (null != fragment) {
            codeView = fragment.findViewById(R.id.tv_code);
            countryView = fragment.findViewById(R.id.tv_country);
            chooseCodeView = fragment.findViewById(R.id.ll_choose_code);
            accountLayout = fragment.findViewById(R.id.ll_account_layout);
        } else {
            codeView = activity.findViewById(R.id.tv_code);
            countryView = activity.findViewById(R.id.tv_country);
            chooseCodeView = activity.findViewById(R.id.ll_choose_code);
            accountLayout = activity.findViewById(R.id.ll_account_layout);
        }

        final View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The fragment is read at click time, so setFragment may be called before or after
                // bindViews.
                if (null != PhoneCountryCodeUI.this.fragment) {
                    final Intent intent = new Intent(activity, CountryCodeActivity.class);
                    PhoneCountryCodeUI.this.fragment.startActivityForResult(intent, 118);
                } else {
                    ActivityIntentTools.startActivityForResult2(activity, CountryCodeActivity.class,
                            118);
                }
            }
        };

        if (codeView != null) {
            codeView.setOnClickListener(onClickListener);
        }

        if (countryView != null) {
            countryView.setOnClickListener(onClickListener);
        }

        if (chooseCodeView != null) {
            chooseCodeView.setOnClickListener(onClickListener);
        }
    }

    public void setCode(String code) {
        if (codeView != null) {
            codeView.setText(code);
        }
    }

    /**
     * Requires bindViews to have found ll_choose_code first, because the view is used without a
     * null check.
     */
    public void hideChooseCode() {
        chooseCodeView.setVisibility(View.GONE);
    }

    public void setCountry(String country) {
        if (countryView != null) {
            countryView.setText(country);
        }
    }

    /**
     * 去掉-,或自动添加-
     */
    public void formatPhoneInput(EditText editText, boolean isRemove) {
        if (editText == null) {
            return;
        }

        // With isRemove false, every dash is stripped, e.g. "123-456" becomes "123456"; with true,
        // formatting is left to DeviceTool.formatPhoneInput.
        if (!isRemove) {

            String phoneNum = editText.getText().toString();
            if (!TextUtils.isEmpty(phoneNum)) {
                editText.setText(phoneNum.replace("-", ""));
            }

        } else {
            DeviceTool.formatPhoneInput(editText);
        }
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
