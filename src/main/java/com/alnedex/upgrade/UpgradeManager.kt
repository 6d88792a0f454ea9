/*
 * Checks the server for a newer app build and routes each result to the auto, forced, manual or
 * login upgrade flow, and schedules the install dialog. A check runs the request on the HTTP
 * dispatcher, then filters the answer on the main thread through checkHasNewVersion,
 * resolveContext and checkDownloadConflict, in that order, before a start method launches the
 * matching process. Shared state is the downloading flag, the pending install-dialog flag, the
 * pending response and a per-activity job map. Work launched for an AppCompatActivity runs under a
 * child job that that activity's onDestroy cancels.
 */
package com.alnedex.upgrade

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.config.MelvenixConfiguration
import com.melvenix.android.update.UpdateListener
import com.melvenix.android.util.ToastUtils
import com.dornemex.emp.shell.module.AppSPConfigModule
import com.ocrm.im.R
import com.galvonex.common.util.NetworkUtils
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.request
import com.galvonex.update.mtp.UpdateRequestNew
import com.galvonex.update.mtp.UpdateResponseInfo
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 升级总控：检查更新、处理下载冲突并调度安装弹窗。
 */
class UpgradeManager private constructor() : DefaultLifecycleObserver {
    /**
     * Cleared here only when checkDownloadConflict cancels an older download; otherwise it is set
     * through setDownloading.
     */
    @Volatile
    private var downloading = false
    private var updateListener: UpdateListener? = null
    /**
     * Set by startForceAutoUpdate or setPendingUpdateInfo and preferred by showInstallDialogNow
     * over the values rebuilt from UpgradePrefs; any owner's onDestroy clears it.
     */
    private var pendingUpdateInfo: UpdateResponseInfo? = null
    /**
     * Guards loginUpdate against a second concurrent check; every early exit and any failed or
     * cancelled run reset it, but a run that reaches startLoginUpdate leaves it set until
     * setLoginUpdating(false).
     */
    @Volatile
    private var loginUpdating = false
    /**
     * SupervisorJob keeps one failing launch from cancelling the other coroutines in this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + OCDDispatchers.defaultDispatcher)
    /**
     * True while an install dialog waits for the app to return to the foreground;
     * flushPendingInstallDialog consumes it with compareAndSet so only one caller shows the
     * dialog.
     */
    private val installDialogPending = AtomicBoolean(false)
    /**
     * Weak keys let a destroyed activity be collected even if onDestroy never removes it; each
     * value is a child of the scope's job.
     */
    private val ownerJobs = WeakHashMap<LifecycleOwner, Job>()

    /**
     * The dialog is shown only when the app is in the foreground and the current activity is not
     * finishing; otherwise the flag is raised so onForeground can show it later.
     */
    private fun tryShowInstallDialog(version: String?) {
        val activity = YzjFoundationEnv.getCurrentActivity()
        val inFg = isAppForeground()
        if (inFg && activity != null && !activity.isFinishing) {
            installDialogPending.set(false)
            showInstallDialogNow(version, activity)
        } else {
            installDialogPending.set(true)
            YZJLog.infoWithTag(
                "tt_upgrade",
                "install dialog deferred until foreground version=$version fg=${isAppForeground()} activity=${activity != null}"
            )
        }
    }


    /**
     * Runs in the manager scope, not in an owner job, so destroying the activity that started the
     * check does not cancel this process.
     */
    internal fun startAutoUpdate(
        context: Context,
        info: UpdateResponseInfo,
        checkIgnore: Boolean,
    ) {
        if (context is Activity && context.isFinishing) return
        val versionName = info.versionCodeStr
        val md5 = info.checkSum
        val marketCode = info.marketCode
        val fullApk = info.appstoreFullVersion
        val basePatch = info.appstoreBaseVersion
        scope.launch {
            autoUpdateProcess(
                marketCode,
                versionName,
                md5,
                context,
                checkIgnore,
                this@UpgradeManager,
                info,
                fullApk,
                basePatch
            )
        }
    }

