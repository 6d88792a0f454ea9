/*
 * Reports screenshots and screen-recording sessions to a server, and shows a reminder dialog after
 * a screenshot. Lifecycle calls (resume, pause, page change, stop, destroy) do the setup: they
 * create per-Activity capture bindings, register the system screen-capture callback and a
 * DisplayListener, and post delayed page snapshots into an in-memory queue. A screenshot uploads
 * one event at once and opens a tip session that waits for a window-focus event before showing the
 * dialog. Removing the display uploads the queued snapshots as one batch. Failed uploads are
 * merged into a list persisted in MMKV, which a throttled flush resends on later resumes. Shared
 * state is handled on the main thread, and network calls run in a supervised coroutine scope.
 */
package com.melvenix.android.ui.model

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import com.google.gson.reflect.TypeToken
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.config.ScreenTitleConstants
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.flutter.activity.FlutterWebActivity
import com.melvenix.android.ui.IScreenNameInterface
import com.melvenix.android.ui.view.ChatToolbar
import com.melvenix.android.ui.view.TitleBar
import com.dornemex.eas.eclite.message.UploadScreenShortRequest
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.ScreenEvent
import com.dornemex.eas.eclite.ui.EContactApplication
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.common.util.NetworkUtils
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManagerKt
import com.galvonex.utils.MMkvUtil
import com.galvonex.utils.ScreenshotDisabledUtils
import com.galvonex.utils.dialog.DialogFactory
import com.galvonex.web.miniapp.MiniAppActivity
import com.galvonex.web.miniapp.ad.AdMiniAppActivity
import com.galvonex.web.ui.WebActivity
import java.lang.ref.WeakReference
import java.util.ArrayDeque
import java.util.HashMap
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 截屏/录屏上报。
 *
 * - 截屏（Android 14+ 系统截屏回调，见 [onScreenCaptured]）：立即上报 1 条事件，并在宿主拿到焦点时弹出提醒。
 * - 录屏（[DisplayManager.DisplayListener]）：录屏期间在页面 resume/pause 后延迟记录页面快照，
 *   录屏结束后批量上报；持续时间短于 [DIALOG_DELAY_MS] 的会话直接丢弃。
 *
 * 上报失败的事件合并写入 MMKV，在 Activity resume 时经节流（[throttleFlush]）补发。
 * 待上传列表最多 [PENDING_MAX] 条。
 */
@Suppress("PrivatePropertyName")
class ScreenShotOrRecordModel private constructor(private val application: Application?) {

