/*
 * Screen for editing the recognized text of a voice message. The caller passes a RecMessageItem
 * under MSG, which is wrapped in a VoiceMsgEntity, and its current text fills the input box.
 * Typing toggles the title bar's send button through setSendButtonEnabled. On send, with the
 * network up, the edited text is written back into the entity. The entity and the raw text go back
 * under MSG and CONTENT as an OK result.
 */
package com.galvonex.im.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;

/**
 * 修改语音消息内容界面
 */
public class FixVoiceMsgActivity extends SwipeBackActivity {
    /**
     * Extra key used both for the incoming message and for the returned edited entity.
     */
    public static final String MSG = "msg";
    /**
     * Result extra key carrying the edited text as a plain String.
     */
    public static final String CONTENT = "content";

    private EditText inputEditText;
    /**
     * Built from the intent message in initView and changed in place when the user sends.
     */
    private VoiceMsgEntity voiceMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_fix_voice_msg);
        fullMyStatusBar();
        initActionBar(this);

        initView();
    }

    private void initView() {
        // The extras bundle is read without a null check, so callers must start this screen with a
        // MSG extra.
        RecMessageItem msg = (RecMessageItem) getIntent().getExtras().getSerializable(MSG);
        if (msg == null) {
            finish();
        }
        voiceMsg = new VoiceMsgEntity(msg);
        inputEditText = findViewById(R.id.mEditText);

        // Pre-fills the box only when recognized text exists; otherwise the hint or empty field
        // stays.
        if (!TextUtils.isEmpty(voiceMsg.recognizedText)) {
            inputEditText.setText(voiceMsg.recognizedText);
        }
        // The keyboard is requested after a 300 ms delay rather than at once, giving the view time
        // to be laid out and focused.
        inputEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(inputEditText, 0);
            }
        }, 300);

        String recognizedText = voiceMsg.recognizedText;
        if (recognizedText != null) {
            // Puts the caret after the pre-filled text so typing continues at the end.
            inputEditText.setSelection(recognizedText.length());
        }

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty content, whitespace included, enables sending; clearing the box
                // disables it again.
                if (s != null && s.toString().length() != 0) {
                    setSendButtonEnabled(true);
                } else {
                    setSendButtonEnabled(false);
                }
            }
        });

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("fix_voice", null));
        mTitleBar.getSendBtn().setVisibility(View.VISIBLE);
        // Send starts disabled until the text watcher sees content.
        setSendButtonEnabled(false);
        mTitleBar.getSendBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without network the screen shows a toast and stays open, and no result is set.
                if (!NetworkStateReceiver.isNetworkAvailable()) {
                    ToastUtils.showShortToastText(FixVoiceMsgActivity.this, FlutterMultiLangModel.getFormattedText("login_error_network", null));
                    return;
                }
                String content = inputEditText.getText().toString();
                // The entity is updated before it is put in the result, so MSG and CONTENT carry
                // the same text.
                voiceMsg.recognizedText = content;

                Intent intent = new Intent();
                intent.putExtra(MSG, voiceMsg);
                intent.putExtra(CONTENT, content);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Swaps text color and background between the active and greyed styles, then sets both enabled
     * and clickable so the look matches the behavior.
     */
    private void setSendButtonEnabled(boolean enabled) {
        if (enabled) {
            mTitleBar.getSendBtn().setTextColor(getResources().getColor(R.color.fc6));
            mTitleBar.getSendBtn().setBackgroundResource(R.drawable.bg_male_btn);
        } else {
            mTitleBar.getSendBtn().setTextColor(getResources().getColor(R.color.un_clickable));
            mTitleBar.getSendBtn().setBackgroundResource(R.drawable.bg_nav_disable);
        }
        mTitleBar.getSendBtn().setEnabled(enabled);
        mTitleBar.getSendBtn().setClickable(enabled);
    }
}
