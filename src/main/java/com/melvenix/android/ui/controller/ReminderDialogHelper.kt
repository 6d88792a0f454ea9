/*
 * Keeps the state of a single strong reminder and decides when its dialog may appear over the home
 * activity. A response enters through addReminderData and showReminderDialog. loadReminderData
 * stores it in reminderResp and starts an RxTask. In that task, prepareReminderData resolves the
 * sender's PersonDetail, first from the local helper and then over HTTP, and emits a
 * ReminderDialogData. showReminderOnHome checks the top activity, the enabled setting and the
 * hidden flag before createReminderDialog attaches the fragment. The shared flags hidden,
 * showFailed and suppressed record why a reminder went unshown, so hasPendingReminder, setHidden
 * and showReminderForMessage can query again later.
 */
package com.melvenix.android.ui.controller

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.dao.XTPersonDataHelper
import com.melvenix.android.flutter.activity.FlutterRemindActivity
import com.melvenix.android.flutter.channel.ChannelManager
import com.melvenix.android.flutter.channel.handler.biz.StrongReminderChannelMethod
import com.melvenix.android.foldablescreen.utils.FoldUtils
import com.melvenix.android.function.reminder.ChatReminderHelper
import com.melvenix.android.ui.controller.ReminderViewDialog.ReminderDialogData
import com.melvenix.android.util.TrackUtil
import com.dornemex.eas.eclite.message.openserver.BatchGetPersonInfoByEidAndOpenIdRequest
import com.dornemex.eas.eclite.message.openserver.BatchGetPersonInfoByEidAndOpenIdResponse
import com.dornemex.eas.eclite.message.openserver.GetPartHidePersonInfoRequest
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.support.net.HttpRemoter
import com.galvonex.common.util.HandlerUtil
import com.galvonex.concurrent.RxTask
import com.galvonex.cooperation.present.ComUserIds
import com.galvonex.cooperation.present.EcoUtils
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog
import com.galvonex.request.ReminderNewestRequest
import com.galvonex.utils.AppPackageNameUtils
import com.galvonex.utils.DialogContainerFragment

import io.reactivex.ObservableEmitter

import java.util.HashMap

import org.json.JSONArray

/**
 * 强提醒弹窗 帮助类
 */
object ReminderDialogHelper {

    /**
     * 强提醒 Dialog
     */
    private var reminderFragment: DialogContainerFragment? = null

    /**
     * 强提醒 Data
     */
    private var dialogData: ReminderDialogData? = null

    /**
     * 强提醒 Model
     */
    private var reminderResp: ReminderNewestRequest.Resp? = null

    /**
     * 强提醒失败标识
     */
    private var showFailed = false

    /**
     * 抑制当页面不处于最上层时，强提醒所需抑制
     */
    private var suppressed = false

    /**
     * 强提醒最小化标识
     */
    private var hidden = false

    /**
     * 强提醒最近一次请求时间
     */
    private var lastRequestTime: Long = -1

    /**
     * 强提醒发送请求最小间隔
     */
    private var requestDelay: Long = 1000

    /**
     * 监听 Dialog 消失事件
     */
    private val dismissCallback =
        ReminderViewDialog.IDismiss { isOutSide -> onDialogDismissed(isOutSide) }

    /**
     * 弹出强提醒
     */
    private val reminderRunnable = Runnable { scheduleChatReminder() }

    /**
     * 查询最新强提醒
     */
    private fun scheduleChatReminder() {
        // Runs refreshChatReminder as an RxTask action and subscribes immediately; nothing from
        // the query is observed on this chain.
        RxTask.ofDefault<Any>()
            .fromAction { refreshChatReminder() }
            .subscribe()
    }

    /**
     * 查询最新强提醒
     */
    private fun refreshChatReminder() {
        // The empty message content and message id mean this query is not tied to any particular
        // chat message.
        ChatReminderHelper.queryNewestReminder("", "")
    }

