/*
 * Serves as the launch entry that decides whether to open the home screen at once or first ask for
 * privacy consent. When it is not the task root, onCreate finishes early for a launcher MAIN start
 * or the push deep link; otherwise it reads the stored consent flag and either calls launchHome or
 * shows the privacy dialog. Agreeing in the first dialog or in the second confirm dialog stores
 * consent and calls launchHome; declining in both exits. privacyDialogShown ties these paths
 * together: it marks a first start, and launchHome, onExitClicked and onDestroy use it to decide
 * when to kill this process.
 */
package com.melvenix.android.ui.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.api.TargetApi;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.compat.AppPrefsCompat;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.oppo.im.CommUtilsEnv;
import com.tencent.mmkv.MMKV;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogCenterLong;

public class StartSubprocessActivity extends FragmentActivity {

    /**
     * Compared with the whole launch data URI by equals, so only an exact match, trailing question
     * mark included, counts as the push deep link.
     */
    private static final Uri pushSchemeUri = Uri
            .parse("hwpushscheme://com.melvenix.client.hwpush/deeplink?");

    /**
     * Set once showPrivacyDialog runs; it stays false for a start where consent was already
     * stored.
     */
    private boolean privacyDialogShown = false;
    private Dialog privacyDialog;

    /**
     * <p>Returns the wrapped "nextIntent" extra if present, else the launch intent.</p>
     */
    @Override
    public Intent getIntent() {
        Intent intent = super.getIntent();
        // Every getIntent call in this class, including those in onCreate and launchHome, sees the
        // unwrapped intent, so launchHome forwards and extends the wrapped one when present.
        if (intent.hasExtra("nextIntent")) {
            return intent.getParcelableExtra("nextIntent");
        }
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Both run before super.onCreate and before the consent flag is read below.
        TargetApi.INSTANCE.warmUp(this);
        MMKV.initialize(this);
        super.onCreate(savedInstanceState);

        boolean isTaskRoot = isTaskRoot(); //用于判断当前 activity 所在的栈是否是应用的 task

        // Only a start that lands in a task where this is not the root activity is checked for
        // early exit.
        if (!isTaskRoot) {
            Intent intent = getIntent();
            String action = intent.getAction();
            // A launcher MAIN start into a task that already has activities finishes here without
            // opening home again.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action != null && action.equals(Intent.ACTION_MAIN)) {
                YZJLog.error("im-start", "main finish");
                finish();
                return;
            }

            // 华为pushkit的deeplink启动时直接结束
            if (intent.getData() != null && intent.getData().equals(pushSchemeUri)) {
                YZJLog.error("im-start", "huawei pushkit finish");
                finish();
                return;
            }
        }

