/*
 * Turns a decoded scan into an action and gives audible and haptic feedback. The public entry
 * points first run the text through fixCharset, then beep and vibrate through initPlayer and
 * playBeepAndVibrate unless isScanBusy reports busy. Text then passes through handleInviteUrl,
 * which may look up a group off the calling thread, into handleScanText. handleScanText tries QR
 * login, mini-app scheme, profile URL and web or light-app URL in that order, and shows a result
 * dialog when none claims it. One lazily created MediaPlayer is shared by all methods, and most
 * paths cast the context to Activity, so the context must be one.
 */
package com.galvonex.scan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.GroupInfoRequest;
import com.dornemex.eas.eclite.message.GroupInfoResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeInterceptCode;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.MiniApp;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5.utils.H5OperationUtils;
import com.ocrm.im.R;
import com.galvonex.common.util.ChangeCharset;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.func.scan.IMScanManager;
import com.galvonex.func.scan.ScanResultListener;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.qrcode.QRCodeFormat;
import com.galvonex.qrcode.QRCodeResult;
import com.galvonex.scan.manager.QrCodeScanResultManager;
import com.galvonex.scan.qrinterface.IQrCodeRescanCallBack;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.SpaceUserCheckerUtil;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.ui.LightAppUIHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ScanSuccessUtil {
    /**
     * Used as a plain Context and, on most paths, cast directly to Activity; dialog, finish and
     * result-returning calls throw ClassCastException if it is not one.
     */
    public Context context;
    /**
     * Compared against three literals: one returns the scan to the caller instead of acting on it,
     * one acts on it and also returns it, and one marks the scan as coming from a local image.
     */
    public String fromFlag;
    /**
     * Created lazily by initPlayer and reused for every beep; set back to null when preparation or
     * playback fails, so the next initPlayer call builds a fresh one.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Read by isScanBusy; while true, no beep or vibration is produced by the entry points.
     */
    private boolean playing;
    /**
     * Called by notifyRescan; only the three-argument constructor assigns it.
     */
    private IQrCodeRescanCallBack rescanCallBack;
    /**
     * Only consulted by playBeepAndVibrate; playSoundAndVibrate decides vibration from the ringer
     * mode instead.
     */
    private boolean vibrateEnabled;
    /**
     * Set by checkLocalImageFlag at construction; when true, notifyRescan returns without calling
     * the callback.
     */
    private boolean scanFromLocalImage = false;
    /**
     * Rewinds the player to position 0 once the beep finishes, leaving it ready to be started
     * again.
     */
    private final MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.seekTo(0);
        }
    };

    /**
     * Leaves fromFlag and rescanCallBack null and vibration off; only the three-argument
     * constructor enables vibration and reads the local-image flag.
     */
    public ScanSuccessUtil(Context context) {
        this.context = context;
    }

    /**
     * checkLocalImageFlag must run after fromFlag is assigned, because it derives
     * scanFromLocalImage from it.
     */
    public ScanSuccessUtil(Context context, String fromFlag, IQrCodeRescanCallBack rescanCallBack) {
        this.context = context;
        this.fromFlag = fromFlag;
        this.rescanCallBack = rescanCallBack;
        this.vibrateEnabled = true;
        checkLocalImageFlag();
    }

    public void handleResult(QRCodeResult result) {
        handleScanResult(result);
    }

    public void handleResultText(String result) {
        handleRawText(result);
    }

    /**
     * Corrects the charset and plays feedback but takes no action on the content; the caller
     * decides what to do with the returned string.
     */
    public String scanResultText(QRCodeResult result) {
        String qrcodeResultString = fixCharset(result);
        if (!isScanBusy()) {
            initPlayer();
            playBeepAndVibrate();
        }
        return qrcodeResultString;
    }

    /**
     * Checks isScanBusy again so it stays quiet even when called directly. A null player, from a
     * missing or failed sound resource, still allows vibration. Exceptions are logged rather than
     * thrown so a feedback failure does not block handling of the scan.
     */
    private void playBeepAndVibrate() {
        if (isScanBusy()) {
            return;
        }
        try {
            MediaPlayer mediaPlayer = this.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
            if (this.vibrateEnabled) {
                VibrationUtils.vibrate(this.context, 150L);
            }
        } catch (Exception e) {
            YZJLog.error("ScanSuccessUtil", "playBeepSoundAndVibrate exception:" + e);
        }
    }

    /**
     * Registered as the OnErrorListener: stops and releases the failed player, swallowing state
     * errors, and clears the field so initPlayer builds a new one. Returning true tells
     * MediaPlayer the error was handled, so the completion listener is not invoked for it.
     */
    private boolean releasePlayerOnError(MediaPlayer mp, int what, int extra) {
        if (mp != null) {
            try {
                mp.stop();
                mp.release();
            } catch (Exception ignored) {
            }
        }
        this.mediaPlayer = null;
        return true;
    }

    /**
     * Returns at once when a player already exists. Otherwise it builds one, attaches the
     * completion and error listeners, and prepares the raw scan sound synchronously. On
     * IOException the half-built player is released and the field set to null, so callers must
     * null-check mediaPlayer afterwards.
     */
    private void initPlayer() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            return;
        }
        Context context = this.context;
        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(3);
        }
        this.mediaPlayer = new MediaPlayer();
        MediaPlayer mediaPlayer2 = this.mediaPlayer;
        mediaPlayer2.setAudioAttributes(new AudioAttributes.Builder().setUsage(1).setContentType(4).build());
        mediaPlayer2.setOnCompletionListener(this.onCompletionListener);
        mediaPlayer2.setOnErrorListener(this::releasePlayerOnError);

        AssetFileDescriptor file = null;
        try {
            // The asset descriptor is closed in the finally block whether preparation succeeds or
            // fails.
            file = this.context.getResources().openRawResourceFd(R.raw.scan);
            mediaPlayer2.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            mediaPlayer2.setVolume(0.8f, 0.8f);
            mediaPlayer2.prepare();
        } catch (IOException e) {
            try {
                mediaPlayer2.release();
            } catch (Exception e2) {
            }
            this.mediaPlayer = null;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Only text containing one of two invite path markers and carrying a non-empty groupId query
     * parameter takes the group path; everything else, including empty text and unparsable URIs,
     * goes straight to handleScanText. Example: a URL containing invite/invite_wx with groupId=g1
     * loads group g1 on the HTTP executor and opens its chat, while the same URL without groupId
     * is treated as ordinary text.
     */
    public void handleInviteUrl(String scanText) {
        if (TextUtils.isEmpty(scanText) || !(scanText.contains("invite/normalQR/index.html") || scanText.contains("invite/invite_wx"))) {
            handleScanText(scanText);
            return;
        }
        String groupId = null;
        try {
            groupId = Uri.parse(scanText).getQueryParameter("groupId");
        } catch (Exception ex) {
            YZJLog.errorWithException("im-scan", ex);
        }
        if (TextUtils.isEmpty(groupId)) {
            handleScanText(scanText);
            return;
        }
        String finalGroupId = groupId;
        // loadGroupForScan runs on the HTTP executor; both onError and an empty group fall back to
        // handleScanText with the original text.
        RxUtils.subscribeOnExecutor(emitter -> ScanSuccessUtil.loadGroupForScan(finalGroupId, emitter), new Observer<Group>() {
            @Override
            public void onError(Throwable e) {
                ScanSuccessUtil.this.handleScanText(scanText);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Registers the subscription with the composite disposable of whichever of the
                // four scan activities hosts it; for any other context it is left unregistered.
                try {
                    Context ctx = ScanSuccessUtil.this.context;
                    if (ctx instanceof CameraFetureBizActivity) {
                        ((CameraFetureBizActivity) ctx).getCompositeDisposable().add(d);
                    } else if (ctx instanceof QRCodeScanActivity) {
                        ((QRCodeScanActivity) ctx).getCompositeDisposable().add(d);
                    } else if (ctx instanceof HuaWeiCameraMultiCodeScanActivity) {
                        ((HuaWeiCameraMultiCodeScanActivity) ctx).getCompositeDisposable().add(d);
                    } else if (ctx instanceof QRCodeScanCompatibleActivity) {
                        ((QRCodeScanCompatibleActivity) ctx).getCompositeDisposable().add(d);
                    }
                } catch (Throwable ignored) {
                }
            }

            @Override
            public void onNext(@NotNull Group qun) {
                // A Group with an empty groupId is what loadGroupForScan emits for a group that is
                // missing or disabled.
                if (TextUtils.isEmpty(qun.groupId)) {
                    ScanSuccessUtil.this.handleScanText(scanText);
                    return;
                }
                ActivityIntentTools.openGroupChat(ScanSuccessUtil.this.context, qun);
                try {
                    // Finishes the scan screen without a transition animation after opening the
                    // chat; the casts sit inside the try, so a non-Activity context just skips
                    // this step.
                    if (ScanSuccessUtil.this.context != null && !(((Activity) ScanSuccessUtil.this.context).isFinishing())) {
                        ((Activity) ScanSuccessUtil.this.context).overridePendingTransition(0, 0);
                        ((Activity) ScanSuccessUtil.this.context).finish();
                    }
                } catch (Throwable ignored) {
                }
            }
        }, OCDThreadUtils.INSTANCE.getHttpExecutorService());
    }

    /**
     * Prefers the locally stored group and emits it only when it is enabled; a disabled local
     * group yields an empty Group. With nothing stored locally, it asks the server through
     * GroupInfoRequest and emits the returned group, or an empty Group if none came back. Each
     * successful path emits one item and then completes; any throwable is passed to onError.
     */
    private static void loadGroupForScan(String groupId, ObservableEmitter<Group> emitter) throws Exception {
            try {
                Group qun = XTMessageDataHelper.queryGroup(groupId, null, false);
                if (qun == null) {
                    GroupInfoRequest request = new GroupInfoRequest();
                    request.setGroupId(groupId);
                    GroupInfoResponse response = new GroupInfoResponse();
                    HttpRemoter.request(request, response);
                    Group netGroup = response.getGroup();
                    if (netGroup == null) {
                        emitter.onNext(new Group());
                    } else {
                        emitter.onNext(netGroup);
                    }
                    emitter.onComplete();
                } else if (qun.isEnable()) {
                    emitter.onNext(qun);
                    emitter.onComplete();
                } else {
                    emitter.onNext(new Group());
                    emitter.onComplete();
                }
            } catch (Throwable t) {
                emitter.onError(t);
            }
    }

    /**
     * Handlers run in a fixed order and the first one that claims the text wins, so login URLs
     * take precedence over profile and generic web URLs even though all start with http. data must
     * be non-null, since the first handler calls startsWith on it. Unclaimed text gets an
     * IMScanManager whose callbacks can show the dialog, open a web view or finish on login, and
     * the raw-text dialog is then shown directly.
     */
    public void handleScanText(final String data) {
        if (handleQrLogin(data)) {
            return;
        }
        if (handleMiniAppScheme(data)) {
            return;
        }
        if (handleProfileUrl(data)) {
            return;
        }
        if (handleWebUrl(data)) {
            return;
        }
        new IMScanManager(this.context, new ScanResultListener() {
            @Override
            public void showOriginalText(String text) {
                // Both text callbacks ignore their argument and show the original scanned text.
                ScanSuccessUtil.this.showResultDialog(data);
            }

            @Override
            public void decryptDESText(String result) {
                ScanSuccessUtil.this.showResultDialog(data);
            }

            @Override
            public void jumpToWebViewActivity(String url, String appId) {
                String lightAppId = H5OperationUtils.normalizeAppId(appId);
                // Clears the right pane on foldable layouts before opening the web page, then
                // schedules keeping the home activity alive.
                ScanSuccessUtil.this.showFoldBackFragment();
                LightAppUIHelper.startWebWithUrl(ScanSuccessUtil.this.context, lightAppId, url);
                ScanSuccessUtil.this.scheduleHomeFinish();
            }

            @Override
            public void scanLoginSuccess() {
                ((Activity) ScanSuccessUtil.this.context).finish();
            }

            @Override
            public void scanLoginFailed(String message, int status) {
                ToastUtils.showShortToastText(ScanSuccessUtil.this.context, message);
            }
        });
        showResultDialog(data);
    }

    /**
     * Shows the scanned text with a positive button and a copy button. Either button, or
     * cancelling the dialog, ends in notifyRescan. If the factory returns null, no cancel listener
     * is attached.
     */
    private void showResultDialog(String data) {
        Dialog dialog = DialogFactory.createActivityNormalDialog((Activity) this.context, FlutterMultiLangModel.getFormattedText("scan_content", null), data, FlutterMultiLangModel.getFormattedText("act_extfriend_addremark_btn_extfriend_add_text", null), v -> onDialogPositiveClick(v),
                FlutterMultiLangModel.getFormattedText("longclick_menu_copy", null), v -> onDialogCopyClick(data, v), true, true);
        if (dialog != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog2) {
                    ScanSuccessUtil.this.notifyRescan();
                }
            });
        }
    }

    private void onDialogPositiveClick(View v) {
        notifyRescan();
    }

    private void onDialogCopyClick(String data, View v) {
        ActivityUtils.copyText(this.context, data);
        notifyRescan();
    }

    /**
     * Skipped for local-image scans; otherwise rescanCallBack must be non-null.
     */
    private void notifyRescan() {
        if (this.scanFromLocalImage) {
            return;
        }
        this.rescanCallBack.rescan();
    }

    /**
     * Unlike playBeepAndVibrate, ignores isScanBusy and vibrateEnabled. The sound plays only in
     * normal ringer mode, while vibration happens in normal or vibrate mode. Example: in vibrate
     * mode isNormalRinger is false, so the beep is skipped and logged, but isRingerAudible is
     * true, so the device still vibrates for 150 ms; in silent mode neither happens.
     */
    public void playSoundAndVibrate() {
        try {
            logVolumeState("playSoundAndVibrate");
            if (isNormalRinger()) {
                initPlayer();
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.start();
                }
            } else {
                YZJLog.error("mtp-scan", "playSoundAndVibrate skip sound: not ring mode");
            }
            if (isRingerAudible()) {
                VibrationUtils.vibrate(this.context, 150L);
            }
        } catch (Exception e) {
            YZJLog.error("ScanSuccessUtil", "playSoundAndVibrate exception:" + e);
        }
    }

    /**
     * Logs music stream volume and ringer mode at error level for diagnosis; any failure is
     * swallowed so logging does not affect playback.
     */
    private void logVolumeState(String tag) {
        try {
            AudioManager am = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            if (am == null) {
                return;
            }
            int musicVol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            int musicMax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int ringerMode = am.getRingerMode();
            YZJLog.error("mtp-scan", tag
                    + " musicVol=" + musicVol + "/" + musicMax
                    + " ringer=" + ringerMode);
        } catch (Exception ignored) {
        }
    }

    /**
     * Defaults to true when the audio service is unavailable or throws, so feedback leans toward
     * playing the sound.
     */
    private boolean isNormalRinger() {
        try {
            AudioManager am = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            if (am == null) {
                return true;
            }
            return am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        } catch (Exception ignored) {
        }
        return true;
    }

    /**
     * Counts normal and vibrate modes as audible; like isNormalRinger, it defaults to true on a
     * missing service or an exception.
     */
    private boolean isRingerAudible() {
        try {
            AudioManager am = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            if (am == null) {
                return true;
            }
            int mode = am.getRingerMode();
            return mode == AudioManager.RINGER_MODE_NORMAL || mode == AudioManager.RINGER_MODE_VIBRATE;
        } catch (Exception ignored) {
        }
        return true;
    }

    /**
     * Applies the same normal-ringer rule as playSoundAndVibrate, but never vibrates.
     */
    public void playSoundOnly() {
        try {
            logVolumeState("playSoundOnly");
            if (!isNormalRinger()) {
                YZJLog.error("mtp-scan", "playSoundOnly skip: not ring mode");
                return;
            }
            initPlayer();
            if (this.mediaPlayer != null) {
                this.mediaPlayer.start();
            }
        } catch (Exception e) {
            YZJLog.error("ScanSuccessUtil", "playSoundOnly exception:" + e);
        }
    }

    /**
     * Hands the text and its kind back to the launching activity under the keys qrcode_string_data
     * and code_type with RESULT_OK, then finishes.
     */
    public void returnResult(String data, String codeType) {
        Intent intent = new Intent();
        intent.putExtra("qrcode_string_data", data);
        intent.putExtra("code_type", codeType);
        ((Activity) this.context).setResult(Activity.RESULT_OK, intent);
        ((Activity) this.context).finish();
    }

    public void returnResultList(ArrayList<String> dataList) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("qrcode_list_data", dataList);
        ((Activity) this.context).setResult(Activity.RESULT_OK, intent);
        ((Activity) this.context).finish();
    }

    /**
     * Blank text is dropped without feedback. Otherwise the text is charset-corrected and the beep
     * plays unless the scanner is busy.
     */
    private void handleScanResult(QRCodeResult result) {
        if (StringUtils.isBlank(result.getText())) {
            return;
        }
        String resultText = fixCharset(result);
        if (!isScanBusy()) {
            initPlayer();
            playBeepAndVibrate();
        }
        // QR and MaxiCode formats are reported as qrCode; every other format is reported as
        // barCode.
        String codeType = result.getFormat() == QRCodeFormat.QR_CODE || result.getFormat() == QRCodeFormat.MAXICODE ? "qrCode" : "barCode";
        // With is_from_lightapp the result is only returned to the caller. With
        // is_from_lightap_parse it is acted on through handleInviteUrl and then returned, which
        // finishes the activity. Any other flag only acts on it.
        if (!StringUtils.isEmpty(this.fromFlag) && "is_from_lightapp".equals(this.fromFlag)) {
            returnResult(resultText, codeType);
        } else {
            handleInviteUrl(resultText);
            if (!StringUtils.isEmpty(this.fromFlag) && "is_from_lightap_parse".equals(this.fromFlag)) {
                returnResult(resultText, codeType);
            }
        }
    }

    /**
     * Wraps plain text as a QR-format result so it gets the same charset correction and feedback,
     * then routes it through the invite handling; there is no blank check and no return to a
     * light-app caller here.
     */
    private void handleRawText(String result) {
        String resultText = fixCharset(new QRCodeResult(result, QRCodeFormat.QR_CODE));
        if (!isScanBusy()) {
            initPlayer();
            playBeepAndVibrate();
        }
        handleInviteUrl(resultText);
    }

    /**
     * Claims http(s) URLs containing yzjfuntion=profile and opens the profile named by the id
     * query parameter; the text counts as handled even when openProfileById does nothing for an
     * empty id.
     */
    private boolean handleProfileUrl(String data) {
        if ((!data.startsWith("https://") && !data.startsWith("http://")) || data.indexOf("yzjfuntion=profile") == -1) {
            return false;
        }
        String url = data;
        Uri uri = Uri.parse(url);
        String qmelParamUserId = uri.getQueryParameter("id");
        openProfileById(qmelParamUserId);
        return true;
    }

    /**
     * Recognizes two kinds of login URL. Any http(s) URL containing qrlogin.do, matched
     * case-insensitively, is posted with type=1. A vendor login URL gets client, userName from the
     * current user's oId, and a token. Both branches return true once the request is queued,
     * before its outcome is known.
     */
    private boolean handleQrLogin(String data) {
        if ((data.startsWith("https://") || data.startsWith("http://")) && data.toLowerCase().indexOf("qrlogin.do") != -1) {
            Map<String, String> params = new HashMap();
            params.put("type", "1");
            sendScanLogin(data, params);
            return true;
        }
        if ((data.startsWith("https://") || data.startsWith("http://")) && isVendorQrLoginUrl(data)) {
            Map<String, String> params2 = new HashMap();
            params2.put("client", "xt");
            String userName = Me.get().oId;
            params2.put("userName", userName);
            // The token input is userName, the literal xt and a fixed suffix concatenated; the
            // encrypted result is lowercased before sending.
            String encryptStr = String.format("%s%s%s", userName, "xt", "TOKEN_SALT_PLACEHOLDER");
            String token = EncryptUtils.encrypt(encryptStr).toLowerCase();
            params2.put("token", token);
            sendScanLogin(data, params2);
            return true;
        }
        return false;
    }

    /**
     * Only that fixed domain or its subdomains, with a path starting /qrcode, count as a vendor
     * login URL.
     */
    private static boolean isVendorQrLoginUrl(String data) {
        return isQrLoginUrl(data, "login.myvendor.example");
    }

    /**
     * True when data's host is domain or a subdomain of it (case-insensitive) and its path starts
     * with "/qrcode"; false for null or unparsable data.
     */
    static boolean isQrLoginUrl(String data, String domain) {
        try {
            Uri uri = Uri.parse(data);
            String host = uri.getHost();
            String path = uri.getPath();
            if (host == null || path == null) {
                return false;
            }
            // The root locale keeps lowercasing independent of the device language.
            host = host.toLowerCase(Locale.ROOT);
            // Matching against the suffix with its leading dot keeps look-alike hosts out: for
            // domain a.com, host x.a.com matches while xa.com does not.
            return (host.equals(domain) || host.endsWith("." + domain))
                    && path.startsWith("/qrcode");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Claims text starting with MiniApp.schemePrefix. The URI host becomes the app id after
     * dropping everything from its first dot, so host abc.v2 gives abc. The user-info becomes the
     * pid and the path becomes the page path before MiniAppActivity starts.
     */
    private boolean handleMiniAppScheme(String data) {
        if (!data.startsWith(MiniApp.schemePrefix)) {
            return false;
        }
        Uri qrcodeUri = Uri.parse(data);
        String qrcodeAppId = qrcodeUri.getHost();
        if (qrcodeAppId != null && qrcodeAppId.contains(".")) {
            qrcodeAppId = qrcodeUri.getHost().split("\\.")[0];
        }
        MiniAppParams.Builder builder = new MiniAppParams.Builder().setUrl(data).setAppId(qrcodeAppId).setPid(qrcodeUri.getUserInfo()).setPath(qrcodeUri.getPath());
        showFoldBackFragment();
        MiniAppActivity.start((Activity) this.context, builder);
        scheduleHomeFinish();
        return true;
    }

    private boolean handleWebUrl(String data) {
        if (!data.startsWith("http://") && !data.startsWith("https://") && !data.startsWith("www.")) {
            return false;
        }
        if (!handleLightAppUrl(data)) {
            openWebUrl(data);
        }
        return true;
    }

    /**
     * On success, ScanActivity opens with the QR URL under the result key and the current screen
     * finishes. On failure, the error is logged, a toast shown and a rescan requested.
     */
    private void sendScanLogin(final String qrUrl, Map<String, String> parameter) {
        ScanLoginSuccessRequest mParamRequest = new ScanLoginSuccessRequest(qrUrl, new Response.Listener<Integer>() {
            @Override
            protected void onSuccess(Integer result) {
                Bundle bundle = new Bundle();
                bundle.putString("result", qrUrl);
                ActivityIntentTools.startActivityAndFinish(ScanSuccessUtil.this.context, ScanActivity.class, bundle);
            }

            @Override
            protected void onFail(NetworkException e) {
                YZJLog.errorWithThrowable("loginMyVendor", e.getMessage(), e);
                ToastUtils.showShortToastText(ScanSuccessUtil.this.context, FlutterMultiLangModel.getFormattedText("toast_failed_to_login", null));
                ScanSuccessUtil.this.notifyRescan();
            }
        });
        mParamRequest.setParameter(parameter);
        NetManager.getInstance().enqueue(mParamRequest);
    }

    /**
     * Does nothing outside an Activity, while it is finishing, or on a fold activity.
     */
    private void scheduleHomeFinish() {
        if (!(this.context instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) this.context;
        if (activity.isFinishing() || FoldJumpUtils.isAFoldActivity(activity)) {
            return;
        }

        Runnable keepHome = () -> FoldUtils.doNotFinishHomeActivity(activity);

        // A home activity exists: mark it on the UI thread right away.
        if (FoldUtils.getHomeActivity() != null) {
            activity.runOnUiThread(keepHome);
            return;
        }

        // Otherwise retry after 1s, tied to the activity's disposables when possible.
        Disposable disposable = RxUtils.delayedEmit(s -> keepHomeAliveIfRunning(activity, s), 1000L);
        // Only MelveNixFragmentActivity hosts get the delayed task added to their disposables; for
        // other activities it is scheduled without being registered.
        if (activity instanceof MelveNixFragmentActivity) {
            ((MelveNixFragmentActivity) activity).getCompositeDisposable().add(disposable);
        }
    }

    private void openWebUrl(String data) {
        showFoldBackFragment();
        LightAppUIHelper.startWebByUrl(this.context, data);
        scheduleHomeFinish();
    }

    /**
     * Static counterpart of handleLightAppUrl for any Context. It opens the light app only when
     * the function parameter, yzjfuntion or its short form yf, is lightapp or la, and an app id
     * from lightappid or laid is present and not intercepted. Unlike the instance method, it has
     * no special app id, ignores version, and swallows every throwable, so malformed input does
     * nothing.
     */
    public static void openLightAppScheme(Context context, String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            Uri uri = Uri.parse(data);
            Set<String> outSet = uri.getQueryParameterNames();
            String encodeFragment = uri.getFragment();
            Set<String> innerSet = null;
            Uri uri2 = null;
            if (encodeFragment != null) {
                uri2 = Uri.parse(encodeFragment);
                if (uri2 != null) {
                    innerSet = uri2.getQueryParameterNames();
                }
            }
            String yzjfuntion = getQueryParam(uri, uri2, outSet, innerSet, "yzjfuntion");
            if (StringUtils.isEmpty(yzjfuntion)) {
                yzjfuntion = getQueryParam(uri, uri2, outSet, innerSet, "yf");
            }
            if (!StringUtils.isEmpty(yzjfuntion) && ("lightapp".equals(yzjfuntion) || "la".equals(yzjfuntion))) {
                String appId = getQueryParam(uri, uri2, outSet, innerSet, "lightappid");
                if (StringUtils.isEmpty(appId)) {
                    appId = getQueryParam(uri, uri2, outSet, innerSet, "laid");
                }
                if (StringUtils.isEmpty(appId)) {
                    return;
                }
                if (BridgeInterceptCode.isInterceptUrl(appId)) {
                    return;
                }
                LightAppUIHelper.startWebWithUrl(context, appId, data);
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Returns true when it opened something and false when the caller should open the URL as a
     * plain web page. Each parameter is looked up in the outer query first and then in the
     * fragment's query; long names are tried before short ones.
     */
    private boolean handleLightAppUrl(String data) {
        Uri uri = Uri.parse(data);
        Set<String> outSet = uri.getQueryParameterNames();
        String encodeFragment = uri.getFragment();
        Set<String> innerSet = null;
        Uri uri2 = null;
        if (encodeFragment != null) {
            try {
                uri2 = Uri.parse(encodeFragment);
                if (uri2 != null) {
                    innerSet = uri2.getQueryParameterNames();
                }
            } catch (Exception e) {
            }
        }
        String yzjfuntion = getQueryParam(uri, uri2, outSet, innerSet, "yzjfuntion");
        if (StringUtils.isEmpty(yzjfuntion)) {
            yzjfuntion = getQueryParam(uri, uri2, outSet, innerSet, "yf");
        }
        if (StringUtils.isEmpty(yzjfuntion) || !("lightapp".equals(yzjfuntion) || "la".equals(yzjfuntion))) {
            return false;
        }
        String appId = getQueryParam(uri, uri2, outSet, innerSet, "lightappid");
        if (StringUtils.isEmpty(appId)) {
            appId = getQueryParam(uri, uri2, outSet, innerSet, "laid");
        }
        if (StringUtils.isEmpty(appId)) {
            return false;
        }
        // This app id opens as a mini app rather than a web light app, through a new index.html
        // URL that carries only token, lightappid, appName and clientId from the scan. A missing
        // value is concatenated as the text null.
        if ("10721".equals(appId)) {
            String token = getQueryParam(uri, uri2, outSet, innerSet, "token");
            String appName = getQueryParam(uri, uri2, outSet, innerSet, "appName");
            String clientId = getQueryParam(uri, uri2, outSet, innerSet, "clientId");
            String originalUrl = MiniApp.schemePrefix + appId + "/index.html";
            String params = "?token=" + token + "&lightappid=" + appId + "&appName=" + appName + "&clientId=" + clientId;
            MiniAppParams.Builder builder = new MiniAppParams.Builder().setUrl(originalUrl + params).setAppId(appId).setPath("index.html");
            showFoldBackFragment();
            MiniAppActivity.start((Activity) this.context, builder);
            // Home keep-alive is scheduled only when the launch comes from one of the four scan
            // activities.
            if ((this.context instanceof CameraFetureBizActivity) || (this.context instanceof QRCodeScanActivity) || (this.context instanceof HuaWeiCameraMultiCodeScanActivity) || (this.context instanceof QRCodeScanCompatibleActivity)) {
                scheduleHomeFinish();
            }
            return true;
        }
        // Intercepted app ids return false, so handleWebUrl opens them as plain web pages.
        if (BridgeInterceptCode.isInterceptUrl(appId)) {
            return false;
        }
        String version = getQueryParam(uri, uri2, outSet, innerSet, "version");
        showFoldBackFragment();
        // A non-empty version parameter selects the flagged start variant; otherwise the plain one
        // is used.
        if (!TextUtils.isEmpty(version)) {
            LightAppUIHelper.startWebWithUrlAndFlag(this.context, appId, data);
        } else {
            LightAppUIHelper.startWebWithUrl(this.context, appId, data);
        }
        if ((this.context instanceof CameraFetureBizActivity) || (this.context instanceof QRCodeScanActivity) || (this.context instanceof HuaWeiCameraMultiCodeScanActivity) || (this.context instanceof QRCodeScanCompatibleActivity)) {
            scheduleHomeFinish();
        }
        return true;
    }

    /**
     * Picks the source by where the key is present: the outer query first, then the fragment
     * query, and otherwise the outer query again, which yields null when the key is absent. Any
     * exception, such as the one an opaque URI raises, gives an empty string instead.
     */
    public static String getQueryParam(Uri uri, Uri secondUri, Set<String> outSet, Set<String> innerSet, String key) {
        try {
            if (outSet != null && outSet.contains(key)) {
                return uri.getQueryParameter(key);
            }
            if (innerSet != null && innerSet.contains(key)) {
                return secondUri.getQueryParameter(key);
            }
            return uri.getQueryParameter(key);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Only on fold activities: asks BaseFoldActivity to show its right-hand back fragment with the
     * no-data text before a new screen is launched.
     */
    private void showFoldBackFragment() {
        if (!(this.context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) this.context;
        if (!FoldJumpUtils.isAFoldActivity(activity)) {
            return;
        }
        ((BaseFoldActivity) activity).rightWebBackFragment(null, true, activity.getResources().getString(R.string.nodata_temporary));
    }

    /**
     * Opens the user-info screen and finishes the current one, unless the id is blank, starts with
     * XT- or EXT_, or the header is a PersonDetail whose hasOpened is negative. The space-user
     * check runs first and can intercept, in which case nothing is opened.
     */
    private void openUserInfo(final String userId, final String eid, final HeaderController.Header header) {
        if (!StringUtils.isBlank(userId) && !userId.startsWith("XT-") && !userId.startsWith("EXT_")) {
            if (header == null || !(header instanceof PersonDetail) || ((PersonDetail) header).hasOpened >= 0) {
                SpaceUserCheckerUtil.checkSpaceUser(this.context, new ComUserIds(userId, userId, eid), new SpaceUserCheckerUtil.SpaceH5PersonInfoCallBack() {
                    @Override
                    public void onResult(boolean isIntercept, ComUserIds comUserIds) {
                        if (!isIntercept) {
                            Bundle bundle = new Bundle();
                            bundle.putString("userId", userId);
                            bundle.putString("eid", eid);
                            bundle.putSerializable("header", header);
                            bundle.putBoolean("isFromScan", true);
                            ActivityIntentTools.startActivityAndFinish(ScanSuccessUtil.this.context, XTUserInfoFragmentNewActivity.class, bundle);
                        }
                    }
                });
            }
        }
    }

    /**
     * Reports a tracking event, then strips the configured external suffix at its last occurrence:
     * if the suffix were _ext, id u1_ext would look up u1. A locally known external friend is
     * opened with the full id. Otherwise a second lookup with the flag false is tried and, if it
     * finds someone, opened with the stripped id. An unknown id opens with the full id, an empty
     * eid and no header.
     */
    private void openProfileById(String id) {
        if (!StringUtils.isEmpty(id)) {
            TrackUtil.reportEventSingleParam(this.context.getResources().getString(R.string.extfriend_invite_umengkey), "成功添加人次：" + this.context.getResources().getString(R.string.extrafriend_namecard_invite_umeng), "exfriend_invite");
            int suffixIndex = id.lastIndexOf(MelvenixConfiguration.extSuffix);
            String realId = suffixIndex >= 0 ? id.substring(0, suffixIndex) : id;
            PersonDetail person = XTPersonDataHelper.getInstance().findByPersonIdWithFallback(realId, true);
            if (person != null && person.isExtFriend()) {
                openUserInfo(id, person.eid, person);
                return;
            }
            PersonDetail newPerson = XTPersonDataHelper.getInstance().findByPersonIdWithFallback(realId, false);
            if (newPerson != null) {
                openUserInfo(realId, newPerson.eid, newPerson);
            } else {
                openUserInfo(id, "", null);
            }
        }
    }

    /**
     * Finds which charset the text round-trips through and converts it with ChangeCharset toward
     * GBK. Blank text yields an empty string, and text that fits none of the four checked charsets
     * is returned unchanged.
     */
    public static String fixCharset(QRCodeResult result) {
        if (StringUtils.isBlank(result.getText())) {
            return "";
        }
        ChangeCharset charsetUtil = new ChangeCharset();
        // Returned when a conversion fails; holds the SJIS to GBK result once computed.
        String fallback = "";
        try {
            String resultText = result.getText();
            String encoding = detectEncoding(resultText);
            YZJLog.warn("ChangeCharset", "resultText = " + resultText + " encoding = " + encoding);
            if (TextUtils.equals("GB2312", encoding)) {
                String result2 = charsetUtil.convert(resultText, "GB2312", "GBK");
                return result2;
            }
            if (TextUtils.equals("ISO-8859-1", encoding)) {
                String result3 = charsetUtil.convert(resultText, "ISO-8859-1", "GBK");
                return result3;
            }
            if (TextUtils.equals("SJIS", encoding)) {
                String result4 = charsetUtil.convert(resultText, "SJIS", "GBK");
                fallback = result4;
                // If the SJIS-to-GBK output has characters GBK cannot encode, the conversion is
                // redone from SJIS to UTF-8.
                boolean support = Charset.forName("GBK").newEncoder().canEncode(result4);
                if (!support) {
                    result4 = charsetUtil.convert(resultText, "SJIS", "UTF-8");
                }
                return result4;
            }
            if (TextUtils.equals("GBK", encoding)) {
                String result5 = charsetUtil.convert(resultText, "GBK", "GBK");
                return result5;
            }
            YZJLog.warn("ChangeCharset", "default case");
            return resultText;
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Returns the first charset in the fixed order GB2312, ISO-8859-1, SJIS, GBK whose encode and
     * decode give back the same text. Unmappable characters turn into replacement bytes, so the
     * equality check fails for that charset. The order matters: pure ASCII round-trips through all
     * four and is therefore reported as GB2312. Failing all four, or throwing, yields the sentinel
     * that fixCharset handles in its default case.
     */
    private static String detectEncoding(String text) {
        try {
            if (text.equals(new String(text.getBytes("GB2312"), "GB2312"))) {
                return "GB2312";
            }
            if (text.equals(new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.ISO_8859_1))) {
                return "ISO-8859-1";
            }
            if (text.equals(new String(text.getBytes("SJIS"), "SJIS"))) {
                return "SJIS";
            }
            if (text.equals(new String(text.getBytes("GBK"), "GBK"))) {
                return "GBK";
            }
            return "unstoppable";
        } catch (Exception ex) {
        }
        return "unstoppable";
    }

    /**
     * Busy when this instance is playing or when the shared static flag in QrCodeScanResultManager
     * is set; either one suppresses the beep in all three text entry points.
     */
    private boolean isScanBusy() {
        return this.playing || QrCodeScanResultManager.enabled;
    }

    private void checkLocalImageFlag() {
        if (!StringUtils.isEmpty(this.fromFlag) && "is_from_scan_local_image".equals(this.fromFlag)) {
            this.scanFromLocalImage = true;
        }
    }

    /**
     * Runs after the one-second delay and skips the home flag if the activity has started
     * finishing in the meantime.
     */
    private static void keepHomeAliveIfRunning(Activity activity, String ignored) throws Exception {
        if (activity.isFinishing()) {
            return;
        }
        FoldUtils.doNotFinishHomeActivity(activity);
    }

}