    internal fun startForceAutoUpdate(context: Context, info: UpdateResponseInfo) {
        if (context is Activity && context.isFinishing) return
        // Stored so a later install dialog uses this full server response instead of the fields
        // rebuilt from UpgradePrefs.
        pendingUpdateInfo = info
        val versionName = info.versionCodeStr
        val md5 = info.checkSum
        val marketCode = info.marketCode
        val fullApk = info.appstoreFullVersion
        val basePatch = info.appstoreBaseVersion
        scope.launch {
            forceAutoUpdateProcess(
                marketCode, versionName, md5, context,
                this@UpgradeManager, info, fullApk, basePatch
            )
        }
    }

    /**
     * A finishing activity re-raises the pending flag instead of dropping the dialog, so the next
     * foreground call retries it.
     */
    private fun showInstallDialogNow(version: String?, activity: Activity) {
        if (activity.isFinishing) {
            installDialogPending.set(true)
            YZJLog.infoWithTag(
                "tt_upgrade",
                "showInstallDialogNow skipped, activity finishing"
            )
            return
        }
        val info = pendingUpdateInfo ?: UpdateResponseInfo(null).apply {
            // Falls back in order: version "abc" is not numeric, so a stored "120" gives 120; if
            // both are non-numeric the result is 0.
            versionCode = version?.toIntOrNull() ?: UpgradePrefs.versionCode.toIntOrNull() ?: 0
            versionName = UpgradePrefs.versionName
            checkSum = UpgradePrefs.getMd5()
            updateInfo = UpgradePrefs.updateInfo
            multiVersionDesc = UpgradePrefs.updateInfo
            updateLevel = if (UpgradePrefs.isForce) 4 else 1
        }
        showInstallDialog(activity, true, info)
    }

    /**
     * Unlike startAutoUpdate there is no finishing check here, because loginUpdate has already
     * passed the context through resolveContext.
     */
    private fun startLoginUpdate(
        context: Context,
        info: UpdateResponseInfo,
    ) {
        val versionName = info.versionCodeStr
        val md5 = info.checkSum
        val marketCode = info.marketCode
        val fullApk = info.appstoreFullVersion
        val basePatch = info.appstoreBaseVersion
        scope.launch {
            loginUpdateProcess(
                versionName, md5, info, context, this@UpgradeManager, marketCode,
                fullApk, basePatch
            )
        }
    }

    internal fun startManualUpdate(
        context: Context,
        info: UpdateResponseInfo,
    ) {
        val versionName = info.versionCodeStr
        val md5 = info.checkSum
        val marketCode = info.marketCode
        val fullApk = info.appstoreFullVersion
        val basePatch = info.appstoreBaseVersion
        scope.launch {
            manualUpdateProcess(
                versionName, md5, info, context, marketCode,
                fullApk, basePatch
            )
        }
    }

    /**
     * Both negative cases clear the stored previous version, but a null answer always reports
     * status 3, while "no new version" reports it only when showNoNewDialog is true.
     */
    internal fun checkHasNewVersion(info: UpdateResponseInfo?, showNoNewDialog: Boolean): Boolean {
        if (info == null) {
            AppSPConfigModule.getInstance().setPreVersion(null, "", "")
            updateListener?.onUpdateStatus(3)
            return false
        }
        if (!info.isHasNew) {
            AppSPConfigModule.getInstance().setPreVersion(null, "", "")
            if (showNoNewDialog) {
                updateListener?.onUpdateStatus(3)
            }
            return false
        }
        return true
    }

    /**
     * Returns null when the context has been collected or is an activity that is finishing or
     * destroyed, so later steps never open UI on a dead activity.
     */
    internal fun resolveContext(reference: WeakReference<Context>): Context? {
        val ctx = reference.get() ?: return null
        if (ctx is Activity && (ctx.isFinishing || ctx.isDestroyed)) return null
        return ctx
    }

    private fun flushPendingInstallDialog(activity: Activity?) {
        // Cheap early exit before looking up an activity.
        if (!installDialogPending.get()) return
        val target = activity?.takeIf { !it.isFinishing }
            ?: YzjFoundationEnv.getCurrentActivity()?.takeIf { !it.isFinishing }
        // With no usable activity the flag stays true, so a later foreground call can still show
        // the dialog.
        if (target == null) {
            YZJLog.infoWithTag(
                "tt_upgrade",
                "flush pending install dialog skipped, no activity yet"
            )
            return
        }
        // Re-checked atomically so that, of two racing callers, only one clears the flag and shows
        // the dialog.
        if (!installDialogPending.compareAndSet(true, false)) return
        YZJLog.infoWithTag(
            "tt_upgrade",
            "flush pending install dialog on foreground"
        )
        showInstallDialogNow(UpgradePrefs.versionCode, target)
    }

