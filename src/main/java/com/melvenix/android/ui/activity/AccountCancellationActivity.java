/*
 * Shows the account cancellation screen, where the button and the link in the tip both dial the
 * first customer service number. onCreate finds the views, and onResume builds the tip, rebuilding
 * it only when the default locale's language differs from the one recorded at the last build.
 */
package com.melvenix.android.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvenix.android.config.PhoneCallConst;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.ocrm.im.R;

import java.util.Locale;

/**
 * Account cancellation screen. The button and the link in the tip both dial PhoneCallConst.customerServiceNumbers[0],
 * the same value formatted into the tip text.
 */
public class AccountCancellationActivity extends SwipeBackActivity {

    private TextView tipText;
    /**
     * Null until the first onResume, which forces the first build; after that it holds the
     * language the tip was built with.
     */
    private String currentLanguage;

    private void initViews() {
        Button accountCancellationButton = findViewById(R.id.account_cancellation_button);
        accountCancellationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.dial(AccountCancellationActivity.this, PhoneCallConst.customerServiceNumbers[0]);
            }
        });
        tipText = findViewById(R.id.account_cancellation_text);
    }

    /**
     * Needs tipText, so it is only called from onResume, after initViews has run in onCreate.
     */
    private void setupTipText() {
        //此处用来提示客服电话信息
        currentLanguage = Locale.getDefault().getLanguage();
        SpannableString spannableString = new SpannableString(AndroidUtils.getFormattedString(R.string.act_account_cancellation_tips, PhoneCallConst.customerServiceNumbers[0]));

        // The span runs from length - 11 up to, but not including, length - 1, so the last
        // character stays outside it: for a 40-character tip that covers indices 29 through 38.
        // The span is drawn in a fixed opaque colour with no underline.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(255, 2, 136, 209));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                IntentUtils.dial(AccountCancellationActivity.this, PhoneCallConst.customerServiceNumbers[0]);
            }
        }, spannableString.length() - 11, spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tipText.setText(spannableString);
        // LinkMovementMethod routes taps to the ClickableSpan, and the transparent highlight keeps
        // a tap from leaving a coloured background.
        tipText.setMovementMethod(LinkMovementMethod.getInstance());
        tipText.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(R.string.act_accountandsafe_rl_setting_destroyaccount_left_text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_account_cancellation);

        initActionBar(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //当前语言发生变化才更新这个tip
        if (currentLanguage == null || !TextUtils.equals(currentLanguage, Locale.getDefault().getLanguage())) {
            setupTipText();
        }
    }
}