    /**
     * 重新计划强提醒去展示
     */
    private fun scheduleInitReminder() {

        // Debounces requests. Because lastRequestTime starts at -1, the first call always passes.
        // With lastRequestTime = 10000 and now = 10400, the gap of 400 is below requestDelay
        // (1000), so the call returns. Math.abs also blocks the call when the clock has moved
        // backward by less than a second.
        if (Math.abs(System.currentTimeMillis() - lastRequestTime) < requestDelay) {
            YZJLog.warn("im-reminder", "sendRequestDelay 已经有发送请求了，这次等待一会")
            return
        }
        lastRequestTime = System.currentTimeMillis()

        YZJLog.warn("im-reminder", "initReminder 2")
        // Removing the runnable before posting it again keeps at most one pending query, which
        // runs requestDelay (1000 ms) after the most recent accepted call.
        HandlerUtil.getHandler().removeCallbacks(reminderRunnable)
        HandlerUtil.getHandler().postDelayed(reminderRunnable, requestDelay)
    }

    /**
     * 解析收到的强提醒消息，若为最新消息则展示强提醒
     */
    private fun showReminderDialog(
        resp: ReminderNewestRequest.Resp?,
        msgEditContent: String,
        msgId: String
    ) {
        YZJLog.warn("im-reminder", "showDialog")

        // 无数据则不处理
        if (resp == null) return

        // 无 groupId 则表示当前提醒已取消，重置状态并关闭弹窗
        if (TextUtils.isEmpty(resp.groupId)) {
            // An empty groupId is treated as a cancelled reminder: the pending flags are cleared
            // and any open dialog is closed, but reminderResp keeps its previous value.
            resetFlags()
            dismissReminderDialog()
            return
        }

        try {
            // reminderResp is null on first receipt, after initReminder, or after the user taps
            // outside the dialog; in those cases the response is always loaded.
            if (reminderResp == null) {
                // 首次接收到消息，直接展示
                loadReminderData(resp, msgEditContent, msgId)

            } else {
                if (isDialogShowing()) {
                    // 弹窗已显示，则判断是否接收到更新数据，若更新则刷新页面
                    val strongReminderTime = reminderResp?.strongReminderTime ?: 0
                    // While a dialog is visible, only a strictly newer strongReminderTime replaces
                    // it. For example, if the visible reminder has time 100, an incoming 100 is
                    // ignored and 101 reloads.
                    if (resp.strongReminderTime > strongReminderTime)
                        loadReminderData(resp, msgEditContent, msgId)
                } else {
                    // 弹窗未显示，直接展示
                    loadReminderData(resp, msgEditContent, msgId)

                }
            }
        } catch (e: Exception) {
            // Marking the failure lets hasPendingReminder see it and trigger another query later.
            showFailed = true
        }
    }

    /**
     * 确认是否能够在页面顶层弹出强提醒，如果能，在当前页面弹出强提醒
     */
    private fun showReminderOnHome(
        data: ReminderDialogData,
        msgEditContent: String,
        msgId: String
    ) {
        // The dismissal happens before every check below, so an early return here leaves no dialog
        // on screen.
        try {
            // 重新弹窗前取消上一个弹窗
            dismissReminderDialog()

            // 当前页面不存在则不展示
            val currActivity = FoldUtils.getHomeActivity() ?: return

            // 判断当前activity是否在最顶部，不在则记录失败
            val app = MelvenixApplication.getContext()
            val name = currActivity.javaClass.name
            // When another activity is on top, the reminder is not shown and showFailed stays set
            // until a later successful pass calls resetFlags.
            if (!isTopActivity(app, name)) {
                showFailed = true
                return
            }

            // 确认可以即刻显示强提醒，重置状态标识
            resetFlags()

            // 判断强提醒设置是否关闭，若关闭，不进行下一步
            if (!ChatReminderHelper.isEnabled()) {
                // The flags were already cleared above, so a disabled setting drops this reminder
                // without leaving it marked as pending.
                return
            }

            // 判断弹窗是否被最小化，若最小化，不继续弹出窗口
            if (hidden) {
                // The flags are cleared even while hidden; reminderResp is kept, so
                // setHidden(false) can show it again.
                return
            }

            // 创建强提醒 Dialog
            reminderFragment =
                createReminderDialog(currActivity, data, msgEditContent, msgId, dismissCallback)

        } catch (e: Exception) {
            showFailed = true
        }


    }