    /**
     * Any exception counts as background, which defers the install dialog instead of showing it.
     */
    private fun isAppForeground(): Boolean = try {
        MelvenixApplication.isForeground()
    } catch (e: Exception) {
        false
    }

    internal fun trimUpdateInfoFields(info: UpdateResponseInfo) {
        info.downloadUrl = info.downloadUrl?.trim()
        info.checkSum = info.checkSum?.trim()
    }

    fun notifyUpdateStartStatic() {
        updateListener?.onUpdateStatus(1000)
    }

    /**
     * Returns true when the flow may go on. With no active download it goes on at once.
     * Downloading "120" with a new "120" keeps going only for a forced update and otherwise shows
     * a toast and returns false; a new "121" cancels the old download and returns true.
     */
    internal fun checkDownloadConflict(info: UpdateResponseInfo): Boolean {
        if (!SystemApkDownloader.isDownloading() && !downloading) return true
        val downloadingVersion = UpgradePrefs.versionCode
        val newVersion = info.versionCodeStr
        if (TextUtils.equals(downloadingVersion, newVersion)) {
            if (info.isForce) {
                YZJLog.infoWithTag(
                    "tt_upgrade",
                    "force update keep dialog while downloading=$downloadingVersion"
                )
                return true
            }
            ToastUtils.showShortToastById(
                MelvenixApplication.getContext(),
                R.string.download_statue_downloading_tip
            )
            YZJLog.infoWithTag(
                "tt_upgrade",
                "update skip dialog, same version downloading=$downloadingVersion"
            )
            return false
        }
        YZJLog.infoWithTag(
            "tt_upgrade",
            "update cancel old download version=$downloadingVersion for new=$newVersion"
        )
        SystemApkDownloader.cancelOngoingDownload()
        downloading = false
        return true
    }

    fun setDownloading(downloading: Boolean) {
        this.downloading = downloading
    }

    fun setUpdateListener(listener: UpdateListener?) {
        this.updateListener = listener
    }

    fun getUpdateListener(): UpdateListener? {
        return updateListener
    }

    fun isDownloading(): Boolean {
        return downloading
    }

    fun setPendingUpdateInfo(responseInfo: UpdateResponseInfo?) {
        this.pendingUpdateInfo = responseInfo
    }

    fun setLoginUpdating(loginUpdating: Boolean) {
        this.loginUpdating = loginUpdating
    }

    /**
     * 展示安装弹窗；context 或 info 为空时跳过。
     */
    fun showInstallDialog(context: Context?, showDialog: Boolean, info: UpdateResponseInfo?) {
        if (context == null || info == null) {
            YZJLog.error("tt_upgrade", "showInstallDialog skipped")
            return
        }
        val versionName = info.versionCodeStr
        val md5 = info.checkSum
        scope.launch {
            installDialogProcess(showDialog, versionName, md5, context, info)
        }
    }

