/*
 * Runs the switch to another company (network) for the signed-in user while a waiting screen is
 * shown. onCreate resets the messaging runtime and push, then initParams reads the target id: an
 * empty id routes straight on, otherwise the IM link is dropped and a token login for that id
 * starts. The login result arrives in a ChangeCommStateListener, which on success clears
 * per-company caches and enters home, and on failure shows a dialog. Two UserPrefs relation flags
 * carry switch state across these steps and are reset on every exit path. Back is blocked until a
 * timer reveals a back button that cancels the pending login.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.config.ICloseDateBase;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.config.UserManager;
import com.melvenix.android.dao.HybridStorageDataHelper;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.data.datamanager.OfficialEmotionDataManager;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.security.SensitivePrefs;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.request.ChangeEnterpriseRequest;
import com.melvenix.android.todo.entity.TodoConfigsManager;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.ui.homemain.menu.source.HomeMenuRepository;
import com.melvenix.android.ui.push.MelvenixPushManager;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.support.net.Chain;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageDiskCacheManager;
import com.ocrm.im.R;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.XTLoginFragment;
import com.galvonex.account.util.RegisterFlowUtil;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.contact.ctutils.DBIndexUploadChecker;
import com.galvonex.erp.model.ErpModel;
import com.galvonex.filemanager.helper.YzjAdvCleanHelper;
import com.galvonex.im.client.IMClient;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.update.mtp.UpdateVersionNewUtil;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.galvonex.utils.ShortcutUtil;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.bridge.operation.cache.WebMemoryStorage;
import com.galvonex.web.helper.WebConfigHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 功能：切换网络
 */
public class SwitchCompanyActivity extends MelveNixFragmentActivity {

    /**
     * Intent extra key holding the id of the company to switch to; an empty or missing value means
     * no switch is attempted.
     */
    public static final String NETWORKID = "networkid";

    /**
     * Shared singleton fetched once per instance; no code in this class reads it.
     */
    private ShellContextParamsModule shellParams = ShellContextParamsModule.getInstance();

    private ImageView backButton;
    /**
     * Started in onCreate and cancelled in onDestroy, so the back-button task cannot fire after
     * the screen is gone.
     */
    private Timer timer;
    private Handler handler;
    /**
     * Handle to the running token login, kept so cancelAndExit can stop it; it stays null if no
     * token was stored and no login started.
     */
    private Chain chain;

    /**
     * Taken from the BUNDLE_COM_FROM_LOGIN extra; it decides whether navigateNext logs out to the
     * login screen or opens home.
     */
    private boolean fromLogin = false;

