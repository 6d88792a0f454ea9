/*
 * Fetches the newest assistant reminder from the server and shows it as a dialog on the home
 * activity, retrying later when it could not be shown. A request comes from a throttled
 * main-thread post, a push, a resume or a retry. Its response goes to showNewestReminder, which
 * builds dialog data in a background task. The dialog is then shown only if the home activity is
 * on top, reminders are enabled and the helper is not paused. Shared flags record pending failures
 * so retryIfPending can re-request, and lastResp keeps the last response for redisplay after a
 * configuration change or resume.
 */
package com.melvenix.android.ui.controller

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.domain.PushMessage
import com.melvenix.android.foldablescreen.utils.FoldUtils
import com.melvenix.android.function.reminder.ChatReminderHelper
import com.galvonex.common.util.HandlerUtil
import com.galvonex.concurrent.RxTask
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.AssistantReminderNewestRequest
import com.galvonex.request.ReminderNewestRequest
import com.galvonex.utils.AppPackageNameUtils
import com.galvonex.utils.DialogContainerFragment
import io.reactivex.ObservableEmitter

object AssistantReminderDialogHelper {

    /**
     * Serves both as the minimum gap between accepted scheduled requests and as the delay before a
     * scheduled request runs.
     */
    private const val MIN_REQUEST_INTERVAL = 1000L

    private var dialogFragment: DialogContainerFragment? = null
    /**
     * Last response handed to loadReminder; reused on resume and configuration change, and cleared
     * on initReminder or when the dialog is dismissed successfully.
     */
    private var lastResp: AssistantReminderNewestRequest.Resp? = null
    /**
     * Written by buildDialogData in the background and read by onDataReady, so the dialog uses
     * whatever data was built last.
     */
    private var pendingDialogData: ReminderViewDialog.ReminderDialogData? = null
    /**
     * Id of the in-flight request, cancelled before each new one so only the latest request is
     * left running.
     */
    private var pendingRequestId: String? = null
    /**
     * Together with hasError, marks a dialog that failed to close, a failed request or a reminder
     * that could not be shown; either flag makes retryIfPending re-request.
     */
    private var dismissFailed: Boolean = false
    private var hasError: Boolean = false
    private var paused: Boolean = false
    /**
     * Starting at -1 lets the first scheduleRequestDelayed call pass the throttle.
     */
    private var lastRequestTime: Long = -1L

    /**
     * On successful dismissal lastResp is dropped so resume and configuration changes do not bring
     * the reminder back; a failed dismissal is flagged for retry.
     */
    private val dismissCallback = ReminderViewDialog.IDismiss { success ->
        YZJLog.debug("assistant-reminder", "dismiss reminder success=$success")
        if (success) {
            lastResp = null
        } else {
            setDismissFailed(true)
        }
    }

    /**
     * Posted on the main handler, but the network enqueue itself runs in a background task.
     */
    private val requestRunnable = Runnable {
        RxTask.ofDefault<Any>()
            .fromAction { requestNewestReminder() }
            .subscribe()
    }

    /**
     * Pausing closes any dialog. Resuming retries first if a failure is pending; paused is already
     * false by then, so only the two error flags count. Otherwise it re-shows the cached response,
     * and because that equals lastResp it is reloaded only when no dialog is showing.
     */
    @JvmStatic
    fun setPaused(paused: Boolean) {
        this.paused = paused
        if (paused) {
            dismissDialog()
            return
        }
        if (retryIfPending()) {
            return
        }
        lastResp?.let { showNewestReminder(it) }
    }

    fun setDismissFailed(dismissFailed: Boolean) {
        this.dismissFailed = dismissFailed
    }

    @JvmStatic
    fun initReminder() {
        // Clearing the cache means the next response is loaded outright instead of being compared
        // against an older one.
        lastResp = null
        YZJLog.warn("assistant-reminder", "initReminder")
        scheduleRequestDelayed()
    }

    /**
     * Does nothing when reminders are disabled. dismissFailed is cleared up front so only a new
     * failure sets it again; success passes the response, possibly null, to showNewestReminder,
     * and failure marks a retry.
     */
    @JvmStatic
    fun requestNewestReminder() {
        if (!isReminderEnabled()) return
        dismissFailed = false
        pendingRequestId?.let { cancelReminder(it) }
        pendingRequestId = NetManager.getInstance().enqueue(
            AssistantReminderNewestRequest(object : Response.Listener<AssistantReminderNewestRequest.Resp>() {
                override fun onSuccess(result: AssistantReminderNewestRequest.Resp?) {
                    YZJLog.debug("assistant-reminder", "newestRequest ok msgId=${result?.msgId}, taskId=${result?.taskId}")
                    showNewestReminder(result)
                }

                override fun onFail(e: NetworkException?) {
                    setDismissFailed(true)
                    YZJLog.error("assistant-reminder", "newestRequest fail: ${e?.message}")
                }
            }))
    }

