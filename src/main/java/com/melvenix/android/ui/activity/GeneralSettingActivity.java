/*
 * Builds the general settings screen, a list of switch and link rows whose state is read from
 * UserPrefs, AppPrefs and UserPrefsCompat and written back when the user changes it. onCreate
 * creates the phone-recognition helper and then binds the rows, seeding some switches as it goes.
 * It then registers listeners, seeds the remaining switches, and finally hides rows based on the
 * package and the feature config. Each switch row has two input paths: a checked-change listener
 * on its holder that stores the value, and a row click in onClick that flips the switch or opens
 * another screen. Turning on call reminders waits on an asynchronous permission request, and
 * changing the fold-screen mode restarts the app at home or login.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.compat.UserPrefsCompat;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.oppo.im.autosize.AutoApplication;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.domain.LabEntry;
import com.galvonex.filemanager.FileStorePicker;
import com.galvonex.language.ChangeLanguageActivity;
import com.galvonex.log.XLogUploadManager;
import com.galvonex.mediapicker.util.FunctionUtil;
import com.galvonex.telephone_rec.TelephoneRecognitionHelper;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.AppPackageNameUtils;

import java.util.HashMap;
import java.util.Map;

public class GeneralSettingActivity extends SwipeBackActivity implements View.OnClickListener {

    private CommonListItem changeLanguageItem;
    private CommonListItem callRemindItem;
    private CommonListItem showDesktopIconItem;
    private CommonListItem enterKeySendItem;
    private CommonListItem customCameraItem;
    private CommonListItem screenshotItem;
    private CommonListItem clearCacheItem;
    private CommonListItem changeThemeItem;
    private CommonListItem noDisturbGroupFoldingItem;
    private CommonListItem externalGroupFoldingItem;
    private CommonListItem autoTranslationItem;
    private CommonListItem uploadLogItem;
    private CommonListItem foldChangeItem;//折叠屏切换开关

    /**
     * Asks for call permission, reports whether phone recognition is on, and closes its window on
     * activity results. It is created in onCreate before the rows are bound, because initView and
     * the call-remind path both use it.
     */
    private TelephoneRecognitionHelper telephoneHelper;

    //设置ViewItem是否可见
    private void updateItemVisibility() {

        /**
         * package name 为空时，禁掉以下功能
         */
        if (getPackageName().equals("")) {
            if (noDisturbGroupFoldingItem != null)
                noDisturbGroupFoldingItem.setVisibility(View.GONE);
            if (autoTranslationItem != null)
                autoTranslationItem.setVisibility(View.GONE);
            if (customCameraItem != null)
                customCameraItem.setVisibility(View.GONE);
            if (clearCacheItem != null)
                clearCacheItem.setVisibility(View.GONE);
            if (enterKeySendItem != null)
                enterKeySendItem.setVisibility(View.GONE);
        }

        // disableFeatures is searched by substring, so any config value containing autoTranslate
        // hides the row; a missing key falls back to the default, which contains nothing and hides
        // nothing.
        if (FeatureConfigsManager.getInstance().getString("disableFeatures", "").contains("autoTranslate")) {
            autoTranslationItem.setVisibility(View.GONE);
        }

        // Theme switching is hidden for the package variants these two helpers detect.
        if (AppPackageNameUtils.isOrt(this)||AppPackageNameUtils.isAnyLbs(this)) {
            if (changeThemeItem != null) {
                changeThemeItem.setVisibility(View.GONE);
            }
        }
    }

    //设置分组item border
    private void updateGroupDividers(final ViewGroup group) {
        // The first visible CommonListItem keeps its default divider; every other CommonListItem
        // gets one, including hidden ones met before it. Example: children [hidden A, visible B,
        // visible C] give dividers to A and C but not B. Children that are not CommonListItem are
        // skipped.
        if (group == null) return;
        boolean upateFirstItem = true;//是否是第一个可见的子view
        for (int i = 0; i < group.getChildCount(); i++) {
            final View view = group.getChildAt(i);
            if (view instanceof CommonListItem) {
                if (upateFirstItem && view.getVisibility() == View.VISIBLE) {
                    upateFirstItem = false;
                } else {
                    final CommonListItem cItem = ((CommonListItem) view);
                    if (cItem.getSingleHolder() != null) {
                        cItem.getSingleHolder().setDividerVisible(true);
                    }
                }
            }
        }
    }

    /**
     * Looks up the rows by id and seeds the custom camera, external-group, auto-translation and
     * fold-mode switches from stored values. This runs before initListener attaches any listener,
     * so the seeding runs no listener code.
     */
    private void bindViews() {
        changeLanguageItem = findViewById(R.id.layout_change_language);
        callRemindItem = findViewById(R.id.layout_call_remind);
        showDesktopIconItem = findViewById(R.id.layout_showdesktopicon);
        enterKeySendItem = findViewById(R.id.layout_enter_key_send_msg);
        customCameraItem = findViewById(R.id.layout_custom_camera);
        screenshotItem = findViewById(R.id.layout_screenshot);
        clearCacheItem = findViewById(R.id.layout_clear_cache);

        changeThemeItem = findViewById(R.id.layout_change_theme);

        externalGroupFoldingItem = findViewById(R.id.layout_external_group_folding);
        autoTranslationItem = findViewById(R.id.layout_auto_translation);
        foldChangeItem = findViewById(R.id.layout_fold_change);

        updateCustomCamera(UserPrefs.isCustomCameraEnabled());

        externalGroupFoldingItem.getSingleHolder().setChecked(UserPrefsCompat.isEnableFoldExternalGroups());
        autoTranslationItem.getSingleHolder().setChecked(AppPrefs.isAutoTranslationEnable());
        // Fold mode counts as on when nothing has been stored yet.
        foldChangeItem.getSingleHolder().setChecked(AppPrefs.isInMagicWindowOrDefault(true));

        // The imSetting entry in disableFeatures hides the IM-related rows, including the
        // voice-to-text row, which is looked up by id here.
        if (FeatureConfigsManager.getInstance().getString("disableFeatures", "").contains("imSetting")) {
            if (noDisturbGroupFoldingItem != null)
                noDisturbGroupFoldingItem.setVisibility(View.GONE);
            externalGroupFoldingItem.setVisibility(View.GONE);
            callRemindItem.setVisibility(View.GONE);
            findViewById(R.id.layout_voice_auto_to_text).setVisibility(View.GONE);
        }
        // Hidden whatever the config check above decided, so the external group folding row never
        // shows on this screen.
        externalGroupFoldingItem.setVisibility(View.GONE);
        // The divider pass runs here, before updateItemVisibility, so it sees row visibility as it
        // stands at this point.
        updateGroupDividers((ViewGroup) findViewById(R.id.general_set_itemgroup2));
        uploadLogItem = findViewById(R.id.layout_upload_log);
        // The language row gets its divider directly, outside the group pass.
        changeLanguageItem.getSingleHolder().setDividerVisible(true);
    }

    private void updateShowDesktopIcon(boolean checked) {
        showDesktopIconItem.getSingleHolder().setChecked(checked);
        // The tracking value comes from the stored preference rather than from checked, so callers
        // must write UserPrefs first; both callers do. It reports the on or off state.
        if (UserPrefs.isShowIconDesktop())
            TrackUtil.reportKeyValue("settings_showicon_ondesktop", "开启状态");
        else
            TrackUtil.reportKeyValue("settings_showicon_ondesktop", "关闭状态");

    }

    private void updateCustomCamera(final boolean checked) {
        customCameraItem.getSingleHolder().setChecked(checked);
    }

    private void updateCallRemind(boolean isCheckFromPermission, boolean checked) {
        // With isCheckFromPermission true, the call only mirrors a decided value onto the switch
        // and, when that value is on, shows the MIUI permission dialog. With false it makes the
        // decision: turning on waits for the permission callbacks, and turning off writes false at
        // once. Example: a tap while off calls updateCallRemind(false, true), the permission is
        // granted, the pref is set true, then updateCallRemind(true, true) turns the switch on and
        // shows the dialog.
        if (isCheckFromPermission) {
            callRemindItem.getSingleHolder().setChecked(checked);
            if (checked) {
                TelephoneRecognitionHelper.showMiuiPermissionDialog(this);
            }
            return;
        }
        if (checked) {
            telephoneHelper.requestCallPermission(new TelephoneRecognitionHelper.OnPermissionListener() {
                @Override
                public void onSuccess() {
                    UserPrefs.setEnablePhoneReceiver(true);
                    updateCallRemind(true, true);
                }

                @Override
                public void onFail() {
                    UserPrefs.setEnablePhoneReceiver(false);
                    updateCallRemind(true, false);
                }
            });
        } else {
            UserPrefs.setEnablePhoneReceiver(false);
            updateCallRemind(true, false);
        }
    }


    private static void startHomeOrLogin() {
        Intent intent;
        // Logged-in users go to the home class chosen by FoldUtils; everyone else goes to
        // LoginActivity opened on the phone login fragment.
        if (AccountUtil.isLoggedIn()) {
            intent = new Intent(MelvenixApplication.getContext(), FoldUtils.getHomeClass());
        } else {
            intent = new Intent(MelvenixApplication.getContext(), LoginActivity.class);
            intent.putExtra("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
        }
        // CLEAR_TASK together with NEW_TASK empties the current task, so the app starts over from
        // the new screen. NEW_TASK is also required because the start goes through the application
        // context, not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

        EContactApplication.getInstance().startActivity(intent);
    }

    private void initListener() {
        callRemindItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Passes false so the permission flow runs; its callbacks then call back in with
                // true to set the switch.
                updateCallRemind(false, isChecked);
            }
        });

        showDesktopIconItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPrefs.setShowIconDesktop(isChecked);
                updateShowDesktopIcon(isChecked);
            }
        });

        enterKeySendItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPrefs.setEnableEnterKeySendMsg(isChecked);
                // Records that the user has made the enter-key choice themselves.
                UserPrefs.setInitFirstEnterSendMsg("ok");
            }
        });

        customCameraItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Flips the stored value instead of using isChecked, then sets the switch to match
                // the stored value.
                boolean b = UserPrefs.isCustomCameraEnabled();
                UserPrefs.setEnableCustomCamera(!b);
                updateCustomCamera(!b);
            }
        });
        if (noDisturbGroupFoldingItem != null)
            noDisturbGroupFoldingItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    UserPrefsCompat.setEnableFoldNoDisturbGroups(isChecked);
                    noDisturbGroupFoldingItem.getSingleHolder().setChecked(isChecked);
                }
            });

        externalGroupFoldingItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPrefsCompat.setEnableFoldExternalGroups(isChecked);
                externalGroupFoldingItem.getSingleHolder().setChecked(isChecked);
            }
        });

        autoTranslationItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPrefs.setAutoTranslationEnable(isChecked);
                // Also stores the time of the change through the second preference.
                AppPrefs.setAutoTranslationEnableV2(System.currentTimeMillis());
                autoTranslationItem.getSingleHolder().setChecked(isChecked);
            }
        });

        //仅折叠屏设备（非平板）显示切换入口
        if ((!FoldUIConfigUtils.isFoldDevice(this) && !FoldUIConfigUtils.isFoldInMultiWindow(this)) || AutoApplication.isPad(MelvenixApplication.getContext())) {
            foldChangeItem.setVisibility(View.GONE);
        }

        foldChangeItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the new mode and copies it into the static flag on FoldUIConfigUtils. It
                // then sends setInMagicWindowPhone with an isChecked entry to the Flutter side and
                // restarts the app, so screens are rebuilt in the new mode.
                AppPrefs.setInMagicWindow(isChecked);
                foldChangeItem.getSingleHolder().setChecked(isChecked);
                FoldUIConfigUtils.inMagicWindow = isChecked;
                Map<String, Object> map = new HashMap<>();
                map.put("isChecked", isChecked);
                ChannelManager.getInstance().sendDataEvent("setInMagicWindowPhone", map);
                startHomeOrLogin();
            }
        });

        // Every row click goes to onClick, which flips the switch rows or opens the screen a link
        // row points to.
        changeLanguageItem.setOnClickListener(this);
        changeThemeItem.setOnClickListener(this);
        callRemindItem.setOnClickListener(this);
        showDesktopIconItem.setOnClickListener(this);
        customCameraItem.setOnClickListener(this);
        screenshotItem.setOnClickListener(this);
        clearCacheItem.setOnClickListener(this);
        findViewById(R.id.layout_voice_auto_to_text).setOnClickListener(this);

        if (noDisturbGroupFoldingItem != null)
            noDisturbGroupFoldingItem.setOnClickListener(this);
        externalGroupFoldingItem.setOnClickListener(this);
        autoTranslationItem.setOnClickListener(this);
        foldChangeItem.setOnClickListener(this);
        uploadLogItem.setOnClickListener(this);
    }

    private void initView() {
        // Uses telephoneHelper, so it must run after the helper is created. It runs after
        // initListener, so these four switches are seeded with listeners already attached.
        callRemindItem.getSingleHolder().setChecked(telephoneHelper.isRecognitionEnabled());
        showDesktopIconItem.getSingleHolder().setChecked(UserPrefs.isShowIconDesktop());
        screenshotItem.getSingleHolder().setChecked(UserPrefs.isAutoUploadScreenshot());
        enterKeySendItem.getSingleHolder().setChecked(UserPrefs.isEnterKeySendMsgEnabled(this));

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title text comes from the Flutter multi-language table.
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("general_setting", null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.act_general_setting);
        initActionBar(this);
        fullMyStatusBar(R.color.background_common_2);

        // Must exist before initView and before any call-remind toggle, since both use it.
        telephoneHelper = new TelephoneRecognitionHelper(this);
        bindViews();
        initListener();
        initView();
        // Runs last, so every field it touches has already been bound.
        updateItemVisibility();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the returned request code to the helper so it can close its window.
        telephoneHelper.dismissWindow(requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_change_language:
                TrackUtil.logReport("settings_language_button_click");
                ChangeLanguageActivity.start(this);
                break;
            case R.id.layout_change_theme:
                ChangeThemeActivity.start(this);
                break;
            case R.id.layout_call_remind:
                // Asks for the opposite of the current switch state through the same permission
                // path the switch uses.
                updateCallRemind(false, !callRemindItem.getSingleHolder().isChecked());
                break;
            case R.id.layout_showdesktopicon:
                // Toggles from the stored value, writes it back, then updates the switch and
                // reports.
                boolean isChecked = UserPrefs.isShowIconDesktop();
                UserPrefs.setShowIconDesktop(!isChecked);
                updateShowDesktopIcon(!isChecked);
                break;
            case R.id.layout_custom_camera:
                // Only the switch changes here; the stored value is written only in the
                // checked-change listener.
                updateCustomCamera(!customCameraItem.getSingleHolder().isChecked());
                break;

            case R.id.layout_screenshot:
                // Opens the generic switch page described by a LabEntry with localized texts and
                // an icon; the same string key fills both the second and third arguments.
                SwitchSettingActivity.start(this, new LabEntry(4,
                        FlutterMultiLangModel.getFormattedText("feature_setting_layout_screenshot_left_text", null),
                        FlutterMultiLangModel.getFormattedText("feature_setting_layout_screenshot_left_text", null),
                        FlutterMultiLangModel.getFormattedText("setting_screenshot_auto_upload", null), R.drawable.setting_screenshot_auto_upload));

                break;
            case R.id.layout_clear_cache:
                FileStorePicker.startClearCache(this);
                TrackUtil.logReport("settings_wipecache");
                break;
            case R.id.layout_no_disturb_group_folding:
                // These rows only flip their switch; the preference write lives in the matching
                // checked-change listener.
                noDisturbGroupFoldingItem.getSingleHolder().setChecked(!noDisturbGroupFoldingItem.getSingleHolder().isChecked());
                break;

            case R.id.layout_external_group_folding:
                externalGroupFoldingItem.getSingleHolder().setChecked(!externalGroupFoldingItem.getSingleHolder().isChecked());
                break;

            case R.id.layout_auto_translation:
                autoTranslationItem.getSingleHolder().setChecked(!autoTranslationItem.getSingleHolder().isChecked());
                break;
            case R.id.layout_fold_change:
                foldChangeItem.getSingleHolder().setChecked(!foldChangeItem.getSingleHolder().isChecked());
                break;
            case R.id.layout_upload_log:
                // Starts a manual log upload with this activity as the context.
                XLogUploadManager.manualUpload(this, -1L, null, null, false);
                break;
            case R.id.layout_voice_auto_to_text:
                SwitchSettingActivity.start(this, new LabEntry(1, FlutterMultiLangModel.getFormattedText("voice_auto_to_text", null), FlutterMultiLangModel.getFormattedText("voice_auto_switch_tip", null), FlutterMultiLangModel.getFormattedText("voice_auto_switch_info", null), R.drawable.lab_voice_big));
                break;
        }
    }

}
