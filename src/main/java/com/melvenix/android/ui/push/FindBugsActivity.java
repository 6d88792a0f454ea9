/*
 * Debug settings screen. onCreate inflates the layout, then initViews looks up the rows and
 * switches and seeds the leakcanary switch, setListeners points the rows at this activity and
 * seeds the db-encrypt and custom-camera switches from AppPrefs, and checkTestPhone may reveal the
 * team-remind row. Every wired click arrives in onClick, which switches on the view id and does
 * one of three things: start another activity, open a web or mini-app demo, or flip an
 * AppPrefs/UserPrefs value together with its switch. The public onClickXxx(View) methods each open
 * a dialog or activity of their own. The activity registers with ThemeManager in onCreate and
 * unregisters in onDestroy, and onThemeChanged restyles the title bar from theme attributes.
 */
package com.melvenix.android.ui.push;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.service.binderpool.BinderPool;
import com.melvenix.android.service.webview.IRemoteWebView;
import com.melvenix.android.ui.DebugDataActivity;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.TrafficMobileBytesActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.tencent.mmkv.MMKV;
import com.galvonex.data.db.DBUtils;
import com.galvonex.ui.activity.DebugActivity_yimin;
import com.galvonex.ui.activity.DebugShowLongTextActivity;
import com.galvonex.ui.activity.DebugSqliteActivity;
import com.galvonex.ui.theme.ThemeManager;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.HookAlertDialog;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;
import com.galvonex.web.ui.WebSettingActivity;

import java.util.Locale;
import java.util.Set;

/**
 * One instance serves as the click, long-click and theme-change listener, so every registered view
 * reports back here and onClick tells them apart only by view id.
 */
public class FindBugsActivity extends SwipeBackActivity implements View.OnClickListener, View.OnLongClickListener, ThemeManager.OnThemeChangeListener {

    /**
     * 测试人员手机列表
     */
    private static String testPhones[] = {"13800000001", "13800000002", "13800000003", "13800000004"};
    /**
     * Row views filled in by initViews; setListeners and checkTestPhone dereference them, so
     * initViews must run before either or they throw NullPointerException.
     */
    private RelativeLayout pushSettingLayout;
    private RelativeLayout locateSettingLayout;
    private RelativeLayout pushTeamRemindLayout;
    private RelativeLayout mobileBytesLayout;
    private RelativeLayout jsBridgeLayout;
    private RelativeLayout remoteWebViewLayout;
    private RelativeLayout jsWebViewX5Layout;
    private RelativeLayout debugCaseH5Layout;
    private RelativeLayout offlineDemoLayout;
    private RelativeLayout leakCanaryModeLayout;
    private RelativeLayout recommendTestLayout;
    /**
     * Visible only while the team-remind pref is on. Its long click opens
     * showClearTeamMessageDialog, which only hides it.
     */
    private TextView teamPushInfoText;
    private RelativeLayout debugDataLayout;
    private SwitchCompat pushTeamRemindSwitch;
    private SwitchCompat leakCanaryModeSwitch;
    private RelativeLayout dbEncryptLayout;
    /**
     * 是否加密
     */
    private SwitchCompat dbEncryptSwitch;

    /**
     * Made non-clickable in setListeners, so it changes only through the layout_custom_camera row
     * branch of onClick, which also stores the new state.
     */
    private SwitchCompat customCameraSwitch;
    /**
     * Built once per instance from MelvenixConfiguration.openEndpoint. The layout_debug_case_h5
     * branch appends the current open_eid, so an id "x" gives endpoint +
     * "/manage/changeTeam/index.html?eid=x".
     */
    private String changeTeamUrl = MelvenixConfiguration.openEndpoint + "/manage/changeTeam/index.html?eid=";
    private View fileManagerLayout;

