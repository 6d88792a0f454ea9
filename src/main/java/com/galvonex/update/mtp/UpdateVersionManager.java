/*
 * Checks the server for a newer app version and walks the user to an app-market launch, an APK
 * download or an APK install, through one process-wide instance. When the data-dictionary feature
 * is off, the public entry points hand the shared listener to UpgradeManager, delegate to it and
 * return. Otherwise an UpdateRequestNew goes through NetManager, and on success a disk check for
 * that version's APK runs through RxUtils.subscribeOnIo; its result picks the dialog text and the
 * click branch. The click handlers of UpdateDialog and LoginUpdateDialog each end in
 * finishUpdateProcess. The listener, the downloading and loginChecking flags, three disposables
 * and the last forced response are shared, and onDestroy releases them when checkUpdate has
 * registered this object with an AppCompatActivity lifecycle.
 */
package com.galvonex.update.mtp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.CheckLocalApkDialog;
import com.melvenix.android.dailog.LoginUpdateDialog;
import com.melvenix.android.dailog.UpdateDialog;
import com.melvenix.android.ui.homemain.menu.event.HasNewVersionEvent;
import com.melvenix.android.update.UpdateListener;
import com.melvenix.android.util.MarketUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.alnedex.upgrade.UpgradeManager;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.update.UpdateVersionUtil;
import com.galvonex.update.auto.AutoDownload;
import com.galvonex.update.front.FrontDownload;
import com.galvonex.utils.DataDictionaryUtil;
import com.galvonex.utils.RxUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements LifecycleObserver only so that checkUpdate can attach it to an activity lifecycle and
 * have onDestroy run when that activity is destroyed.
 */
public class UpdateVersionManager implements LifecycleObserver {

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built object.
     */
    private static volatile UpdateVersionManager instance = null;
    /**
     * Single listener shared by every caller, so the last setUpdateListener wins; every call on it
     * is null-guarded, and the same listener is passed to UpgradeManager and to the download
     * objects.
     */
    private UpdateListener updateListener = null;
    /**
     * Read only by checkUpdate to refuse a new check; written only through setDownloading while
     * the data-dictionary feature is on.
     */
    private boolean downloading = false;
    /**
     * Assigned by showUpdateProcess and showFrontDownloadProcess; onDestroy disposes it and then
     * resets loginChecking.
     */
    private Disposable updateDisposable;
    /**
     * Blocks a second login request while one is in flight; reset when there is no new version,
     * the context is gone, the request fails, the login dialog is built, or onDestroy disposes
     * updateDisposable.
     */
    private boolean loginChecking = false;
    /**
     * Assigned by showAutoDownloadPrompt and showMarketAutoDownload for their disk checks;
     * disposed in onDestroy.
     */
    private Disposable autoDownloadDisposable;
    /**
     * Holds the disk check started by showInstallDialog; disposed in onDestroy.
     */
    private Disposable installCheckDisposable;
    /**
     * Response of the last forced update, stored by showAutoDownloadPrompt and read later by
     * showForceAutoUpdateProcess once the disk check returns; onDestroy sets it to null.
     */
    private UpdateResponseInfo updateResponseInfo;

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private UpdateVersionManager() {
    }

