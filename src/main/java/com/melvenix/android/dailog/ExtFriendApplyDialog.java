/*
 * Lets the user type a verification message and send it as a friend request to a user id or phone
 * number. showWithButtons stores the target and message type, shows the dialog and sets up the two
 * buttons. initViews binds the views, keeps the right button disabled while the text box is empty
 * and wires the clicks. The right button dismisses and calls requestSendVerifyMsg, which queues a
 * SendVerifyMsgRequest and calls rightListener only after a successful response. The left button
 * just dismisses and calls leftListener, and both buttons tag the clicked view with the typed
 * text.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendVerifyMsgRequest;
import com.galvonex.utils.dialog.MyDialogBase;

public class ExtFriendApplyDialog extends MyDialogBase {
    protected onBtnClickListener leftListener = null;
    protected onBtnClickListener rightListener = null;
    protected TextView leftButton;
    protected View divider;
    protected TextView rightButton;
    protected EditText editText;
    /**
     * The constructor's context, used for the loading dialog and the toasts. It is cast to
     * Activity, so callers must pass an Activity.
     */
    private Context context2;
    private int msgType = 0;

    private String userId;
    private String phone;

    public ExtFriendApplyDialog(Context context) {
        super(context);
        this.context2 = context;
    }

    /**
     * Returns without sending anything when msg is empty, or when both userId and phone are empty.
     * A userId ending in MelvenixConfiguration.extSuffix is cut before the last occurrence of that
     * suffix; for example, "u1" plus the suffix becomes "u1".
     */
    private void requestSendVerifyMsg(final View view, String msg, String userId, String phone, int msgType) {
        if (StringUtils.isEmpty(msg) || (StringUtils.isEmpty(userId) && StringUtils.isEmpty(phone))) {
            return;
        }
        if(!StringUtils.isEmpty(userId) && userId.endsWith(MelvenixConfiguration.extSuffix)){
            userId = userId.substring(0, userId.lastIndexOf(MelvenixConfiguration.extSuffix));
        }
        // The loading indicator is shown only for a live context, but both callbacks dismiss it
        // either way.
        if (!ActivityUtils.isContextFinishing(context2)) {
            LoadingDialog.getInstance().showLoading((Activity) context2, "");
        }
        SendVerifyMsgRequest request = new SendVerifyMsgRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void data) {
                LoadingDialog.getInstance().dismissLoading();
                if (!ActivityUtils.isContextFinishing(context2)) {
                    ToastUtils.showShortToastText(context2, FlutterMultiLangModel.getFormattedText("dialog_extfriend_apply_success", null));
                }
                // rightListener receives the clicked view, whose tag holds the message text, and
                // it runs only on success; on failure the error message is toasted instead.
                if (rightListener != null) {
                    rightListener.onBtnClick(view);
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                if (!ActivityUtils.isContextFinishing(context2)) {
                    ToastUtils.showShortToastText(context2, error.getErrorMessage());
                }
                LoadingDialog.getInstance().dismissLoading();
            }
        });
        request.setMsg(msg);
        request.setPhone(phone);
        request.setUserId(userId);
        request.setMsgType(msgType);
        NetManager.getInstance().enqueue(request);
    }

    public void setLeftVisibility(int visibility) {
        if (this.leftButton != null) {
            this.leftButton.setVisibility(visibility);
        }
    }

    public void setLeftText(String text) {
        if (this.leftButton != null) {
            this.leftButton.setText(text);
        }
    }

    /**
     * Applies resId to the right button, which is the only button showing when showWithButtons
     * calls this.
     */
    public void setLeftBackground(int resId) {
        if (this.rightButton != null) {
            this.rightButton.setBackgroundResource(resId);
        }
    }

    public void setRightVisibility(int visibility) {
        if (this.rightButton != null) {
            this.rightButton.setVisibility(visibility);
        }
    }

    public void setRightText(String text) {
        if (this.rightButton != null) {
            this.rightButton.setText(text);
        }
    }

    public void showWithButtons(String containusId, String phone, int msgType, String leftBtn, onBtnClickListener leftListener,
                                String rightBtn, onBtnClickListener rightListener) {
        // The target and type are stored before show() so that the right button's click handler
        // can use them. A failure in show() is logged, and the button setup still runs.
        try {
            this.userId = containusId;
            this.phone = phone;
            this.msgType = msgType;
            this.show();
        } catch (Exception ex) {
            YZJLog.infoWithTag("MyDialog", "mydialog info error：" + ex.getMessage());
        }

        // With no left text, the left button and the divider are hidden and the right button gets
        // the single-button background.
        if (TextUtils.isEmpty(leftBtn)) {
            this.setLeftVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            this.setLeftBackground(R.drawable.selector_mydialog_btn_single);
        } else {
            this.setLeftVisibility(View.VISIBLE);
            this.setLeftText(leftBtn);
        }

        if (TextUtils.isEmpty(rightBtn)) {
            this.setRightVisibility(View.GONE);
        } else {
            this.setRightVisibility(View.VISIBLE);
            this.setRightText(rightBtn);
        }

        // The listeners are assigned after the buttons are configured; they are read only when a
        // button is clicked.
        this.leftListener = leftListener;
        this.rightListener = rightListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_extfriend_apply;
    }

    @Override
    public void initViews() {
        titleView = (TextView) findViewById(R.ViewId.mydialog_title);
        editText = (EditText) findViewById(R.ViewId.mydialog_edit);
        leftButton = (TextView) findViewById(R.ViewId.mydialog_btn_left);
        divider = findViewById(R.ViewId.mydialog_btn_diver);
        rightButton = (TextView) findViewById(R.ViewId.mydialog_btn_right);

        leftButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The typed text rides on the view's tag, so leftListener can read it from the
                // view it receives.
                v.setTag(editText.getText().toString());
                if (leftListener != null)
                    leftListener.onBtnClick(v);
            }
        });
        rightButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                v.setTag(editText.getText().toString());
                requestSendVerifyMsg(v, editText.getText().toString(), userId, phone, msgType);
            }
        });
        // The button starts disabled. afterTextChanged enables it for any non-empty text and
        // disables it again when the text is cleared, so an empty message can't be sent from this
        // button.
        rightButton.setEnabled(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0) {
                    rightButton.setEnabled(false);
                } else {
                    rightButton.setEnabled(true);
                }
            }
        });
    }
}