    /**
     * 统一入口
     * @param isAuto 是否自动检查（true），false=手动点击检查更新
     * @param showNoNewDialog 无新版本时是否通知监听方
     */
    fun update(context: Context, isAuto: Boolean, checkIgnore: Boolean, showNoNewDialog: Boolean) {
        // Only an AppCompatActivity gets an owner job, so a check started from another context is
        // not cancelled by any lifecycle.
        val ownerJob = if (context is AppCompatActivity) {
            context.lifecycle.addObserver(this)
            ownerJobs.getOrPut(context) { SupervisorJob(scope.coroutineContext[Job]) }
        } else {
            null
        }
        val contextRef = WeakReference(context)
        // Offline reports 4 then 5 even for auto checks, while a failed request below reports them
        // only when isAuto is false.
        if (!NetworkUtils.isNetworkAvailable()) {
            updateListener?.onUpdateStatus(4)
            updateListener?.onUpdateStatus(5)
            return
        }
        // Stamped only after the network check passes; updateWithThrottle measures its interval
        // from this value.
        MelvenixConfiguration.lastSwitchTime = System.currentTimeMillis()
        scope.launch(ownerJob ?: EmptyCoroutineContext) {
            val response = withContext(OCDDispatchers.httpDispatcher) {
                request(UpdateRequestNew(null))
            }
            withContext(Dispatchers.Main) {
                if (!response.isSuccess || response.result == null) {
                    if (!isAuto) {
                        updateListener?.onUpdateStatus(4)
                        updateListener?.onUpdateStatus(5)
                    }
                    return@withContext
                }
                val updateInfo = response.result
                trimUpdateInfoFields(updateInfo)
                // An answer ends the check's loading state first (4), as on the other update paths.
                updateListener?.onUpdateStatus(4)
                if (!checkHasNewVersion(updateInfo, showNoNewDialog)) {
                    return@withContext
                }
                // Resolved only after the new-version check, so status callbacks still fire when
                // the starting activity is already gone.
                val ctx = resolveContext(contextRef) ?: return@withContext
                if (!checkDownloadConflict(updateInfo)) {
                    return@withContext
                }
                notifyUpdateStartStatic()
                // Direct-dialog takes precedence over skip-dialog when the policy allows both;
                // anything else goes to the auto flow.
                when {
                    UpgradePolicy.shouldDirectShowDialog(updateInfo) -> startManualUpdate(ctx, updateInfo)
                    UpgradePolicy.shouldSkipUpgradeDialog(updateInfo) -> startForceAutoUpdate(ctx, updateInfo)
                    else -> startAutoUpdate(ctx, updateInfo, checkIgnore)
                }
            }
        }
    }

    /** throttle 为 true 时，距上次检查不足 5 秒则跳过 */
    fun updateWithThrottle(
        context: Context,
        isAuto: Boolean,
        checkIgnore: Boolean,
        showNoNewDialog: Boolean,
        throttle: Boolean
    ) {
        // With the last check at t, a call at t+3000 ms returns without checking, while one at
        // t+6000 ms proceeds.
        if (throttle) {
            val interval = System.currentTimeMillis() - MelvenixConfiguration.lastSwitchTime
            if (interval < 5000L) return
        }
        update(context, isAuto, checkIgnore, showNoNewDialog)
    }

    /**
     * Cancelling the owner's job stops any check still running for it, and the observer is removed
     * because update registers it again on every call.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        ownerJobs.remove(owner)?.cancel()
        pendingUpdateInfo = null
        owner.lifecycle.removeObserver(this)
    }

    /** 登录后检查更新 */
    fun loginUpdate(context: Context) {
        if (loginUpdating) return
        loginUpdating = true
        val contextRef = WeakReference(context)
        // The request runs on the HTTP dispatcher, and the filtering steps then run on the main
        // thread, as in update.
        scope.launch {
            val response = withContext(OCDDispatchers.httpDispatcher) {
                request(UpdateRequestNew(null))
            }
            withContext(Dispatchers.Main) {
                val info = response.result
                if (!response.isSuccess || info == null) {
                    loginUpdating = false
                    return@withContext
                }
                trimUpdateInfoFields(info)
                if (!checkHasNewVersion(info, false)) {
                    loginUpdating = false
                    return@withContext
                }
                val ctx = resolveContext(contextRef)
                if (ctx == null) {
                    loginUpdating = false
                    return@withContext
                }
                if (!checkDownloadConflict(info)) {
                    loginUpdating = false
                    return@withContext
                }
                startLoginUpdate(ctx, info)
            }
        }.invokeOnCompletion { cause ->
            if (cause != null) loginUpdating = false
        }
    }

    fun onForeground(activity: Activity?) {
        flushPendingInstallDialog(activity)
    }

    /**
     * 标记待安装；前台时直接弹出安装框，否则等回到前台后再弹
     */
    fun startInstallDialog(version: String?) {
        // The pending-install mark is saved before the attempt, so it is recorded even when the
        // dialog is deferred.
        UpgradePrefs.setPendingInstall(true)
        tryShowInstallDialog(version)
    }

    fun stopDownload(context: Context?) {
        SystemApkDownloader.restoreDownload()
    }

    companion object {
        @Volatile
        private var instance: UpgradeManager? = null

        @JvmStatic
        fun getInstance(): UpgradeManager {
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second null check inside the lock stops two threads from both creating one.
            return instance ?: synchronized(this) {
                instance ?: UpgradeManager().also { instance = it }
            }
        }
    }
}
