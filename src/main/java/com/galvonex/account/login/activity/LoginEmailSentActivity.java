/*
 * Confirms that a password-reset email went to the address passed in Extra_Sent_Email, and shows
 * that address in the hint. It makes the localized resend phrase inside the resend text clickable,
 * and a click sends the request again through the static sendEmail. Next returns the address to
 * the caller as RESULT_OK under "extra_email". onCreate reads the email before initLayout, because
 * the hint and the resend listener both use it.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.net.message.mcloud.SendEmailToResetPasswordRequest;
import com.ocrm.im.R;
import com.galvonex.utils.dialog.DialogFactory;

/**
 * The caller receives the email back in the result intent when the user presses next.
 */
public class LoginEmailSentActivity extends MelveNixFragmentActivity {

    private Button nextButton;
    private TextView hintView;
    private TextView resendView;
    /**
     * Null when the extra is missing. The hint then keeps its layout text, and resend still sends
     * a request with a null address.
     */
    private String email;

    public final static String Extra_Sent_Email = "login_sent_email";
    /**
     * Held so the span listener can pass an Activity to the static sendEmail.
     */
    private Activity activity;

    /**
     * Every exit, including the next button, plays the slide-out-to-right animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    /**
     * Reads the resend text already set in the layout and styles only the localized resend phrase
     * within it. The rest of the sentence stays plain.
     */
    protected void initLayout() {

        nextButton = (Button) findViewById(R.id.btn_next);
        hintView = (TextView) findViewById(R.id.tv_hint);
        resendView = (TextView) findViewById(R.id.tv_resend_email);
        if (email != null) {
            hintView.setText(FlutterMultiLangModel.getFormattedArgs("account_system_has_send_email", null, email));
        }

        String resendMsg = resendView.getText().toString();

        SpannableStringBuilder style = new SpannableStringBuilder(resendMsg);
        // Example: in "No mail? Resend", with the phrase "Resend", start is 9 and end is 15. A
        // missing phrase gives a start of -1, so the check below leaves the text unstyled.
        int start = resendMsg.indexOf(FlutterMultiLangModel.getFormattedText("dialog_resend_sure", null));
        int end = start + FlutterMultiLangModel.getFormattedText("dialog_resend_sure", null).length();
        if (start >= 0 && end > 0) {
            HightLightTaskClickSpan.HightLightTaskClickListener l = new HightLightTaskClickSpan.HightLightTaskClickListener() {

                @Override
                public void onClick(String text) {
                    LoginEmailSentActivity.sendEmail(activity, email);
                }
            };
            style.setSpan(new HightLightTaskClickSpan(resendMsg, getResources()
                    .getColor(R.color.high_text_color), l), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod routes touches in the TextView to clickable spans. Without it the
            // span would not react.
            resendView.setMovementMethod(LinkMovementMethod.getInstance());
            resendView.setText(style);

        }

    }

    protected void initListener() {
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same key is used whether or not email is null.
                Intent data = new Intent();
                data.putExtra("extra_email", email);

                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_email_sent);
        // Read before initLayout and initListener, which both capture this field.
        email = getIntent().getStringExtra(Extra_Sent_Email);
        activity = this;
        initActionBar(this);
        initLayout();
        initListener();
        // Applied after initActionBar so these settings override its defaults: a transparent bar
        // with a back icon, no title and no divider.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark,
                "");
        mTitleBar.setTopTitle("");
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setTitleDividelineVisible(View.GONE);
    }

    /**
     * Static so other screens can send a reset email without opening this one. On a failed
     * response it shows the error as a toast. Otherwise it shows a success dialog that includes
     * the address.
     */
    public static void sendEmail(final Activity activity, final String mail) {

        SendEmailToResetPasswordRequest model = new SendEmailToResetPasswordRequest();
        model.email = mail;
        NetInterface.sendRequest(activity, model, new OpenResponse(),
                new AsynCallback<Response>() {
                    @Override
                    public void callback(Response response) {
                        if (!response.isOk()) {
                            T.showToast(activity,
                                    response.getError());
                        } else {
                            DialogFactory
                                    .createSimpleDialog(activity,
                                            FlutterMultiLangModel.getFormattedText("account_mail_send_success", null),
                                            FlutterMultiLangModel.getFormattedArgs("account_reset_password_send_you_email", null, mail),
                                            FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null), null);
                        }
                    }
                });
    }

}
