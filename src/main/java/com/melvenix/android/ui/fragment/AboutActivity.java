/*
 * Shows the app's About screen, with the version line, an update check and its badge, agreement
 * and version-notes pages, log upload, a fold-window toggle and a hidden tap-counter screen.
 * onCreate sets the layout, looks up the views in initFindViews and then wires their clicks in
 * initViewsEvent, which also starts a silent update check. It then writes the version text, sets
 * the update badge from the stored remote version code, and applies the feature switches last so
 * that they decide the final visibility. The update checker's listener calls refreshUpdateBadge
 * again whenever it reports a status, so the badge follows the newest stored version.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.flutter.activity.FlutterLoginActivity;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.update.UpdateListener;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.channel.YzjChannel;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.ocrm.im.R;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.log.XLogUploadManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.ui.activity.ColorEggsActivity;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.update.mtp.UpdateVersionNewUtil;
import com.galvonex.web.ui.LightAppUIHelper;

import java.util.List;

/**
 * 设置页面的详情页
 *
 */
public class AboutActivity extends SwipeBackActivity {

    ImageView logoView;
    View welcomeLayout;//欢迎页介绍
    View versionDescView;
    TextView companyText;
    TextView versionText;
    TextView userAgreementText;
    /**
     * Sent as the type parameter of the agreement URL built in openAgreement; the company text
     * opens type 0.
     */
    public static final int PROTOCOL_TYPE_PRIVACY_AGREEMENT = 0;
    /**
     * Type 1, opened from the user agreement text.
     */
    public static final int PROTOCOL_TYPE_USER_AGREEMENT = 1;
    private CommonListItem downloadAddressItem;

    public static final String EXTRA_IS_FROM_ABOUNT = "extra_from_about";
    View checkUpdateView;
    View checkUpdateContainer;
    private CommonListItem sendDevLogItem;
    private View privacyAgreementView;
    Boolean defaultFlag = false;

    //客户端协议地址
    private String clientAgreementUrl = "http://agreement.example/public/cloudhome/client-agreement.html";
    private String privacyUrl = "https://privacy.example/public/agreement/privacy.html";
    /**
     * Opened in a web page titled with the version description text when privacyAgreementView is
     * clicked.
     */
    private String updateDocUrl = "http://docs.example/opendocs/docs.html?appname=App_ORT#/updata/index";

    /**
     * Each call builds a new update helper; whatever status it reports, the badge is recomputed
     * from the stored remote version. The screen passes false when it opens and true on a button
     * press.
     */
    private void checkUpdate(boolean isManual) {
        final UpdateVersionNewUtil util = new UpdateVersionNewUtil(this);
        util.setUpdateListener(new UpdateListener() {
            @Override
            public void onUpdateStatus(int flag) {
                refreshUpdateBadge();
            }
        });
        util.startUpdate(true, isManual);
    }

    /**
     * Time of the current and of the previous version-text tap, in milliseconds; both start at 0
     * so the first tap always counts as slow.
     */
    private long lastTapTime = 0l, previousTapTime = 0l;
    private static int CLICK_WINDOW_MS = 1000;
    private static int EASTER_EGG_TAPS = 5;

    /**
     * Trace: the first tap is slow and resets the count to 5, then each tap within 1000 ms of the
     * one before lowers it (4, 3, 2) and shows the number left. The fifth fast tap brings it to 1,
     * which resets the count and both times, clears the badge flag and opens ColorEggsActivity.
     * Any tap more than 1000 ms after the previous one starts the count again at 5.
     */
    private void countEasterEggTap() {
        lastTapTime = System.currentTimeMillis();
        if (lastTapTime - previousTapTime <= CLICK_WINDOW_MS) {
            EASTER_EGG_TAPS--;
            ToastUtils.showShortToastText(this, FlutterMultiLangModel.getFormattedArgs("contact_develop_setting_count_down", null, EASTER_EGG_TAPS));
        } else {
            EASTER_EGG_TAPS = 5;
        }
        previousTapTime = lastTapTime;
        if (EASTER_EGG_TAPS == 1) {
            EASTER_EGG_TAPS = 5;
            lastTapTime = 0L;
            previousTapTime = 0L;
            TeamPrefs.setColorEggsBadge(false);
            ActivityIntentTools.startActivitySimple(AboutActivity.this, ColorEggsActivity.class);
        }
    }