    /**
     * Dialog 消失后的回调
     */
    private fun onDialogDismissed(isOutSide: Boolean) {
        YZJLog.debug("im-reminder", "dismiss reminder")
        // Tapping outside forgets the reminder, so the next response is handled as a first
        // receipt. Any other dismissal sets suppressed, which makes hasPendingReminder query
        // again.
        if (isOutSide) {
            reminderResp = null
        } else {
            // 非点击外部关闭时，记录抑制标识
            suppressed = true
        }
    }

    /**
     * 解除现存弹窗
     */
    private fun dismissReminderDialog() {
        // reminderFragment keeps its reference after dismissal; isDialogShowing decides liveness
        // from the dialog state instead.
        if (isDialogShowing()) {
            try {
                YZJLog.warn("im-reminder", "dismissDialog")
                reminderFragment?.dismiss()
            } catch (e: Exception) {
                YZJLog.errorException(e)
            }
        }
    }

    /**
     * 加载强提醒界面数据
     */
    private fun loadReminderData(
        resp: ReminderNewestRequest.Resp,
        msgEditContent: String,
        msgId: String
    ) {
        // This must be stored before the task starts, because prepareReminderData reads this field
        // rather than the parameter. A newer call that overwrites it before the fetch runs makes
        // the earlier task use the newer response.
        reminderResp = resp
        RxTask.ofDefault<ReminderDialogData>()
            .fromObservable(this::fetchReminderData)
            .setOnNext { showFetchedDialog(msgEditContent, msgId, it) }
            .subscribe()
    }

    /**
     * 加载数据
     */
    private fun fetchReminderData(emitter: ObservableEmitter<ReminderDialogData>) {
        // On failure nothing is emitted, so showFetchedDialog does not run; only showFailed
        // records the failure.
        val success = prepareReminderData(emitter)
        if (!success) showFailed = true
    }

    /**
     * 拿到数据后，显示提醒框
     */
    private fun showFetchedDialog(
        msgEditContent: String,
        msgId: String,
        data: ReminderDialogData?
    ) {
        // This uses the value emitted by prepareReminderData for this fetch, passed in as data,
        // rather than the shared dialogData field.
        data?.let { showReminderOnHome(it, msgEditContent, msgId) }
    }

    /**
     * 获取人员信息
     */
    private fun fetchPersonDetail(userIds: ComUserIds): PersonDetail? {
        // External persons are looked up with a one-element JSON id array through the part-hide
        // request; all others go through the batch eid/openId request.
        val response = if (userIds.isExtPerson) {
            val idList = JSONArray()
            idList.put(userIds.personId)
            requestPartHidePersonInfo(idList)
        } else {
            requestPersonInfo(userIds)
        }

        // Only the first person entry is used. It is cached through insertOrUpdate, so the next
        // findByComUserIds for the same ids can skip the network.
        val person = response?.personInfos
        if (!person.isNullOrEmpty()) {
            val info = person[0] ?: return null
            val detail = info.parserToPerson(PersonDetail())
            XTPersonDataHelper.getInstance().insertOrUpdate(detail)
            return detail
        }

        return null
    }

    /**
     * 构建拉取人员信息请求
     */
    private fun requestPersonInfo(userIds: ComUserIds): PersonsByIdsResponse {
        val personRequest = BatchGetPersonInfoByEidAndOpenIdRequest(userIds)
        val personResponse = BatchGetPersonInfoByEidAndOpenIdResponse()
        // HttpRemoter fills personResponse in place, and the object is returned whatever the
        // outcome; an empty personInfos makes fetchPersonDetail return null.
        HttpRemoter.request(personRequest, personResponse)
        return personResponse
    }