    /** Activity → 当前关联的截屏回调持有者 */
    private val captureBindings = HashMap<Activity, ActivityCaptureBinding>()
    /**
     * The SupervisorJob keeps one failed upload from cancelling the scope for later launches. The
     * handler logs anything a launched block throws instead of passing it on. Requests run on the
     * http dispatcher, so any result that touches shared state is posted back to mainHandler.
     */
    private val scope = CoroutineScope(SupervisorJob() + OCDDispatchers.httpDispatcher + object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            YZJLog.error(TAG, "screen report scope: ${exception.message}")
        }
    })

    /**
     * 录屏开始后延迟 [DIALOG_DELAY_MS] 执行的检查任务。
     * 若在此之前录屏已结束，则由 [cancelPendingDialog] 取消并置空。
     */
    private var pendingDialogTask: Runnable? = null
    /**
     * Main-looper handler. It runs the recording check task, the DisplayListener callbacks and
     * every hop back from a coroutine, which keeps queue, flag and MMKV list updates on one
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the page snapshots for the current recording session. Only the display listener drains
     * it, and it is capped at PENDING_MAX by dropping the oldest. Snapshots posted while no
     * recording runs also land here, and the next onDisplayAdded clears them.
     */
    private val pendingEvents = ArrayDeque<ScreenEvent>()
    /**
     * Set once registration succeeds. No code unregisters the listener, so the flag never returns
     * to false.
     */
    private var displayListenerRegistered = false
    /**
     * Holds the elapsedRealtime of the latest display addition, or null when no session is open.
     * onDisplayRemoved uses it to drop short sessions, and the delayed check task returns early
     * when it is null.
     */
    private var recordingStartTime: Long? = null

    /**
     * Weak fallback for findCurrentActivity. It is cleared when the same instance stops or is
     * destroyed.
     */
    private var lastResumedActivity: WeakReference<Activity>? = null
    /**
     * tipPending, tipActivity and tipAwaitingFocus form one tip session. beginTipSession sets all
     * three and resetTipState clears all three, so they change together.
     */
    private var tipPending = false
    private var tipActivity: WeakReference<Activity>? = null
    /**
     * True when the host lacked focus at capture time or lost it later. A focus gain shows the tip
     * only while this is true.
     */
    private var tipAwaitingFocus = false
    /**
     * Held weakly so a dismissed dialog can be collected. While it is showing, a new session or a
     * second tip is not started.
     */
    private var tipDialog: WeakReference<Dialog>? = null
    /**
     * One focus listener per Activity. Keying by Activity lets removeTipFocusHook detach the
     * listener from the same view it was added to.
     */
    private val tipFocusHooks = HashMap<Activity, TipFocusHook>()

    /**
     * App 显示名称（label），懒加载并缓存
     */
    private var appLabel: String? = null

    /**
     * 缓存的网络信息，避免频繁查询系统 API
     */
    private var cachedNetworkInfo: String = ""
    /**
     * Paired with cachedNetworkInfo; getNetworkInfo replaces both together.
     */
    private var networkInfoTimestamp: Long = 0L

    /** 上次节流 flush 的时间（elapsedRealtime）；初始值保证首次调用不会被节流 */
    private var lastFlushTime: Long = -FLUSH_THROTTLE_MS

    /** 是否已有一次 flush 正在上传（仅在主线程读写） */
    private var flushInFlight = false

    /** MMKV 中待上传事件列表的反序列化类型 */
    private val pendingEventsListTypeToken = object : TypeToken<MutableList<ScreenEvent>>() {}

    /**
     * Display additions and removals are treated as recording start and stop. Both callbacks run
     * on mainHandler because registerDisplayListener passes it.
     */
    private val globalRecordingDisplayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {
            // The report switch is read on every callback. Turning it off mid-session leaves
            // recordingStartTime and the queue untouched until a later event.
            if (!UserPrefs.isScreencapReport()) {
                return
            }
            // A new display restarts the session. Any earlier check is cancelled and previously
            // queued snapshots are discarded, so a batch only holds pages recorded after this
            // point.
            cancelPendingDialog()
            pendingEvents.clear()
            recordingStartTime = SystemClock.elapsedRealtime()

            YZJLog.infoWithTag(TAG, "onDisplayAdded")
            // The task clears its own slot first, so cancelPendingDialog does not remove a task
            // that has already run.
            pendingDialogTask = Runnable {
                pendingDialogTask = null
                // 录屏已结束
                if (recordingStartTime == null) return@Runnable

                // Both branches only log; the task itself shows nothing.
                if (isActivityAlive(findCurrentActivity())) {
                    YZJLog.infoWithTag(TAG, "recording dialog deferred: hidden")
                } else {
                    YZJLog.infoWithTag(TAG, "recording dialog deferred: no usable Activity (e.g. app in background), retry on resume")
                }
            }.also {
                mainHandler.postDelayed(it, DIALOG_DELAY_MS)
            }
        }

        override fun onDisplayRemoved(displayId: Int) {

            if (!UserPrefs.isScreencapReport()) {
                return
            }
            // Cancelling the check means a session shorter than DIALOG_DELAY_MS never runs it.
            cancelPendingDialog()
            val start = recordingStartTime
            if (start != null) {
                // Example: a display added at 10 000 ms and removed at 10 600 ms gives 600 ms.
                // That is below 1000, so the queue is cleared and nothing is uploaded. A removal
                // at 11 500 ms gives 1500 ms and goes on to upload.
                val recordingDurationMs = (SystemClock.elapsedRealtime() - start)
                if (recordingDurationMs < DIALOG_DELAY_MS) {
                    recordingStartTime = null
                    pendingEvents.clear()
                    YZJLog.infoWithTag(TAG, "onScreenRecordingStopped: short session ${recordingDurationMs}ms, skip dialog and upload")
                    return
                }
            }

            // This is also reached when start was null (a removal with no recorded addition).
            // Snapshots queued in that case are still uploaded.
            recordingStartTime = null
            YZJLog.infoWithTag(TAG, "onScreenRecordingStopped")
            // The queue is copied before clearing. The coroutine then uploads a fixed list while
            // the main thread may start queuing for a new session.
            val snapshot = ArrayList(pendingEvents)
            pendingEvents.clear()
            if (snapshot.isNotEmpty()) {
                scope.launch {
                    uploadBatchOrPersist(snapshot)
                }
            }
        }

        override fun onDisplayChanged(displayId: Int) = Unit
    }

    /**
     * Activity 级截屏相关资源束。
     * 将同一 Activity 的 ScreenCaptureCallback 引用与延迟采集任务聚合。
     */
    private class ActivityCaptureBinding(
        val screenCaptureCallback: Activity.ScreenCaptureCallback?
    ) {
        /** 系统截屏回调是否已注册到该实例。 */
        var callbackRegistered: Boolean = false
        /** resume 后延迟采集页面快照的 Runnable（见 [SCREENSHOT_DELAY_MS]）。 */
        var screenshotRunnable: Runnable? = null
        /** pause 后延迟采集页面快照的 Runnable（见 [SCREENSHOT_DELAY_MS]）。 */
        var recordingRunnable: Runnable? = null
    }

    companion object {
        private const val TAG = "ScreenShotOrRecordModel"

        /** 录屏会话的最短有效时长，短于该时长的会话视为误触并丢弃（与 [pendingDialogTask] 配合）。 */
        private const val DIALOG_DELAY_MS: Long = 1000L

        /** 页面快照在 decorView 上 postDelayed 的统一延迟。 */
        private const val SCREENSHOT_DELAY_MS: Long = 1000L

        /** 节流 flush 的最小间隔（毫秒）。 */
        private const val FLUSH_THROTTLE_MS: Long = 2500L

        /** 本地待上传列表 key（MMKV）。 */
        private const val MMKV_KEY_PENDING_EVENTS = "pending_screen_report_events"

        /** 网络信息缓存有效期（毫秒），30 秒内复用上次查询结果 */
        private const val NETWORK_INFO_CACHE_DURATION_MS = 30_000L

        /**
         * 待上传列表与录屏快照队列的容量上限。
         */
        private const val PENDING_MAX = 100

        /**
         * Volatile makes the instance written inside the lock visible to the unlocked fast-path
         * read below.
         */
        @Volatile
        private var instance: ScreenShotOrRecordModel? = null

        @JvmStatic
        fun obtainInstance(): ScreenShotOrRecordModel {
            // The first read avoids locking once the instance exists. The second check inside the
            // lock stops two threads from each building one. The Application may be null, and
            // every method that needs it returns early or returns an empty result in that case.
            instance?.let { return it }
            return synchronized(ScreenShotOrRecordModel::class.java) {
                instance ?: ScreenShotOrRecordModel(EContactApplication.getInstance()).also { instance = it }
            }
        }
    }

    /**
     * 将系统内置截屏回调注册到指定 Activity，仅在 Android 14+ 生效。
     *
     * 操作对象：该 activity 在 [captureBindings] 中持有的 [ActivityCaptureBinding]
     * （内含 [ActivityCaptureBinding.screenCaptureCallback] 与 [ActivityCaptureBinding.callbackRegistered]）。
     *
     * 回调于主线程触发，转入 [onScreenCaptured]（见 [createCaptureBinding] 中 callback 实现）。
     */
    private fun registerScreenCaptureCallback(activity: Activity) {
        // With no binding there is no callback to register. This happens when both report switches
        // were off when the binding would have been created.
        val binding = captureBindings[activity] ?: return
        val callback = binding.screenCaptureCallback
        // The platform API exists only from API 34. callbackRegistered prevents registering the
        // same callback twice when both resume and pause call attachCaptureBinding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE ||
            callback == null ||
            binding.callbackRegistered
        ) {
            return
        }
        // mainExecutor delivers captures on the main thread, the same thread that handles the tip
        // state.
        activity.registerScreenCaptureCallback(activity.mainExecutor, callback)
        binding.callbackRegistered = true
    }

    /**
     * 注销 Activity 注册的系统截屏回调，仅在 Android 14+ 生效。
     *
     * 与 [registerScreenCaptureCallback] 操作同一 Activity 的同一 [ActivityCaptureBinding]；
     * [ActivityCaptureBinding.callbackRegistered] 为 false 时直接返回（未注册，无需注销）。
     */
    private fun unregisterCaptureCallback(binding: ActivityCaptureBinding, activity: Activity) {
        val callback = binding.screenCaptureCallback
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE ||
            callback == null ||
            !binding.callbackRegistered
        ) {
            return
        }
        activity.unregisterScreenCaptureCallback(callback)
        binding.callbackRegistered = false
    }

    /**
     * 创建（如需要）并注册该 Activity 的截屏回调。
     */
    private fun attachCaptureBinding(activity: Activity) {
        // Order matters: registration looks up the binding that createCaptureBinding has just
        // stored.
        createCaptureBinding(activity)
        registerScreenCaptureCallback(activity)
    }

    /**
     * 取消录屏开始后尚未执行的延迟检查任务。
     */
    private fun cancelPendingDialog() {
        pendingDialogTask?.let { mainHandler.removeCallbacks(it) }
        pendingDialogTask = null
    }

    /**
     * 注册全局录屏监听，监听标准 Android API [DisplayManager.DisplayListener]：
     * - `onDisplayAdded`：录屏开始，延迟 [DIALOG_DELAY_MS] 再检查。
     * - `onDisplayRemoved`：录屏结束，取消待处理的延迟任务，
     *   过短会话直接丢弃，否则上传本次会话记录的页面快照。
     *
     * 仅注册一次。
     */
    private fun registerDisplayListener() {
        if (displayListenerRegistered) {
            return
        }
        // Without an Application or a DisplayManager the flag stays false, so a later resume or
        // pause tries again.
        val app = application ?: return
        val displayManager = app.getSystemService(DisplayManager::class.java) ?: return
        displayManager.registerDisplayListener(globalRecordingDisplayListener, mainHandler)
        displayListenerRegistered = true
        YZJLog.debug(TAG, "recording DisplayListener registered")
    }

    /**
     * 构造一条上报事件。
     */
    private fun createScreenEvent(type: String, activity: Activity?, title: String?): ScreenEvent {
        // The event combines the current user's job number, the cached network info, the given
        // type and title, and the current time in whole seconds as a string. It also records
        // whether this page permits screenshots and the web URL without its query. Example: 12 345
        // 678 ms becomes "12345".
        return ScreenEvent(
            Me.get().jobNo ?: "",
            getNetworkInfo(),
            type,
            title ?: "",
            (System.currentTimeMillis() / 1000).toString(),
            isScreenshotAllowed(activity),
            resolveWebUrl(activity) ?: ""
        )
    }

    /**
     * 当前页面是否允许截屏；activity 为 null 时视为允许。
     */
    private fun isScreenshotAllowed(activity: Activity?): Boolean {
        // Checks the class name, so every instance of one Activity class gets the same answer.
        if (activity == null) return true
        val name = activity.javaClass.name
        return !ScreenshotDisabledUtils.isScreenshotDisabled(name)
    }

    /**
     * 录屏期间记录一条页面快照，暂存于 [pendingEvents]，录屏结束后统一上报。
     * 超过 [PENDING_MAX] 条时丢弃最旧的快照。
     */
    private fun recordPageSnapshot(activity: Activity) {
        val screenName = resolveScreenName(activity)

        // Snapshots carry type "2"; the screenshot path passes "1".
        pendingEvents.addLast(createScreenEvent("2", activity, screenName))
        // Only one event is added per call, so the loop removes at most one. Example: with 100
        // queued, adding a 101st drops the oldest and leaves 100.
        while (pendingEvents.size > PENDING_MAX) {
            pendingEvents.removeFirst()
        }

        YZJLog.info("UploadFileThread#uploadScreenShort record page snapshot, title: $screenName")
    }

    /**
     * 将所有待上传事件全部上传
     */
    private fun flushPendingEvents() {
        // The flush flag and the stored list are only handled on the main thread, so calls from
        // other threads are re-posted there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { flushPendingEvents() }
            return
        }
        // Only one flush runs at a time. A call made during an upload returns, and the stored
        // events wait for a later throttled call.
        if (flushInFlight) return
        val snapshot = loadPendingEvents()
        if (snapshot.isEmpty()) return
        // The flag is set before launching and cleared only by the post in finally. It therefore
        // covers the upload and the removal step.
        flushInFlight = true

        scope.launch {
            try {
                val batch = ArrayList(snapshot)
                val success = sendScreenReportBatch(batch)
                // On failure the stored list is left untouched, so the same events are retried on
                // a later flush.
                if (!success) {
                    YZJLog.error(TAG, "flushPendingEvents: batch failed, remain size=${snapshot.size}")
                    return@launch
                }
                // The list is reloaded after the upload and sent events are removed by equality.
                // Example: A and B were sent and C was merged meanwhile. The reload gives A, B, C,
                // and C alone is persisted.
                mainHandler.post {
                    val updated = loadPendingEvents()
                    // 只移除本次实际发送的快照，避免误删上传期间新合并进来的事件。
                    batch.forEach { sent -> updated.remove(sent) }
                    val remain = persistCapped(updated)
                    YZJLog.debug(TAG, "flushPendingEvents: success=${batch.size}, remain=$remain")
                }
            } catch (e: Throwable) {
                YZJLog.error(TAG, "flushPendingEvents: ${e.message}")
            } finally {
                // The reset goes through the same handler as the success post queued earlier. It
                // therefore runs after the removal step.
                mainHandler.post { flushInFlight = false }
            }
        }
    }

    /**
     * 获取 App 显示名称（label），懒加载并缓存。
     * 用于截屏提醒弹窗标题中的 appName 占位符。
     */
    private fun getAppLabel(): String {
        // Only a non-empty label is cached, so an empty or failed lookup is tried again on the
        // next call.
        appLabel?.let { return it }
        val app = application ?: return ""
        val label = try {
            app.applicationInfo.loadLabel(app.packageManager).toString()
        } catch (e: Exception) {
            ""
        }
        if (label.isNotEmpty()) {
            appLabel = label
        }
        return label
    }

    /**
     * 获取当前页面的屏幕名称。
     * - 会议进程始终按 [ScreenTitleConstants.meetingTitleTemplate] 格式化会议主题，无主题时为「无」
     * - Activity 实现 IScreenNameInterface 优先返回
     * - FlutterWebActivity 从 MMKV 读取当前标题
     * - 仍为空时查找 titlebar view（TitleBar / ChatToolbar）的标题
     * - 未找到时返回 ScreenTitleConstants.otherScreenTitle
     */
    private fun resolveScreenName(activity: Activity?): String {
        // In the meeting process the title does not come from the Activity. The subject is read
        // through the Application when present, otherwise through the Activity, and any read error
        // becomes an empty subject.
        if (EContactApplication.isWemeetProcess()) {
            val resolvedContext: Context? = application ?: activity
            val subject = runCatching {
                if (resolvedContext != null) MMkvUtil.getSubject(resolvedContext) else ""
            }.getOrDefault("")
            // Example: an empty subject fills the template with "无", while a subject such as
            // "Weekly sync" fills it with that text.
            val meetingSubject = if (TextUtils.isEmpty(subject)) "无" else subject
            return String.format(ScreenTitleConstants.meetingTitleTemplate, meetingSubject)
        }

        if (activity == null) return ScreenTitleConstants.otherScreenTitle
        return try {
            var name: String? = (activity as? IScreenNameInterface)?.getScreenName()
            // For FlutterWebActivity, the MMKV title replaces whatever getScreenName returned,
            // even a non-empty value.
            if (activity is FlutterWebActivity) {
                name = runCatching {
                    MMkvUtil.getUserMMKV(activity).getString("webCurrentTitle", "") ?: ""
                }.getOrDefault("")
            }
            // The titlebar lookup runs only on a live Activity. A view of any other type leaves
            // name null.
            if ((name == null || name.isEmpty()) && isActivityAlive(activity)) {
                val titleBarView = activity.findViewById<View>(R.id.titlebar)
                val text: CharSequence? = when (titleBarView) {
                    is TitleBar -> titleBarView.getTopTitle()
                    is ChatToolbar -> titleBarView.getTopTitle()
                    else -> null
                }
                name = text?.toString()
            }
            // A null or empty name falls back to the other-screen title, as does any exception
            // raised during the lookup.
            name.takeIf { !it.isNullOrEmpty() } ?: ScreenTitleConstants.otherScreenTitle
        } catch (e: Exception) {
            YZJLog.debugDefault("im-screen title = error")
            ScreenTitleConstants.otherScreenTitle
        }
    }

    /**
     * 获取网络信息，使用缓存避免频繁查询系统 API。
     * 缓存时长 [NETWORK_INFO_CACHE_DURATION_MS]，在有效期内直接返回缓存值。
     * 使用 [SystemClock.elapsedRealtime] 而非 [System.currentTimeMillis]，避免修改系统时间影响缓存。
     */
    private fun getNetworkInfo(): String {
        val now = SystemClock.elapsedRealtime()
        // Example: a value cached at 5 000 ms is returned for a call at 20 000 ms. A call at 40
        // 000 ms queries again and restamps. A null result is cached as an empty string for the
        // full period.
        if (now - networkInfoTimestamp < NETWORK_INFO_CACHE_DURATION_MS) {
            return cachedNetworkInfo
        }
        val info = NetworkUtils.getNetworkInfo() ?: ""

        cachedNetworkInfo = info
        networkInfoTimestamp = now
        return info
    }

    /**
     * 纯查询：Activity 既未 [Activity.isFinishing] 也未 [Activity.isDestroyed]。
     * null 视为不可用。
     */
    private fun isActivityAlive(activity: Activity?): Boolean {
        if (activity == null) return false
        if (activity.isFinishing) return false
        return !activity.isDestroyed
    }

    /**
     * 从 MMKV 读取待上传事件列表。
     *
     * - key 不存在 → 返回空列表
     * - 读取或 JSON 解析失败 → 记录日志，返回空列表
     */
    private fun loadPendingEvents(): MutableList<ScreenEvent> {
        val app = application ?: return ArrayList()
        return try {
            val json = MMkvUtil.getUserMMKV(app).getString(MMKV_KEY_PENDING_EVENTS, null)
            // An empty stored string and a null parse result both give a new empty list. The
            // returned list is mutable and belongs to the caller.
            if (json.isNullOrEmpty()) ArrayList() else (GsonUtils.fromJsonWithType<MutableList<ScreenEvent>>(json, pendingEventsListTypeToken) ?: ArrayList())
        } catch (e: Exception) {
            YZJLog.error(TAG, "loadPendingEventsUnsafe error: ${e.message}")
            ArrayList()
        }
    }

    /**
     * 节流级 flush 入口：距离上次派发未到 [FLUSH_THROTTLE_MS] 直接跳过。
     * 更新 [lastFlushTime] 后调用 [flushPendingEvents]。
     */
    private fun throttleFlush() {
        val now = SystemClock.elapsedRealtime()
        // Example: after a flush at 10 000 ms, a call at 11 000 ms returns, and one at 12 600 ms
        // proceeds.
        if (now - lastFlushTime < FLUSH_THROTTLE_MS) {
            return
        }
        // The time is stamped even if flushPendingEvents then returns early, for an empty list or
        // a flush already in flight.
        lastFlushTime = now
        flushPendingEvents()
    }

    /**
     * 清空截屏提醒状态（提醒挂载的 Activity、等待焦点标记、待触发标记）。
     * 不移除 [tipFocusHooks] 中的焦点监听。
     */
    private fun resetTipState() {
        tipPending = false
        tipActivity = null
        tipAwaitingFocus = false
    }

    /**
     * 仅当 [activity] 为当前提醒宿主时才清理状态，避免无关 Activity 销毁误清理当前流程。
     */
    private fun resetTipStateIfCurrent(activity: Activity) {
        // Compares by identity. A null or collected reference never matches, so nothing is reset
        // in that case.
        if (tipActivity?.get() !== activity) return
        resetTipState()
    }

    /**
     * 将给定事件列表整体写入 MMKV。
     */
    private fun persistPendingEvents(snapshot: List<ScreenEvent>) {
        val app = application ?: return
        try {
            // The whole list is serialized and replaces the stored value. A write error is logged
            // and not rethrown.
            MMkvUtil.getUserMMKV(app).putString(MMKV_KEY_PENDING_EVENTS, GsonUtils.toJson(snapshot))
        } catch (e: Exception) {
            YZJLog.error(TAG, "persistPendingEventsUnsafe error: ${e.message}")
        }
    }

    /**
     * 按 [PENDING_MAX] 截断后写入 MMKV，返回实际写入条数。
     */
    private fun persistCapped(events: List<ScreenEvent>): Int {
        // takeLast keeps the newest entries, because merges append at the end. Example: 130 events
        // are stored as the last 100, and 100 is returned.
        val trimmed = if (events.size > PENDING_MAX) {
            ArrayList(events.takeLast(PENDING_MAX))
        } else {
            events
        }
        persistPendingEvents(trimmed)
        return trimmed.size
    }

    /**
     * 若 Activity 尚未创建截屏资源：按开关创建 [ActivityCaptureBinding] 并纳入 [captureBindings]（不立即注册）。
     * 截屏回调仅在 Android 14+ 且截屏上报开启时创建；截屏与录屏上报均关闭时跳过。
     * 回调内弱引用 Activity，避免泄漏。
     */
    private fun createCaptureBinding(activity: Activity) {
        // An existing binding is kept as it is, so a switch change only affects Activities that
        // have no binding yet.
        if (captureBindings.containsKey(activity)) {
            return
        }
        val shouldCreateCallback = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                UserPrefs.isScreenshotReport()
        val screencapReport = UserPrefs.isScreencapReport()
        // With both switches off no binding is stored. scheduleRecordingSnapshotAfterDelay then
        // returns early for this Activity.
        if (!shouldCreateCallback && !screencapReport) {
            return
        }

        val activityRef = WeakReference(activity)
        // With only the recording switch on, the binding holds a null callback and only holds the
        // snapshot tasks.
        val screenCaptureCallback = if (shouldCreateCallback) {
            Activity.ScreenCaptureCallback {
                // A collected Activity arrives as null. The event is still uploaded, but no tip
                // session starts.
                onScreenCaptured(activityRef.get())
            }
        } else {
            null
        }
        captureBindings[activity] = ActivityCaptureBinding(screenCaptureCallback)
    }

    /**
     * 解析当前可用的 Activity：
     * 优先使用 [MelvenixApplication.getCurrentActivity]；不可用时回退 [lastResumedActivity]；
     * 两者都校验 alive。
     */
    private fun findCurrentActivity(): Activity? {
        // When the application is not a MelvenixApplication this returns null, even if
        // lastResumedActivity is set.
        val app = application as? MelvenixApplication ?: return null
        // The application's current Activity is used when alive; otherwise the last resumed one is
        // used. A finishing or destroyed candidate is skipped.
        app.currentActivity?.takeIf { isActivityAlive(it) }?.let { return it }
        lastResumedActivity?.get()?.takeIf { isActivityAlive(it) }?.let { return it }
        return null
    }

    /**
     * 提取上报用的 H5 业务 URL。非 H5 页面返回 null。
     * 上报前剔除 `?` 及之后的查询串。
     */
    private fun resolveWebUrl(activity: Activity?): String? {
        return try {
            val rawUrl = when (activity) {
                is WebActivity -> activity.webDocumentUrl
                is MiniAppActivity -> activity.webDocumentUrl
                is AdMiniAppActivity -> activity.webDocumentUrl
                else -> null
            }
            // Example: "path/page?id=1" becomes "path/page", and a URL without '?' is returned
            // unchanged. Any exception from the getters yields null.
            rawUrl?.substringBefore('?')
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 把上传失败的事件合并到 MMKV pending 列表（在主线程执行），已存在的事件不重复添加。
     */
    private fun mergeEventsOnMainThread(snapshot: List<ScreenEvent>) {
        if (snapshot.isEmpty()) return
        // Load, merge and store must not interleave with the flush's removal step. Running this on
        // the main thread keeps them apart.
        val action = fun() {
            val merged = loadPendingEvents()
            var changed = false
            for (event in snapshot) {
                // Duplicates are found by equality, so an event that failed twice is stored once.
                if (!merged.contains(event)) {
                    merged.add(event)
                    changed = true
                }
            }
            // Nothing is written when every event was already stored.
            if (changed) {
                persistCapped(merged)
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post { action() }
        }
    }

    /**
     * 延迟 [SCREENSHOT_DELAY_MS] 后在 decorView 上记录页面快照（[recordPageSnapshot]），
     * 执行时 Activity 已不可用或录屏上报已关闭则跳过。
     *
     * - isScreenRecording 为 true 时使用 recordingRunnable 槽位；否则使用 screenshotRunnable 槽位，
     *   同一槽位中尚未执行的旧任务会被取消。
     * - window / decorView 为空直接跳过。
     */
    private fun scheduleRecordingSnapshotAfterDelay(activity: Activity, isScreenRecording: Boolean = false) {
        val binding = captureBindings[activity] ?: return
        val window = activity.window ?: return
        val decorView = window.decorView ?: return
        // Separate slots let a resume task and a pause task be pending at the same time.
        // Rescheduling a slot replaces its pending task, so rapid switches record only the page
        // shown a second after the last one.
        val previousTask = if (isScreenRecording) binding.recordingRunnable else binding.screenshotRunnable
        previousTask?.let { decorView.removeCallbacks(it) }
        val activityRef = WeakReference(activity)
        // The task clears its slot before checking, so a later schedule does not try to remove a
        // task that has already run.
        val task = Runnable {
            if (isScreenRecording) {
                binding.recordingRunnable = null
            } else {
                binding.screenshotRunnable = null
            }
            val activityFromRef = activityRef.get()
            // The recording switch is read again at run time, because it may change during the
            // delay.
            if (activityFromRef != null && isActivityAlive(activityFromRef) && UserPrefs.isScreencapReport()) {
                recordPageSnapshot(activityFromRef)
            }
        }

        if (isScreenRecording) {
            binding.recordingRunnable = task
        } else {
            binding.screenshotRunnable = task
        }
        // Posting on the decorView means onActivityDestroyed can remove the task through that same
        // view.
        decorView.postDelayed(task, SCREENSHOT_DELAY_MS)
    }

    /**
     * 向服务端上报一批 [ScreenEvent]。
     *
     * 返回 `true` 当且仅当网络响应 `isSuccess`（空列表直接视为成功），
     * 否则记录日志并返回 `false`。
     */
    private suspend fun sendScreenReportBatch(events: List<ScreenEvent>): Boolean {
        if (events.isEmpty()) return true
        return try {
            // Any exception from the request is turned into false, so callers only handle the
            // boolean.
            val response = NetManagerKt.request(buildUploadRequest(events))

            if (response.isSuccess) {
                YZJLog.debugDefault("UploadFileThread#requestUploadFileLog result: " + response.result)
                true
            } else {
                YZJLog.errorDefault("UploadFileThread#requestUploadFileLog error")
                false
            }
        } catch (e: Exception) {
            YZJLog.error(TAG, "sendScreenReportBatch: ${e.message}")
            false
        }
    }

    /**
     * Shows a confirm dialog on the Activity's UI thread. Texts are resolved before the post, with
     * the app label filling the appName placeholder. Only screenshot dialogs are stored in
     * tipDialog and end the tip session when dismissed.
     */
    private fun showTipDialog(activity: Activity?, titleFormat: String, messageKey: String, isScreenshot: Boolean) {

        val title = FlutterMultiLangModel.getFormattedText(titleFormat, listOf(listOf("appName", getAppLabel())))
        val message = FlutterMultiLangModel.getFormattedText(messageKey, null)
        val okText = FlutterMultiLangModel.getFormattedText("mp_ok", null)

        // 弱引用避免异步闭包独占 Activity。
        val weak = activity?.let { WeakReference(it) }
        // A null activity shows nothing.
        activity?.runOnUiThread {
            val act = weak?.get() ?: return@runOnUiThread
            // A finishing or destroyed host returns without changing tip state.
            if (act.isFinishing) {
                return@runOnUiThread
            }
            if (act.isDestroyed) {
                return@runOnUiThread
            }
            if (isScreenshot && tipDialog?.get()?.isShowing == true) {
                // Dialog 已展示则跳过重复拉起，仅清掉待提醒状态。
                resetTipState()
                return@runOnUiThread
            }
            val dialog = DialogFactory.createActivityConfirmDialog(act, title, message, okText, null)
            if (isScreenshot) {
                if (dialog != null) {
                    tipDialog = WeakReference(dialog)
                    // Dismissal ends the tip session, so the next screenshot can start a new one.
                    dialog.setOnDismissListener { di ->
                        onTipDialogDismiss(di)
                    }
                } else {
                    // dialog 创建失败，复位状态以便下次重试。
                    resetTipState()
                }
            }
        }
    }

    /**
     * Dialog 关闭时清理：仅当关闭的是当前记录的 [tipDialog] 时才置空，然后复位提醒状态。
     */
    private fun onTipDialogDismiss(di: DialogInterface) {
        // Compares by identity, so dismissing an older dialog does not clear the reference to a
        // newer one. Tip state is reset either way.
        if (tipDialog?.get() === di) {
            tipDialog = null
        }
        resetTipState()
    }

    /**
     * 构建用于上报的统一请求对象。
     */
    private fun buildUploadRequest(events: List<ScreenEvent>): UploadScreenShortRequest {
        return UploadScreenShortRequest(null).apply {
            // The request gets its own copy of the events, separate from the caller's list.
            setScreenEvents(ArrayList(events))
        }
    }

    /**
     * Every check must pass before the tip is shown. Checks that can never pass later (switch off,
     * host dead) end the session. Checks that may pass later (wrong host, dialog showing, no
     * focus) leave it pending.
     */
    private fun maybeShowScreenshotTip(activity: Activity) {
        if (!tipPending) {
            return
        }
        if (tipActivity?.get() !== activity) {
            return
        }
        if (tipDialog?.get()?.isShowing == true) {
            return
        }
        // 截屏上报开关已关闭时放弃本次提醒。
        if (!UserPrefs.isScreenshotReport()) {
            resetTipState()
            return
        }
        if (!isActivityAlive(activity)) {
            resetTipState()
            return
        }
        if (!activity.hasWindowFocus()) {
            return
        }

        // This is reached only from a focus-gain event in onTipWindowFocusChanged, never directly
        // from onScreenCaptured.
        showTipDialog(activity, /*title*/"screen_capture_tips", /*message*/"screenshot_alert_message", true)
    }

    /**
     * 注销该 Activity 的系统截屏回调（保留 [captureBindings] 中的条目）。
     */
    private fun releaseCaptureCallback(activity: Activity) {
        // The binding stays in the map, so the next resume or pause can register the same callback
        // again.
        val binding = captureBindings[activity] ?: return
        unregisterCaptureCallback(binding, activity)
    }

    /**
     * Stores the view the listener was added to, so removal goes through that same view's
     * observer.
     */
    private data class TipFocusHook(
        val decorView: View,
        val listener: ViewTreeObserver.OnWindowFocusChangeListener,
    )

    /**
     * 在 Activity 销毁时，取消待执行的快照任务、注销截屏回调并移除相关缓存，防止泄漏。
     *
     * **调用方**须保证在**主线程**（Activity 生命周期回调满足）。
     */
    fun onActivityDestroyed(activity: Activity?) {
        if (activity == null) return
        /**
         * Pending snapshot tasks are removed from the decorView before the binding is dropped. A
         * null decorView skips the removal but still clears the slots.
         */
        val binding = captureBindings[activity]
        val decorView = activity.window?.decorView
        if (binding != null) {
            binding.screenshotRunnable?.let {
                decorView?.removeCallbacks(it); binding.screenshotRunnable = null
            }
            binding.recordingRunnable?.let {
                decorView?.removeCallbacks(it); binding.recordingRunnable = null
            }
        }
        /**
         * Must run before captureBindings.remove, because releaseCaptureCallback looks the binding
         * up in the map.
         */
        releaseCaptureCallback(activity)
        captureBindings.remove(activity)
        removeTipFocusHook(activity)
        resetTipStateIfCurrent(activity)
        if (lastResumedActivity?.get() === activity) {
            lastResumedActivity = null
        }
    }

    /**
     * Activity 进入 stopped：移除提醒焦点监听，清除 [lastResumedActivity]（若为该 Activity），
     * 并注销系统截屏回调。
     */
    fun onActivityStopped(activity: Activity?) {
        if (activity == null) return

        // Without the hook, a pending tip for this Activity cannot appear until a resume adds the
        // hook again. The session flags are kept.
        removeTipFocusHook(activity)
        if (lastResumedActivity?.get() === activity) {
            lastResumedActivity = null
        }
        // The binding survives, so onActivityResumed registers the callback again.
        releaseCaptureCallback(activity)
    }

    /**
     * Activity 重新可见：
     *   - 记录为 [lastResumedActivity]，并在 decorView 上挂载提醒焦点监听；
     *   - 创建并注册截屏回调；
     *   - 录屏上报开启时注册录屏监听并延迟记录页面快照；
     *   - 节流补发待上传事件。
     */

    fun onActivityResumed(activity: Activity?) {
        if (activity == null) return
        lastResumedActivity = WeakReference(activity)
        val decorView = activity.window?.decorView
        // Posted rather than called directly, so the hook is added on a later turn of the main
        // loop.
        decorView?.post { registerTipFocusHook(activity) }
        // Runs on every resume because onActivityStopped unregisters. callbackRegistered prevents
        // a double registration.
        attachCaptureBinding(activity)

        if (UserPrefs.isScreencapReport()) {
            registerDisplayListener()

            // 录屏期间切换页面，记录当前页面信息
            scheduleRecordingSnapshotAfterDelay(activity)

        }
        // 截屏可能在 Activity 不可见时发生而未上报成功，这里做一次节流补发
        throttleFlush()
    }

    /**
     * 同一 Activity 内切换页面（如首页切 Tab）：录屏上报开启时延迟记录当前页面快照。
     */
    fun onPageChanged(activity: Activity?) {
        if (activity == null) return
        if (!UserPrefs.isScreencapReport()) return
        // Shares the resume slot, so a page change within a second of a resume replaces the
        // resume's pending snapshot.
        scheduleRecordingSnapshotAfterDelay(activity)
    }

    /**
     * Activity 不再是前台焦点：录屏上报开启时创建并注册截屏回调、注册录屏监听，
     * 并延迟记录当前页面快照。
     */
    fun onActivityPaused(activity: Activity?) {
        if (activity == null) return
        if (!UserPrefs.isScreencapReport()) return
        attachCaptureBinding(activity)
        registerDisplayListener()
        // Uses the pause slot. The snapshot is taken a second after the pause if the Activity is
        // still alive then.
        scheduleRecordingSnapshotAfterDelay(activity, true)
    }

    /**
     * Android 14+ [Activity.ScreenCaptureCallback] 的触发入口。
     *
     * 截屏上报开关关闭时注销该 Activity 的回调并返回；
     * 否则准备截屏提醒，并在协程中立即上报一条截屏事件。
     */
    fun onScreenCaptured(activity: Activity?) {
        // With the switch off, the callback is unregistered so this Activity stops reporting
        // captures. The binding itself remains, and a null Activity just returns.
        if (!UserPrefs.isScreenshotReport()) {
            if (activity == null) return
            val binding = captureBindings[activity] ?: return
            unregisterCaptureCallback(binding, activity)
            return
        }

        // The title is resolved at capture time. The event itself is built inside the coroutine,
        // where the timestamp and network info are read.
        val screenName = resolveScreenName(activity)
        // A null or dead Activity still produces an uploaded event but starts no reminder.
        if (activity != null && isActivityAlive(activity)) {
            beginTipSession(activity)
        }

        YZJLog.info("UploadFileThread#uploadScreenShort onScreenCaptured, title: $screenName")
        scope.launch {
            val list = listOf(createScreenEvent("1", activity, screenName))
            uploadBatchOrPersist(list)
        }
    }

    /**
     * 立即上报一批事件（截屏单条或录屏会话的多条快照）：
     * 先 [sendScreenReportBatch]；失败再 [mergeEventsOnMainThread]。
     */
    private suspend fun uploadBatchOrPersist(snapshot: List<ScreenEvent>) {
        if (snapshot.isEmpty()) return
        val success = sendScreenReportBatch(snapshot)
        if (success) {
            return
        }
        // On failure the whole list is merged into the stored queue, which throttleFlush resends
        // later.
        mergeEventsOnMainThread(snapshot)
    }

    /**
     * 开始一次截屏提醒会话：
     * - `tipPending`：当前是否仍有待弹出的提醒；
     * - `tipActivity`：提醒绑定的 Activity，避免在其他页面误弹；
     * - `tipAwaitingFocus`：截屏时宿主是否没有焦点，若是则需等焦点恢复后再弹。
     * 已有待处理会话或提醒弹窗正在展示时不重复开始。
     */
    private fun beginTipSession(activity: Activity) {
        // Only one session exists at a time; a second capture while one is pending only uploads
        // its event.
        if (tipPending) {
            return
        }
        // Dialog 已展示则不进入本轮，避免叠加。
        if (tipDialog?.get()?.isShowing == true) {
            return
        }
        tipPending = true
        tipActivity = WeakReference(activity)
        // If the host has focus at capture time, this is false. The tip then appears only after
        // the window loses focus and regains it.
        tipAwaitingFocus = !activity.hasWindowFocus()
        // The hook is usually already attached by onActivityResumed, and duplicates are skipped.
        registerTipFocusHook(activity)
    }

    /**
     * 在 decorView 上挂载窗口焦点监听，提醒在宿主重新拿到焦点后再弹出。
     * 仅在 Android 14+ 且截屏上报开启时生效，每个 Activity 只挂载一次。
     */
    private fun registerTipFocusHook(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return
        }
        if (!UserPrefs.isScreenshotReport()) {
            return
        }
        if (tipFocusHooks.containsKey(activity)) {
            return
        }
        val decorView = activity.window?.decorView ?: return
        // The listener holds the Activity strongly until removeTipFocusHook detaches it on stop or
        // destroy.
        val focusListener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
            onTipWindowFocusChanged(activity, hasFocus)
        }
        decorView.viewTreeObserver.addOnWindowFocusChangeListener(focusListener)
        tipFocusHooks[activity] = TipFocusHook(decorView, focusListener)
    }

    /**
     * 焦点切换推进待提醒会话：
     * - 非 tip 绑定 Activity 的焦点变化一律忽略；
     * - 失焦时标记需等待焦点恢复；
     * - 获得焦点且此前在等待焦点时尝试弹出提醒。
     */
    private fun onTipWindowFocusChanged(activity: Activity, hasFocus: Boolean) {
        if (!tipPending) {
            return
        }
        if (tipActivity?.get() !== activity) {
            return
        }
        if (hasFocus) {
            if (tipAwaitingFocus) {
                maybeShowScreenshotTip(activity)
            }
        } else {
            // Losing focus while a session is pending arms the next focus gain to show the tip.
            tipAwaitingFocus = true
        }
    }

    private fun removeTipFocusHook(activity: Activity) {
        // The map entry is removed even when the observer is no longer alive, and runCatching
        // swallows any exception from detaching.
        val hook = tipFocusHooks.remove(activity) ?: return
        runCatching {
            val viewTreeObserver = hook.decorView.viewTreeObserver
            // A ViewTreeObserver that is no longer alive throws on use, so removal is attempted
            // only while it is alive.
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.removeOnWindowFocusChangeListener(hook.listener)
            }
        }
    }

}