    /**
     * A match on the package name hides both sections. Either one is also hidden when the
     * disableFeatures config string contains its key; this is a substring test, so the key may sit
     * anywhere in that string.
     */
    private void applyFeatureConfig() {
        // 默认隐藏相关功能介绍
        if (getPackageName().equals("com.ocrm.im")) {
            welcomeLayout.setVisibility(View.GONE);
            versionDescView.setVisibility(View.GONE);
        }
        if (FeatureConfigsManager.getInstance().getString("disableFeatures", "").contains("introPage")) {
            welcomeLayout.setVisibility(View.GONE);
        }
        if (FeatureConfigsManager.getInstance().getString("disableFeatures", "").contains("versionDesc")) {
            versionDescView.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the version name into the localized format and then appends the code in brackets, e.g.
     * name 1.2.3 and code 45 give "...1.2.3(45)".
     */
    private void showVersionInfo() {
        versionText.setText(String.format(FlutterMultiLangModel.getFormattedText("ext_text_version_info", null), AndroidUtils.getVersionName()));
        versionText.append("(" + AndroidUtils.getVersionCode() + ")");
    }

    /**
     * Shows the badge and the remote "name(code)" text only when the stored remote code is greater
     * than the local one. Example: local 120 and stored "125" show it; a missing or non-numeric
     * stored code counts as 0, so the badge stays hidden.
     */
    private void refreshUpdateBadge() {
        // 检查是否有新版本
        String remoteVersionCodeStr = AppSPConfigModule.getInstance().getPreVersionCode(null);
        int localVersionCode = AndroidUtils.getVersionCode();

        int remoteVersionCode = 0;
        try {
            if (!TextUtils.isEmpty(remoteVersionCodeStr)) {
                remoteVersionCode = Integer.valueOf(remoteVersionCodeStr);
            }
        } catch (Exception e) {
            // 版本号无法解析时按 0 处理
        }
        View leftIconLayout = checkUpdateContainer.findViewById(R.id.left_icon_layout);
        TextView rightTextView = (TextView) checkUpdateContainer.findViewById(R.id.right_text);
        YZJLog.debugDefault("showUpdateProcess#apkVersionCode:" + localVersionCode + ",code:" + remoteVersionCode);
        if (localVersionCode < remoteVersionCode) {
            String remoteVersionName = AppSPConfigModule.getInstance().getPreVersionName(null);
            leftIconLayout.setVisibility(View.VISIBLE);
            rightTextView.setText(remoteVersionName
                    + "(" + remoteVersionCodeStr + ")");
            rightTextView.setVisibility(View.VISIBLE);
        } else {
            // The views are hidden only when the icon is showing, so a screen whose badge was
            // never shown is left as it is.
            if (leftIconLayout.getVisibility() == View.VISIBLE) {
                leftIconLayout.setVisibility(View.GONE);
                rightTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the agreement URL on the default server. The language "en" maps to en-US and every
     * other language to zh-CN, so type 0 under "fr" gives lang=zh-CN&type=0. The page title comes
     * from localized text chosen by package and type.
     */
    private void openAgreement(int type) {
        String language = AppLanguageManager.getEffectiveLanguage().language;
        String go = "";
        if (getPackageName().equals("")) {
            if (type == PROTOCOL_TYPE_USER_AGREEMENT) {
                go = FlutterMultiLangModel.getFormattedText("start_privacy_content_lbs_2", null);
            } else {
                go = FlutterMultiLangModel.getFormattedText("start_privacy_content_lbs_1", null);
            }
        }else {
            go = FlutterMultiLangModel.getFormattedText("oppo_login_tips_string_4", null);
        }
        String lang = TextUtils.equals("en", language) ? "en-US" : "zh-CN";
        ActivityUtils.openChatOrLightApp(AboutActivity.this,
                UrlUtils.getDefaultServerUrl("/example-mobile-platform/#/agreement?appCode=App_ORT&lang=" + lang + "&type=" + type), go, true);
    }

    /**
     * Must run after the layout is set, because every field here comes from findViewById and
     * initViewsEvent then attaches listeners to them.
     */
    public void initFindViews() {

        downloadAddressItem = findViewById(R.id.download_address);
        welcomeLayout = findViewById(R.id.layout_about_welcome);
        versionDescView = findViewById(R.id.version_description);
        versionText = (TextView) findViewById(R.id.tv_yzjversion);
        checkUpdateView = findViewById(R.id.about_check_update);
        checkUpdateContainer = findViewById(R.id.about_check_update_view);
        privacyAgreementView = findViewById(R.id.about_privacy_agreement);
        companyText = (TextView) findViewById(R.id.yzj_company_text);
        userAgreementText = (TextView) findViewById(R.id.user_agreement_tv);
        sendDevLogItem = findViewById(R.id.layout_send_dev_log);
        sendDevLogItem.setVisibility(View.VISIBLE);

        logoView = (ImageView) findViewById(R.id.logo_iv);

        if (!TextUtils.isEmpty("")) {
            clientAgreementUrl = "";
        }

        if (!TextUtils.isEmpty("")) {
            privacyUrl = "";
        }

        // The download-address entry is hidden for the Google channel build.
        if(YzjChannel.isGoogleChannel()){
            downloadAddressItem.setVisibility(View.GONE);
        }

        CommonListItem item = findViewById(R.id.layout_change_fold_window);
        // The stored magic-window flag defaults to true. The label is set from it only once, so
        // after a click the label keeps the old state and the toast says the change takes effect
        // on restart.
        boolean oldVersion = AppPrefs.isInMagicWindowOrDefault(true);
        item.getSingleHolder().setLeftText(oldVersion ? "当前是折叠屏，点击变成正常屏" : "当前是正常屏，点击变成折叠屏");
        item.setOnClickListener(v->{
            // The flag is read again at click time so that repeated clicks keep flipping the
            // stored value rather than the one captured at setup.
            boolean oldVersion1 = AppPrefs.isInMagicWindowOrDefault(true);
            AppPrefs.setInMagicWindow(!oldVersion1);
            if (!oldVersion1) {
                ToastUtils.showShortToastText(AboutActivity.this, "已经变成折叠屏幕了，重启生效");
            } else {
                ToastUtils.showShortToastText(AboutActivity.this, "已经变成正常屏幕了，重启生效");
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("feature_setting_layout_about_left_text", null));
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    public void initViewsEvent() {

        downloadAddressItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               DownloadAddressActivity.Companion.start(AboutActivity.this);
            }
        });

        versionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the version text feeds the tap counter.
                countEasterEggTap();
            }
        });

        welcomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlutterLoginActivity.Companion.start(AboutActivity.this, false, "");

            }
        });
        checkUpdateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click is ignored when DeviceTool.isFastClick(v) returns true.
                if (!DeviceTool.isFastClick(v)) {
                    checkUpdate(true);

                    TrackUtil.reportSimpleEvent("settings_about_checknewversion");
                }
            }
        });

        privacyAgreementView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LightAppUIHelper.startWebByUrlAndTitle(AboutActivity.this, updateDocUrl, FlutterMultiLangModel.getFormattedText("version_description", null));
            }
        });

        // The same fast-click guard as the update button keeps a double tap from opening two
        // upload dialogs.
        sendDevLogItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!DeviceTool.isFastClick(v)) {
                    XLogUploadManager.uploadXLogFilesByDialogDefault(AboutActivity.this, null);
                }
            }
        });

        if (getPackageName().equals("")) {
            companyText.setText(getResources().getText(R.string.about_privacy_policy));
            userAgreementText.setVisibility(View.VISIBLE);
            userAgreementText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAgreement(PROTOCOL_TYPE_USER_AGREEMENT);
                }
            });
        }
        //注册隐私协议
        companyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAgreement(PROTOCOL_TYPE_PRIVACY_AGREEMENT);
            }
        });

        // A silent update check runs on every creation; its result reaches the badge through the
        // listener in checkUpdate.
        checkUpdate(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initFindViews looks up views.
        DataBindingUtil.setContentView(this, R.layout.about);
        initActionBar(this);
        fullMyStatusBar();
        initFindViews();
        initViewsEvent();
        showVersionInfo();
        refreshUpdateBadge();
        // Runs last so that the feature switches override any visibility set earlier.
        applyFeatureConfig();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // No action is taken when permissions are granted; when any are denied, a dialog shows the
        // localized no-permission message.
        PermissionUtil.dispatchPermissionResult(requestCode, permissions, grantResults, new PermissionListener() {

            @Override
            public void onSucceed(int requestCode, List<String> grantedPermissions) {
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                PermissionUtil.showPermissionDialog(AboutActivity.this, null, FlutterMultiLangModel.getFormattedText("no_permission", null));
            }
        });
    }
}