    /**
     * Returns true and re-requests when dismissFailed, hasError or paused is set; the flags are
     * cleared later through resetFlags, once a dialog is about to be shown or the response is
     * empty.
     */
    @JvmStatic
    fun retryIfPending(): Boolean {
        if (!dismissFailed && !hasError && !paused) {
            return false
        }
        requestNewestReminder()
        return true
    }

    /**
     * Rebuilds and re-shows the cached reminder; showDialogView dismisses the open dialog first,
     * so the new one replaces it.
     */
    @JvmStatic
    fun onConfigurationChanged() {
        YZJLog.debug("assistant-reminder", "onConfigurationChanged")
        lastResp?.let { loadReminder(it) }
    }

    /**
     * Only pushes with bizType taskReminder count. Returns true only when a request was started
     * because the home activity is on top and not paused. Otherwise hasError is set so the next
     * retryIfPending call fetches the reminder; a disabled feature returns false without
     * deferring.
     */
    @JvmStatic
    fun onTaskReminderPush(pushMessage: PushMessage?): Boolean {
        if (pushMessage != null && "taskReminder" == pushMessage.bizType) {
            if (!isReminderEnabled()) {
                YZJLog.warn("assistant-reminder", "onTaskReminderPush skipped: reminder disabled")
                return false
            }
            if (isTopActivityHome() && !paused) {
                requestNewestReminder()
                return true
            }
            hasError = true
            YZJLog.warn("assistant-reminder", "onTaskReminderPush deferred to resume")
        }
        return false
    }

    /**
     * Returns null without showing anything when there is no reminder or AppPackageNameUtils.isLbs
     * is true. The activity must be a FragmentActivity or the cast throws; showNow commits
     * synchronously, so the fragment is added when this returns.
     */
    @JvmStatic
    fun showAssistantDialog(
        activity: Activity,
        dialogData: ReminderViewDialog.ReminderDialogData?,
        msgEditContent: String,
        msgId: String,
        dismissCallback: ReminderViewDialog.IDismiss?
    ): DialogContainerFragment? {
        if (dialogData?.reminder == null) return null
        if (AppPackageNameUtils.isLbs(activity)) return null

        val dialog = AssistantReminderViewDialog(
            activity.applicationContext,
            dialogData,
            msgEditContent,
            msgId,
            dismissCallback
        )
        val fragment = DialogContainerFragment()
        fragment.setDialogInterface(dialog)
        fragment.showNow((activity as FragmentActivity).supportFragmentManager, "assistant_reminder")
        YZJLog.warn("assistant-reminder", "showAssistantDialogView")
        return fragment
    }

    @JvmStatic
    fun showNewestReminder(resp: AssistantReminderNewestRequest.Resp?) {
        YZJLog.warn("assistant-reminder", "showDialog")
        if (resp == null) return
        // A response with neither msgId nor taskId means nothing is pending: flags are cleared and
        // any open dialog is closed, while lastResp is kept.
        if (TextUtils.isEmpty(resp.msgId) && TextUtils.isEmpty(resp.taskId)) {
            resetFlags()
            dismissDialog()
            return
        }
        try {
            val last = lastResp
            // While a dialog is showing, only a strictly newer strongReminderTime replaces it: an
            // open reminder at 1000 is replaced by one at 1500 but not by another at 1000. With no
            // cache or no open dialog the response is always loaded.
            when {
                last == null -> loadReminder(resp)
                isDialogShowing() -> {
                    if (resp.strongReminderTime > last.strongReminderTime) {
                        loadReminder(resp)
                    }
                }
                else -> loadReminder(resp)
            }
        } catch (e: Exception) {
            hasError = true
            YZJLog.errorWithThrowable("assistant-reminder", "showDialog error: ${e.message}", e)
        }
    }

    private fun showDialogView(dialogData: ReminderViewDialog.ReminderDialogData) {
        try {
            // The previous dialog is closed before the checks, so a failed check leaves no dialog
            // open.
            dismissDialog()
            val homeActivity = FoldUtils.getHomeActivity()
            if (homeActivity == null) return
            val context = MelvenixApplication.getContext()
            // If the home activity is not in front, hasError defers the show to the next
            // retryIfPending.
            if (!isActivityOnTop(context, homeActivity.javaClass.name)) {
                hasError = true
                return
            }
            // Flags are cleared before the enabled and paused checks, so being disabled or paused
            // here leaves no retry pending.
            resetFlags()
            if (!isReminderEnabled()) return
            if (paused) return
            val msgId = dialogData.reminder?.msgId.orEmpty()
            dialogFragment = showAssistantDialog(homeActivity, dialogData, "", msgId, dismissCallback)
        } catch (e: Exception) {
            hasError = true
            YZJLog.errorWithThrowable("assistant-reminder", "showDialogView fail: ${e.message}", e)
        }
    }

