/*
 * Shows a dialog with two text fields, one for a title and one for a link, plus left and right
 * buttons. Views are found by id after the base class inflates the layout through data binding.
 * Clicks dismiss first (on the right button only if autoDismiss is set) and then call the stored
 * listener with the button view. The typed text is not attached to the view, so listeners read
 * titleEdit and linkEdit directly.
 */
package com.galvonex.utils.dialog;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galvonex.common.util.KeyboardUtil;
import com.galvonex.core.foundation.R;

/**
 * 带输入框的的弹出框(标题，链接)
 */
public class MyDialogBtnEditLink extends MyDialogBase {

    protected EditText titleEdit;
    protected EditText linkEdit;
    protected TextView leftButton;
    protected View divider;
    protected TextView rightButton;
    protected onBtnClickListener leftClickListener;
    protected onBtnClickListener rightClickListener;

    private boolean autoDismiss = true;
    private boolean showKeyboard;

    public MyDialogBtnEditLink(Context context) {
        // The one-argument base constructor selects data-binding inflation.
        super(context);
    }

    @Override
    public void dismiss() {
        View view = getCurrentFocus();
        // Hides the keyboard only when showKeyboard is set and the focused view is a TextView.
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
        return R.layout.mydialog_btn_edit_link;
    }

    @Override
    public void show() {
        super.show();
        // Focus and the keyboard go to the title field, not the link field.
        if (titleEdit != null && showKeyboard) {
            titleEdit.requestFocus();
            // Posted so the keyboard request runs after show has returned.
            titleEdit.post(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtil.showSoftInput(titleEdit);
                }
            });
        }
    }

    @Override
    public void initViews() {
        // Assigning titleView lets the base title setters work; contentView stays null, so the
        // base content setters do nothing here.
        titleView = (TextView) findViewById(R.id.mydialog_title);
        titleEdit = (EditText) findViewById(R.id.mydialog_edit_title);
        linkEdit = (EditText) findViewById(R.id.mydialog_edit_link);
        leftButton = (TextView) findViewById(R.id.mydialog_btn_left);
        divider = findViewById(R.id.mydialog_btn_diver);
        rightButton = (TextView) findViewById(R.id.mydialog_btn_right);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The left button always dismisses before its listener runs.
                dismiss();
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
                if (rightClickListener != null) {
                    rightClickListener.onBtnClick(v);
                }
            }
        });

    }


}
