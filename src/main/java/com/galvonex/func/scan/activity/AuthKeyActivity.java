/*
 * Shows the result of a scanned QR code in one of two modes chosen from intent extras: a login
 * confirmation panel when an app key is present, or a content panel showing the scanned URL or
 * plain text. onCreate reads the extras before building the views, because initView picks the mode
 * from the key. In login mode the confirm and cancel buttons post the key, app id and a state code
 * to the server. A zero reply closes the screen, and any other reply or a failure shows a toast
 * and keeps it open. The isClosing flag, set in onDestroy, keeps late network replies from showing
 * toasts after the screen is gone.
 */
package com.galvonex.func.scan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.image.ImageLoaderUtils;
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

public class AuthKeyActivity extends SwipeBackActivity implements View.OnClickListener {

    private String key;
    private String appid;
    private String urlContent;
    private String content;
    private String mName;
    private String logoUrl;
    private String desc;
    private View mLoginRl;
    private View mContentRl;
    private TextView mTopText;
    private TextView mContentText;
    private TextView mBottomText;
    private TextView mLoginErrorText;
    private TextView mLoginBtn;
    private TextView mCancleBtn;
    private TextView mTopHintContent;
    private Toast mToast;
    private boolean confirmFlag = false;
    /**
     * Set to true in onDestroy; both response callbacks check it before showing a toast, because a
     * reply can arrive after the activity has been destroyed.
     */
    private boolean isClosing = false;
    private ImageView avatar;
    private TextView mLoginNotify;
    /**
     * Records which mode initView chose; it starts as true and is overwritten on every initView
     * call.
     */
    private boolean isLogin = true;
    private TextView mLoginName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tt_activity_authkey);
        initActionBar(this);
        // Must run before initView, which reads key, urlContent, content, mName and logoUrl to
        // choose and fill the panel.
        initIntentData();
        initView();
        initReciver();
    }

    private void initReciver() {
    }

    /**
     * Any of these extras may be absent, leaving its field null; initView treats a null or empty
     * key as content mode and a null or empty URL as plain-text content.
     */
    private void initIntentData() {
        key = getIntent().getStringExtra("SCAN_QRCODE_APPKEY");
        appid = getIntent().getStringExtra("SCAN_QRCODE_APPID");
        urlContent = getIntent().getStringExtra("SCAN_QRCODE_URLCONTENT");
        content = getIntent().getStringExtra("SCAN_QRCODE_CONTENT");
        mName = getIntent().getStringExtra("SCAN_QRCODE_LOGIN_NAME");
        logoUrl = getIntent().getStringExtra("SCAN_QRCODE_LOGIN_LOGO");
        desc = getIntent().getStringExtra("SCAN_QRCODE_LOGIN_DESC");
    }

    private void initView() {
        //扫码登陆
        mLoginRl = findViewById(R.id.scan_result_login_rl);
        //扫码内容
        mContentRl = findViewById(R.id.scan_result_content_rl);
        mTopText = (TextView) findViewById(R.id.scan_result_content_title);
        mContentText = (TextView) findViewById(R.id.scan_result_content);
        mBottomText = (TextView) findViewById(R.id.scan_result_content_bottom);


        mLoginBtn = (TextView) findViewById(R.id.scan_result_login_confirm);
        mCancleBtn = (TextView) findViewById(R.id.scan_result_login_cancle);
        mLoginErrorText = (TextView) findViewById(R.id.scan_result_login_qrcode_error);
        avatar = (ImageView) findViewById(R.id.scan_result_login_icon);
        mLoginName = (TextView) findViewById(R.id.scan_result_login_name);
        mLoginNotify = (TextView) findViewById(R.id.scan_result_login_notify);
        mTopHintContent = (TextView) findViewById(R.id.tv_hint_content);
        // A null or empty key selects the content panel; any other value selects the login panel
        // and hides the top hint.
        if (key != null && !TextUtils.isEmpty(key)) {
            isLogin = true;
            mTitleBar.setTitle(R.string.scan_result_sso_login_title);
            mLoginRl.setVisibility(View.VISIBLE);
            mTopHintContent.setVisibility(View.GONE);
            mContentRl.setVisibility(View.GONE);
            // The default icon is set first, and the same drawable is also passed to the loader
            // for logoUrl.
            avatar.setImageResource(R.drawable.tt_default_sso_login_icon);
            ImageLoaderUtils.loadImageNoFade(this, logoUrl, avatar, R.drawable.tt_default_sso_login_icon);
            mLoginName.setText(mName);
        } else {
            isLogin = false;
            mTitleBar.setTitle(R.string.scan_result);
            mLoginRl.setVisibility(View.GONE);
            mContentRl.setVisibility(View.VISIBLE);
            mTopHintContent.setVisibility(View.VISIBLE);
            // A non-empty URL takes precedence over plain content: the URL is shown with the jump
            // hint, and otherwise the content is shown with the copy hint.
            if (!TextUtils.isEmpty(urlContent)) {
                mContentText.setText(urlContent);
                mBottomText.setText(R.string.scan_result_content_bottom_jump);
                // For a URL containing either of the two listed host names, the top hint that was
                // just made visible is hidden again.
                if (urlContent.contains("tt.myoas.com") || urlContent.contains("ttapi.myoas.com")) {
                    mTopHintContent.setVisibility(View.GONE);
                }
            } else {
                mContentText.setText(content);
                mBottomText.setText(R.string.scan_result_content_bottom_copy);
            }

        }

        // Listeners are attached in both modes, so onClick tells the views apart by id.
        mBottomText.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mCancleBtn.setOnClickListener(this);
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Replaces the inherited left button with a back icon and label that only finish the
        // activity, and hides the right button.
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
        // the bottom text is clickable but does nothing here
        if (id != R.id.scan_result_content_bottom) {
            // Confirm sends state "2" and cancel sends "3"; any other id is ignored.
            if (id == R.id.scan_result_login_confirm) {
                confirmFlag = true;
                authKey("2");
            } else if (id == R.id.scan_result_login_cancle) {
                confirmFlag = false;
                authKey("3");
            }
        }
    }

    /**
     * @param state ２：确定　３：取消
     */
    private void authKey(final String state) {
        // Without a network no request is made, and the screen stays open after the toast.
        if (!NetworkUtils.isNetworkAvailable()) {
            showToast(R.string.no_network_notification);
            return;
        }

        // The base parameter map comes from UrlUtils and is extended with the scanned key, the app
        // id and the state before it is turned into the POST URL for the auth_key endpoint.
        Map<String, Object> params = UrlUtils.getUrlPrivateParamForScanLogin();
        params.put("qr_key", key);
        params.put("qr_appid", appid);
        params.put("qr_state", state);
        String url = UrlUtils.createPostUrl(UrlConstant.TTAPT_MYOAS + "", params, "/c/api/qrcode/auth_key");
        // Results are observed on the main thread because both callbacks show toasts and may call
        // finish.
        ScanNet.sendPostRequest(url, ResLoginQRcodeBean.class).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Response<ResLoginQRcodeBean>>() {
                    @Override
                    public void accept(Response<ResLoginQRcodeBean> response) throws Exception {
                        ResLoginQRcodeBean bean = response.getResult();
                        int code = bean.getCode();
                        int messageRes;
                        // Code 0 means the server accepted the state: a cancel (state "3") shows a
                        // cancelled toast, a confirm closes silently, and in both cases the
                        // activity finishes.
                        if (code == 0) {
                            YZJLog.debugDefault("im-qrLogin onNext loginPC　code: "+bean.getCode()+", msg: "+bean.getMsg());
                            if ("3".equals(state) && !isClosing) {
                               showToast(R.string.scan_manager_login_cancel);
                            }
                            finish();
                            return;
                        } else if (code == 60020) { //二维码不存在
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
                        YZJLog.debugDefault("im-qrLogin onNext　code: "+bean.getCode()+", msg: "+bean.getMsg());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Request failures show the generic error toast and also leave the screen
                        // open.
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
        // The flag is set before super.onDestroy so that replies arriving afterwards skip their
        // toasts.
        isClosing = true;
        super.onDestroy();
    }

    public void showToast(int message) {
        ToastUtils.showShortToastById(this, message);
    }
}