    /**
     * Needs the fields set by initViews. The native and online JS bridge rows and both mini-app
     * demo rows are looked up here directly instead of through fields.
     */
    private void setListeners() {
        pushSettingLayout.setOnClickListener(this);
        locateSettingLayout.setOnClickListener(this);
        pushTeamRemindLayout.setOnClickListener(this);
        teamPushInfoText.setOnLongClickListener(this);
        mobileBytesLayout.setOnClickListener(this);
        pushTeamRemindSwitch.setOnClickListener(this);
        jsBridgeLayout.setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.layout_jsbridge_native)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.layout_jsbridge_online)).setOnClickListener(this);
        offlineDemoLayout.setOnClickListener(this);
        findViewById(R.id.layout_mini_local_demo).setOnClickListener(this);//小程序本地代码demo
        findViewById(R.id.layout_mini_online_demo).setOnClickListener(this);//小程序在线代码demo
        remoteWebViewLayout.setOnClickListener(this);
        jsWebViewX5Layout.setOnClickListener(this);
        debugDataLayout.setOnClickListener(this);
        debugCaseH5Layout.setOnClickListener(this);
        leakCanaryModeSwitch.setOnClickListener(this);
        leakCanaryModeLayout.setOnClickListener(this);
        recommendTestLayout.setOnClickListener(this);

        dbEncryptLayout.setOnClickListener(this);
        // With the switch not clickable, touches fall through to layout_db_encrypt. There onClick
        // checks device support before toggling, so the switch can't show a state the pref doesn't
        // hold.
        dbEncryptSwitch.setClickable(false);
        // Seeded from the stored value so the switch matches what was saved on the previous visit.
        dbEncryptSwitch.setChecked(AppPrefs.isEnableEncryptDb());

        customCameraSwitch.setClickable(false);
        customCameraSwitch.setChecked(AppPrefs.isEnableCustomCamera());
        findViewById(R.id.layout_custom_camera).setOnClickListener(this);
        fileManagerLayout.setOnClickListener(this);
    }

    /**
     * The switch and the info text both follow UserPrefs.isTeamRemindPush(), and each branch sets both, so they
     * never disagree.
     */
    private void updateTeamRemindState() {
        if (UserPrefs.isTeamRemindPush()) {
            pushTeamRemindSwitch.setChecked(true);
            teamPushInfoText.setVisibility(View.VISIBLE);
        } else {
            pushTeamRemindSwitch.setChecked(false);
            teamPushInfoText.setVisibility(View.GONE);
        }
    }

    /**
     * Picks its path from AppPrefs.isRemoteWebViewEnable(), which toggleRemoteWebView flips. When
     * the flag is on, the page opens through the web-view binder fetched from BinderPool. When it
     * is off, the page opens in this process.
     */
    private void openJsBridgeWebView() {
        Intent intent = new Intent();
        if (AppPrefs.isRemoteWebViewEnable()) {
            BinderPool.queryAsync(BinderPool.CODE_WEB_VIEW, new BinderPool.IQueryCallback<IRemoteWebView>() {
                @Override
                public void onResult(IRemoteWebView result) {
                    // A RemoteException from the cross-process call is caught and dropped, so a
                    // failed call opens nothing and shows no message.
                    try {
                        result.openLightApp(null, null, JSBRIDGE_URL, null);
                    } catch (RemoteException e) {
                    }
                }
            });
        } else {
            WebParams.Builder builder = new WebParams.Builder().setAppId("100000").setUrlParams(JSBRIDGE_URL);
            // This builder differs from openJsBridgeNativeDemo only in setJumpToFlutter(true) versus false.
            builder.setJumpToFlutter(true);
            LightAppUIHelper.openWeb(this, builder);
        }
    }

    /**
     * Both mini-app demos use app id "imbu" and title "qing.test". The local one loads the same
     * asset page as JSBRIDGE_URL. The online one loads the same address as JSBRIDGE_ONLINE_URL and
     * also sets container mode 2.
     */
    private void openMiniAppLocalDemo() {
        MiniAppActivity.start(this,
                new MiniAppParams.Builder()
                        .setAppId("imbu")
                        .setTitle("qing.test")
                        .setUrl("file:///android_asset/flutter_assets/packages/biz_webview/assets/js/index.html")
        );
    }

    private void openMiniAppOnlineDemo() {
        MiniAppActivity.start(this,
                new MiniAppParams.Builder()
                        .setAppId("imbu")
                        .setTitle("qing.test")
                        .setContainerMode2(2)
                        .setUrl("https://dev.example/demo/js/")
        );
    }

    /**
     * Always opens JSBRIDGE_URL in this process, whatever the remote-web-view pref holds.
     */
    private void openJsBridgeNativeDemo() {
        Intent intent = new Intent();
        WebParams.Builder builder = new WebParams.Builder().setAppId("100000").setUrlParams(JSBRIDGE_URL);
        builder.setJumpToFlutter(false);
        LightAppUIHelper.openWeb(this, builder);
    }

    private void openOfflineDemo() {
        //离线demo
        LightAppUIHelper.startWebByAppId(this, "11771");
    }

    /**
     * Uses the same app id "100000" as the other JS bridge entries, with mode 2.
     */
    private void openJsBridgeOnlineDemo() {
        LightAppUIHelper.startWebWithUrlAndMode(this, "100000", JSBRIDGE_ONLINE_URL, 2);
    }

    private void openX5WebSettings() {
        WebSettingActivity.start(this);
    }

    /**
     * isRemote holds the value before the write, so the toast names the new state. If it was on,
     * the pref becomes false and the toast shows the close string. If it was off, the toast shows
     * the open string.
     */
    private void toggleRemoteWebView() {
        boolean isRemote = AppPrefs.isRemoteWebViewEnable();
        AppPrefs.setRemoteWebViewEnable(!isRemote);
        ToastUtils.showShortToastText(getBaseContext(), AndroidUtils.getStringRes(R.string.about_findbugs_remote_webview) +
                "  " + (isRemote ? AndroidUtils.getStringRes(R.string.close) : AndroidUtils.getStringRes(R.string.open)) + ")");
    }

    /**
     * The cancel button has no listener, so it only dismisses. OK hides teamPushInfoText but
     * writes no pref, so a later updateTeamRemindState shows the text again while the pref is on.
     */
    private void showClearTeamMessageDialog() {
        DialogFactory.createNormalDialogWithTitle(FindBugsActivity.this,
                FlutterMultiLangModel.getFormattedText("tip", null),
                "你确定清除示例应用团队推送消息吗？",
                FlutterMultiLangModel.getFormattedText("timeline_menu_cancel", null), null,
                FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        teamPushInfoText.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * The team-remind row keeps its layout visibility unless the bound phone equals an entry in
     * testPhones. A null phone returns at once. On a match the row is shown and the switch and
     * text are synced to the stored pref.
     */
    private void checkTestPhone() {
        String bindPhone = UserPrefs.getBindPhone();
        if (bindPhone == null) {
            return;
        }
        for (int i = 0; i < testPhones.length; i++) {
            if (testPhones[i].equals(bindPhone)) {
                pushTeamRemindLayout.setVisibility(View.VISIBLE);
                updateTeamRemindState();

            }
        }
    }

    private static final String JSBRIDGE_URL = "file:///android_asset/flutter_assets/packages/biz_webview/assets/js/index.html";
    private static final String JSBRIDGE_ONLINE_URL = "https://dev.example/demo/js/";

    /**
     * Must run after setContentView, because every lookup searches the about_findbugs layout. Each
     * cast assumes the id names a view of that type; otherwise ClassCastException is thrown.
     */
    private void initViews() {
        recommendTestLayout = (RelativeLayout) findViewById(R.id.layout_recommend_test);
        pushSettingLayout = (RelativeLayout) findViewById(R.id.layout_pushsetting);
        locateSettingLayout = (RelativeLayout) findViewById(R.id.layout_locatesetting);
        pushTeamRemindLayout = (RelativeLayout) findViewById(R.id.layout_push_team_remind);
        teamPushInfoText = (TextView) findViewById(R.id.tv_team_push_info);
        pushTeamRemindSwitch = (SwitchCompat) findViewById(R.id.iv_push_team_remind);
        mobileBytesLayout = (RelativeLayout) findViewById(R.id.layout_mobilebytes);
        jsBridgeLayout = (RelativeLayout) findViewById(R.id.layout_jsbridge);
        offlineDemoLayout = (RelativeLayout) findViewById(R.id.layout_offline_demo);
        remoteWebViewLayout = (RelativeLayout) findViewById(R.id.layout_remote_webview);
        jsWebViewX5Layout = (RelativeLayout) findViewById(R.id.layout_jswebview_x5);
        debugCaseH5Layout = (RelativeLayout) findViewById(R.id.layout_debug_case_h5);
        //数据页开关
        debugDataLayout = (RelativeLayout) findViewById(R.id.layout_debug_data);
        leakCanaryModeLayout = (RelativeLayout) findViewById(R.id.layout_switch_leakcanary_mode);
        leakCanaryModeSwitch = (SwitchCompat) findViewById(R.id.sw_leakcanary_mode);
        // The LeakCanary switch is seeded here from the stored pref. Later clicks go through the
        // layout_switch_leakcanary_mode and sw_leakcanary_mode branches in onClick.
        boolean isLeakCanaryMode = AppPrefs.isLeakcanaryEnable();
        leakCanaryModeSwitch.setChecked(isLeakCanaryMode);
        dbEncryptLayout = (RelativeLayout) findViewById(R.id.layout_db_encrypt);
        dbEncryptSwitch = (SwitchCompat) findViewById(R.id.sw_db_encrypt);
        customCameraSwitch = (SwitchCompat) findViewById(R.id.sw_custom_camera);

        // These two rows get their listener here instead of in setListeners. Their clicks still go
        // to the layout_test and layout_awake_app branches of onClick.
        findViewById(R.id.layout_test).setOnClickListener(this);
        findViewById(R.id.layout_awake_app).setOnClickListener(this);

        fileManagerLayout = findViewById(R.id.layout_file_manager);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(R.string.contact_hide_setting);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The title-click toggle is installed only when Me.get().open_eid equals this fixed value;
        // for any other account this method sets no title click listener.
        if ("14504481".equals(Me.get().open_eid)) {
            mTitleBar.setTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only taps for which DeviceTool.isMultiClick(v, 10, 2000) returns true flip
                    // the pref; other taps do nothing.
                    if (DeviceTool.isMultiClick(v, 10, 2000)) {
                        // The toast reads AppPrefs.isLoginSkipAuthDevice() again after writing it, so the message
                        // reflects the value just stored.
                        AppPrefs.setLoginSkipAuthDevice(!AppPrefs.isLoginSkipAuthDevice());
                        if (AppPrefs.isLoginSkipAuthDevice()) {
                            ToastUtils.showShortToastText(FindBugsActivity.this, AndroidUtils.getStringRes(R.string.close_login_device_check));
                        } else {
                            ToastUtils.showShortToastText(FindBugsActivity.this, AndroidUtils.getStringRes(R.string.open_login_device_check));
                        }
                    }
                }
            });
        }
    }

    /**
     * The current mode comes from the "dev_sp" preferences (default 0) and preselects that item.
     * Picking an item stores its index, 0 to 2, at once with apply(). The listener doesn't dismiss
     * the dialog.
     */
    public void onClickChatTitleBarImmerseMode(View view) {
        int mode = getSharedPreferences("dev_sp", MODE_PRIVATE).getInt("chatPageTitleBarImmerseMode", 0);
        AlertDialog.Builder builder = new HookAlertDialog.Builder(this);
        builder.setSingleChoiceItems(new String[]{"无效果", "飞书效果", "反向Chrome效果"}, mode, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getSharedPreferences("dev_sp", MODE_PRIVATE).edit().putInt("chatPageTitleBarImmerseMode", which).apply();
            }
        });
        builder.create().show();
    }

    public void onClickLocalDBDebugTool(View view) {
        startActivity(new Intent(this, DebugSqliteActivity.class));
    }

    /**
     * Opens the mini app through SchemeUtil.handleScheme with a fixed scheme URI, not by starting
     * MiniAppActivity directly.
     */
    public void onClickMiniAppActivity(View view) {
        SchemeUtil.handleScheme(this, "gardavex://miniapp?appid=10721&path=index.html", null);
    }

    /**
     * The chosen list index selects an MMKV store id. The store is opened in multi-process mode,
     * and every key is rendered as a line of text. The whole listing is then shown in
     * DebugShowLongTextActivity.
     */
    public void onClickDumpMMKV(View view) {
        AlertDialog.Builder builder = new HookAlertDialog.Builder(this);
        final String[] keyTypes = new String[]{"user", "person", "company", "app"};
        builder.setItems(keyTypes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String id = null;
                switch (which) {
                    case 0:
                        id = GlobalPrefs.getUserFeature().getName();
                        break;
                    case 1:
                        id = GlobalPrefs.getPersonFeature().getName();
                        break;
                    case 2:
                        id = GlobalPrefs.getCompanyFeature().getName();
                        break;
                    case 3:
                        id = "melvenix_app";
                        break;
                }
                // id is left null only for an index outside 0 to 3. Then nothing is opened or
                // shown.
                if (id == null) {
                    return;
                }
                MMKV mmkv = MMKV.mmkvWithID(id, MMKV.MULTI_PROCESS_MODE);
                String[] allKeys = mmkv.allKeys();
                String result = keyTypes[which] + " mmkv:\n\n";
                // A null or empty key list leaves only the header, for example "app mmkv:\n\n".
                // Keys for which TextUtils.isEmpty is true are skipped.
                if (allKeys != null && allKeys.length > 0) {
                    for (String key : allKeys) {
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }
                        // The value type is guessed by reads tried in turn: string set, then
                        // string, then float, then long and boolean. For example, key "k" holding
                        // "abc" has no string set, so it renders as "k(String): abc".
                        Set<String> petSet = mmkv.getStringSet(key, null);
                        String value;
                        if (petSet != null) {
                            value = key + "(StringSet): " + petSet.toString();
                        } else {
                            String s = mmkv.getString(key, null);
                            if (s != null) {
                                if (TextUtils.isEmpty(s)) {
                                    value = key + "(String or bool): " + "\"\" or false";
                                } else {
                                    value = key + "(String): " + s;
                                }
                            } else {
                                // Only a float read that differs from the default 0.012345f is
                                // shown as "float or long". Otherwise the line shows the long and
                                // boolean reads side by side, formatted with Locale.US.
                                float f = mmkv.getFloat(key, 0.012345f);
                                if (f != 0.012345f) {
                                    value = key + "(float or long): " + f + " or " + mmkv.getLong(key, 0);
                                } else {
                                    value = key + "(int or bool): " + String.format(Locale.US, "%d or %s", mmkv.getLong(key, 0), mmkv.getBoolean(key, false));
                                }
                            }
                        }
                        result = result + value + "\n";
                    }
                }
                startActivity(DebugShowLongTextActivity.getStartIntent(FindBugsActivity.this, result));
            }
        });
        builder.create().show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: setContentView must come before initViews' lookups, initViews before
        // setListeners and checkTestPhone, and the theme listener is added last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_findbugs);
        initActionBar(this);

        initViews();
        setListeners();
        checkTestPhone();
        ThemeManager.addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with addListener in onCreate, so ThemeManager stops calling onThemeChanged on
        // this activity once it is destroyed.
        ThemeManager.removeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_pushsetting:
                ActivityIntentTools.startActivitySimple(this, PushSettingActivity.class);
                break;
            case R.id.layout_locatesetting:
                ActivityIntentTools.startActivitySimple(this, LocateSettingActivity.class);
                break;
            case R.id.layout_push_team_remind:
            case R.id.iv_push_team_remind:
                // Both the row and the switch flip the stored pref, not the switch's own state,
                // and updateTeamRemindState then resyncs the switch. Example: with the pref false,
                // a tap on the switch shows it checked, the pref becomes true and the switch is
                // set checked again, so the two agree.
                UserPrefs.setTeamRemindPush(!UserPrefs.isTeamRemindPush());
                updateTeamRemindState();
                break;
            case R.id.layout_mobilebytes:
                ActivityIntentTools.startActivitySimple(this, TrafficMobileBytesActivity.class);
                break;
            case R.id.layout_jsbridge:
                openJsBridgeWebView();
                break;
            case R.id.layout_jsbridge_native:
                openJsBridgeNativeDemo();
                break;
            case R.id.layout_offline_demo:
                openOfflineDemo();
                break;
            case R.id.layout_mini_local_demo:
                openMiniAppLocalDemo();
                break;
            case R.id.layout_mini_online_demo:
                openMiniAppOnlineDemo();
                break;
            case R.id.layout_jsbridge_online:
                openJsBridgeOnlineDemo();
                break;
            case R.id.layout_jswebview_x5:
                openX5WebSettings();
                break;
            case R.id.layout_remote_webview:
                toggleRemoteWebView();
                break;
            case R.id.layout_debug_data:
                ActivityIntentTools.startActivitySimple(this, DebugDataActivity.class);
                break;
            case R.id.layout_test:
                startActivity(new Intent(this, DebugActivity_yimin.class));
                break;
            case R.id.layout_debug_case_h5:
                // open_eid is appended as is; a null value becomes the text "null" in the URL.
                String open_eid = Me.get().open_eid;
                LightAppUIHelper.startWebByUrlAndTitle(this, changeTeamUrl + open_eid, getResources().getString(R.string.menu_left_create_team));
                break;
            case R.id.layout_switch_leakcanary_mode:
                // The row flips the switch from its current checked state and writes that same
                // value, so the switch and the pref stay equal.
                if (leakCanaryModeSwitch.isChecked()) {
                    leakCanaryModeSwitch.setChecked(false);
                    AppPrefs.setLeakcanaryEnable(false);
                } else {
                    leakCanaryModeSwitch.setChecked(true);
                    AppPrefs.setLeakcanaryEnable(true);
                }
                break;
            case R.id.sw_leakcanary_mode:
                // The switch has already toggled itself, so its checked state is stored as is.
                AppPrefs.setLeakcanaryEnable(leakCanaryModeSwitch.isChecked());
                break;
            case R.id.layout_awake_app:
                startActivity(new Intent(this, AwakeAppActivity.class));
                break;
            case R.id.layout_recommend_test:
                // Toggles from the stored pref. The toast names the state being entered: on to off
                // shows normal_type, off to on shows force_show_contacts.
                if (AppPrefs.isRecommendShowContact()) {
                    ToastUtils.showShortToastText(this, AndroidUtils.getStringRes(R.string.normal_type));
                    AppPrefs.setRecommendShowContact(false);
                } else {
                    ToastUtils.showShortToastText(this, AndroidUtils.getStringRes(R.string.force_show_contacts));
                    AppPrefs.setRecommendShowContact(true);
                }
                break;
            case R.id.layout_db_encrypt:
                String msg;
                // When DBUtils.isEncryptUnsupported() is true the handler returns before toggling,
                // leaving the switch and the pref unchanged. msg is assigned only in the else
                // branch, so the toast below runs only then.
                if (DBUtils.isEncryptUnsupported()) {
                    ToastUtils.showShortToastText(this, "该设备不支持数据库加密");
                    return;
                } else {
                    dbEncryptSwitch.toggle();
                    AppPrefs.setEnableEncryptDb(dbEncryptSwitch.isChecked());
                    msg = FlutterMultiLangModel.getFormattedText("already_change", null) + FlutterMultiLangModel.getFormattedText(dbEncryptSwitch.isChecked() ? "encryption" : "unencryption", null) + FlutterMultiLangModel.getFormattedText("restart_work", null);
                }
                ToastUtils.showShortToastText(this, msg);
                break;
            case R.id.layout_custom_camera:
                // The non-clickable switch is toggled here and its new checked state stored; no
                // toast follows.
                customCameraSwitch.toggle();
                AppPrefs.setEnableCustomCamera(customCameraSwitch.isChecked());
                break;
            case R.id.layout_file_manager:
                startActivity(new Intent(this, FileManageTestActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 连续震动测试，
     */
    public void onCLickContinuousVibTest(View view) {

    }

    @Override
    public boolean onLongClick(View v) {
        showClearTeamMessageDialog();
        return false;
    }

    @Override
    public void onThemeChanged() {
        // Each attribute is resolved with resolveRefs true and its resourceId handed to the title
        // bar. An unresolved attribute leaves resourceId at 0. The title is set again afterwards.
        TypedValue tv1 = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(R.attr.backgroud_2, tv1, true);
        mTitleBar.setTitleBackgroundResource(tv1.resourceId);
        TypedValue tv2 = new TypedValue();
        theme.resolveAttribute(R.attr.fc1, tv2, true);
        mTitleBar.setTopTextColor(tv2.resourceId);
        TypedValue tv3 = new TypedValue();
        theme.resolveAttribute(R.attr.fs1, tv3, true);
        mTitleBar.setTopTextSize(tv3.resourceId);
        mTitleBar.setTopTitle(R.string.contact_hide_setting);
    }

}
