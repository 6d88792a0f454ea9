/*
 * Asks a server whether a newer app version exists on a channel. When one does, it shows an update
 * dialog that either installs an already downloaded APK or starts a download. checkUpdate runs the
 * request through TaskManager, and onSuccess hands the response to handleResponse. handleResponse
 * reports a new version, retries on the next channel from UpdateVersionUtil, or reports a status.
 * showUpdate checks for a ready APK through RxUtils before building the dialog. Outcomes go to the
 * optional listener as numeric status codes, and a pending check is disposed when an observed
 * activity is destroyed.
 */
package com.galvonex.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.UpdateDialog;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.homemain.menu.event.HasNewVersionEvent;
import com.melvenix.android.update.UpdateListener;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.alnedex.im.tcAgent.manager.TcAgentImpl;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.update.front.FrontDownload;
import com.galvonex.utils.RxUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

/**
 * 手动更新
 */
public class ManualUpdateManager implements LifecycleObserver {
    /**
     * Receives status codes when non-null. Every call site checks for null first, so without a
     * listener the flow still runs but reports nothing.
     */
    private UpdateListener listener;
    /**
     * Subscription from showUpdate; disposing it in onDestroy stops the dialog from being built
     * for a destroyed activity.
     */
    private Disposable disposable;
    /**
     * The last update dialog built; the package click listeners read it through getDialog to
     * dismiss it.
     */
    private Dialog dialog;
    /**
     * Channel of the current check; the anonymous task and the download calls read this field
     * rather than the parameter, so a retry on the next channel replaces it.
     */
    private String channel;

    /**
     * Holder idiom: INSTANCE is created when InstanceHolder is first loaded, not when
     * ManualUpdateManager is.
     */
    private static class InstanceHolder {
        private static final ManualUpdateManager INSTANCE = new ManualUpdateManager();
    }

    public void checkUpdate(Context context, String channel, int type) {
        // Offline case: status 4 first ends any loading indicator, then 5 reports the failure, and
        // no request is made.
        if (!NetworkUtils.isNetworkAvailable()) {
            if (listener != null) {
                listener.onUpdateStatus(4);
                listener.onUpdateStatus(5);
            }
            return;
        }

        // Only AppCompatActivity contexts are observed, so onDestroy disposal happens only for
        // them.
        if (context instanceof AppCompatActivity)
            ((AppCompatActivity) context).getLifecycle().addObserver(this);

        ManualUpdateManager.this.channel = channel;
        TaskManager.runTask(null, new TaskManager.TaskRunnable<String>() {

            // Set inside requestUpdate by the assignment in the HttpRemoter call. It stays null if
            // run fails before that point, and handleResponse then reports status 2.
            UpdateAppResponse response = null;

            @Override
            public void onFail(String tag, AbsException exception) {

                if (listener != null) {
                    MelvenixConfiguration.hasNewVersion = false;
                    listener.onUpdateStatus(4);
                    listener.onUpdateStatus(2);
                }

            }

            @Override
            public void onSuccess(String s) {
                if (listener != null) {
                    // Status 4 comes before any result status, so the loading indicator is gone
                    // before a message or dialog appears.
                    listener.onUpdateStatus(4);
                }
                // A true result means a newer version: the global flag is set, a
                // HasNewVersionEvent is posted and the dialog is shown; otherwise the flag is
                // cleared.
                if (!handleResponse(context, response, ManualUpdateManager.this.channel, type)) {
                    MelvenixConfiguration.hasNewVersion = false;
                } else {
                    MelvenixConfiguration.hasNewVersion = true;
                    EventBus.getDefault().post(new HasNewVersionEvent());

                    showUpdate(context, response);
                }

            }

            @Override
            public void run(String s) throws AbsException {
                requestUpdate(type);
            }

            // Returns true only for an ok response that has a new version. An ok response without
            // one falls through to the next channel, or to status 3 when there is none. A null or
            // failed response gives status 2.
            private boolean handleResponse(Context context, UpdateAppResponse resp, String channel, int type) {
                if (resp != null && resp.isOk()) {
                    if (resp.hasNewVersion()) {
                        return true;
                    } else {
                        String nextChannel = UpdateVersionUtil.nextChannel(channel);
                        if (!TextUtils.isEmpty(nextChannel)) {
                            // Starts a whole new check, including the network test and a new task,
                            // with the next channel; this call therefore returns false.
                            checkUpdate(context, nextChannel, type);
                        } else {
                            if (listener != null)
                                listener.onUpdateStatus(3);
                        }
                        return false;
                    }
                } else {
                    if (listener != null)
                        listener.onUpdateStatus(2);
                    return false;
                }
            }

            private void requestUpdate(int type) {
                UpdateAppRequest request = new UpdateAppRequest();
                // The channel must be non-null here, since equals is called on it. The dev channel
                // sends a fixed version code instead of the installed one.
                if (ManualUpdateManager.this.channel.equals("dev")) {
                    request.versionCode = "1489";
                } else {
                    request.versionCode = AndroidUtils.getVersionCode() + "";
                }
                request.channel = ManualUpdateManager.this.channel;
                request.packageName = MelvenixApplication.getContext().getPackageName();
                request.contextId = ShellContextParamsModule.getInstance().getCust3gNo();
                request.type = type;
                // The assignment stores the response object in the task field before HttpRemoter
                // fills it, which is how onSuccess later sees it.
                HttpRemoter.request(request, response = new UpdateAppResponse());
                MelvenixConfiguration.lastSwitchTime = System.currentTimeMillis();

            }
        });
    }