    private String networkId;//请求切换的公司ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.switch_network);
        // The messaging runtime is reset and push is unregistered before any switch work, so
        // nothing from the old company is received while switching.
        DfineAction.isActive = false;
        fromLogin = getIntent().getBooleanExtra("BUNDLE_COM_FROM_LOGIN", false);
        EcLite.checkMeetingLogout();
        EcLite.reset();
        MelvenixPushManager.unregisterPush(this);
        UIutils.applyStatusBarStyle(this);
        // The Handler is built here on the main thread, so the timer task, which runs on the
        // Timer's own thread, can post the view change back to it.
        handler = new Handler();
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        backButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };
        // After 3500 ms the back button becomes visible, giving the user a way out if the switch
        // is still running.
        timer.schedule(task, 3500);

        init();
    }

    @Override
    protected void onDestroy() {
        if (null != timer) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the user cannot leave mid-switch; the only exits are the delayed
        // back button or the end of the login flow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void init() {
        this.backButton = (ImageView) findViewById(R.id.switch_network_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAndExit();
            }
        });
        initParams();
    }

    private void initParams() {
        networkId = getIntent().getStringExtra(NETWORKID);
        // With no target id there is nothing to switch, so the screen moves on right away and both
        // relation flags are cleared as on any other exit.
        if (StringUtils.isEmpty(networkId)) {//如果请求切换的公司ID为空
            navigateNext();
            finish();
            //进入切换逻辑结束时，标记切公司状态都回到正常状态
            UserPrefs.setIsChgRelation(false);
            UserPrefs.setIsRelation(false);
            return;
        }
        //切换公司时断开IM链接
        IMClient.getInstance().disconnect();
        switchCompanyByToken();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Handles the three outcomes of the token login. All three methods are implemented, so
     * switchCompanyByToken only needs an empty anonymous subclass.
     */
    protected abstract class ChangeCommStateListener implements SchemeUtil.LoginByTokenListener {

        @Override
        public void onLoginSuccess() {
            // On success the group-fetch flag is reset first, and the person cache is cleared only
            // when a database migration is pending.
            IMClient.getInstance().innerGroupFetching.set(false);
            if (DatabaseMigrateUtils.needsDatabaseMigration()) {
                DatabaseMigrateUtils.resetPersonCache();
            }

            DBIndexUploadChecker.getInstance().checkIndexes(new DBIndexUploadChecker.OnCheckListener() {
                @Override
                public void onResult(boolean needUpload) {
                    // Entering home waits for the index check and then the person-info refresh;
                    // only after both callbacks does it post the final step with a 200 ms delay.
                    ActivityIntentTools.notifyPersonInfoUpdated(SwitchCompanyActivity.this, null, new SchemeUtil.UpdatePersonInfoListener() {
                        @Override
                        public void onPersonInfoUpdated() {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    RegisterFlowUtil.getInstance().enterHomeAfterScheme(SwitchCompanyActivity.this);

                                    MelvenixPushManager.clearPushNotifications(SwitchCompanyActivity.this);
                                    sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
                                    TrackUtil.logReport("band_switch_ok");
                                    SwitchCompanyActivity.this.finish();
                                    //切换公司成功将标记还原
                                    UserPrefs.setIsRelation(UserPrefs.isChgRelation());
                                    UserPrefs.setIsChgRelation(false);
                                }
                            }, 200);
                        }
                    }, false, false);
                }
            });

            // These clears run as soon as login succeeds, without waiting for the callbacks above.
            // They drop web, storage, ERP, menu, sensitive and emotion data left from the old
            // company. Hybrid storage is cleared on the database executor rather than here.
            WebConfigHelper.getInstance().reset();
            YzjAdvCleanHelper.clearWebViewData(SwitchCompanyActivity.this);
            YzjAdvCleanHelper.clearAllCaches();
            WebConfigHelper.clearWebViewData(SwitchCompanyActivity.this);
            OCDThreadUtils.INSTANCE.getDbExecutorService().execute(() -> clearHybridStorage());
            StorageDiskCacheManager.getInstance().clearAll(SwitchCompanyActivity.this);
            WebMemoryStorage.INSTANCE.clearAll();
            ErpModel.clearErpInfo();
            HomeMenuRepository.getInstance().clear();
            TodoConfigsManager.getInstance().reload();
            SensitivePrefs.clearSensitiveInfo();
            OfficialEmotionDataManager.clearCache();

            // Starts a version update check once the new company is active.
            UpdateVersionNewUtil updateVersionUtil = new UpdateVersionNewUtil(SwitchCompanyActivity.this);
            updateVersionUtil.startUpdate(false, true);

            ChangeEnterpriseRequest request = new ChangeEnterpriseRequest(new Response.Listener<JSONObject>() {
                @Override
                protected void onSuccess(JSONObject result) {

                }

                @Override
                protected void onFail(NetworkException e) {

                }
            });
            NetManager.getInstance().enqueue(request);
        }

        @Override
        public void onLoginFailed(String errorMessage) {
            //将切换公司状态标记还原
            UserPrefs.setIsChgRelation(false);
            UserPrefs.setIsRelation(false);
            returnAuthFailed(errorMessage);
        }

        @Override
        public void onLoginFallback() {
            //将切换公司状态标记还原
            UserPrefs.setIsChgRelation(false);
            UserPrefs.setIsRelation(false);
            returnAuthFailed(FlutterMultiLangModel.getFormattedText("ext_failed_switch_team", null));
        }

        private void clearHybridStorage() {
            new HybridStorageDataHelper(SwitchCompanyActivity.this)
                    .clearAll();
        }

    }

    /**
     * When started from login, the user is logged out and LoginActivity opens on XTLoginFragment
     * once the database closes. This happens on clean close and on close error alike, but only a
     * clean close resets the badge to 0. Otherwise runtime config is reloaded from prefs and the
     * home class chosen by FoldUtils is started.
     */
    private void navigateNext() {
        if (fromLogin) {
            UserManager.logout(this, new ICloseDateBase() {
                @Override
                public void onDbClose() {
                    ShortcutUtil.updateBadgeCount(getApplicationContext(), 0);
                    FoldUtils.finishSelf();
                    Bundle b = new Bundle();
                    b.putString("extra_show_fagment", XTLoginFragment.class.getSimpleName());

                    ActivityIntentTools.startActivityAndFinish(SwitchCompanyActivity.this, LoginActivity.class, b);
                }

                @Override
                public void onDbCloseException() {
                    FoldUtils.finishSelf();
                    Bundle b = new Bundle();
                    b.putString("extra_show_fagment", XTLoginFragment.class.getSimpleName());

                    ActivityIntentTools.startActivityAndFinish(SwitchCompanyActivity.this, LoginActivity.class, b);
                }
            }, true);
        } else {
            RuntimeConfig.initFromPrefs();
            Intent intent1 = new Intent(this.getApplicationContext(), FoldUtils.getHomeClass());
            this.startActivity(intent1);
        }
    }

    /**
     * Called from the back button; it stops any pending login before leaving, so a late result
     * cannot act on the finished screen.
     */
    private void cancelAndExit() {
        if (null != chain) {
            chain.cancel();
        }
        navigateNext();
        finish();
    }

    private void switchCompanyByToken() {
        String token = UserPrefs.getToken();
        String tid = UserPrefs.getTokenSecret();
        // A token login only starts when a token is stored; without one, the screen waits until
        // the back button appears.
        if (token != null) {
            ChangeCommStateListener listener = new ChangeCommStateListener() {

            };
            chain = SchemeUtil.loginByToken(this, token, tid,
                    networkId, null, listener, false);
        }
        // Web cookies are cleared on the database worker via RxTask, alongside the login rather
        // than before it.
        RxTask.ofDb().fromAction(() -> initEcUtils()).subscribe();
        MelvenixDbBuilder.obtainHelper();
    }

    private static void initEcUtils() throws Exception {
        ECUtils.clearWebCookies(MelvenixApplication.getContext());
    }

    /**
     * Shows the error in a confirm dialog; the screen moves on and finishes only when the user
     * taps the confirm button.
     */
    protected void returnAuthFailed(String errorMessage) {
        DialogFactory.createActivityConfirmDialog(this, null, errorMessage,
                FlutterMultiLangModel.getFormattedText("sure", null), new MyDialogBase.onBtnClickListener() {

                    @Override
                    public void onBtnClick(View dialogView) {
                        navigateNext();
                        finish();
                    }
                });
    }

}
