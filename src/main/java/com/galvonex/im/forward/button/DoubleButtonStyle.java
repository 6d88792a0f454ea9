/*
 * Puts a send button, a cancel button and an extra-text input under the forward confirmation and
 * passes clicks to an IButtonCallBack. createView must run before any other method, because it
 * inflates the layout, fills the view fields, attaches the click listener and installs the text
 * watcher. The watcher cuts the extra text back to maxLength and shows a toast. A send click hands
 * the typed text to callBack.send.
 */
package com.galvonex.im.forward.button;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.im.forward.style.IButtonCallBack;
import com.galvonex.im.forward.style.IForwardButtonStyle;

/**
 * 转发确认框下方两个按钮的布局样式
 */
public class DoubleButtonStyle implements IForwardButtonStyle, View.OnClickListener {
    private View sendButton;
    private View cancelButton;
    private EditText extraEditText;
    private IButtonCallBack callBack;
    /**
     * Character limit for the extra text, enforced in onTextChanged by cutting the text back to
     * this length.
     */
    private int maxLength = 2000;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Reads the live Editable rather than the callback arguments. For example, pasting 50
            // characters into 1990 gives 2040, which exceeds 2000, so the text is cut to its first
            // 2000 characters.
            Editable editable = extraEditText.getText();
            int len = editable.length();
            if (len > maxLength) {
                Context context = MelvenixApplication.getContext();
                String toastStr = FlutterMultiLangModel.getFormattedText("forward_extra_max_limit", null);
                ToastUtils.showShortToastText(context, toastStr);

                // The cursor position is captured before setText, because setText replaces the
                // content and resets the selection.
                int selEndIndex = Selection.getSelectionEnd(editable);

                String str = editable.toString();
                //截取新字符串
                String newStr = str.substring(0, maxLength);
                // setText fires this watcher again, but the new length equals maxLength, so the
                // branch does not repeat.
                extraEditText.setText(newStr);
                editable = extraEditText.getText();

                //新字符串的长度
                int newLen = editable.length();
                //旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    // Clamps a cursor that was past the cut, e.g. from 2040 back to 2000.
                    selEndIndex = editable.length();
                }
                //设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void setExtraEnabled(boolean enabled) {
        // Depends on createView having assigned extraEditText.
        extraEditText.setEnabled(enabled);
    }

    @Override
    public void createView(Context context, FrameLayout view) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View child = DataBindingUtil.inflate(inflater, R.layout.forward_double_button, view, true).getRoot();
        sendButton = child.findViewById(R.id.send);
        cancelButton = child.findViewById(R.id.cancel);
        extraEditText = child.findViewById(R.id.extra_forward_text);
        sendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        extraEditText.addTextChangedListener(textWatcher);
    }

    @Override
    public View getCancelButton() {
        return cancelButton;
    }

    @Override
    public View getSendButton() {
        return sendButton;
    }

    @Override
    public void setCallBack(IButtonCallBack callBack) {
        this.callBack = callBack;
    }


    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the view id decides which action runs.
        if (v.getId() == R.id.cancel) {
            if (callBack != null) {
                callBack.onButtonClick();
            }
        } else if (v.getId() == R.id.send) {
            if (callBack != null) {
                // The button is disabled only when send returns true, which blocks a second send.
                // When send returns false, the button stays usable.
                if (callBack.send(extraEditText.getEditableText().toString())) {
                    v.setEnabled(false);
                }
            }
        }

    }


}
