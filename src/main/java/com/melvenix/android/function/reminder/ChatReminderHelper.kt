/*
 * Coordinates chat reminders process-wide. It caches the enabled flag and sends the newest, read
 * and set requests through NetManager, keeping each returned key in requestTags so that the
 * requests can be cancelled. The newest query feeds ReminderDialogHelper, or asks Flutter while
 * the home main screen shows. The strong-reminder dialog is flagged open until dismissed, and on
 * send it turns the chosen people into a set request.
 */
package com.melvenix.android.function.reminder

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.flutter.channel.ChannelManager
import com.melvenix.android.flutter.channel.handler.biz.StrongReminderChannelMethod
import com.melvenix.android.ui.controller.ReminderDialogHelper
import com.melvenix.android.util.IntentExtraData
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.model.SendMessageItem
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.cooperation.present.EcoUtils
import com.galvonex.im.forward.ForwardDialogFactory
import com.galvonex.im.forward.IForwardData
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.ReminderNewestRequest
import com.galvonex.request.ReminderReadRequest
import com.galvonex.request.ReminderSetRequest

import io.reactivex.disposables.CompositeDisposable

object ChatReminderHelper {

    /**
     * Null means the value has not been read yet. isEnabled loads UserPrefs once and reuses the
     * result until setEnabled changes it, so setEnabled(null) forces a re-read.
     */
    private var cachedEnabled: Boolean? = null

    fun queryNewestReminder(msgEditContent: String, msgId: String) {
        if (!isEnabled()) return

        // While the home main screen shows, the query goes to Flutter as a queryNotice event of
        // type reminder, and no network request is made.
        if (StrongReminderChannelMethod.isHomeMainShowing()) {
            val map: MutableMap<String, Any> = HashMap()
            map["type"] = "reminder"
            ChannelManager.getInstance().sendDataEvent("queryNotice", map as Map<String?, Any?>?)
            return
        }
        // Clears any suppression left by an earlier failed query before asking again.
        ReminderDialogHelper.setSuppressed(false)

        // Keeps at most one newest query alive: the previous one is cancelled, and its key is
        // replaced below.
        if (requestTags.containsKey("ReminderNewestRequest")) {
            val tag = requestTags.get("ReminderNewestRequest")
            if (tag != null) cancelRequest(tag)
        }
        val request = ReminderNewestRequest(object : Response.Listener<ReminderNewestRequest.Resp?>() {
            override fun onSuccess(result: ReminderNewestRequest.Resp?) {
                YZJLog.debug("im-reminder", "newestRequest response = $result")
                ReminderDialogHelper.addReminderData(result, msgEditContent, msgId)
            }

            override fun onFail(e: NetworkException?) {
                // A failed query suppresses the dialog until the next query resets it.
                ReminderDialogHelper.setSuppressed(true)
                YZJLog.debug("im-reminder", "exception = $e")
            }
        })
        val key = NetManager.getInstance().enqueue(request)
        requestTags.put("ReminderNewestRequest", key!!)
    }

    fun markReminderRead(group: Group, msgId: String, listener: Response.Listener<ReminderReadRequest.Resp>) {
        val request = ReminderReadRequest(listener)
        request.msgId = msgId
        request.msgId = msgId
        request.group = group

        val key = NetManager.getInstance().enqueue(request)
        // Because the key is fixed, each call replaces the previous read request's key, so
        // cancelAllRequests reaches only the latest one.
        requestTags.put("ReminderReadRequest", key)
    }

    fun sendSetRequest(param: ReminderSetRequest.SetParam, listener: Response.Listener<ReminderSetRequest.Resp>) {
        val request = ReminderSetRequest(listener)
        request.setParams(param)
        // The action doubles as the tag; when the action is null, the request is not enqueued.
        val tag = param.getAction()
        if (tag != null) {
            val key = NetManager.getInstance().enqueue(request)
            requestTags.put(tag, key)
        }
    }

    /**
     * Each stored key is cancelled, and cancelRequest only logs failures. The map is then emptied,
     * so the same keys are not cancelled again.
     */
    fun cancelAllRequests() {
        for ((_, value) in requestTags) {
            cancelRequest(value)
        }
        requestTags.clear()
    }

    private fun cancelRequest(tag: String?) {
        try {
            NetManager.getInstance().cancelRequest(tag)
        } catch (e: Exception) {
            YZJLog.errorException(e)
        }
    }

    fun isStrongReminding(): Boolean {
        return strongReminderOpen
    }

