/*
 * Runs the launch screen: it checks free storage, a login deep link and the device model, reads
 * the launch extras, then shows either a downloaded splash ad or the company name and logo before
 * sending the user on. The ad timer, the image-load timeout, the company timer, the skip tap and
 * the return from an ad page all call gotoWhere. gotoWhere is guarded by an AtomicBoolean so it
 * runs once, and it chooses the login screen, the one-time upgrades, the welcome/login flow or the
 * home screen. getIntent is overridden so that every read here sees the wrapped nextIntent when
 * start or startHome passed one. The two static methods are how other code relaunches this screen.
 */
package com.melvenix.android.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.melvenix.android.config.ICloseDateBase;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.config.UserManager;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.flutter.activity.FlutterLoginActivity;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.KDImageLoadListener;
import com.melvenix.android.manager.AdsManager;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.ui.push.HuaWeiMessageReceiver;
import com.melvenix.android.update.UpgradTo30;
import com.melvenix.android.update.UpgradTo509;
import com.melvenix.android.update.UpgradTo608;
import com.melvenix.android.update.UpgradTo700;
import com.melvenix.android.update.UpgradTo701;
import com.melvenix.android.update.UpgradTo810;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.DistinguishRom;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.ImageUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.PushMsgExtData;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.channel.YzjChannel;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.router.app.AppFoldRouterManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.tencent.bugly.library.Bugly;
import com.galvonex.ProductFlavors;
import com.galvonex.account.login.SchemeControl;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.contact.ctutils.DBIndexUploadChecker;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.erp.alias.ErpAliasManager;
import com.galvonex.erp.model.local.ErpResRepositories;
import com.galvonex.logsdk.LogManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.meeting.scheme.MeetingSchemeActivity;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.utils.HttpUtil;
import com.galvonex.shortcut.ShortcutCase;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.utils.DeviceIDManager;
import com.galvonex.utils.DistinguishRomX;
import com.galvonex.utils.SoundPoolUtil;
import com.galvonex.utils.StatusBarMan;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends KDBaseActivity {

    public static final String TAG = StartActivity.class.getSimpleName();

    /**
     * A push deep link with no real target; gotoFrame treats a data URI equal to this exactly like
     * having no URI at all.
     */
    private static final Uri HUAWEI_PUSH_URI = Uri.parse("hwpushscheme://com.melvenix.client.hwpush/deeplink?");

    /**
     * Set the first time gotoWhere runs and never reset, so later timer firings or taps return at
     * once. If the token check inside gotoWhere takes over, the flag still stays set, so no timer
     * can route the user afterwards.
     */
    private final AtomicBoolean gotoWhereStarted = new AtomicBoolean(false);

    /**
     * Filled by initParams from the stored token and token secret, not from an account record;
     * clearUserDataIfChanged only checks whether each one is blank.
     */
    private String accountName, accountId;
    private String userName;
    private String adDetailUrl;
    private String thirdToken;
    private LinearLayout companyLogoLayout;
    private LinearLayout sloganLayout;
    private ImageView companyLogoImage;
    private ImageView defaultImage;
    private View rootLayout;
    private TextView defaultText;
    private TextView defaultSubText;
    private ImageView topImage;
    /**
     * Style passed to the image loader for the ad; showAdImage forces it back to 0 for full-screen
     * ads.
     */
    private int adImageStyle = 0;
    private ImageView fullAdImage;
    private ImageView adImage;
    private TextView timeText;
    private ImageView middleImage;
    private TextView erpTipsText;
    private TextView companyNameText;
    private CountDownTimer adTimer;
    // 广告图片加载超时倒计时，超时未加载完成则直接跳转
    private CountDownTimer imageLoadTimer;
    // 如果显示公司名称和logo的相关倒计时
    private CountDownTimer companyTimer;
    private ScheduledFuture<?> scheduledTask;
    /**
     * Created in checkAdAndLoad before the offline check, so both the ad timer and the company
     * timer find it non-null when they post their what=16 seconds messages.
     */
    private Handler countdownHandler;

    private String source;

    /**
     * Set by parseEmuiFlags from the launch flags, and later read by startHomeActivity as an extra
     * for the home screen.
     */
    private boolean fromEmuiNewTask = false;

    /**
     * Runs once from onCreate, through requestPermissionCheck. On the very first app creation with
     * no stored device id, the first-create flag is cleared before reloadDeviceId. That way, if
     * reloadDeviceId restarts the process, the new process skips this branch instead of looping.
     */
    private void handlePermissionResult() {
        FileUtils.initPaths();
        YZJLog.debug(TAG, "permissionAfter");
        boolean firstStart = AppPrefs.isAppFirstCreate();
        if (firstStart) {
            String deviceId = getStoredDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                AppPrefs.setAppFirstCreate(false);
                reloadDeviceId();
            }
        }
        AppPrefs.setAppFirstCreate(false);
        // When the intent carries a token that needs verifying, SchemeUtil takes over and the ad
        // flow never starts.
        boolean needVerify = SchemeUtil.handleTokenIntent(this);
        YZJLog.debug(TAG, "permissionAfter#needVerify：" + needVerify);
        if (needVerify) {
            return;
        }
        checkAdAndLoad();
    }

    /**
     * Fallback splash used offline, when no ad is available, or after the ad callback. If any step
     * throws, it routes immediately and skips the 1 s company countdown.
     */
    private void showCompanyInfo() {
        try {
            YZJLog.debug(TAG, "showCompanyNameAndLogo");
            adImage.setVisibility(View.GONE);
            companyLogoLayout.setVisibility(View.GONE);
            // The usable height is the display height minus 100 dp. For example, 2000 px minus 300
            // px (100 dp at density 3) gives 1700.
            int totalHeight = getWindowManager().getDefaultDisplay().getHeight() - Utils.dp2px(StartActivity.this, 100);
            int childView_x1 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int childView_y1 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            companyLogoLayout.measure(childView_x1, childView_y1);
            int childHeight = companyLogoLayout.getMeasuredHeight();
            // Places the block a bit above centre. With totalHeight 1700 and a measured child of
            // 200, (1500 / 1.6) * 0.6 = 562.5, which is truncated to a top padding of 562 px.
            int paddingTop = (int) (((totalHeight - childHeight) / 1.6) * 0.6);
            companyLogoLayout.setPadding(0, paddingTop, 0, 0);
            if (Me.get().getCurrentCompanyName() != null) {
                companyNameText.setText(Me.get().getCurrentCompanyName());
            }
            // A non-empty logo id is turned into a URL first. An empty one is passed to the loader
            // unchanged.
            String cid = TeamPrefs.getCurrentCompanyLogo();
            if (!TextUtils.isEmpty(cid)) {
                cid = ImageUtils.toImageUrl(cid);
            }
            ImageLoaderUtils.loadStyledAppIcon(StartActivity.this, cid, companyLogoImage,
                    0, true);
        } catch (Exception e) {
            gotoWhere();
            return;
        }
        startCompanyCountdown();
    }

    /**
     * Handles a data URI whose host is "login". It copies the account and password query values
     * into LoginActivity, which opens on the phone-login fragment, then finishes this screen.
     * Returning true tells onCreate to stop before any layout or routing work.
     */
    private boolean handleLoginScheme() {
        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            if (uri != null &&
                    TextUtils.equals(uri.getHost(), "login")) {
                YZJLog.debug("im-start", "login 1");
                String account = uri.getQueryParameter("account");
                String password = uri.getQueryParameter("password");

                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
                intent.putExtra("account", account);
                intent.putExtra("password", password);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                finish();
                YZJLog.debug(TAG, "start to LoginActivity");
                return true;
            }
        }
        return false;
    }

    // 加载开屏广告，无网络时显示公司名称和logo
    @SuppressLint("HandlerLeak")
    private void checkAdAndLoad() {

        // A shortcut launch with a schemeShortUrl skips the ad and meeting checks entirely.
        // gotoFrame later parses that extra as the target URI.
        if (isShortcutIntent()) {
            gotoWhere();
            return;
        }

        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Meeting deep links are handed to their own activity and this screen closes, without
        // going through gotoWhere.
        if (uri != null && TextUtils.equals(uri.getHost(), "meeting")) {
            MeetingSchemeActivity.start(this, getIntent());
            finish();
            YZJLog.debug(TAG, "checkAdAndLoad#uri ！= null");
            return;
        }

        AdsManager.syncFromRemote();

        // The no-argument Handler binds to the current thread's looper. Since this runs from
        // onCreate on the UI thread, handleMessage may touch timeText. Message what=16 carries the
        // remaining whole seconds as a Long.
        countdownHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 16) {
                    long time = (Long) msg.obj;
                    timeText.setText(time + " | 跳过");
                }
            }

        };

        // Without a connection no ad is requested; the company splash is shown and its own 1 s
        // timer does the routing.
        if (!NetworkUtils.isNetworkConnected()) {
            showCompanyInfo();
            return;
        }

        // Starts a 3 s safety timer now. If the ad image hasn't finished loading by then, its
        // onFinish routes the user; showAdImage cancels it once the image is in.
        startImageLoadCountdown();

        // Only created here, not started; showAdImage starts it after the ad image has loaded, so
        // the 3 s ad display counts from when the image appears.
        adTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onFinish() {
                gotoWhere();
                YZJLog.debug(StartActivity.TAG, "countDownTimer#onFinish");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the value, so 2400 ms left shows "2 | 跳过" on the skip
                // label.
                long count = millisUntilFinished / 1000;
                countdownHandler.obtainMessage(16, count).sendToTarget();
                YZJLog.debug(StartActivity.TAG, "countDownTimer#onTick:" + count);
            }
        };
        // The callback receives null when there is no ad to show; showAdImage then switches to the
        // company splash.
        AdsManager.showAd("index", this::showAdImage);
    }

    @Override
    public boolean enableUnlock() {
        return false;
    }

    @Override
    public Intent getIntent() {
        // When start or startHome wrapped a target intent under "nextIntent", that inner intent is
        // returned instead. Every extra, data URI, flag and action read in this class then comes
        // from it.
        Intent intent = super.getIntent();
        if (intent.hasExtra("nextIntent")) {
            return intent.getParcelableExtra("nextIntent");
        }
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 is the one handleAdClick uses when opening the ad page. The ad timer was
        // cancelled at that point, so coming back from the page is what continues routing.
        if (requestCode == 3) {
            gotoWhere();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Marked before super.onCreate so the push handling below sees a cold start; onPause
        // clears it again.
        MelvenixConfiguration.coldStart = true;
        super.onCreate(savedInstanceState);

        StatusBarMan barMan = new StatusBarMan();
        barMan.setStatusBarMode(2);
        barMan.setNavBarMode(2);
        barMan.apply(this);
        parseEmuiFlags();
        handleHuaweiPush();
        SchemeControl.getInstance().clearParams();
        // The search and scan shortcuts are only added for packages that are neither no-shortcut
        // nor custom.
        if (!AppPackageNameUtils.isNoShortcutPackage(this) && !AppPackageNameUtils.isCustomPackage(this)) {
            ShortcutCase.addSearchAndScanShortcuts(this);
        }
        // The layout must be set before initLayout runs its findViewById calls further down.
        DataBindingUtil.setContentView(this, R.layout.act_start);
        BusProvider.register(this);
        long availableSpace = AndroidUtils.getAvailableStorageSize();
        // Compared against 5 * 1024 * 1024 = 5,242,880. Below that, the toast is shown from a
        // background task, the thread waits 1.5 s so it can appear, and then the process is
        // killed.
        if (availableSpace < 5 * 1024 * 1024) {
            RxTask.ofDefault().fromAction(this::showRomFullToast).subscribe();
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
            YZJLog.debug(TAG, "start page killProcess");
            return;
        }

        // A login deep link leaves right away, so none of the layout, emulator, intent or
        // permission steps below run.
        if (handleLoginScheme()) {
            YZJLog.debug(TAG, "start to login page");
            return;
        }

        // Order matters: views are looked up first, the intent extras are read before init uses
        // userName and thirdToken, and the permission step then starts the ad or routing flow.
        initLayout();
        checkEmulator();
        parseIntentParams();
        init();

        String name = UserPrefs.getMigratedString(UserPrefs.getInputJobNo());
        YZJLog.debug(TAG, "onCreate#name：" + name);
        requestPermissionCheck();
        trackFirstStart();
    }

    @Override
    protected void onDestroy() {
        // Stops the ad and image-load timers and cancels the scheduled task so none of them fire
        // after the screen is gone.
        LoadingDialog.getInstance().dismissLoading();
        BusProvider.unregister(this);
        if (adTimer != null) {
            adTimer.cancel();
        }
        if (imageLoadTimer != null) {
            imageLoadTimer.cancel();
        }
        if (scheduledTask != null && !scheduledTask.isCancelled()) {
            scheduledTask.cancel(true);
            scheduledTask = null;
        }
        if (countdownHandler != null) {
            countdownHandler.removeMessages(17);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the splash can't be dismissed while routing is pending.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MelvenixConfiguration.coldStart = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * initParams must run before clearUserDataIfChanged, because the logout decision reads the
     * accountName and accountId it loads. A failure to reset the fold state is logged and doesn't
     * stop startup.
     */
    private void init() {
        FoldUtils.finishSelf();
        initParams();
        clearUserDataIfChanged();
        SoundPoolUtil.getInstance();
        try {
            AppFoldRouterManager.AppFold.getAppFoldService().resetFoldState();
        } catch (Throwable e) {
            YZJLog.error("StartActivity", "fold:" + e);
        }
    }

    /**
     * Logs out without waiting, using empty database-close callbacks. This happens when a
     * third-party token is present, and again when a user_name was passed and the stored token or
     * secret is blank or the stored account differs. Both checks can fire in one call.
     */
    private void clearUserDataIfChanged() {
        // 带有第三方 token 时先退出当前帐号
        if (StringUtils.isNotBlank(thirdToken)) {
            UserManager.logout(this,
                    new ICloseDateBase() {
                        @Override
                        public void onDbClose() {

                        }

                        @Override
                        public void onDbCloseException() {

                        }
                    }, false);
        }
        /**
         * 当登录帐号和上次存的发送缓存的帐号不相同是，需要进行数据清理
         */
        if (StringUtils.isNotBlank(userName)) {
            if (!StringUtils.isNotBlank(accountName)
                    || !StringUtils.isNotBlank(accountId)
                    || !userName.equals(UserPrefs.getUserAccount())) {
                UserManager.logout(this,
                        new ICloseDateBase() {
                            @Override
                            public void onDbClose() {

                            }

                            @Override
                            public void onDbCloseException() {

                            }
                        }, false);
            }
        }
    }

    /**
     * Returns false when the ROM name check doesn't match, leaving fromEmuiNewTask false. Flags
     * are compared for equality, not as bit masks. Exactly NEW_TASK, or exactly
     * NEW_TASK|SINGLE_TOP|REORDER_TO_FRONT, sets the field true, and any other combination sets it
     * false.
     */
    private boolean parseEmuiFlags() {
        if (!"EMUI".equals(DistinguishRomX.getRomName())) {
            return false;
        }
        final Intent intent = getIntent();
        if (intent != null) {
            int flags = intent.getFlags();
            if (flags != Intent.FLAG_ACTIVITY_NEW_TASK) {
                if (flags == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)) {
                    fromEmuiNewTask = true;
                } else {
                    fromEmuiNewTask = false;
                }
            } else {
                fromEmuiNewTask = true;
            }
        }
        return true;
    }

    private void initParams() {
        // accountName holds the token and accountId the token secret; they are only tested for
        // blankness later.
        accountName = UserPrefs.getToken();
        accountId = UserPrefs.getTokenSecret();
        RuntimeConfig.initFromPrefs();
        resetLoginFlags();
    }

    /**
     * Sets up the splash in layers. setChannelImage, setupErpLayout and applyPackageLayout may
     * each replace middleImage, so the last one that applies wins, with applyPackageLayout last.
     */
    private void initLayout() {
        adImage = (ImageView) findViewById(R.id.iv_ad);
        fullAdImage = (ImageView) findViewById(R.id.iv_ad_full);
        timeText = (TextView) findViewById(R.id.tv_time);
        middleImage = (ImageView) findViewById(R.id.img_pic_middle);
        erpTipsText = (TextView) findViewById(R.id.tv_erp_tips);
        companyLogoLayout = (LinearLayout) findViewById(R.id.ll_show_company_logo_and_name);
        companyNameText = (TextView) findViewById(R.id.tv_company_name);
        companyLogoImage = (ImageView) findViewById(R.id.iv_company_logo);
        companyLogoLayout.setVisibility(View.GONE);
        defaultImage = findViewById(R.id.start_default_img);
        rootLayout = findViewById(R.id.tt_root_layout);
        defaultText = findViewById(R.id.start_default_text);
        defaultSubText = findViewById(R.id.start_default_subtext);
        sloganLayout = findViewById(R.id.ll_slogan);
        topImage = findViewById(R.id.start_drp_top_img);
        setChannelImage();
        setupErpLayout();
        applyPackageLayout();
    }

    private void startCompanyCountdown() {
        // A single 1 s window: onTick posts the seconds to countdownHandler, and onFinish routes
        // through gotoWhere.
        companyTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onFinish() {
                gotoWhere();
                YZJLog.debug(StartActivity.TAG, "countDownCompanyNameAndLogo#onFinish");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                long count = millisUntilFinished / 1000;
                countdownHandler.obtainMessage(16, count).sendToTarget();
                YZJLog.debug(StartActivity.TAG, "countDownCompanyNameAndLogo#onTick:" + count);
            }
        };
        companyTimer.start();
    }

    private void startImageLoadCountdown() {
        imageLoadTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onFinish() {
                YZJLog.infoWithTag(StartActivity.TAG, "countLoadImageError#onFinish");
                gotoWhere();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                YZJLog.infoWithTag(StartActivity.TAG, "countLoadImageError#onTick");
            }
        };
        imageLoadTimer.start();
    }

    private void resetLoginFlags() {
        // Each launch resets automatic screenshot upload to off and turns its tip back on.
        UserPrefs.setAutoUploadScreenshot(false);
        UserPrefs.setAutoUploadScreenshotTip(true);
    }

    private void setChannelImage() {
        //渠道华为的中间图片特别
        try {
            // One specific channel value swaps in its own middle slogan image. Any failure reading
            // the channel is ignored and leaves the default image.
            String channel = YzjChannel.getChannel();
            if (!StringUtils.isEmpty(channel)) {
                if ("huawei".equals(channel)) {
                    middleImage.setImageResource(R.drawable.lauchscreen_img_slogan1080_huawei);
                }
            }
        } catch (Exception e) {
        }
    }

    private void trackFirstStart() {
        Intent intent = getIntent();
        //首次安装命中隐私协议那一刻，跳转到闪屏页上报一次。
        boolean b = intent.getBooleanExtra("firstStart", false);
        if (b) {
            SensorsManager.PrivacyProtocol.trackPrivacyAgree(true);
        }
    }

    /**
     * Runs on an RxTask background thread. Looper.prepare gives that thread a looper, which Toast
     * needs when it is created off the main thread.
     */
    private void showRomFullToast() throws Exception {
        Looper.prepare();
        Toast.makeText(getApplicationContext(),
                FlutterMultiLangModel.getFormattedText("toast_rom_is_full", null),
                Toast.LENGTH_SHORT).show();
        Looper.loop();
    }

    private void setupErpLayout() {
        // Custom flavors keep their own splash. For others with an erpId, the ERP logo replaces
        // the middle image when one is registered, and the tips text is hidden either way.
        if (ProductFlavors.isCustomFlavor()) {
            return;
        }
        String erpId = Me.get().erpId;
        if (!TextUtils.isEmpty(erpId)) {
            ErpResRepositories.ErpRes erpRes = ErpResRepositories.getErpRes(erpId);
            if (erpRes != null) {
                middleImage.setImageResource(erpRes.logoRes);
            }
            erpTipsText.setVisibility(View.GONE);
        }
    }

    /**
     * 设置LOGO
     */
    private void applyPackageLayout() {
        // The package that matches the R class's package gets the drp artwork: text hidden, top
        // image kept in layout but invisible, no top margin, and the slogan shown. Custom packages
        // and all other packages hide rootLayout.
        if (getPackageName().equals("com.ocrm.im")) {
            defaultText.setVisibility(View.GONE);
            defaultSubText.setVisibility(View.GONE);
            topImage.setVisibility(View.INVISIBLE);
            defaultImage.setImageResource(R.drawable.ic_drp_start_image);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) defaultImage.getLayoutParams();
            params.topMargin = 0;
            defaultImage.setLayoutParams(params);
            sloganLayout.setVisibility(View.VISIBLE);
            middleImage.setImageResource(R.drawable.drp_slogan);
            erpTipsText.setVisibility(View.GONE);
        } else if (getPackageName().equals("")) {
            rootLayout.setVisibility(View.GONE);
            sloganLayout.setVisibility(View.GONE);
        } else if (getPackageName().equals("")) {
            defaultText.setText(FlutterMultiLangModel.getFormattedText("start_lbs_text", null));
            defaultText.setTextSize(34f);
            defaultText.setTextColor(SkinManager.INSTANCE.getColor(R.color.orange_common_2));
            defaultSubText.setText(FlutterMultiLangModel.getFormattedText("start_lbs_subTitle", null));
            defaultSubText.setLetterSpacing(0.5f);
            defaultSubText.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_1));
            defaultImage.setImageResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.ic_lbs_start_image));
            ViewGroup.LayoutParams layoutParams = defaultImage.getLayoutParams();
            layoutParams.width = DensityUtil.dip2px(this, 280);
            layoutParams.height = DensityUtil.dip2px(this, 339);
            defaultImage.setLayoutParams(layoutParams);
        } else if (getPackageName().equals("")) {
            defaultText.setVisibility(View.GONE);
            defaultSubText.setVisibility(View.GONE);

            defaultImage.setImageResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.ic_asb_start_image));
            ViewGroup.LayoutParams layoutParams = defaultImage.getLayoutParams();
            layoutParams.width = DensityUtil.dip2px(this, 281);
            layoutParams.height = DensityUtil.dip2px(this, 338);
            defaultImage.setLayoutParams(layoutParams);
        } else if (AppPackageNameUtils.isCustomPackage(this)) {
            rootLayout.setVisibility(View.GONE);
        } else {
            rootLayout.setVisibility(View.GONE);
        }
    }

    private String getStoredDeviceId() {
        // Reads "deviceID" from the private "system" preferences. A missing value comes back as an
        // empty string, which handlePermissionResult treats as "no device id yet".
        return AndroidUtils.getAppContext().getSharedPreferences("system",
                Context.MODE_PRIVATE).getString("deviceID", "");
    }

    private void requestPermissionCheck() {
        handlePermissionResult();
    }

    private void checkEmulator() {
        // A comma-separated list of device model names, compared exactly; a model containing
        // "iToolsAVM" is caught by the separate substring check below. finish only schedules
        // closing, so onCreate still goes on through parseIntentParams, init and the permission
        // flow.
        String emulator = "sdk,Droid4X-WIN,NoxW,XXEmulator,MEmu,tiantian";
        if (StringUtils.isBlank(emulator)) {
            return;
        }
        List<String> emu = Arrays.asList(emulator.split(","));
        String name = AndroidUtils.System.getModel();
        if (emu.contains(name)) {
            ToastUtils.showShortToastText(this,
                    FlutterMultiLangModel.getFormattedText("toast_no_run_in_vm", null));
            finish();
        }

        if (name.contains("iToolsAVM")) {
            ToastUtils.showLongToastText(this,
                    FlutterMultiLangModel.getFormattedText("toast_no_run_in_vm", null));
            finish();
        }
    }

    private void parseIntentParams() {
        source = getIntent().getStringExtra("source");
        thirdToken = getIntent().getStringExtra("third_token");
        boolean encoded = getIntent().getBooleanExtra("UrlEncoded", false);
        if (encoded) {
            try {
                String tmpUserName = getIntent().getStringExtra("user_name");
                userName = URLDecoder.decode(tmpUserName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        } else {
            userName = getIntent().getStringExtra("user_name");
        }
        YZJLog.debugDefault("Get param from third party application.hasParamThirdToken =" + !TextUtils.isEmpty(thirdToken));
    }

    /**
     * An empty id from DeviceIDManager triggers a full restart. Otherwise the id is pushed into
     * the refreshed user agent, the network manager, the error reporter's user id and the log
     * manager's client id.
     */
    public void reloadDeviceId() {
        String godDeviceId = DeviceIDManager.getInstance().fetchDeviceId();
        YZJLog.debug(TAG, "reloadDeviceId#godDeviceId:" + godDeviceId);
        if (TextUtils.isEmpty(godDeviceId)) {
            restartApp();
            return;
        }
        HttpUtil.refreshUserAgent();
        NetManager.getInstance().setUserAgent(HttpUtil.getUserAgent());
        Bugly.updateUserId(YzjFoundationEnv.getApplication(), godDeviceId);
        LogManager.getInstance().setClientId(godDeviceId);
    }


    /**
     * Starts a fresh StartActivity from the application context, which needs NEW_TASK, then
     * finishes and kills the current process so the new one starts clean.
     */
    public void restartApp() {
        Intent intent = new Intent(MelvenixApplication.getContext(), StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MelvenixApplication.getContext().startActivity(intent);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * A data URI with a "qing" query value goes to the phone-login screen, with every query
     * parameter copied as a string extra. Otherwise the Flutter login starts with false on the
     * app's first start and true afterwards.
     */
    private void gotoWelcome() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            YZJLog.debug("melvenix", uri.toString());
            String qing = uri.getQueryParameter("qing");
            if (!TextUtils.isEmpty(qing)) {
                Intent saasIntent = new Intent(this, LoginActivity.class);
                saasIntent.putExtra("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
                String query = uri.getQuery();
                for (String key : Utils.parseQueryParamNames(query)) {
                    saasIntent.putExtra(key, uri.getQueryParameter(key));
                }
                startActivity(saasIntent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                finish();
                return;
            }
        }

        // For no-guide, custom and no-welcome packages, or when the disableFeatures config text
        // contains "firstStart" anywhere, the first-start flag is cleared first, so the second
        // Flutter login branch is taken.
        if (AppPackageNameUtils.isNoGuidePackage(this)
                || AppPackageNameUtils.isCustomPackage(this)
                || AppPackageNameUtils.isNoWelcomePackage(this)) {
            AppPrefs.setAppFirstStart(false);
        }
        if (FeatureConfigsManager.getInstance().getString(
                "disableFeatures", "").contains("firstStart")) {
            AppPrefs.setAppFirstStart(false);
        }
        if (AppPrefs.isAppFirstStart()) {
            AppPrefs.setAppFirstStart(false);
            FlutterLoginActivity.Companion.start(this, false, "");
            this.finish();
        } else {
            FlutterLoginActivity.Companion.start(this, true, "");
            this.finish();
        }
    }

    private void gotoFrame() {
        // With no stored user nothing is started and this activity isn't finished here.
        DBIndexUploadChecker.getInstance().checkIndexes(null);
        if (UserPrefs.getUser() == null) {
            return;
        }
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri == null) {
            try {
                // Falls back to the schemeShortUrl extra used by shortcuts. If parsing it throws,
                // uri stays null and the normal home path is taken.
                uri = Uri.parse(getIntent().getStringExtra("schemeShortUrl"));
            } catch (Exception e) {
            }
        }
        if (uri == null || uri.equals(HUAWEI_PUSH_URI)) {
            if (!SchemeControl.getInstance().dispatchScheme(this)) {
                startHomeActivity(uri);
            }
        } else {
            // A plain launcher tap is recognised by ACTION_MAIN plus CATEGORY_LAUNCHER; its data
            // URI is ignored and only pending schemes or the home screen are considered.
            boolean bHomeUri = Intent.ACTION_MAIN.equals(
                    intent.getAction()) && intent.hasCategory(Intent.CATEGORY_LAUNCHER);
            if (bHomeUri) {
                // 从桌面图标启动时不处理 tt_uri
                YZJLog.logDebug("yzj-im", "StartActivity gotoFrame, from launcher, skip tt_uri handling");

                if (!SchemeControl.getInstance().dispatchScheme(this)) {
                    startHomeActivity(null);
                }
            } else {
                Intent tmpIntent = null;
                // Launches from a third-party app or its web entry reuse the incoming intent, so
                // their extras reach the home screen along with tt_uri and each query parameter
                // copied as a string extra.
                if (intent.getBooleanExtra("FROM_THIRD_APP", false)
                        || intent.getBooleanExtra("FROM_THIRD_APP_WEB", false)) {
                    tmpIntent = getIntent();
                } else {
                    tmpIntent = new Intent();
                }

                tmpIntent.setClass(this, FoldUtils.getHomeClass());
                tmpIntent.putExtra("tt_uri", uri);
                String query = uri.getQuery();
                for (String key : Utils.parseQueryParamNames(query)) {
                    tmpIntent.putExtra(key, uri.getQueryParameter(key));
                }
                startActivity(tmpIntent);
            }
        }
        finish();
    }


    /**
     * 打开主页，EMUI 下附带推送相关参数
     *
     * @param uri
     */
    private void startHomeActivity(Uri uri) {

        Intent startIntent = null;
        if (getIntent().getBooleanExtra("FROM_THIRD_APP", false)
                || getIntent().getBooleanExtra("FROM_THIRD_APP_WEB", false)) {
            startIntent = getIntent();
        } else {
            startIntent = new Intent();
        }
        // Only under the matching ROM name: the new-task flag is attached when a URI was passed,
        // which here means the push deep-link constant. A pending PushMessage is copied onto the
        // intent and then cleared, so it is delivered only once.
        if ("EMUI".equals(DistinguishRomX.getRomName())) {
            if (uri != null) {
                startIntent.putExtra("intent_homeMain_goto_newsMsgfragment", fromEmuiNewTask);
            }
            PushMessage message = (PushMessage) PushMsgExtData.getInstance().getData();
            if (message != null) {
                PushMessage.helpPutIntentExtra(startIntent, message);
                PushMsgExtData.getInstance().clear();
            }
        }
        startIntent.setClass(this, FoldUtils.getHomeClass());
        startActivity(startIntent);
    }

    public static void start(@Nullable Intent nextIntent) {
        // Defaults to alias index 0. When the user's ERP resource exists and its alias is enabled,
        // the alias at index erpRes.code is launched instead, so the entry point matches the
        // active ERP branding.
        String targetName = ErpAliasManager.activityNames[0];
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(Me.get().erpId)) {
            ErpResRepositories.ErpRes erpRes = ErpResRepositories.getErpRes(Me.get().erpId);
            if (erpRes != null) {
                if (ErpAliasManager.getInstance().isAliasEnabled(erpRes.code)) {
                    targetName = ErpAliasManager.activityNames[erpRes.code];
                }
            }
        }
        intent.setComponent(new ComponentName(MelvenixApplication.getContext(), targetName));
        if (nextIntent != null) {
            intent.putExtra("nextIntent", nextIntent);
        }
        // NEW_TASK is required because the application context is not an Activity; CLEAR_TASK
        // drops whatever was already on that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MelvenixApplication.getContext().startActivity(intent);
    }

    /**
     * Relaunches the splash from an activity, clearing activities above it. The firstStart flag is
     * copied from nextIntent onto the outer intent as well.
     */
    public static void startHome(Activity context, @Nullable Intent nextIntent) {
        Intent intent = new Intent(context, StartActivity.class);
        if (nextIntent != null) {
            intent.putExtra("nextIntent", nextIntent);
            intent.putExtra("firstStart", nextIntent.getBooleanExtra("firstStart", false));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private void gotoWhere() {
        // compareAndSet lets only the first caller through, whichever timer, tap or activity
        // result arrives first.
        if (!gotoWhereStarted.compareAndSet(false, true)) {
            return;
        }
        if (SchemeUtil.handleTokenIntent(StartActivity.this)) {
            YZJLog.debug(TAG, "gotoWhere isNeedVerifyScheme");
            return;
        }

        if (SchemeControl.getInstance().parseScheme(this)) {
            YZJLog.debug(TAG, "gotoWhere checkUserIdAndNetworkId");
            return;
        }

        // A logged-out user has the update-info flag marked and the open token emptied before
        // going to the welcome flow.
        if (!AppPrefs.isLoggedIn()) {
            AppPrefs.markUpdateUserInfosCleared();
            AppSPConfigModule.getInstance().setOpenToken("");
            gotoWelcome();
            YZJLog.debug(TAG, "gotoWhere not login go to welcome activity");
            return;
        }
        // The EC cache is cleared once per marked state; after marking, later launches skip it.
        if (!AppPrefs.isUpdateUserInfosCleared()) {
            ECUtils.clearCache();
            AppPrefs.markUpdateUserInfosCleared();
        }
        // If the 3.0 upgrade still needs work, the job login opens and routing stops; the flag is
        // only marked once no upgrade is needed.
        if (!AppPrefs.isUpdatedTo30()) {
            if (new UpgradTo30(this).needsUpgrade()) {
                ActivityIntentTools.openOppoJobLogin(this);
                YZJLog.debug(TAG, "gotoWhere has Upgrade go to login activity");
                return;
            }
            AppPrefs.markUpdatedTo30();
        }
        // The upgrade steps run in ascending version order, each only while its version key isn't
        // recorded, so a user several versions behind runs all of them in sequence.
        if (!AppPrefs.isUpdatedTo("5.0.9.1")) {
            new UpgradTo509().runUpgrade();
        }
        if (!AppPrefs.isUpdatedTo("6_0_8")) {
            new UpgradTo608().runUpgrade();
        }
        if (!AppPrefs.isUpdatedTo("7_0_0_1")) {
            new UpgradTo700().runUpgrade();
        }
        if (!AppPrefs.isUpdatedTo("7_0_1_0")) {
            new UpgradTo701().runUpgrade();
        }
        if(!AppPrefs.isUpdatedTo("8_1_0_1")){
            new UpgradTo810().runUpgrade();
        }

        // The result of isIfUpTo30Failed gates the path: a false value opens the job login and
        // stops routing here.
        if (!AppPrefs.isIfUpTo30Failed()) {
            ActivityIntentTools.openOppoJobLogin(this);
            YZJLog.debug(TAG, "gotoWhere getIfUpTo30Success go to login activity");
            return;
        }
        // A blank open token sends the user to the welcome flow; a non-blank one goes to
        // gotoFrame.
        String third_token = AppSPConfigModule.getInstance().getOpenToken();
        if (StringUtils.isBlank(third_token)) {
            gotoWelcome();
            YZJLog.debug(TAG, "gotoWhere isBlank go to welcome activity");
        } else {
            YZJLog.debug("im-start", "paramSource = " + source);

            if (!StringUtils.isBlank(third_token)) {
                gotoFrame();
            } else {
                gotoWelcome();
            }
        }
    }

    /**
     * Runs only on a matching ROM when the intent carries a "_push_msgid" extra. Every intent
     * extra is copied into a JSON object, keys that fail to convert are skipped, and it is wrapped
     * as [{"data": {...}}] for the push receiver.
     */
    private void handleHuaweiPush() {
        if (getIntent() == null) {
            return;
        }
        if (!DistinguishRom.isHuawei()) {
            return;
        }
        if (!getIntent().hasExtra("_push_msgid")) {
            return;
        }
        YZJLog.logToChannel("yzj-im", "华为V3PUSH通知栏点击："
                + (MelvenixConfiguration.coldStart ? "冷拉起" : "热拉起或后台被回收状态拉起"));
        Bundle bundle = getIntent().getExtras();
        JSONObject json = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    json.put(key, JSONObject.wrap(bundle.get(key)));
                } catch (JSONException e) {
                }
            }
        }
        YZJLog.logDebug("yzj-im", "Huawei Push V3 Data Intent: " + json.toString());
        JSONObject result = new JSONObject();
        try {
            result.put("data", json); // 外层包一层 data
        } catch (JSONException e) {
        }
        JSONArray arr = new JSONArray();
        arr.put(result);
        HuaWeiMessageReceiver.handleOpenedMessage(this, arr.toString());
    }

    private boolean isShortcutIntent() {
        Intent intent = getIntent();
        // True only when the isShortcut flag is set and a non-empty schemeShortUrl is present.
        return intent != null && intent.getBooleanExtra("isShortcut", false)
                && !TextUtils.isEmpty(intent.getStringExtra("schemeShortUrl"));
    }

    /**
     * A null ad stops both timers and falls back to the company splash. Otherwise the image is
     * loaded from its local file, into the full-screen view when bFullScreen is set, with style
     * forced to 0.
     */
    private void showAdImage(final CommonAd ad) {
        if (ad != null) {
            companyLogoLayout.setVisibility(View.GONE);
            adDetailUrl = ad.detailUrl;
            ImageView imageView = adImage;
            if (ad.bFullScreen) {
                fullAdImage.setVisibility(View.VISIBLE);
                imageView = fullAdImage;
                adImageStyle = 0;
            }
            ImageLoaderUtils.loadWithLoadingListener(this, "file://" + ad.filePath, imageView, adImageStyle, 850, new KDImageLoadListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, @Nullable Bitmap bitmap) {
                    //显示一次的广告 需要记录下来一次，以备下次启动时不再获取该广告
                    if (ad.closeType == 1) {
                        AdsManager.setNeverShow(ad);
                    }

                    // The ad's 3 s display timer starts only now, and the load timeout is
                    // cancelled, so a slow load can't cut the ad short.
                    if (adTimer != null) {
                        adTimer.start();
                    }

                    if (imageLoadTimer != null) {
                        imageLoadTimer.cancel();
                        YZJLog.info("countLoadImageError#cancel1");
                    }
                    defaultImage.setVisibility(View.GONE);
                    rootLayout.setVisibility(View.GONE);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    alphaAnimation.setDuration(400);
                    defaultImage.startAnimation(alphaAnimation);

                    timeText.setVisibility(View.VISIBLE);
                    // The skip label routes straight away and reports the ad as closed. The ad
                    // images route through handleAdClick instead.
                    timeText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoWhere();
                            SensorsManager.AdClickNew.trackAdClick("移动端开屏页",
                                    "", ad.key, ad.title, ad.detailUrl, "关闭", 0);
                        }
                    });
                    adImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleAdClick(ad);
                        }
                    });
                    fullAdImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleAdClick(ad);
                        }
                    });
                }
            });
        } else {
            if (imageLoadTimer != null) {
                imageLoadTimer.cancel();
            }
            if (adTimer != null) {
                adTimer.cancel();
            }
            showCompanyInfo();
        }
    }

    /**
     * Opens the ad only when it has a detail URL. The ad timer is cancelled so routing waits for
     * the page to close, and request code 3 brings control back through onActivityResult. Links
     * starting with the lightapp scheme open by appid and urlparam; any other link opens as a
     * titled web page.
     */
    private void handleAdClick(CommonAd ad) {
        if (!StringUtils.isEmpty(adDetailUrl)) {
            if (adTimer != null) {
                adTimer.cancel();
            }
            LightAppJump.handleCommonAd(ad);
            if (adDetailUrl.startsWith("gardavex://lightapp")) {
                Uri uri = Uri.parse(adDetailUrl);
                String wrapUrl = uri.getQueryParameter("appid");
                String wrapUrlParams = uri.getQueryParameter("urlparam");
                LightAppUIHelper.openWeb(this,
                        new WebParams.Builder().setAppId(wrapUrl).setUrlParams(wrapUrlParams)
                                .setStartReqCode(3));
            } else {
                LightAppUIHelper.startWebByUrlTitleMode(this, adDetailUrl,
                        ad.title, 3);
            }
        }
        // Tracking runs even when there is no detail URL, and is then labelled as a failed entry.
        SensorsManager.registerLoginStatus(true);
        if (ad != null) {
            SensorsManager.AdClickNew.trackAdClick("移动端开屏页",
                    "", ad.key, ad.title, ad.detailUrl,
                    TextUtils.isEmpty(ad.detailUrl) ? "进入失败" : "进入", 0);
        }
    }
}