        // With consent stored the user goes straight home; otherwise launchHome runs only later,
        // from one of the agree handlers.
        if (AppPrefsCompat.isStartPrivacyShow()) {
            launchHome();
        } else {
            showPrivacyDialog();
        }
    }

    private void launchHome() {
        Intent intent = getIntent();
        // firstStart marks a start where consent was just given in this instance.
        if (privacyDialogShown) {
            intent.putExtra("firstStart", true);
        }
        StartActivity.startHome(this, intent);
        finish();
        // After the consent dialog the process is killed right after handing off to home; a start
        // without the dialog reaches the kill in onDestroy instead.
        if (privacyDialogShown) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private String getPrivacyContent() {
        // The generic text is the default and the first matching package check replaces it, so the
        // order of the checks decides the variant for a package that matches several.
        String privacyContent = FlutterMultiLangModel.getFormattedText("start_privacy_content_1", null);
        if (AppPackageNameUtils.isOrt(this)) {
            privacyContent = FlutterMultiLangModel.getFormattedText("start_privacy_content_drp", null);
        } else if (AppPackageNameUtils.isAnyLbs(this)) {
            privacyContent = FlutterMultiLangModel.getFormattedText("start_privacy_content_lbs", null);
        } else if (AppPackageNameUtils.isIknow(this)) {
            privacyContent = FlutterMultiLangModel.getFormattedText("start_privacy_content_iknow", null);
        } else if (AppPackageNameUtils.isWms(this)) {
            // Both wms variants share one template filled with their own pair of string resources.
            privacyContent = AndroidUtils.getFormattedStringWithResIds(R.string.start_privacy_content_wms,
                    R.string.start_privacy_fwms, R.string.start_privacy_fwms_ab);
        } else if (AppPackageNameUtils.isWmsAlt(this)) {
            privacyContent = AndroidUtils.getFormattedStringWithResIds(R.string.start_privacy_content_wms,
                    R.string.start_privacy_swms, R.string.start_privacy_swms_ab);
        }
        return privacyContent;
    }

    private void startPrivacyAgreement(boolean isPrivate) {
        String title = FlutterMultiLangModel.getFormattedText("oppo_login_tips_string_4", null);
        // Type 0 is sent for the first link and 1 for the private one; only lbs and wms packages
        // ever send 1, and other packages keep the generic title.
        int agreementType = 0;

        if (AppPackageNameUtils.isAnyLbs(this) || AppPackageNameUtils.isWmsEither(this)) {
            if (!isPrivate) {
                title = FlutterMultiLangModel.getFormattedText(
                        "start_privacy_content_lbs_1", null);
                agreementType = 0;
            } else {
                title = FlutterMultiLangModel.getFormattedText(
                        "start_privacy_content_lbs_2", null);
                agreementType = 1;
            }
        }

        String lang = "zh-CN";
        // Only an effective language of "en" switches to en-US; every other language gets zh-CN.
        if(TextUtils.equals(AppLanguageManager.getEffectiveLanguage().language, "en")){
            lang = "en-US";
        }
        // The foundation environment is configured here, on each link click, before the agreement
        // page starts.
        CommUtilsEnv.init(StartSubprocessActivity.this, true, "100174");
        MelvenixConfiguration.switchEnvironment(this, AppPrefs.getServerType());
        YzjFoundationEnv.setBaseUrl(MelvenixConfiguration.openEndpoint);
        YzjFoundationEnv.setAppId(MelvenixConfiguration.envConfig);
        YzjFoundationEnv.setDebug(FeatureConfigsManager.getInstance().getBoolean("customNoticeSound", false));
        YzjFoundationEnv.setLaunchUri(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + getPackageName() + "/2131820672"));


        // For an lbs package in English opening the private link, the query ends with
        // lang=en-US&type=1; the relative path is then resolved by UrlUtils.getDefaultServerUrl.
        String privacyUrl =  "/oppo-mobile-platform/#/agreement?appCode=App_ORT&lang=" + lang + "&type=" + agreementType;
        privacyUrl = UrlUtils.getDefaultServerUrl(privacyUrl);
        PrivacySubprocessWebViewActivity.start(this, privacyUrl, title);
    }

    private void onPrivacyLinkClick(boolean isPrivate, String linkMatch) {
        // linkMatch is not used; only the flag selects the agreement.
        startPrivacyAgreement(isPrivate);
    }

    private void onDisagreeClicked(View view) {
        // The first dialog is left open underneath the confirm dialog.
        showSecondConfirmDialog();
    }

    private void onAgreeClicked(View view) {
        // Both flags are stored before launchHome, so the next start skips the dialog.
        AppPrefsCompat.setStartPrivacyShow(true);
        AppPrefsCompat.setStartPrivacyFirstShow(true);
        launchHome();
    }

    private void onExitClicked(View view) {
        // Finishes and then kills this process, because the dialog was shown on this path;
        // System.exit with status 10 follows.
        finish();
        if (privacyDialogShown) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        System.exit(10);
    }

    private void onConfirmAgree(View view) {
        // The privacy dialog is still open under the confirm dialog, so it is dismissed before
        // leaving.
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
        AppPrefsCompat.setStartPrivacyShow(true);
        AppPrefsCompat.setStartPrivacyFirstShow(true);
        launchHome();
    }

    private void setPrivacyLinkSpan(TextView par, boolean isPrivate) {
        // title is the whole text placed in par and matchContent is the part made clickable; for
        // lbs and wms packages the pair depends on which link is being built.
        String title = FlutterMultiLangModel.getFormattedText("start_privacy_full_view", null);
        String matchContent = FlutterMultiLangModel.getFormattedText("start_privacy_content", null);
        if (AppPackageNameUtils.isAnyLbs(this) || AppPackageNameUtils.isWmsEither(this)) {
            if (!isPrivate) {
                title = FlutterMultiLangModel.getFormattedText(
                        "start_privacy_full_view_lbs", null);
                matchContent = FlutterMultiLangModel.getFormattedText(
                        "start_privacy_content_lbs_1", null);
            } else {
                title = FlutterMultiLangModel.getFormattedText(
                        "start_privacy_full_view_lbs_2", null);
                matchContent = FlutterMultiLangModel.getFormattedText(
                        "start_privacy_content_lbs_2", null);
            }
        }

        SpannableString ss = new SpannableString(title);
        // The click callback opens the agreement page with the same isPrivate flag.
        ActivityUtils.setHighlightTextDefaultColor(StartSubprocessActivity.this, par,
                ss, matchContent, linkStr -> onPrivacyLinkClick(isPrivate, linkStr));
    }

    private void showPrivacyDialog() {
        // Set before the dialog is built so that launchHome, onExitClicked and onDestroy treat
        // this as a first start.
        privacyDialogShown = true;
        privacyDialog =
                DialogFactory.createCenteredLongDialogDefault(this,
                        FlutterMultiLangModel.getFormattedText("start_privacy_title", null),
                        getPrivacyContent(),
                        FlutterMultiLangModel.getFormattedText("start_privacy_disagree", null),
                        FlutterMultiLangModel.getFormattedText("start_privacy_agree", null),
                        v -> this.onDisagreeClicked(v),
                        v -> this.onAgreeClicked(v));
        // Link spans are added only when the factory returns a MyDialogCenterLong; the first tip
        // always gets the non-private link.
        if (privacyDialog instanceof MyDialogCenterLong) {
            setPrivacyLinkSpan(((MyDialogCenterLong) privacyDialog).getTipText(), false);
            // lbs and wms packages show a second tip carrying the private link, and in English
            // that row stacks vertically.
            if (AppPackageNameUtils.isAnyLbs(this) || AppPackageNameUtils.isWmsEither(this)) {
                TextView privacy1 = ((MyDialogCenterLong) privacyDialog).getTipText1();
                privacy1.setVisibility(View.VISIBLE);
                LinearLayout privacy2 = ((MyDialogCenterLong) privacyDialog).getTipLayout();
                String lang = AppLanguageManager.getEffectiveLanguage().language;
                if(TextUtils.equals(lang, "en")){
                    privacy2.setOrientation(LinearLayout.VERTICAL);
                    privacy2.setHorizontalGravity(Gravity.NO_GRAVITY);
                }
                setPrivacyLinkSpan(privacy1, true);
            }
        }
    }

    private void showSecondConfirmDialog() {
        String privacyContent = FlutterMultiLangModel.getFormattedText("start_privacy_second_content", null);

        // lbs and wms packages get their own second-confirm text.
        if (AppPackageNameUtils.isAnyLbs(this) || AppPackageNameUtils.isWmsEither(this)) {
            privacyContent = FlutterMultiLangModel.getFormattedText(
                    "start_privacy_second_content_lbs", null);
        }

        // "Not now" exits the app, while agree follows the same steps as the first dialog.
        DialogFactory.createNormalDialogWithFlags(
                this,
                null,
                privacyContent,
                FlutterMultiLangModel.getFormattedText("start_privacy_agree_not_now", null),
                v -> this.onExitClicked(v),
                FlutterMultiLangModel.getFormattedText("start_privacy_agree", null),
                v -> this.onConfirmAgree(v),
                false,
                false).show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the dialog never showed, including the early-finish paths in onCreate, destroying
        // this activity also kills its process.
        if (!privacyDialogShown) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * <p>Disables the back key.</p>
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and never reaches the superclass, so it cannot finish this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