    fun isEnabled(): Boolean {
        if (cachedEnabled == null) {
            cachedEnabled = UserPrefs.isEnableReminder()
        }
        return cachedEnabled!!
    }

    fun setEnabled(enabled: Boolean?) {
        cachedEnabled = enabled
    }

    /**
     * A single chat needs personDetail. A group chat takes its recipients from IntentExtraData and
     * clears them there, so they are consumed once. If either is missing, the method returns
     * without showing anything.
     */
    @Throws(Exception::class)
    fun showForwardDialog(activity: Activity, param: ReminderSetRequest.SetParam, group: Group, personDetail: PersonDetail?, type: Int) {

        val forwardDatas: MutableList<IForwardData> = ArrayList()
        var users: ArrayList<PersonDetail>? = null
        if (group.isSingleChat) {
            users = ArrayList()
            if (personDetail == null) return
            users.add(personDetail)
            forwardDatas.add(personDetail)
        } else {

            users = IntentExtraData.getInstance().getData() as ArrayList<PersonDetail>?
            IntentExtraData.getInstance().setData(null)

            if (users == null) return

            forwardDatas.addAll(users)
        }

        val msgDatas: MutableList<SendMessageItem> = ArrayList()
        val messageItem = param.getSendMessageItem()
        if (messageItem != null) {
            msgDatas.add(messageItem)
        }
        // Set before the dialog is created; the dismiss listener below resets it.
        strongReminderOpen = true
        val dialog = ForwardDialogFactory.createForwardDialogForGroup(activity, forwardDatas, msgDatas, group, false, null, null, null, false, type)
        // Dismissing the dialog in any way, including after a send, resets the flag that
        // isStrongReminding reports.
        dialog.setOnDismissListener { strongReminderOpen = false }

        // The reminder is sent before dismissing; if addReminder throws, the exception is logged
        // and the dialog stays open.
        dialog.setSendCallBack { result ->
            try {
                addReminder(group, users, param)

                dialog.dismiss()
            } catch (e: Exception) {
                YZJLog.errorWithException("im-reminder", e)
            }
        }

        // For the strong-reminder dialog, the extra text field is hidden and the title and send
        // button are relabelled.
        val extraForwardText = dialog.findViewById<EditText?>(R.ViewId.extra_forward_text)!!
        extraForwardText.visibility = View.GONE

        var tv = dialog.getTitleContainer().findViewById<TextView>(R.ViewId.forward_title_tv)!!

        tv.text = FlutterMultiLangModel.getFormattedText("longclick_menu_strong_reminder", null)

        tv = dialog.findViewById<TextView?>(R.ViewId.send)!!
        tv.text = FlutterMultiLangModel.getFormattedText("im_reminder_send", null)

        // With more than 12 recipients, for example 13, the selection list's height is fixed to
        // dimen_100_dp.
        if (users.size > 12) {
            val selectList = dialog.getTitleContainer().findViewById<View?>(R.ViewId.recyclerView)
            val lp = selectList!!.layoutParams
            lp.height = activity.getResources().getDimension(R.dimen.dimen_100_dp).toInt()
            selectList.layoutParams = lp
        }
    }

    /**
     * Appends each non-null person's id to the param's list, creating the list when it is absent.
     * Ids are added to any already there, and the set request is sent even when none were added.
     */
    fun addReminder(group: Group, userModels: List<PersonDetail?>?, param: ReminderSetRequest.SetParam) {
        if (userModels == null) return

        for (personDetail in userModels) {
            if (personDetail == null) continue

            if (param.getUserIds() == null) {
                param.setUserIds(ArrayList<String>())
            }
            if (group.isExtGroup) {
                // External groups use the converted open id, falling back to the plain id when the
                // conversion gives null.
                param.getUserIds()!!.add(EcoUtils.toExtId(personDetail.openId) ?: personDetail.id)
            } else {
                param.getUserIds()!!.add(personDetail.id)
            }
        }
        sendSetRequest(param, object : Response.Listener<ReminderSetRequest.Resp>() {
            override fun onSuccess(result: ReminderSetRequest.Resp?) {
                YZJLog.debug("im-reminder", "response = $result")
            }

            override fun onFail(e: NetworkException?) {
                YZJLog.debug("im-reminder", "exception = $e")
            }
        })
    }

    private val disposables = CompositeDisposable()
    /**
     * Maps a request name or action to the key NetManager returned, which is the handle used for
     * cancelling.
     */
    private val requestTags = HashMap<String, String>()

    /**
     * True from just before the strong-reminder dialog is created until it is dismissed.
     */
    private var strongReminderOpen = false
}
