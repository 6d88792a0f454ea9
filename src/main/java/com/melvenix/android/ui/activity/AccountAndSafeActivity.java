/*
 * Builds the account and security settings screen: onCreate finds the list items and sets their
 * visibility, wires switches and clicks, adjusts dividers, then may start a phone lookup. The
 * lookup result comes back through the OppoLoginViewModel LiveData into handleViewModelResult,
 * which either fills the bound-phone row and caches the data in the static lbsData, or opens
 * OppOForgetPasswordActivity. lbsData is shared with gotoBindPhone and the password row, so both
 * read whatever the last valid lookup stored. Gesture lock state lives in UserPrefs and AppPrefs
 * and is re-read in onResume. Phone binding returns through request code 108 in onActivityResult,
 * and many branches depend on whether getPackageName() equals the empty literal.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.request.GetPersonHidePhoneRequest;
import com.melvenix.android.request.SetPersonHidePhoneRequest;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.unlockgesture.CreateGesturePasswordActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.PhoneUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.android.util.toast.OppoToastUtils;
import com.dornemex.eas.eclite.model.Me;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.alnedex.im.tcAgent.manager.TcAgentImpl;
import com.galvonex.account.domain.Data;
import com.galvonex.account.domain.ViewModelResultBean;
import com.galvonex.account.login.activity.OppOForgetPasswordActivity;
import com.galvonex.account.login.viewmodle.OppoLoginViewModel;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.secret.SecretDataManager;
import com.galvonex.ui.common.CommonListItem;

import java.util.HashMap;
import java.util.Map;

public class AccountAndSafeActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Static, so it outlives this activity and is seen by gotoBindPhone from any caller; it stays
     * null until a lookup's decrypted phone passes the 11-character check, and then holds that
     * lookup's data.
     */
    public static Data lbsData;
    private CommonListItem bindEmailItem;
    private CommonListItem gestureItem;
    private CommonListItem gesturePswItem;
    private CommonListItem bindPhoneItem;
    private CommonListItem phoneHideItem;
    private CommonListItem setPwdItem;
    /**
     * Read from the loginFieldModifyPasswordAppId feature config; a non-empty value is enough on
     * its own to show the password row.
     */
    private String modifyPwdAppId;
    private CommonListItem bindWechatItem;
    private CommonListItem accountSafeItem;
    // 注销
    private CommonListItem destroyAccountItem;
    private View bindPhoneView;
    private View accountSafeTipView;
    /**
     * Assigned in onCreate before setupListeners, which observes its phone-by-job-number LiveData,
     * and before any getPhoneByJobNo call.
     */
    private OppoLoginViewModel loginViewModel;

    /**
     * Runs after updateItemHolders in onCreate, so hiding the row here does not re-run the divider
     * pass.
     */
    private void hidePhoneHideItem() {
        if (getPackageName().equals("")) {
            phoneHideItem.setVisibility(View.GONE);
        }
    }

    /**
     * Enables the top divider on every CommonListItem in the group except the first visible one of
     * each run, and any child that is not a CommonListItem starts a new run. A hidden item met
     * while isFirst is still true fails the visibility test, so it gets a divider and leaves
     * isFirst set. Example: children [A gone, B visible, C visible, header, D visible] give A and
     * C dividers and leave B and D without. Dividers are only switched on, never off, and the
     * method returns quietly when the layout has no such group.
     */
    private void updateItemHolders() {
        ViewGroup accountandsafeItemgroup = findViewById(R.id.accountandsafe_itemgroup);
        if (accountandsafeItemgroup == null) {
            return;
        }
        boolean isFirst = true;
        for (int i = 0; i < accountandsafeItemgroup.getChildCount(); i++) {
            View view = accountandsafeItemgroup.getChildAt(i);
            if (view instanceof CommonListItem) {
                if (isFirst && view.getVisibility() == View.VISIBLE) {
                    isFirst = false;
                } else {
                    CommonListItem item = (CommonListItem) view;
                    if (item.getSingleHolder() != null) {
                        item.getSingleHolder().setTopDividerVisible(true);
                    }
                }
            } else {
                isFirst = true;
            }
        }
    }

    /**
     * Must run after initViews, because every item it touches is looked up there.
     */
    private void setupListeners() {
        if (!getPackageName().equals("")) {
            String phone = UserPrefs.getBindPhone();
            // When VerifyTools.isBlank accepts this value the item shows the unbound label. Otherwise
            // the value goes through SecretDataManager, and only an 11-character result that
            // Utils.isPhoneNumber accepts replaces the text.
            if (VerifyTools.isBlank(phone)) {
                bindPhoneItem.getSingleHolder().setRightText(getString(R.string.account_and_safe_unbounded));
            } else {
                // The decrypted value arrives through a callback; a result that is not exactly 11
                // characters or that Utils.isPhoneNumber rejects leaves the row's existing text
                // untouched.
                SecretDataManager.getInstance().decrypt(phone, new SecretDataManager.ICallBack() {
                    @Override
                    public void onResult(String phone2) {
                        if (phone2.length() == 11 && Utils.isPhoneNumber(phone2)) {
                            String phoneStr = PhoneUtils.formatPhone(phone2);
                            bindPhoneItem.getSingleHolder().setRightText(phoneStr);
                            bindPhoneItem.getSingleHolder().getRightText()
                                    .setTextColor(getResources().getColor(R.color.fc1));
                        }
                    }
                });
            }
        }
        // Switching on only shows the gesture-password row and opens
        // CreateGesturePasswordActivity; nothing is stored here, and onResume re-reads the flags
        // afterwards. Switching off cancels the timer and clears the locked and gesture flags
        // directly.
        gestureItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                gestureItem.getSingleHolder().setChecked(isChecked);
                if (isChecked) {
                    gesturePswItem.setVisibility(View.VISIBLE);
                    //启动创建手势密码提示页面
                    ActivityIntentTools.startActivitySimple(AccountAndSafeActivity.this, CreateGesturePasswordActivity.class);
                    TrackUtil.reportSimpleEvent("menu_newfeature");
                    if (getPackageName().equals("")) {
                        TcAgentImpl.onEvent("Me", "password_protect_type", "手势密码解锁");
                    }
                    Map<String, Object> properties = new HashMap<>();
                    properties.put("is_opengesture", true);
                    // Both branches send setPwdprotect with is_opengesture set to the new switch
                    // state.
                    SensorsManager.track2("setPwdprotect", properties);
                } else {
                    gesturePswItem.setVisibility(View.GONE);
                    Utils.cancelTimer();
                    AppPrefs.setLocked(false);
                    UserPrefs.setGestureStatusEnabled(false);
                    if (getPackageName().equals("")) {
                        TcAgentImpl.onEvent("Me", "password_protect_type", "未设置");
                    }
                    Map<String, Object> properties = new HashMap<>();
                    properties.put("is_opengesture", false);
                    SensorsManager.track2("setPwdprotect", properties);
                }
            }

        });

        bindPhoneItem.setOnClickListener(this);
        setPwdItem.setOnClickListener(this);
        gesturePswItem.setOnClickListener(this);
        accountSafeItem.setOnClickListener(this);
        destroyAccountItem.setOnClickListener(this);

        // The isPressed check limits the request to user taps, so the setChecked calls from the
        // GetPersonHidePhoneRequest callback in initViews do not enqueue a
        // SetPersonHidePhoneRequest. Checked sends 0 and unchecked sends 1. A failed request is
        // only logged; the switch keeps its new position.
        phoneHideItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isShown) {
                if (buttonView.isPressed()) {
                    NetManager.getInstance().enqueue(new SetPersonHidePhoneRequest(
                            isShown ? 0 : 1,
                            new Response.Listener<Boolean>() {
                                @Override
                                protected void onSuccess(Boolean o) {
                                    YZJLog.error("SetPersonHidePhone", o.toString());
                                    if (isShown) {
                                        TcAgentImpl.onEvent("Me", "display phone number_click", "设置展示");
                                    } else {
                                        TcAgentImpl.onEvent("Me", "display phone number_click", "设置不展示");
                                    }
                                }

                                @Override
                                protected void onFail(NetworkException e) {
                                    YZJLog.error("SetPersonHidePhone", e.getErrorMessage());
                                }
                            }
                    ));
                }
            }
        });
        // Every lookup result, whether started by loadPhoneIfNeeded or by the password row,
        // reaches handleViewModelResult through this observer, which is bound to this activity's
        // lifecycle.
        loginViewModel.getGetPhoneByJobNoLiveData().observe(this, bean -> handleViewModelResult(bean));

    }

    /**
     * Called after setupListeners, so the observer is already attached when the lookup begins.
     */
    private void loadPhoneIfNeeded() {
        if (getPackageName().equals("")) {
            getPhoneByJobNo();
        }
    }

    /**
     * Always dismisses the loading dialog that getPhoneByJobNo showed, on success and on failure.
     * Under the package-name match, a success fills the bound-phone row and caches data in
     * lbsData, but only when the decrypted phone passes the 11-character check; a failure shows
     * the unbound label and the message. Otherwise a success opens OppOForgetPasswordActivity with
     * the job number and phone, which is how a tap on the password row finishes outside the
     * package-name match.
     */
    private void handleViewModelResult(ViewModelResultBean bean) {
        LoadingDialog.getInstance().dismissLoading();
        if (getPackageName().equals("")) {
            if (bean.isSuccess() && bean.getDataBean().getResponseBody() != null) {
                Data data = bean.getDataBean().getResponseBody().getData();
                SecretDataManager.getInstance().decrypt(data.getPhone(), new SecretDataManager.ICallBack() {
                    @Override
                    public void onResult(String detailPhone) {
                        if (detailPhone.length() == 11 && Utils.isPhoneNumber(detailPhone)) {
                            String phone = PhoneUtils.formatPhone(detailPhone);
                            bindPhoneItem.getSingleHolder().setRightText(phone);
                            bindPhoneItem.getSingleHolder().getRightText()
                                    .setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_1));
                            lbsData = data;
                        }
                    }
                });
            } else {
                bindPhoneItem.getSingleHolder().setRightText(getString(R.string.account_and_safe_unbounded));
                OppoToastUtils.INSTANCE.showText(bean.getMsg(), this);
            }
        } else {
            if (bean.isSuccess() && bean.getDataBean().getResponseBody() != null) {
                Data data = bean.getDataBean().getResponseBody().getData();
                OppOForgetPasswordActivity.start(this, data.getJobNo(), data.getPhone());
            } else {
                OppoToastUtils.INSTANCE.showText(bean.getMsg(), this);
            }
        }
    }

    /**
     * Static, so other screens can start the bind flow too. Both targets use request code 108,
     * which the calling activity's onActivityResult has to handle, as this activity does. Under
     * the package-name match the number comes from lbsData instead of UserPrefs, and a null
     * lbsData makes phone null, so the replace-phone screen opens.
     */
    public static void gotoBindPhone(Activity activity) {
        String phone = UserPrefs.getBindPhone();
        if (activity.getPackageName().equals("")) {
            if (lbsData != null) {
                phone = lbsData.getPhone();
            } else {
                phone = null;
            }
        }
        // When VerifyTools.isBlank accepts the phone, OppoReplacePhoneActivity opens with source 0;
        // otherwise MobileBindReplacePhoneActivity receives the current number.
        if (VerifyTools.isBlank(phone)) {
            Intent it = new Intent(activity, OppoReplacePhoneActivity.class);
            it.putExtra("MobileBindFromWhere", 0);
            activity.startActivityForResult(it, 108);
        } else {
            Intent it = new Intent(activity, MobileBindReplacePhoneActivity.class);
            it.putExtra("MobileBindPhoneNumber", phone);
            activity.startActivityForResult(it, 108);
        }
    }

    /**
     * Visibility is set in layers, with later steps overriding earlier ones. Wechat and email
     * first depend on saved bindings, then bind phone, email and wechat are all forced to GONE,
     * the package-name match hides more rows, and bind phone is finally made VISIBLE. The earlier
     * email and wechat branches therefore only leave their right-side text and arrow behind.
     */
    private void initViews() {
        bindEmailItem = findViewById(R.id.rl_accountandsafe_bindemail);
        gestureItem = findViewById(R.id.set_gesture);
        gesturePswItem = findViewById(R.id.set_gesture_psw);
        // The switch counts as on when either the gesture flag or the locked flag is set; the
        // password row is only ever shown here, never hidden.
        gestureItem.getSingleHolder().setChecked(UserPrefs.isGestureStatusEnabled() || AppPrefs.isLocked());
        if (UserPrefs.isGestureStatusEnabled() || AppPrefs.isLocked()) {
            gesturePswItem.setVisibility(View.VISIBLE);
        }
        bindPhoneView = findViewById(R.id.rl_setting_bindphone_view);
        bindPhoneItem = findViewById(R.id.rl_setting_bindphone);
        phoneHideItem = findViewById(R.id.set_phone_hide);
        // Asynchronous: the switch is checked when the server returns false and when the request
        // fails, and unchecked when it returns true. The result may arrive after setupListeners
        // has attached its listener, which the isPressed check there accounts for.
        NetManager.getInstance().enqueue(new GetPersonHidePhoneRequest(new Response.Listener<Boolean>() {
            @Override
            protected void onFail(NetworkException e) {
                phoneHideItem.getSingleHolder().setChecked(true);
                YZJLog.error("GetPersonHidePhone", e.getErrorMessage());
            }

            @Override
            protected void onSuccess(Boolean o) {
                phoneHideItem.getSingleHolder().setChecked(!o);
            }
        }));
        setPwdItem = findViewById(R.id.rl_set_pwd);
        bindWechatItem = findViewById(R.id.rl_setting_bindwechat);

        accountSafeItem = findViewById(R.id.layout_account_safe);
        destroyAccountItem = findViewById(R.id.rl_setting_destroy_account);
        accountSafeTipView = findViewById(R.id.layout_account_safe_tip);

        if (UserPrefs.isAccountBindedWechat()) {
            bindWechatItem.getSingleHolder().setRightText(getString(R.string.account_and_safe_binded));
        } else {
            bindWechatItem.setVisibility(View.GONE);
        }
        //判断需不需要显示绑定邮箱
        if (StringUtils.isBlank(UserPrefs.getBindEmail())) {
            bindEmailItem.setVisibility(View.GONE);
            bindEmailItem.getSingleHolder().setArrowVisibility(View.GONE);
        } else {
            bindEmailItem.getSingleHolder().setRightText(UserPrefs.getBindEmail());
        }

        bindPhoneItem.setVisibility(View.GONE);
        bindEmailItem.setVisibility(View.GONE);
        bindWechatItem.setVisibility(View.GONE);
        modifyPwdAppId = FeatureConfigsManager.getInstance().getString("loginFieldModifyPasswordAppId", null);
        // Either condition alone shows the password row: a non-empty modifyPwdAppId or a true
        // jobNoLogin flag.
        if (!TextUtils.isEmpty(modifyPwdAppId) || FeatureConfigsManager.getInstance().getBoolean("jobNoLogin", false)) {
            setPwdItem.setVisibility(View.VISIBLE);
        }

        if (getPackageName().equals("")) {
            bindEmailItem.setVisibility(View.GONE);
            accountSafeItem.setVisibility(View.GONE);
            accountSafeTipView.setVisibility(View.GONE);
            phoneHideItem.setVisibility(View.GONE);
        }
        bindPhoneItem.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a loading dialog that only handleViewModelResult dismisses, so the LiveData observer
     * from setupListeners must be attached before this is called.
     */
    public void getPhoneByJobNo() {
        LoadingDialog.getInstance().showLoading(this, "");
        loginViewModel.getPhoneByJobNo(Me.get().jobNo);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(R.string.ext_53);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 108 matches the request code used by both targets in gotoBindPhone. The returned
        // MobileBindPhoneNumber is decrypted and shown only when it is 11 characters and passes
        // Utils.isPhoneNumber. Other result codes or a null intent leave the row unchanged, and
        // super is still called for every request.
        if (108 == requestCode) {
            if (resultCode == RESULT_OK && data != null) {
                String postPhone = data.getStringExtra("MobileBindPhoneNumber");
                SecretDataManager.getInstance().decrypt(postPhone, new SecretDataManager.ICallBack() {
                    @Override
                    public void onResult(String phone) {
                        if (phone.length() == 11 && Utils.isPhoneNumber(phone)) {
                            String phoneStr = PhoneUtils.formatPhone(phone);
                            bindPhoneItem.getSingleHolder().setRightText(phoneStr);
                            bindPhoneItem.getSingleHolder().getRightText()
                                    .setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_1));
                        }
                    }
                });
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Under the package-name match the password screen opens from the cached lbsData, and
            // if no lookup has stored it yet the tap only logs. Otherwise the lookup starts now,
            // and handleViewModelResult opens the screen when the result arrives.
            case R.id.rl_set_pwd:
                // 神策埋点 点击修改密码埋点
                SensorsManager.track2("resetPwd", null);
                SensorsManager.isNeedTrack = true;
                if (getPackageName().equals("")) {
                    if (lbsData != null) {
                        OppOForgetPasswordActivity.start(this, lbsData.getJobNo(), lbsData.getPhone());
                    } else {
                        YZJLog.errorDefault("lbsData 为 null");
                    }
                } else {
                    // 获取工号和手机号
                    getPhoneByJobNo();
                }
                break;
            case R.id.set_gesture_psw:
                ActivityIntentTools.startActivitySimple(AccountAndSafeActivity.this, CreateGesturePasswordActivity.class);
                TrackUtil.reportSimpleEvent("menu_newfeature");
                break;
            case R.id.rl_setting_bindphone://绑定手机号
                gotoBindPhone(this);
                break;
            case R.id.layout_account_safe:
                ActivityIntentTools.startActivitySimple(AccountAndSafeActivity.this, ShowTrustedDeviceListActivity.class);
                // 管理设备点击埋点
                TcAgentImpl.onEvent("Me", "manage device_click");
                break;
            case R.id.rl_setting_destroy_account:
                ActivityIntentTools.startActivitySimple(AccountAndSafeActivity.this, AccountCancellationActivity.class);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.act_accountandsafe);
        // Obtained before initViews so the observer registration in setupListeners can use it.
        loginViewModel = ViewModelProviders.of(this).get(OppoLoginViewModel.class);
        initActionBar(this);
        fullMyStatusBar(R.color.background_common_2);

        // The order matters: items are found before listeners attach, the divider pass runs after
        // initViews has set visibility, and the lookup starts only once its observer exists.
        initViews();
        setupListeners();
        updateItemHolders();
        hidePhoneHideItem();
        loadPhoneIfNeeded();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the prefs each time the screen returns, for example after
        // CreateGesturePasswordActivity, so the switch reflects what was actually saved. The
        // password row is only shown here, never hidden; hiding is left to the switch listener.
        gestureItem.getSingleHolder().setChecked(UserPrefs.isGestureStatusEnabled() || AppPrefs.isLocked());
        if (UserPrefs.isGestureStatusEnabled() || AppPrefs.isLocked()) {
            gesturePswItem.setVisibility(View.VISIBLE);
        }
    }
}