    /**
     * Double-checked locking: the unsynchronized read skips the lock once the instance exists, and
     * the second read inside the lock stops two threads from each building one.
     */
    public static UpdateVersionManager getInstance() {
        if (instance == null) {
            synchronized (UpdateVersionManager.class) {
                if (instance == null) {
                    instance = new UpdateVersionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Login-time check that shows the login update dialog only when the server reports a new
     * version; nothing is reported to the listener when there is none.
     */
    public void checkLoginUpdate(Context context) {
        // Feature off: the listener is copied to UpgradeManager before the call so the delegated
        // check reports to the same listener.
        if (!DataDictionaryUtil.isDictionaryFeatureEnabled()) {
            UpgradeManager.getInstance().setUpdateListener(updateListener);
            UpgradeManager.getInstance().loginUpdate(context);
            return;
        }
        // 已在到服务端请求版本，不用重复请求
        if (loginChecking) {
            return;
        }
        // A weak reference keeps the pending request from holding the screen alive; resolveContext
        // turns it back into a usable context or null.
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        UpdateRequestNew updateRequestNew = new UpdateRequestNew(new Response.Listener<UpdateResponseInfo>() {
            @Override
            protected void onSuccess(UpdateResponseInfo resp) {
                // Clearing the flag here lets a later login check send a new request.
                if (resp == null || !resp.isHasNew()) {
                    loginChecking = false;
                    return;
                }
                Context callbackContext = resolveContext(contextRef);
                if (callbackContext == null) {
                    YZJLog.debug("mtp_update", "loginUpdate callback skipped because context is gone");
                    loginChecking = false;
                    return;
                }
                // loginChecking stays true here; showLoginUpdateDialog clears it once the dialog
                // is built, or onDestroy clears it when it disposes the disk check.
                showUpdateProcess(callbackContext, resp);
            }

            @Override
            protected void onFail(NetworkException exception) {
                loginChecking = false;
            }
        });
        NetManager.getInstance().enqueue(updateRequestNew);
        // The flag is raised only after the request has been handed to NetManager.
        loginChecking = true;
    }

    /**
     * 修改下载状态
     */
    public void setDownloading(boolean downloading) {
        // With the feature off, the flag lives in UpgradeManager and this object's field is left
        // unchanged.
        if (!DataDictionaryUtil.isDictionaryFeatureEnabled()) {
            UpgradeManager.getInstance().setDownloading(downloading);
            return;
        }
        this.downloading = downloading;
    }

    /**
     * 设置监听器
     */
    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * 展示升级对话框，安装apk
     */
    public void showInstallDialog(Context context, boolean checkLocalApk, UpdateResponseInfo info) {
        // A null response ends the call with only a log line and no dialog.
        if (info == null) {
            YZJLog.debug("mtp_update", "updateResponseInfo == null");
            return;
        }

        YZJLog.debug("mtp_update", "showInstallDialog#needCheckLocal:" + checkLocalApk);
        String versionCode = String.valueOf(info.getVersionCode());
        String checkSum = info.getCheckSum();

        // emitInstallCheck runs through RxUtils.subscribeOnIo, and its Boolean decides whether
        // showCheckLocalApkDialog shows anything; with checkLocalApk false the value is always
        // true, so the dialog is always shown.
        installCheckDisposable = RxUtils.<Boolean>subscribeOnIo(emitter -> emitInstallCheck(checkLocalApk, versionCode, checkSum, emitter)
                , hasDownloadedCurVersionApk -> showCheckLocalApkDialog(context, versionCode, info, hasDownloadedCurVersionApk));
    }

    /**
     * Status 1000 is the value every UpdateDialog and LoginUpdateDialog click handler sends when
     * it finishes.
     */
    private void finishUpdateProcess() {
        if (updateListener != null) {
            updateListener.onUpdateStatus(1000);
        }
    }

    /**
     * 展示升级对话框,显示升级文案与升级确认按钮
     */
    private void showLoginUpdateDialog(FrontDownload frontDownload, String versionCode,
                                       UpdateResponseInfo resp, final Context context,
                                       final List<String> marketCodes, final int fullVersionCode, final int betaVersionCode,
                                       Boolean isDownload) throws Exception {
        //获取是否下载完成
        final String updateConfirmBtnMsg = frontDownload.getStatusText(isDownload, versionCode);
        YZJLog.debugDefault("showUpdateProcess#resp.getVersionCode():" + resp.getVersionCode() + ",resp.getVersion():" + resp.getVersionName());
        // Records the offered version code and name against the current channel before the dialog
        // is built.
        AppSPConfigModule.getInstance().setPreVersion(UpdateVersionNewUtil.getChannel(), resp.getVersionCodeStr(), resp.getVersionName());
        // The click lambda forwards every captured value unchanged to onLoginUpdateClick, which
        // decides between market, install and download.
        LoginUpdateDialog mDialog = new LoginUpdateDialog(context,
                R.style.updateDialogStyle,
                view -> onLoginUpdateClick(marketCodes, context, fullVersionCode, betaVersionCode, versionCode, isDownload,
                        frontDownload, updateConfirmBtnMsg, resp, view));
        mDialog.setDownloadUrl(resp.getDownloadUrl());

        // The dialog's mode argument is true only when the update level equals 4.
        mDialog.displayUpdate(resp.getUpdateLevel() == 4);

        // Download progress from FrontDownload is reported straight into this dialog.
        frontDownload.setProgressListener(mDialog);
        if (updateListener != null) {
            updateListener.onUpdateStatus(6);
        }

        // The login check counts as finished once its dialog is built, so a later checkLoginUpdate
        // can send a new request.
        loginChecking = false;
    }

    /**
     * 展示升级对话框,显示升级文案与升级确认按钮
     */
    public void showUpdateProcess(final Context context, UpdateResponseInfo resp) {
        // Reads everything the dialog and click handler need from the response, then runs the disk
        // check and passes its Boolean to showLoginUpdateDialog.
        final FrontDownload frontDownload = FrontDownload.getInstance();
        final String versionCode = String.valueOf(resp.getVersionCode());
        final String checkSum = resp.getCheckSum();
        final List<String> marketCodes = resp.getMarketCode();
        // The app-store full and base version codes are passed on to MarketUtils.openMarkets
        // together with the offered version code.
        final int fullVersionCode = resp.getAppstoreFullVersion();
        final int betaVersionCode = resp.getAppstoreBaseVersion();
        YZJLog.infoWithTag("showUpdateProcess", "fullVersionCode = " + fullVersionCode + ", betaVersionCode = " + betaVersionCode + ", versionCode = " + versionCode);
        updateDisposable = RxUtils.<Boolean>subscribeOnIo(
                emitter -> emitUpdateCheck(versionCode, checkSum, emitter)
                , isDownload -> showLoginUpdateDialog(frontDownload, versionCode, resp, context, marketCodes, fullVersionCode, betaVersionCode, isDownload));
    }

    /**
     * 检查更新，有新版本时弹出更新提示
     */
    public void checkUpdate(Context context, boolean isAutoCheck, boolean isBackground, boolean isShowTip) {
        // Feature off: the listener is handed to UpgradeManager and the check is delegated with
        // the same flags.
        if (!DataDictionaryUtil.isDictionaryFeatureEnabled()) {
            UpgradeManager.getInstance().setUpdateListener(updateListener);
            UpgradeManager.getInstance().update(context, isAutoCheck, isBackground, isShowTip);
            return;
        }

        // Only an AppCompatActivity context gets onDestroy cleanup; other contexts leave the
        // disposables running until some later registration.
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).getLifecycle().addObserver(this);
        }

        final WeakReference<Context> contextRef = new WeakReference<>(context);
        // 提示用户网络未链接
        if (!NetworkUtils.isNetworkConnected()) {
            if (updateListener != null) {
                updateListener.onUpdateStatus(4);
                updateListener.onUpdateStatus(5);
            }
            return;
        }
        // 提示正在更新中
        if (downloading) {
            YZJLog.debug("mtp_update", "update#isDownloading:" + downloading);
            if (updateListener != null) {
                updateListener.onUpdateStatus(4);
                updateListener.onUpdateStatus(1);
            }
            return;
        }
        UpdateRequestNew updateRequestNew = new UpdateRequestNew(new Response.Listener<UpdateResponseInfo>() {
            @Override
            protected void onSuccess(UpdateResponseInfo resp) {
                // A null response reports status 4 then 2 and returns before checkNewVersion.
                if (resp == null) {
                    if (updateListener != null) {
                        updateListener.onUpdateStatus(4);
                        updateListener.onUpdateStatus(2);
                    }
                    return;
                }

                // Status 4 is sent for every non-null response, whether or not a new version
                // exists.
                if (updateListener != null) {
                    updateListener.onUpdateStatus(4);
                }

                // No new version: envSwitched is cleared and a HasNewVersionEvent with
                // hasNewVersion false is posted.
                if (!checkNewVersion(resp, isShowTip)) {
                    MelvenixConfiguration.envSwitched = false;
                    HasNewVersionEvent event = new HasNewVersionEvent();
                    event.setHasNewVersion(false);
                    EventBus.getDefault().post(event);
                    return;
                }
                // New version: envSwitched is set and a default HasNewVersionEvent is posted
                // before the context is checked, so the event goes out even if the screen is gone.
                MelvenixConfiguration.envSwitched = true;
                EventBus.getDefault().post(new HasNewVersionEvent());

                Context callbackContext = resolveContext(contextRef);
                if (callbackContext == null) {
                    YZJLog.debug("mtp_update", "update callback skipped because context is gone");
                    return;
                }

                // Automatic checks pick by remind mode: forced goes to the forced prompt,
                // not-remind shows nothing, first-remind and remind-always go to the market
                // dialog; a manual check always goes to showFrontDownloadProcess.
                if (isAutoCheck) {
                    if (resp.isForce()) {
                        showAutoDownloadPrompt(callbackContext, resp);
                    } else {
                        if (resp.isNotRemind()) {
                            return;
                        }

                        if (resp.isFirstRemind()) {
                            // When the stored version code differs from the offered one (for
                            // example stored "120", offered "121"), ignoreUpdate is reset so the
                            // new version is shown even in a background check.
                            if (!TextUtils.equals(AppSPConfigModule.getInstance()
                                    .getVersionCode(UpdateVersionNewUtil.getChannel()),
                                    resp.getVersionCodeStr())) {
                                AppSPConfigModule.getInstance().putBoolean2("ignoreUpdate", false);
                            }

                            // Only background checks honour ignoreUpdate; a foreground automatic
                            // check shows the dialog regardless. isBackground also becomes the
                            // dialog's forceUpdate argument.
                            if (isBackground && AppSPConfigModule.getInstance().getBoolean2("ignoreUpdate")) {
                                return;
                            }
                            showMarketAutoDownload(callbackContext, resp, isBackground);
                        } else if (resp.isRemindAlways()) {
                            // Remind-always shows the dialog on every automatic check and always
                            // passes false as forceUpdate.
                            showMarketAutoDownload(callbackContext, resp, false);
                        }
                    }
                } else {
                    showFrontDownloadProcess(callbackContext, resp);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                // Status 4 then 2 is reported, and envSwitched is cleared, only when a listener is
                // set.
                if (updateListener != null) {
                    MelvenixConfiguration.envSwitched = false;
                    updateListener.onUpdateStatus(4);
                    updateListener.onUpdateStatus(2);
                }
            }
        });
        NetManager.getInstance().enqueue(updateRequestNew);
        // Stamped when the request is enqueued; checkUpdateThrottled compares against this time.
        MelvenixConfiguration.lastSwitchTime = System.currentTimeMillis();
    }

    /**
     * @param isDelayIntervals 是否在限定的时间间隔内屏蔽
     */
    public void checkUpdateThrottled(Context context, boolean isAutoCheck, boolean isBackground, boolean isShowTip, boolean isDelayIntervals) {
        // Example: lastSwitchTime 10000 and now 13000 give 3000 < 5000, so the call is dropped.
        // The test runs before the feature check, so it also gates the delegated path.
        if (isDelayIntervals && System.currentTimeMillis() - MelvenixConfiguration.lastSwitchTime < 5000) {
            return;
        }
        if (!DataDictionaryUtil.isDictionaryFeatureEnabled()) {
            UpgradeManager.getInstance().setUpdateListener(updateListener);
            UpgradeManager.getInstance().updateWithThrottle(context, isAutoCheck, isBackground, isShowTip, isDelayIntervals);
            return;
        }
        checkUpdate(context, isAutoCheck, isBackground, isShowTip);
    }

    /**
     * Returns true only for a non-null response that has a new version; the stored previous
     * version is cleared only when a listener is set.
     */
    private boolean checkNewVersion(UpdateResponseInfo resp, boolean isShowTip) {
        // 无响应或没有新版本时返回false
        if (resp == null) {
            if (updateListener != null) {
                AppSPConfigModule.getInstance().setPreVersion(null, "", "");
                updateListener.onUpdateStatus(3);
            }
            return false;
        } else if (!resp.isHasNew()) {
            if (updateListener != null) {
                AppSPConfigModule.getInstance().setPreVersion(null, "", "");
                // Status 3 for no new version is sent only when isShowTip is true, while a null
                // response always sends it.
                if (isShowTip) {
                    updateListener.onUpdateStatus(3);
                }
            }
            return false;
        }
        return true;

    }

    /**
     * 强制更新时展示自动下载提示
     */
    private void showAutoDownloadPrompt(Context context, UpdateResponseInfo updateResponseInfo) {
        final List<String> marketCodes = updateResponseInfo.getMarketCode();
        final AutoDownload autoDownload = AutoDownload.getInstance();
        final String versionCode = updateResponseInfo.getVersionCodeStr();
        final String checkSum = updateResponseInfo.getCheckSum();
        final int fullVersionCode = updateResponseInfo.getAppstoreFullVersion();
        final int betaVersionCode = updateResponseInfo.getAppstoreBaseVersion();
        // The field is stored before the finishing check below, so it holds this response even
        // when no dialog follows.
        this.updateResponseInfo = updateResponseInfo;
        // A finishing activity gets no dialog and no disk check.
        if (context != null && context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        // The disk-check result goes to showForceAutoUpdateProcess, which either shows the install
        // dialog, downloads silently, or shows UpdateDialog.
        autoDownloadDisposable = RxUtils.<Boolean>subscribeOnIo(
                emitter -> emitUpdateCheck(versionCode, checkSum, emitter)
                , isDownload -> showForceAutoUpdateProcess(autoDownload, versionCode, context, updateResponseInfo, marketCodes, fullVersionCode, betaVersionCode, checkSum, isDownload));
    }

    /**
     * 下载安装包，手动下载
     */
    private void showFrontDownloadProcess(final Context context, final UpdateResponseInfo resp) {
        // Manual-check dialog: same disk check as the login path, but it uses UpdateDialog with a
        // cancel option that can store the version code.
        final FrontDownload frontDownload = FrontDownload.getInstance();
        final String versionCode = String.valueOf(resp.getVersionCode());
        final String checkSum = resp.getCheckSum();
        final List<String> marketCodes = resp.getMarketCode();
        final int fullVersionCode = resp.getAppstoreFullVersion();
        final int betaVersionCode = resp.getAppstoreBaseVersion();
        YZJLog.infoWithTag("showUpdateProcess", "fullVersionCode = " + fullVersionCode + ", betaVersionCode = " + betaVersionCode + ", versionCode = " + versionCode);
        updateDisposable = RxUtils.subscribeOnIo(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitUpdateCheck(versionCode, checkSum, emitter);
            }
        }, new Consumer<Boolean>() {
            @Override
            public void accept(final Boolean isDownload) throws Exception {
                //获取是否下载完成
                final String updateConfirmBtnMsg = frontDownload.getStatusText(isDownload, versionCode);
                YZJLog.debugDefault("showUpdateProcess#resp.getVersionCode():" + resp.getVersionCode() + ",resp.getVersion():" + resp.getVersionName());
                // Stores the offered version as the previous version for this channel, as the
                // login path does.
                AppSPConfigModule.getInstance().setPreVersion(UpdateVersionNewUtil.getChannel(), resp.getVersionCodeStr(), resp.getVersionName());
                UpdateDialog mDialog = new UpdateDialog(context,
                        R.style.updateDialogStyle,
                        new UpdateDialog.MyDialogListener() {
                            @Override
                            public void onConfirm(View view, boolean isCheck) {
                                boolean shouldCloseDialog = false;
                                // Confirm tries the market first; if openMarkets reports success
                                // the flow ends there. Otherwise a downloaded APK is installed, or
                                // a download starts only when the network is up and the status
                                // text counts as finished.
                                if (view.getId() == R.ViewId.confirm_btn) {
                                    shouldCloseDialog = true;
                                    if (marketCodes != null) {
                                        if (MarketUtils.openMarkets(context, marketCodes,
                                                fullVersionCode, betaVersionCode, versionCode)) {
                                            finishUpdateProcess();
                                            return;
                                        }
                                    }

                                    if (isDownload) {//已下载,进入安装程序
                                        if (FrontDownload.getInstance().installApk(versionCode)) {//安装成功
                                            YZJLog.debug("downloadApp", "当前 versionCode 已经下载");
                                        }
                                    } else {
                                        // With no network and no downloaded APK nothing is
                                        // started, but the click still falls through to tracking
                                        // and finishUpdateProcess.
                                        if (NetworkUtils.isNetworkConnected()) {
                                            if (frontDownload.isFinishStatus(updateConfirmBtnMsg)) {//完成状态才下载
                                                frontDownload.setUpdateListener(updateListener);
                                                frontDownload.startDownload(resp, UpdateVersionNewUtil.getChannel());
                                            } else {
                                                finishUpdateProcess();
                                                return;
                                            }
                                        }
                                    }
                                } else if (view.getId() == R.ViewId.cancle_btn) {
                                    // 点击取消，将isCheck保存到sp中
                                    if (isCheck) {
                                        // Saving the offered version code for the channel is what
                                        // the first-remind comparison in checkUpdate reads on
                                        // later automatic checks.
                                        AppSPConfigModule.getInstance().setVersionCode(
                                                UpdateVersionNewUtil.getChannel(), resp.getVersionCodeStr());
                                    }
                                }

                                if (resp != null) {
                                    // Tracked for confirm and cancel alike; the last argument is
                                    // true only when the publish type equals 2.
                                    SensorsManager.UpdateCheck.trackUpdateCheck(resp.getVersionName(), resp.getVersionCode() + "", shouldCloseDialog, resp.getPublishType() == 2);
                                }
                                finishUpdateProcess();
                            }
                        }, false);
                // The label joins name and code, for example name "1.0" and code 10 give "V
                // 1.0(10)".
                mDialog.setLatestVersion("V " + resp.getVersionName() + "(" + resp.getVersionCode() + ")");
                mDialog.setUpdateInfo(resp.getMultiVersionDesc());
                mDialog.setApkSize(resp.getDownloadUrl());
                mDialog.showDialog(resp.getUpdateLevel() == 4);
                // The confirm text is set after showDialog and is the same text later passed to
                // isFinishStatus.
                mDialog.setConfirmText(updateConfirmBtnMsg);
                frontDownload.setProgressListener(mDialog);
                mDialog.limitUpdateInfoHeight();
                if (updateListener != null) {
                    updateListener.onUpdateStatus(6);
                }
            }
        });
    }

    /**
     * Always checks the disk, so isDownload downstream reflects the real file.
     */
    private static void emitUpdateCheck(String versionCode, String checkSum,
                                        ObservableEmitter<Boolean> emitter) throws Exception {
        boolean isDownload = UpdateVersionUtil.isApkReady(versionCode, UpdateVersionNewUtil.getChannel(), checkSum);
        // Emits a single value and never completes or errors on its own; any exception from
        // isApkReady propagates out of subscribe.
        emitter.onNext(isDownload);
    }

    /**
     * Auto-check dialog built on AutoDownload; forceUpdate is passed as the last UpdateDialog
     * argument, while showDialog uses the response's isForce.
     */
    private void showMarketAutoDownload(Context context, UpdateResponseInfo updateResponseInfo, boolean forceUpdate) {
        final List<String> marketCodes = updateResponseInfo.getMarketCode();
        final AutoDownload autoDownload = AutoDownload.getInstance();
        final String versionCode = updateResponseInfo.getVersionCodeStr();
        final String checkSum = updateResponseInfo.getCheckSum();
        final int fullVersionCode = updateResponseInfo.getAppstoreFullVersion();
        final int betaVersionCode = updateResponseInfo.getAppstoreBaseVersion();
        // A finishing activity gets no dialog and no disk check.
        if (context != null && context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        autoDownloadDisposable = RxUtils.<Boolean>subscribeOnIo(
                emitter -> emitUpdateCheck(versionCode, checkSum, emitter), new Consumer<Boolean>() {
            @Override
            public void accept(final Boolean isDownload) throws Exception {
                final String updateConfirmBtnMsg = autoDownload.getStatusText(isDownload, versionCode);
                UpdateDialog mDialog = new UpdateDialog(context,
                        R.style.updateDialogStyle,
                        new UpdateDialog.MyDialogListener() {
                            @Override
                            public void onConfirm(View view, boolean isCheck) {
                                // A local copy lets the click-time recheck below replace the value
                                // without changing what the dialog was built with.
                                boolean apkReady = isDownload;
                                boolean shouldCloseDialog = false;
                                if (view.getId() == R.ViewId.confirm_btn) {
                                    shouldCloseDialog = true;
                                    if (marketCodes != null) {
                                        if (MarketUtils.openMarkets(context, marketCodes,
                                                fullVersionCode, betaVersionCode, versionCode)) {
                                            finishUpdateProcess();
                                            return;
                                        }
                                        // This recheck reads the disk again at click time, since
                                        // the file may have changed after the dialog was built.
                                        // Without it, a failed market launch would try to install
                                        // a file that may not exist.
                                        apkReady = UpdateVersionUtil.isApkReady(versionCode, UpdateVersionNewUtil.getChannel(), checkSum);
                                    }

                                    if (apkReady) {//已下载,进入安装程序
                                        if (FrontDownload.getInstance().installApk(versionCode)) {//安装成功
                                            YZJLog.debug("downloadApp", "当前 versionCode 已经下载");
                                        }
                                    } else if (NetworkUtils.isNetworkConnected()) {
                                        // The download starts only when the status text counts as
                                        // finished; otherwise the flow ends without tracking.
                                        if (autoDownload.isFinishStatus(updateConfirmBtnMsg)) {//完成状态才下载
                                            autoDownload.setUpdateListener(updateListener);
                                            autoDownload.startDownload(updateResponseInfo, UpdateVersionNewUtil.getChannel());
                                        } else {
                                            finishUpdateProcess();
                                            return;
                                        }
                                    }
                                    // Confirm is tracked only on paths that did not already
                                    // return.
                                    if (updateResponseInfo != null) {
                                        SensorsManager.UpdateCheck.trackUpdateCheck(updateResponseInfo.getVersionName(), updateResponseInfo.getVersionCode() + "", shouldCloseDialog, updateResponseInfo.getPublishType() == 2);
                                    }
                                } else if (view.getId() == R.ViewId.cancle_btn) {
                                    // Cancel is tracked before the version code is saved, with
                                    // shouldCloseDialog reported as false.
                                    if (updateResponseInfo != null) {
                                        SensorsManager.UpdateCheck.trackUpdateCheck(updateResponseInfo.getVersionName(), updateResponseInfo.getVersionCode() + "", false, updateResponseInfo.getPublishType() == 2);
                                    }
                                    // 点击取消，将isCheck保存到sp中
                                    if (isCheck) {
                                        AppSPConfigModule.getInstance().setVersionCode(
                                                UpdateVersionNewUtil.getChannel(), versionCode);
                                    }
                                }
                                finishUpdateProcess();
                            }
                        }, forceUpdate);
                // Status 6 is sent before the dialog is filled in and shown here, while the other
                // paths send it afterwards.
                if (updateListener != null) {
                    updateListener.onUpdateStatus(6);
                }
                mDialog.setLatestVersion("V " + updateResponseInfo.getVersionName() + "(" + updateResponseInfo.getVersionCode() + ")");
                mDialog.setUpdateInfo(updateResponseInfo.getMultiVersionDesc());
                mDialog.setApkSize(updateResponseInfo.getDownloadUrl());
                mDialog.showDialog(updateResponseInfo.isForce());
                // A downloaded APK replaces the visible confirm text with the localized finished
                // label; the click handler still checks the original status text.
                if (isDownload) {
                    mDialog.setConfirmText(FlutterMultiLangModel.getFormattedText("download_statue_finish", null));
                }
                mDialog.limitUpdateInfoHeight();
                autoDownload.setProgressListener(mDialog);
            }
        });
    }

    /**
     * Called from the login dialog's click lambda. shouldCloseDialog becomes true only when the
     * confirm branch gets past its early returns; any other view id is tracked with false.
     */
    private void onLoginUpdateClick(final List<String> marketCodes, final Context context, final int fullVersionCode, final int betaVersionCode, final String versionCode, Boolean isDownload,
                                    final FrontDownload frontDownload, final String updateConfirmBtnMsg, final UpdateResponseInfo resp, View view) {
        boolean shouldCloseDialog = false;
        if (view.getId() == R.ViewId.confirm_btn) {
            if (marketCodes != null) {
                if (MarketUtils.openMarkets(context, marketCodes,
                        fullVersionCode, betaVersionCode, versionCode)) {
                    finishUpdateProcess();
                    return;
                }
            }

            if (isDownload) {//已下载,进入安装程序
                if (FrontDownload.getInstance().installApk(versionCode)) {//安装成功
                    YZJLog.debug("downloadApp", "当前 versionCode 已经下载");
                }
            } else {
                // With no network, nothing is installed or downloaded, yet shouldCloseDialog is
                // still set to true below.
                if (NetworkUtils.isNetworkConnected()) {
                    if (frontDownload.isFinishStatus(updateConfirmBtnMsg)) {//完成状态才下载
                        frontDownload.setUpdateListener(updateListener);
                        frontDownload.startDownload(resp, UpdateVersionNewUtil.getChannel());
                    } else {
                        finishUpdateProcess();
                        return;
                    }
                }
            }
            shouldCloseDialog = true;
        }

        SensorsManager.UpdateCheck.trackUpdateCheck(resp.getVersionName(), resp.getVersionCode() + "", shouldCloseDialog, resp.getPublishType() == 2);

        finishUpdateProcess();
    }

    /**
     * needCheckLocal false skips the disk and emits true, so the caller treats the APK as ready.
     */
    private static void emitInstallCheck(boolean needCheckLocal, String versionCode, String checkSum,
                                         ObservableEmitter<Boolean> emitter) throws Exception {
        if (needCheckLocal) {
            boolean isApkReady = UpdateVersionUtil.isApkReady(versionCode, UpdateVersionNewUtil.getChannel(), checkSum);
            emitter.onNext(isApkReady);
        } else {
            emitter.onNext(true);
        }
    }

    private static void installApp(String versionCode, View view) {
        // Logs the Boolean returned by installApk; the clicked view is not used.
        YZJLog.debug("mtp_update", "showForceAutoUpdateProcess#installApp:" + FrontDownload.getInstance().installApk(versionCode));
    }

    private static void showCheckLocalApkDialog(Context context, String versionCode, UpdateResponseInfo resp, Boolean isDownload) throws Exception {
        // Only a true result shows the dialog and records the silent-download event; false does
        // nothing.
        if (isDownload) {
            CheckLocalApkDialog checkLocalApkDialog = new CheckLocalApkDialog(context,
                    R.style.updateDialogStyle, view -> installApp(versionCode, view));
            checkLocalApkDialog.setLatestVersion(resp.getVersionName());
            checkLocalApkDialog.setUpdateInfo(resp.getMultiVersionDesc());
            checkLocalApkDialog.showDialog(resp.isForce());
            SensorsManager.AndroidSilentDownload.trackSilentDownload(versionCode, "下载完成");
        }
    }

    /**
     * Click handler for the forced-update dialog. isConnectNet and wifiConnection were read when
     * the dialog was built, not at click time, and the download branch here does not check the
     * network again.
     */
    private void handleAutoDialogAction(Boolean isDownload, List<String> marketCodes, Context context, int fullVersionCode, int betaVersionCode,
                                        String versionCode, String checkSum, AutoDownload autoDownload, String statusText, UpdateResponseInfo resp,
                                        boolean isConnectNet, boolean wifiConnection, View view, boolean isCheck, Dialog dialog) {
        if (view.getId() == R.ViewId.confirm_btn) {
            // A checked box on confirm sets auto_download_apk, so the next forced check on Wi-Fi
            // downloads silently without a dialog.
            if (isCheck) {
                AppSPConfigModule.getInstance().putBoolean2("auto_download_apk", true);
            }
            // 对话框消失
            if (dialog != null) {
                // The dialog is dismissed before the market, install or download work starts.
                dialog.dismiss();
            }

            if (marketCodes != null) {
                if (MarketUtils.openMarkets(context, marketCodes,
                        fullVersionCode, betaVersionCode, versionCode)) {
                    finishUpdateProcess();
                    return;
                }
                // Same recheck as in showMarketAutoDownload. The file may have changed since the
                // dialog was built.
                isDownload = UpdateVersionUtil.isApkReady(versionCode, UpdateVersionNewUtil.getChannel(), checkSum);
            }
            // isDownload may have been replaced by the recheck above, so a failed market launch
            // installs only a file that is still ready.
            if (isDownload) {//已下载,进入安装程序
                if (FrontDownload.getInstance().installApk(versionCode)) {//安装成功
                    YZJLog.debug("downloadApp", "当前 versionCode 已经下载");
                }
            } else {
                if (autoDownload.isFinishStatus(statusText)) {//完成状态才下载
                    autoDownload.setUpdateListener(updateListener);
                    autoDownload.startDownload(resp, UpdateVersionNewUtil.getChannel());
                } else {
                    finishUpdateProcess();
                    return;
                }
            }
            // The silent-download label depends on the network state captured at build time: Wi-Fi
            // with or without the box checked, or mobile data; nothing is tracked when offline.
            if (isConnectNet) {
                if (wifiConnection) {
                    if (isCheck) {
                        SensorsManager.AndroidSilentDownload.trackSilentDownload(versionCode, "已勾选“不再提醒”开始下载");
                    } else {
                        SensorsManager.AndroidSilentDownload.trackSilentDownload(versionCode, "未勾选“不再提醒”开始下载");
                    }
                } else {
                    SensorsManager.AndroidSilentDownload.trackSilentDownload(versionCode, "使用流量下载");
                }
            }
            SensorsManager.UpdateCheck.trackUpdateCheck(resp.getVersionName(), resp.getVersionCode() + "", true, resp.getPublishType() == 2);
        } else if (view.getId() == R.ViewId.cancle_btn) {
            // 对话框消失
            if (dialog != null) {
                dialog.dismiss();
            }
            // Cancel sets auto_download_apk whether or not the box is checked, so later forced
            // checks on Wi-Fi skip the dialog.
            AppSPConfigModule.getInstance().putBoolean2("auto_download_apk", true);
            SensorsManager.AndroidSilentDownload.trackSilentDownload(versionCode, "Wi-Fi自动下载");
            SensorsManager.UpdateCheck.trackUpdateCheck(resp.getVersionName(), resp.getVersionCode() + "", false, resp.getPublishType() == 2);
            if (isCheck) {
                // 勾选时将版本号保存到sp中
                AppSPConfigModule.getInstance().setVersionCode(
                        UpdateVersionNewUtil.getChannel(), versionCode);
            }
        }
        // Every branch that does not return early, including an unknown view id, reports status
        // 1000.
        finishUpdateProcess();
    }

    /**
     * Entry for ForceUpdateDialogListener: the values it captured go unchanged to
     * handleAutoDialogAction of the given manager.
     */
    static void handleDialogClick(UpdateVersionManager manager, Boolean isDownload, List<String> marketCodes, Context context, int fullVersionCode, int betaVersionCode,
                                  String versionCode, String checkSum, AutoDownload autoDownload, String statusText, UpdateResponseInfo resp,
                                  boolean isConnectNet, boolean wifiConnection, View view, boolean isCheck, Dialog dialog) {
        // Passes the captured values unchanged, so the dialog click behaves exactly like
        // handleAutoDialogAction.
        manager.handleAutoDialogAction(isDownload, marketCodes, context, fullVersionCode, betaVersionCode,
                versionCode, checkSum, autoDownload, statusText, resp, isConnectNet, wifiConnection, view, isCheck, dialog);
    }

    /**
     * Runs with the disk-check result for a forced update: a ready APK goes to the install dialog;
     * auto-download on Wi-Fi downloads without a dialog; otherwise UpdateDialog is shown.
     */
    private void showForceAutoUpdateProcess(AutoDownload autoDownload, String versionCode, Context context,
                                            UpdateResponseInfo resp, List<String> marketCodes, int fullVersionCode, int betaVersionCode,
                                            String checkSum, Boolean isDownload) throws Exception {
        final String updateConfirmBtnMsg = autoDownload.getStatusText(isDownload, versionCode);
        YZJLog.debug("mtp_update", "showForceAutoUpdateProcess#updateConfirmBtnMsg:" + updateConfirmBtnMsg + ",hasDownloadedCurVerApk:" + isDownload);
        // Set by either button in handleAutoDialogAction, so after the first forced dialog on
        // Wi-Fi this flag usually skips it.
        final boolean isAutoDownload = AppSPConfigModule.getInstance().getBoolean2("auto_download_apk");

        YZJLog.debug("mtp_update", "showForceAutoUpdateProcess#isAutoDownload:" + isAutoDownload);
        if (isDownload) {
            // isDownload comes from a disk check, so forced updates with a ready APK go straight
            // to the install dialog. The field was set to this same response
            // in showAutoDownloadPrompt. If onDestroy has cleared it since then, showInstallDialog
            // logs and returns.
            showInstallDialog(context, false, updateResponseInfo);
            return;
        }

        // Read once here; the dialog lambda captures these values, so a network change before the
        // click is not seen there.
        final boolean wifiConnection = NetworkUtils.isWifiConnected();
        boolean isConnectNet = NetworkUtils.isNetworkConnected();
        // Status 1000 is sent before the download decision, so listeners see the flow end even
        // when the status text stops the download.
        if (isAutoDownload && wifiConnection) {//自动更新
            finishUpdateProcess();
            if (!autoDownload.isFinishStatus(updateConfirmBtnMsg)) {
                return;
            }
            autoDownload.setUpdateListener(updateListener);
            autoDownload.startDownload(resp, UpdateVersionNewUtil.getChannel());
            SensorsManager.AndroidSilentDownload.trackSilentDownload(versionCode, "已勾选“不再提醒”开始下载");
            return;
        }

        // The three-argument listener passes the dialog itself so handleAutoDialogAction can
        // dismiss it.
        UpdateDialog mDialog = new UpdateDialog(context,
                R.style.updateDialogStyle,
                (view, isCheck, dialog) -> handleAutoDialogAction(isDownload, marketCodes, context, fullVersionCode, betaVersionCode,
                        versionCode, checkSum, autoDownload, updateConfirmBtnMsg, resp, isConnectNet, wifiConnection, view, isCheck, dialog),
                false);
        if (updateListener != null) {
            updateListener.onUpdateStatus(6);
        }
        mDialog.setLatestVersion("V " + resp.getVersionName() + "(" + resp.getVersionCode() + ")");
        mDialog.setUpdateInfo(resp.getMultiVersionDesc());
        mDialog.setApkSize(resp.getDownloadUrl());
        mDialog.showDialog(resp.isForce());
        if (isDownload) {
            mDialog.setConfirmText(FlutterMultiLangModel.getFormattedText("download_statue_finish", null));
        }

        // The progress listener is attached last, after the dialog has been shown.
        mDialog.limitUpdateInfoHeight();
        autoDownload.setProgressListener(mDialog);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Feature off: nothing is disposed and updateResponseInfo is kept.
        if (!DataDictionaryUtil.isDictionaryFeatureEnabled()) {
            return;
        }
        // loginChecking is reset only when updateDisposable was set, so a login request still
        // waiting for the network keeps the flag raised.
        if (updateDisposable != null) {
            updateDisposable.dispose();
            updateDisposable = null;
            loginChecking = false;
        }
        if (autoDownloadDisposable != null) {
            autoDownloadDisposable.dispose();
            autoDownloadDisposable = null;
        }
        if (installCheckDisposable != null) {
            installCheckDisposable.dispose();
            installCheckDisposable = null;
        }
        // Clearing the field makes a later showForceAutoUpdateProcess pass null, and
        // showInstallDialog then logs and returns.
        updateResponseInfo = null;
    }

    /**
     * Returns null when the referent was collected or the Activity is finishing or destroyed; any
     * other context is returned as is.
     */
    private Context resolveContext(WeakReference<Context> contextRef) {
        Context context = contextRef.get();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
        }
        return context;
    }
}