    /**
     * The APK readiness check uses the response's version code and md5 together with the current
     * channel. Its Boolean result decides whether the confirm button installs or downloads.
     */
    private void showUpdate(Context context, UpdateAppResponse response) {
        FrontDownload frontDownload = FrontDownload.getInstance();
        String versionCode = response.getVersionCode();
        String md5 = response.getMd5();
        disposable = RxUtils.subscribe(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        emitter.onNext(UpdateVersionUtil.isApkReady(versionCode, channel, md5));
                    }
                },
                new Consumer<Boolean>() {
                    @Override
                    public void accept(final Boolean downloaded) throws Exception {
                        final String text = frontDownload.getStatusText(downloaded, versionCode);
                        YZJLog.debugDefault("showUpdateProcess#resp.getVersionCode():" + response.getVersionCode() + ",resp.getVersion():" + response.getVersion());
                        // The offered version is stored for the channel before the finishing
                        // check, so it is recorded even when no dialog is shown.
                        AppSPConfigModule.getInstance().setPreVersion(channel, response.getVersionCode(), response.getVersion());
                        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
                        UpdateDialog dialog = new UpdateDialog(context,
                                R.style.updateDialogStyle, new UpdateDialog.MyDialogListener() {
                            @Override
                            public void onConfirm(View view, boolean isChecked) {
                                if (view.getId() == R.ViewId.confirm_btn) {
                                    // Downloaded case: install straight from the stored APK for
                                    // this version code.
                                    if (downloaded) {
                                        if (FrontDownload.getInstance().installApk(versionCode)) {
                                            YZJLog.error("downloadApp", "当前 versionCode 已经下载");
                                        }
                                    } else {
                                        if (NetworkUtils.isNetworkAvailable()) {
                                            // Returns before the analytics call when the download
                                            // status text is not a finished state, so a click
                                            // while a download is in progress starts nothing.
                                            if (!frontDownload.isFinishStatus(text)) return;
                                            frontDownload.setUpdateListener(listener);
                                            frontDownload.startDownload(response.toResponseInfo(), channel);
                                        }
                                    }
                                    if (context.getPackageName().equals(""))
                                        TcAgentImpl.onEvent("Me", "upgrade_version", "更新");
                                    SensorsManager.UpdateCheck.trackUpdateCheck(response.getVersion(), response.getVersionCode(), true, false);
                                } else if (view.getId() == R.ViewId.cancle_btn) {
                                    // With the box ticked, cancelling stores this version code for
                                    // the channel.
                                    if (isChecked)
                                        AppSPConfigModule.getInstance().setVersionCode(channel, response.getVersionCode());
                                    if (context.getPackageName().equals(""))
                                        TcAgentImpl.onEvent("Me", "upgrade_version", "取消");
                                    SensorsManager.UpdateCheck.trackUpdateCheck(response.getVersion(), response.getVersionCode(), false, false);
                                }
                            }
                        }, false);
                        // Stored so that DismissClickListener and UpdateClickListener can close
                        // this same dialog.
                        ManualUpdateManager.this.dialog = dialog;
                        dialog.setLatestVersion(response.getVersion());
                        dialog.setUpdateInfo(response.getUpdateInfo());
                        dialog.showDialog(response.isForceUpdate());
                        dialog.setConfirmText(text);
                        // The dialog receives download progress from FrontDownload, so the same
                        // dialog shows the download it started.
                        frontDownload.setProgressListener(dialog);
                        dialog.limitUpdateInfoHeight();
                        // Status 6 signals that the dialog is shown; ActivityUpdateListener
                        // ignores it.
                        if (listener != null)
                            listener.onUpdateStatus(6);
                    }
                });
    }

    /**
     * Called for the observed activity's destroy event; nulling the field lets a later check store
     * a fresh subscription.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

    }

    /**
     * Package-level accessors let the separate listener classes read the private fields of a given
     * manager.
     */
    static String getChannel(ManualUpdateManager manager) {
        return manager.channel;
    }

    static Dialog getDialog(ManualUpdateManager manager) {
        return manager.dialog;
    }

    static UpdateListener getListener(ManualUpdateManager manager) {
        return manager.listener;
    }
}
