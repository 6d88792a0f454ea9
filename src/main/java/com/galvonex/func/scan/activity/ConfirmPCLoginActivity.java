/*
 * Confirms or cancels a scanned QR login using the app key and app id passed in the intent.
 * Clicking confirm or cancel posts the key, the app id and a state code ("2" or "3") to the
 * auth_key endpoint. A zero reply code closes the screen, and any other code or a failure keeps it
 * open with a toast. The isClosing flag, set in onDestroy, stops toasts from replies that arrive
 * after the activity is destroyed.
 */
package com.galvonex.func.scan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.oppo.im.config.UrlConstant;
import com.oppo.im.utils.UrlUtils;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.func.scan.R;
import com.galvonex.func.scan.bean.ResLoginQRcodeBean;
import com.galvonex.func.scan.net.ScanNet;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Map;

public class ConfirmPCLoginActivity extends SwipeBackActivity implements View.OnClickListener {

    private String key;
    private String appId;
    private TextView mConfirmBtn;
    private TextView mCancelBtn;
    private ImageView mCloseBtn;
    private Toast mToast;
    private boolean confirmFlag = false;
    /**
     * Checked by both response callbacks before showing a toast, because a reply may arrive after
     * onDestroy.
     */
    private boolean isClosing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pc_login);
        initActionBar(this);
        // The extras are read before initView, although only authKey uses them, at click time.
        initIntentData();
        initView();
    }

    /**
     * Either extra may be missing, which leaves its field null when authKey builds its parameters.
     */
    private void initIntentData() {
        key = getIntent().getStringExtra("SCAN_QRCODE_APPKEY");
        appId = getIntent().getStringExtra("SCAN_QRCODE_APPID");
    }

    private void initView() {
        mConfirmBtn = (TextView) findViewById(R.id.confirm_login_tv);
        mCancelBtn = (TextView) findViewById(R.id.cancel_login_tv);
        mConfirmBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The left button becomes a back icon with a label that only finishes the activity, and
        // the right button is hidden.
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, getResources().getString(R.string.nav_back));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setRightBtnStatus(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm maps to state "2" and cancel to "3"; each click is logged before the request is
        // sent, and any other id is ignored.
        if (id == R.id.confirm_login_tv) {
            YZJLog.debugDefault("im-qrLogin click confirm btn");
            confirmFlag = true;
            authKey("2");
        } else if (id == R.id.cancel_login_tv) {
            YZJLog.debugDefault("im-qrLogin click cancel btn");
            confirmFlag = false;
            authKey("3");
        }
    }

    private void authKey(final String state) {
        // Without a network no request is sent, and the screen stays open after the toast.
        if (!NetworkUtils.isNetworkAvailable()) {
            showToast(R.string.no_network_notification);
            return;
        }

        // The scanned key, the app id and the state are added to the base map from UrlUtils, which
        // is then built into the auth_key POST URL.
        Map<String, Object> params = UrlUtils.getUrlPrivateParamForScanLogin();
        params.put("qr_key", key);
        params.put("qr_appid", appId);
        params.put("qr_state", state);
        String url = UrlUtils.createPostUrl(UrlConstant.TTAPT_MYOAS + "", params, "/c/api/qrcode/auth_key");

        // Callbacks run on the main thread because they show toasts and call finish.
        ScanNet.sendPostRequest(url, ResLoginQRcodeBean.class).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Response<ResLoginQRcodeBean>>() {
                    @Override
                    public void accept(Response<ResLoginQRcodeBean> response) throws Exception {
                        ResLoginQRcodeBean resLoginQRcodeBean = response.getResult();
                        int code = resLoginQRcodeBean.getCode();
                        int messageRes;
                        // Code 0 means the server accepted the state: a cancel also shows a
                        // cancelled toast, and both a cancel and a confirm then finish the
                        // activity.
                        if (code == 0) {
                            YZJLog.debugDefault("im-qrLogin onNext loginPC　code: "+resLoginQRcodeBean.getCode()+", msg: "+resLoginQRcodeBean.getMsg());
                            if ("3".equals(state) && !isClosing) {
                                showToast(R.string.scan_manager_login_cancel);
                            }
                            finish();
                            return;
                        }

                        // A nonzero code picks a message and the screen stays open; for example,
                        // 60020 maps to the not-found message, while any code outside the four
                        // listed, such as 1, gets the generic one.
                        if (code == 60020) { //二维码不存在
                            messageRes = R.string.scan_manager_login_faild_recode_not_exit;
                        } else if (code == 60021) { //二维码已过期
                            messageRes = R.string.scan_manager_login_faild_recode_time_out;
                        } else if (code == 60024) { //帐号未绑定
                            messageRes = R.string.scan_manager_login_faild_unbound;
                        } else if (code == 60025) { //当前账户不是登录请求用户
                            messageRes = R.string.scan_manager_login_faild_undount_user_request;
                        } else { //其他错误
                            messageRes = R.string.scan_manager_other_errors;
                        }
                        if(!isClosing) {
                            showToast(messageRes);
                        }
                        YZJLog.debugDefault("im-qrLogin onNext　code: "+resLoginQRcodeBean.getCode()+", msg: "+resLoginQRcodeBean.getMsg());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request gets the generic error toast and leaves the screen open
                        // for another attempt.
                        throwable.printStackTrace();
                        if(!isClosing) {
                            showToast(R.string.scan_manager_other_errors);
                        }
                        YZJLog.error("im-qrLogin onError　e: %s",throwable.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The flag is set before super.onDestroy so that later replies skip their toasts.
        isClosing = true;
        super.onDestroy();
    }

    /**
     * Shows a short toast from a string resource id, using this activity as the context.
     */
    public void showToast(int message) {
        ToastUtils.showShortToastById(ConfirmPCLoginActivity.this, message);
    }
}