    /**
     * 构建拉取人员隐私信息请求
     */
    private fun requestPartHidePersonInfo(idList: JSONArray): PersonsByIdsResponse {
        val personRequest = GetPartHidePersonInfoRequest()
        val personResponse = PersonsByIdsResponse()
        // A tracking report is sent on every external-person lookup, including failed ones.
        TrackUtil.logReport("contact_memcard")
        personRequest.ids = idList.toString()
        HttpRemoter.request(personRequest, personResponse)
        return personResponse
    }

    /**
     * 当前是否在最顶层
     */
    private fun isHomeActivityOnTop(): Boolean {
        // A missing home activity or any exception counts as not on top.
        return try {
            val currActivity = FoldUtils.getHomeActivity() ?: return false
            val mContext = MelvenixApplication.getContext()
            val name = currActivity.javaClass.name
            isTopActivity(mContext, name)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 准备数据提供给提醒弹窗使用
     */
    private fun prepareReminderData(emitter: ObservableEmitter<ReminderDialogData>): Boolean {
        try {
            // 判断当前存在强提醒，若不存在则不进行下一步
            if (reminderResp == null) {
                dialogData = null
                return false
            }

            // 初始化用于展示提醒的内容
            val data = ReminderDialogData()
            dialogData = data
            data.reminder = reminderResp

            // 通过openId&eid获取提醒发起人信息
            val userIds = if (EcoUtils.endsWithExtSuffix(data.reminder?.sendId)) {
                ComUserIds(
                    "", EcoUtils.stripExtSuffix(data.reminder?.sendId),
                    data.reminder?.senderEid
                )
            } else {
                ComUserIds(data.reminder?.sendId)
            }
            var currPerson = XTPersonDataHelper.getInstance().findByComUserIds(userIds)

            // 若本地未查询到，则通过接口查询
            if (currPerson == null) {
                currPerson = fetchPersonDetail(userIds)
            }

            // 若接口均未查询到，则不进行下一步
            if (currPerson == null) {
                // Returning false here makes fetchReminderData set showFailed.
                return false
            }

            // 填充提醒发起人信息
            data.person = currPerson

            // 展示强提醒
            emitter.onNext(data)

        } catch (e: Exception) {
            return false
        }

        // true is reached only after onNext has emitted the data.
        return true
    }

    private fun isFlutterRemindActivityShowing(): Boolean {
        return try {
            // The FlutterRemindActivity on screen is also accepted as a place where a new query
            // may run.
            YzjFoundationEnv.getCurrentActivity() is FlutterRemindActivity
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Compares the given class name with the top activity of the first task that
     * getRunningTasks(1) returns; a null context, an empty name or an empty task list gives false.
     */
    fun isTopActivity(mContext: Context?, activityName: String): Boolean {
        if (mContext == null || TextUtils.isEmpty(activityName)) return false
        // 获取Activity管理者
        val am = mContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // 获取正在运行的任务栈
        val tasks = am.getRunningTasks(1)
        if (tasks != null && tasks.size > 0) {
            // A null topActivity makes the !! throw; both internal callers catch the exception and
            // treat it as a failure or as false.
            val topActivity = tasks[0].topActivity!!
            return activityName == topActivity.className
        }
        return false
    }

    private fun isDialogShowing(): Boolean {
        // The dialog counts as showing only while it is visible and its fragment is not being
        // removed; a null fragment gives false.
        return reminderFragment?.dialog?.isShowing == true
                && reminderFragment?.isRemoving == false
    }

    /**
     * hidden is left untouched because only setHidden changes it.
     */
    private fun resetFlags() {
        suppressed = false
        showFailed = false
    }

    fun addReminderData(resp: ReminderNewestRequest.Resp?, msgEditContent: String, msgId: String) {
        showReminderDialog(resp, msgEditContent, msgId)
        YZJLog.debug("im-reminder", "data add success")
    }

    /**
     * Lets callers mark a reminder as suppressed, which hasPendingReminder later turns into a new
     * query.
     */
    fun setSuppressed(isSuppressed: Boolean) {
        suppressed = isSuppressed
    }

    fun createReminderDialog(
        activity: Activity,
        data: ReminderDialogData?,
        msgEditContent: String,
        msgId: String,
        dismiss: ReminderViewDialog.IDismiss?
    ): DialogContainerFragment? {
        // Returns null when the person or reminder is missing, or for the isLbs package;
        // showReminderOnHome then stores null, so isDialogShowing reports false.
        if (data?.person == null || data.reminder == null) return null
        return if (AppPackageNameUtils.isLbs(activity)) {
            null
        } else {
            DialogContainerFragment().apply {
                setDialogInterface(
                    ReminderViewDialog(
                        activity.applicationContext,
                        data, msgEditContent, msgId, dismiss
                    )
                )
                // showNow commits synchronously, so isDialogShowing sees the dialog straight away.
                // A non-FragmentActivity makes the cast throw, which showReminderOnHome catches as
                // showFailed.
                showNow(
                    ((activity) as FragmentActivity).supportFragmentManager,
                    "reminder"
                )
                YZJLog.warn("im-reminder", "show reminder dialog")
            }
        }
    }

    fun hasPendingReminder(): Boolean {
        // Any of the three flags triggers a fresh query and returns true, so setHidden does not
        // also re-add the stored response.
        if (hidden || showFailed || suppressed) {
            ChatReminderHelper.queryNewestReminder("", "")
            return true
        }

        return false
    }

    fun initReminder() {
        // Clearing the stored response makes the next incoming reminder count as a first receipt.
        reminderResp = null
        YZJLog.warn("im-reminder", "initReminder 1")
        scheduleInitReminder()
    }

    fun queryReminderChannel(isHidden: Boolean): Boolean {
        // 调用 flutter 查询是否存在提醒
        if (StrongReminderChannelMethod.isHomeMainShowing()) {
            val data: MutableMap<String, Any> = HashMap()
            val type = if (isHidden) "hiddenReminder" else "isHaveReminder"
            data["type"] = type
            ChannelManager.getInstance().sendDataEvent("queryNotice", data)
            return true
        }

        return false
    }

    /**
     * 配置改变后，重新加载强提醒数据
     */
    fun onConfigurationChanged() {
        YZJLog.debug("im-reminder", "onConfigurationChanged")

        // Rebuilds the dialog data for the stored reminder with empty message content and id,
        // which fetches the sender again and recreates the dialog.
        reminderResp?.let {
            loadReminderData(it, "", "")
        }
    }

    fun setHidden(isHidden: Boolean) {
        // 调用 flutter 查询是否存在提醒
        if (queryReminderChannel(isHidden)) return

        // hidden changes only when Flutter did not handle the query. Hiding closes the dialog;
        // unhiding first re-queries if anything is pending and otherwise shows the stored reminder
        // again.
        hidden = isHidden
        if (isHidden)
            dismissReminderDialog()
        else {
            if (hasPendingReminder()) return
            reminderResp?.let { addReminderData(it, "", "") }
        }
    }

    fun refreshOnResume() {
        // 判断强提醒设置是否开启，若开启，则查询新的是否存在强提醒
        // 若未开启，则清理旧的强提醒
        if (ChatReminderHelper.isEnabled()) {
            // When enabled, the reminder query is refreshed on every resume; when disabled, the
            // pending flags are dropped and any dialog is closed.
            ChatReminderHelper.queryNewestReminder("", "")
        } else {
            resetFlags()
            dismissReminderDialog()
        }
    }

    fun showReminderForMessage(
        msgEditContent: String,
        msgId: String
    ) {
        // 页面不处于最上层时，触发抑制标识，当回到该页面时拉取强提醒内容
        val showOnTop = isHomeActivityOnTop()
        // When neither the home activity nor the Flutter remind activity is in front, setting
        // suppressed postpones the reminder until hasPendingReminder runs.
        if (showOnTop || isFlutterRemindActivityShowing()) {
            ChatReminderHelper.queryNewestReminder(msgEditContent, msgId)
        } else {
            suppressed = true
        }
    }
}
