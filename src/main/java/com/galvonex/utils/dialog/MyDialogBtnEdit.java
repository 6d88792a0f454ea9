/*
 * Shows a dialog with a title, one text field and up to two buttons, and hands the typed text to
 * the button listeners. The layout is inflated plainly and then bound in initViews. configure
 * calls show() first: onCreate and initViews run inside the first show, so the fields used
 * afterwards are only assigned by then. It then applies the title, hint, initial text, password
 * mode and button layout. Each button click puts the current input, as a String, in the clicked
 * view's tag before calling its listener. An optional maxLength filter and the soft keyboard on
 * show and dismiss are also handled here.
 */
package com.galvonex.utils.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvonex.common.util.KeyboardUtil;
import com.galvonex.core.foundation.R;
import com.galvonex.core.foundation.databinding.MydialogBtnEditBinding;
import com.galvonex.logsdk.YZJLog;

/**
 * 带输入框的的弹出框
 *
 */
public class MyDialogBtnEdit extends MyDialogBase {

    protected EditText editText;
    protected TextView leftButton;
    protected View divider;
    protected TextView rightButton;

    protected onBtnClickListener leftClickListener;
    protected onBtnClickListener rightClickListener;
    protected ImageView iconView;
    protected ProgressBar progressBar;
    protected View limitView;

    /**
     * Zero or negative means no length filter is applied.
     */
    private int maxLength = 0;

    private boolean autoDismiss = true;
    private boolean showKeyboard;

    /**
     * Can be called before the views exist; applyMaxLength then does nothing, and initViews and
     * configure apply the value again later.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        applyMaxLength();
    }

    /**
     * 应用输入框限定长度
     */
    private void applyMaxLength(){
        // setFilters replaces every existing filter on the field.
        if(editText != null && maxLength > 0){
            InputFilter filter = new InputFilter.LengthFilter(maxLength);
            editText.setFilters(new InputFilter[]{filter});
        }
    }

    public MyDialogBtnEdit(Context context) {
        // Passing true selects plain inflation; initViews binds the already inflated root itself.
        super(context, true);
    }


    public void setLeftButtonVisibility(int visibility) {
        if (leftButton != null) {
            leftButton.setVisibility(visibility);
        }
    }

    public void setLeftButtonText(String btnStr) {
        if (leftButton != null) {
            leftButton.setText(btnStr);
        }
    }

    public void setRightButtonBackground(int resId) {
        if (rightButton != null) {
            rightButton.setBackgroundResource(resId);
        }
    }

    public void setRightButtonVisibility(int visibility) {
        if (rightButton != null) {
            rightButton.setVisibility(visibility);
        }
    }

    public void setRightButtonText(String btnStr) {
        if (rightButton != null) {
            rightButton.setText(btnStr);
        }
    }

    public static void moveCursorToEnd(EditText et) {
        Editable etext = et.getText();
        // Collapses the selection at the text length, so for "abc" the cursor sits at 3, after the
        // last character.
        Selection.setSelection(etext, etext.length());
    }

    public void setRightButtonTextColor(int color) {
        if (rightButton != null) {
            rightButton.setTextColor(color);
        }
    }

    public void configure(final String title, String hint, String initContent,
                          final String leftName, onBtnClickListener leftLsn,
                          final String rightName, onBtnClickListener rightLsn,
                          boolean passwordMode) {
        // If show throws, the error is only logged and the rest of the method still runs against
        // the views.
        try {
            show();
        } catch (Exception e) {
            YZJLog.infoWithTag("MyDialog", "mydialog info error：" + e.getMessage());
        }
        if (TextUtils.isEmpty(title)) {
            setTitleVisibility(View.GONE);
        } else {
            setTitleVisibility(View.VISIBLE);
            setTitleText(title);
        }

        // An empty hint leaves the hint from the layout in place.
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        // Applied before setText so the initial content is also cut to maxLength.
        applyMaxLength();
        if (!TextUtils.isEmpty(initContent)) {
            editText.setText(initContent);
            moveCursorToEnd(editText);
        }

        // The password type replaces the whole input type; when false, the layout's input type
        // stays as it is.
        if (passwordMode) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        // With no left button, the divider is hidden and the right button gets the single-button
        // background so it fills the row alone.
        if (TextUtils.isEmpty(leftName)) {
            setLeftButtonVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            setRightButtonBackground(R.drawable.selector_mydialog_btn_single);
        } else {
            setLeftButtonVisibility(View.VISIBLE);
            setLeftButtonText(leftName);
        }
        if (TextUtils.isEmpty(rightName)) {
            setRightButtonVisibility(View.GONE);
        } else {
            setRightButtonVisibility(View.VISIBLE);
            setRightButtonText(rightName);
        }
        // The listeners are stored last; the click handlers read these fields at click time, so a
        // later configure replaces them.
        leftClickListener = leftLsn;
        rightClickListener = rightLsn;

    }


    public ImageView getIconView() {
        return iconView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * 更新对话框状态
     */
    public void configureWithLimit(final String title, String hint, String initContent,
                                   final String leftName, onBtnClickListener leftLsn,
                                   final String rightName, onBtnClickListener rightLsn,
                                   boolean passwordMode, boolean limit) {
        this.configure(title, hint, initContent, leftName, leftLsn, rightName, rightLsn, passwordMode);
        // A true limit shows limitView and replaces every filter, including any maxLength filter,
        // with a 4-character length filter.
        if (limit) {
            limitView.setVisibility(View.VISIBLE);
            InputFilter filter = new InputFilter.LengthFilter(4);
            editText.setFilters(new InputFilter[]{filter});
        }
    }

    public void centerTitle() {
        if (titleView != null) {
            titleView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Applies only to the right button; the left button always dismisses.
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /**
     * Controls both the keyboard request in show and the keyboard hide in dismiss.
     */
    public void setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
    }

    @Override
    public void dismiss() {
        View view = getCurrentFocus();
        // Only a focused TextView (EditText is one) triggers the hide, which uses its window
        // token.
        if (showKeyboard && view instanceof TextView) {
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mydialog_btn_edit;
    }

    @Override
    public void show() {
        super.show();
        // Checked after super.show because on the first show editText is assigned inside that
        // call.
        if (editText != null && showKeyboard) {
            editText.requestFocus();
            // Posted so the keyboard request runs on a later pass of the UI thread, after show has
            // returned.
            editText.post(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtil.showSoftInput(editText);
                }
            });
        }
    }

    @Override
    public void initViews() {
        // Binds onto the root that the base class inflated without binding.
        MydialogBtnEditBinding binding = MydialogBtnEditBinding.bind(getRootView());
        titleView = binding.titleText;
        editText = binding.editText;
        leftButton = binding.leftButton;
        divider = binding.divider;
        rightButton = binding.rightButton;
        iconView = binding.imageView;
        progressBar = binding.loadingBar;
        limitView = binding.imageArea;

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The tag is set after dismiss; the views still hold their text, so the listener
                // gets the typed value through v.getTag().
                dismiss();
                v.setTag(editText.getText().toString());
                if (leftClickListener != null) {
                    leftClickListener.onBtnClick(v);
                }

            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (autoDismiss) {
                    dismiss();
                }
                v.setTag(editText.getText().toString());
                if (rightClickListener != null) {
                    rightClickListener.onBtnClick(v);
                }
            }
        });
        binding.clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Applies a maxLength set before the views existed.
        applyMaxLength();
    }



}
