/*
 * Checks a server for a newer app version and, when one exists, shows an update dialog that
 * installs an already-downloaded APK or starts a download. checkUpdate sends an UpdateAppRequest
 * on a background task and, in onSuccess, either shows the dialog through showUpdateDialog or
 * moves to the next channel and checks again. The current channel, listener and pending disposable
 * live on a single shared instance, so they carry over between checks. Registering as a lifecycle
 * observer lets the activity's destruction dispose the pending APK check.
 */
package com.galvonex.update;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.UpdateDialog;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.homemain.menu.event.HasNewVersionEvent;
import com.melvenix.android.update.UpdateListener;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.galvonex.core.YzjFoundationEnv;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.TcAgentImpl;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.update.auto.AutoDownload;
import com.galvonex.update.front.FrontDownload;
import com.galvonex.utils.RxUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;


public class AutoUpdateManager implements LifecycleObserver {

    /**
     * Holds the pending APK-readiness check so onDestroy can dispose it; each showUpdateDialog
     * call overwrites it.
     */
    private Disposable updateDisposable;
    private UpdateListener updateListener;
    /**
     * Persists across checks on the singleton; null means the next checkUpdate starts again from
     * "dev".
     */
    private String channel;

    public static AutoUpdateManager getInstance() {
        return AutoUpdateManager.InstanceHolder.get();
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * needCheck is passed to the dialog, and only when the user cancels with the check option
     * ticked is the remote version stored for this channel.
     */
    private void showUpdateDialog(Context context, UpdateAppResponse response, boolean needCheck) {
        final AutoDownload download = AutoDownload.getInstance();
        final String remoteVer = response.getVersionCode();
        final String remoteUrl = response.getDownloadUrl();

        // The APK readiness check result for this version, channel and MD5 is emitted as a single
        // Boolean to the consumer, which builds the dialog.
        updateDisposable = RxUtils.runAsync(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(UpdateVersionUtil.isApkReady(remoteVer, channel, response.getMd5()));
            }
        }, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean downloaded) throws Exception {
                // The returned value is later passed to isFinishStatus to decide whether a new
                // download may start.
                final String localPath = download.getStatusText(downloaded, remoteVer);

                UpdateDialog updateDlg = new UpdateDialog(context, R.style.updateDialogStyle, new UpdateDialog.MyDialogListener() {
                    @Override
                    public void onConfirm(View view, boolean isCheck) {
                        if (view.getId() == R.id.confirm_btn) {
                            if (downloaded) {
                                boolean result = FrontDownload.getInstance().installApk(remoteVer);
                                if (result)
                                    YZJLog.error("downloadApp", "当前 versionCode 已经下载");
                            } else {
                                if (NetworkUtils.isNetworkAvailable()) {
                                    // When isFinishStatus is false the handler returns here, so
                                    // neither the download nor the tracking event below happens.
                                    boolean boo = download.isFinishStatus(localPath);
                                    if (!boo) return;

                                    download.setUpdateListener(updateListener);
                                    download.startDownload(response.toResponseInfo(), channel);
                                }
                            }
                            if (context.getPackageName().equals("")) {
                                TcAgentImpl.onEvent("Me", "upgrade_version", "更新");
                            }
                        } else if (view.getId() == R.id.cancle_btn) {
                            if (isCheck) {
                                // Stores the skipped version under the channel key; checkUpdate
                                // compares it with later remote versions to decide whether to
                                // reset the ignore flag.
                                AppSPConfigModule.getInstance().putString2(channel, remoteVer);
                            }
                            if (context.getPackageName().equals("")) {
                                TcAgentImpl.onEvent("Me", "upgrade_version", "取消");
                            }
                        }
                    }
                }, needCheck);

                if (updateListener != null)
                    updateListener.onUpdateStatus(6);

                updateDlg.setLatestVersion(response.getVersionName());
                updateDlg.setUpdateInfo(response.getUpdateInfo());

                // The context is cast to Activity, so callers must pass an Activity or this
                // throws; the dialog is skipped if the activity is finishing.
                if (!((Activity) context).isFinishing()) {
                    updateDlg.showDialog(response.isForceUpdate());
                }

                // Set after showing so an already-downloaded APK is offered with the
                // finished-download text.
                if (downloaded) {
                    updateDlg.setConfirmText(AndroidUtils.getStringRes(R.string.download_statue_finish));
                }
                updateDlg.limitUpdateInfoHeight();

                // The dialog becomes the progress listener, so a download started from its confirm
                // button reports progress into it.
                download.setProgressListener(updateDlg);
            }
        });
    }

    public void checkUpdate(final Context context, final boolean isCheck, final int type) {
        TrackUtil.reportKeyValue("upgrade_type", "自有升级");
        if (!NetworkUtils.isNetworkAvailable()) {
            if (updateListener != null) {
                updateListener.onUpdateStatus(4);
                updateListener.onUpdateStatus(5);
            }
            return;
        }
        // Registering lets ON_DESTROY dispose the pending check; other contexts get no such
        // cleanup.
        if (context instanceof AppCompatActivity){
            ((AppCompatActivity) context).getLifecycle().addObserver(this);
        }
        if (channel == null) {
            channel = "dev";
        }
        TaskManager.runTask(null, new TaskManager.TaskRunnable<String>() {
            // Filled by run on the task and read by onSuccess, so onSuccess only sees a response
            // if run reached the request.
            UpdateAppResponse r = null;

            @Override
            public void run(String param) throws AbsException {
                UpdateAppRequest request = new UpdateAppRequest();
                // The dev channel uses a fixed appId; other channels use YzjFoundationEnv.getAppId().
                if (channel.equals("dev"))
                    request.appId = "1489";
                else
                    request.appId = "" + YzjFoundationEnv.getAppId();

                request.channel = channel;
                request.packageName = context.getPackageName();
                request.contextParam = ShellContextParamsModule.getInstance().getCust3gNo();
                request.type = type;
                r = new UpdateAppResponse();
                HttpRemoter.request(request, r);

                // Recorded after HttpRemoter.request returns, so a request that throws leaves the
                // previous time in place.
                MelvenixConfiguration.lastSwitchTime = System.currentTimeMillis();
            }

            @Override
            public void onSuccess(String param) {
                // A finishing activity ends the callback without reporting any status to the
                // listener.
                if (ActivityUtils.isActivityFinishing(context))
                    return;

                if (updateListener != null)
                    updateListener.onUpdateStatus(4);

                if (r != null && r.isOk()) {
                    if (r.hasNewVersion()) {
                        MelvenixConfiguration.hasNewVersion = true;
                        EventBus.getDefault().post(new HasNewVersionEvent());

                        // A forced update clears the ignore flag and shows the dialog without the
                        // check option, so the user cannot skip it.
                        if (r.isForceUpdate()) {
                            AppSPConfigModule.getInstance().putBoolean2("ignoreUpdate", false);
                            showUpdateDialog(context, r, false);
                        } else {
                            // The ignore flag only survives for the version the user skipped: e.g.
                            // stored "120" and remote "121" differ, so the flag is cleared and the
                            // dialog shows again.
                            if (!TextUtils.equals(AppSPConfigModule.getInstance().getString2(channel), r.getVersionCode())) {
                                AppSPConfigModule.getInstance().putBoolean2("ignoreUpdate", false);
                            }
                            // On checks where isCheck is true, a still-set ignore flag suppresses
                            // the dialog.
                            if (isCheck && AppSPConfigModule.getInstance().getBoolean2("ignoreUpdate")) {
                                return;
                            }

                            showUpdateDialog(context, r, isCheck);

                        }
                    } else {
                        // No update on this channel: try the next one (dev -> beta -> release)
                        channel = UpdateVersionUtil.nextChannel(channel);


                        // Recursion walks the channel chain; once nextChannel yields null the
                        // listener gets status 3, and the null channel makes the next checkUpdate
                        // restart from "dev".
                        if(channel != null) {
                            checkUpdate(context, isCheck, type);
                        } else {
                            if (updateListener != null)
                                updateListener.onUpdateStatus(3);
                        }
                        // The flag is cleared for this channel even while the next channel's check
                        // is under way.
                        MelvenixConfiguration.hasNewVersion = false;
                    }
                } else {
                    // A null or not-ok response reports status 2 without trying other channels.
                    if (updateListener != null)
                        updateListener.onUpdateStatus(2);
                    MelvenixConfiguration.hasNewVersion = false;
                }

            }

            @Override
            public void onFail(String param, AbsException e) {
                // A failed request reports status 4 then 2, the same final status as a not-ok
                // response.
                if (updateListener != null) {
                    updateListener.onUpdateStatus(4);
                    updateListener.onUpdateStatus(2);
                }
            }

        });

    }

    /**
     * Runs when the observed activity is destroyed; nulling the field keeps a later dispose from
     * repeating on the old subscription.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        if (updateDisposable != null) {
            updateDisposable.dispose();
            updateDisposable = null;
        }
    }

    /**
     * JVM class initialization creates INSTANCE once, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final AutoUpdateManager INSTANCE = new AutoUpdateManager();

        static AutoUpdateManager get() {
            return INSTANCE;
        }
    }
}