    private fun dismissDialog() {
        if (!isDialogShowing()) return
        try {
            YZJLog.warn("assistant-reminder", "dismissDialog")
            dialogFragment?.dismiss()
        } catch (e: Exception) {
            YZJLog.errorException(e)
        }
    }

    private fun cancelReminder(requestId: String) {
        try {
            NetManager.getInstance().cancelRequest(requestId)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Copies the assistant response into the shape ReminderViewDialog expects: groupId falls back
     * to taskId and sendId to a fixed value, taskId becomes the title and spaceId the subtitle.
     * The data is stored in pendingDialogData before it is emitted, and false is returned on any
     * exception.
     */
    private fun buildDialogData(
        emitter: ObservableEmitter<ReminderViewDialog.ReminderDialogData>,
        resp: AssistantReminderNewestRequest.Resp
    ): Boolean {
        return try {
            ReminderViewDialog.ReminderDialogData().also { data ->
                val reminder = ReminderNewestRequest.Resp().apply {
                    content = resp.content
                    groupId = resp.groupId ?: resp.taskId
                    msgId = resp.msgId
                    sendId = resp.sendId ?: "BOT-13885"
                    senderEid = resp.senderEid
                    param = resp.param
                    strongReminderTime = resp.strongReminderTime
                }
                data.reminder = reminder
                data.title = resp.taskId
                data.subtitle = resp.spaceId
            }.also { data ->
                pendingDialogData = data
                emitter.onNext(data)
            }
            true
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("assistant-reminder", "buildDialogData fail: ${e.message}", e)
            false
        }
    }

    /**
     * A call within 1000 ms of the last accepted one is dropped, whichever way the clock moved;
     * otherwise any queued run is replaced by one 1000 ms later. Calls at t=0, 400 and 1200
     * schedule runs at 1000 and 2200; the call at 400 is skipped.
     */
    private fun scheduleRequestDelayed() {
        val delta = System.currentTimeMillis() - lastRequestTime
        if (Math.abs(delta) < MIN_REQUEST_INTERVAL) {
            YZJLog.warn("assistant-reminder", "sendRequestDelay skip: too frequent")
            return
        }
        lastRequestTime = System.currentTimeMillis()
        HandlerUtil.getMainHandler().removeCallbacks(requestRunnable)
        HandlerUtil.getMainHandler().postDelayed(requestRunnable, MIN_REQUEST_INTERVAL)
    }

    /**
     * The response is cached before building, so lastResp is set even if building fails;
     * onDataReady shows the result.
     */
    private fun loadReminder(resp: AssistantReminderNewestRequest.Resp) {
        lastResp = resp
        RxTask.ofDefault<ReminderViewDialog.ReminderDialogData>()
            .fromObservable { emitter -> buildInBackground(resp, emitter) }
            .setOnNext { onDataReady(it) }
            .subscribe()
    }

    private fun buildInBackground(resp: AssistantReminderNewestRequest.Resp, emitter: ObservableEmitter<ReminderViewDialog.ReminderDialogData>) {
        if (!buildDialogData(emitter, resp)) {
            hasError = true
        }
    }

    private fun onDataReady(data: ReminderViewDialog.ReminderDialogData) {
        pendingDialogData?.let { showDialogView(it) }
    }

    /**
     * A failure to read the setting counts as enabled.
     */
    private fun isReminderEnabled(): Boolean = try {
        ChatReminderHelper.isEnabled()
    } catch (ignored: Exception) {
        true
    }

    /**
     * Counts as showing only when the fragment has a visible dialog and the fragment is not being
     * removed.
     */
    private fun isDialogShowing(): Boolean =
        dialogFragment?.dialog != null &&
            dialogFragment?.dialog?.isShowing == true &&
            dialogFragment?.isRemoving != true

    private fun isTopActivityHome(): Boolean = try {
        val activity = FoldUtils.getHomeActivity() ?: return false
        isActivityOnTop(MelvenixApplication.getContext(), activity.javaClass.name)
    } catch (ignored: Exception) {
        false
    }

    /**
     * Compares against the top activity of the first task from getRunningTasks; a null context, an
     * empty name or an empty task list gives false.
     */
    private fun isActivityOnTop(context: Context?, className: String?): Boolean {
        if (context == null || TextUtils.isEmpty(className)) return false
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val tasks = manager.getRunningTasks(1)
        if (tasks.isNullOrEmpty()) return false
        return className == tasks[0].topActivity?.className
    }

    private fun resetFlags() {
        hasError = false
        dismissFailed = false
    }
}
