/*
 * Handles taps on actions of an interactive Adaptive Card shown in a chat message. onAction drops
 * a tap when the host activity is gone, or when it comes within one second of the last accepted
 * tap by any instance. For Submit, it builds a JSON payload from the action's data, the card's
 * current inputs and the device timezone offset, and posts it, possibly after a confirmation
 * dialog. For OpenUrl, it passes the URL to the scheme handler. A successful post that returns new
 * card JSON is stored and redrawn in the message list, and each action is also sent as an
 * analytics event through an RxTask.
 */
package com.galvonex.im.chat.present.card

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import com.melvenix.android.dao.XTGroupRobotDataHelper
import com.melvenix.android.util.SchemeUtil
import com.dornemex.eas.eclite.cache.Cache
import com.dornemex.eas.eclite.cache.CardMsgStore
import com.dornemex.eas.eclite.model.RecMessageItem
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.assistant.helper.SCardHelper
import com.galvonex.concurrent.RxTask
import com.galvonex.cooperation.present.ComUserIds
import com.galvonex.core.MessageConstantCopy
import com.galvonex.im.cardkit.CardInfo
import com.galvonex.im.cardkit.CustomComboBoxInputHandler
import com.galvonex.im.cardkit.MsgListViewUpdater
import com.galvonex.im.chat.ui.ChatFragment
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.JSONRequest
import com.galvonex.utils.dialog.DialogFactory

import io.adaptivecards.objectmodel.ActionType
import io.adaptivecards.objectmodel.BaseActionElement
import io.adaptivecards.objectmodel.BaseCardElement
import io.adaptivecards.renderer.RenderedAdaptiveCard
import io.adaptivecards.renderer.actionhandler.ICardActionHandler
import io.adaptivecards.renderer.inputhandler.DateInputHandler
import io.adaptivecards.renderer.inputhandler.NumberInputHandler
import io.adaptivecards.renderer.inputhandler.TextInputHandler
import io.adaptivecards.renderer.inputhandler.TimeInputHandler
import io.adaptivecards.renderer.inputhandler.ToggleInputHandler

import java.lang.ref.WeakReference
import java.util.Date
import java.util.TimeZone
import java.util.Vector

import org.json.JSONException
import org.json.JSONObject

/**
 * 卡片交互操作实现对象
 *
 * @param chatFragment 仅用于精准刷新卡片
 */
class CardActionHandler(activity: Activity?, private val chatFragment: ChatFragment?, msgEntity: ICardInfo) : ICardActionHandler {
    /**
     * Held weakly so a pending dialog or network callback does not keep the screen alive; every UI
     * path re-checks get() and isDestroyed before using it.
     */
    private val activityRef: WeakReference<Activity> = WeakReference(activity)

    /**
     * Set only when the entity is a RecMessageItem; submitCardData and sendCardSensorsEvent
     * dereference it with !!, so both require that case.
     */
    private var message: RecMessageItem? = null
    private var msgId: String? = null
    private val cardInfo: ICardInfo
    /**
     * Read once in init and reused for the request body, the store update and the refresh.
     */
    private val cardId: String

    init {
        cardInfo = msgEntity
        if (msgEntity is RecMessageItem) {
            message = msgEntity
            msgId = msgEntity.msgId
        }
        cardId = msgEntity.getCardId()
    }

    override fun onAction(actionElement: BaseActionElement, renderedAdaptiveCard: RenderedAdaptiveCard) {
        // A handler can outlive its screen, so taps on a destroyed activity are ignored.
        if (activityRef.get() == null || activityRef.get()!!.isDestroyed) {
            return
        }
        // 防抖动
        if (!tryAcquireClick()) {
            return
        }
        if (actionElement.GetElementType() == ActionType.Submit) {
            // Starts from the action's own data; if that is empty or not valid JSON, an empty
            // object is used so the inputs are still sent.
            val acData = SCardHelper.getSubmitDataJson(actionElement)
            val valueSet: MutableMap<String, String>? = renderedAdaptiveCard.getInputs()
            var dataObj: JSONObject? = null
            if (!TextUtils.isEmpty(acData)) {
                try {
                    dataObj = JSONObject(acData)
                } catch (ignored: Exception) {
                }
            }
            if (dataObj == null) {
                dataObj = JSONObject()
            }
            if (valueSet != null) {
                // Input values are put after the action data, so an input whose id matches a data
                // key replaces that key's value.
                val iterator: MutableIterator<String> = valueSet.keys.iterator()
                while (iterator.hasNext()) {
                    try {
                        val key = iterator.next()
                        val value = valueSet[key]
                        // When the raw input value is itself a key of CardUtils.nameValueMap, the
                        // mapped entry is sent in place of the value.
                        if (!CardUtils.nameValueMap.isEmpty() && CardUtils.nameValueMap.containsKey(value)) {
                            dataObj.put(key, CardUtils.nameValueMap[value])
                        } else {
                            dataObj.put(key, value)
                        }

                    } catch (e: Exception) {
                        // A failing entry is logged and skipped; the remaining inputs are still
                        // copied.
                        YZJLog.errorDefault("card keyValueMap e:" + e.message)
                    }
                }
            }
            val timeZone = TimeZone.getDefault()
            // getOffset at the current instant includes daylight saving; for UTC+8 it gives
            // 28,800,000 ms / 1000 / 60 = 480 minutes.
            val offSetMinutes: Int = timeZone.getOffset(Date().getTime()) / 1000 / 60

            try {
                dataObj.put("_timezoneOffsetMinutes", offSetMinutes)
            } catch (ignored: Exception) {
            }

            //支持二次确认
            val secondConfirm: JSONObject? = dataObj.optJSONObject("_secondConfirm")
            // With _secondConfirm present, sending waits for the dialog and only its confirm
            // callback submits; title, content and button texts fall back to localized defaults
            // when absent.
            if (secondConfirm != null) {
                val finalDataObj = dataObj
                DialogFactory.createNormalDialogWithTitle(
                    activityRef.get(),
                    secondConfirm.optString("title", ""),
                    secondConfirm.optString("content", FlutterMultiLangModel.getFormattedText("interactive_card_2nd_confirm_def_content", null)),
                    secondConfirm.optString("cancelButtonText", FlutterMultiLangModel.getFormattedText("interactive_card_2nd_confirm_def_cancel", null)),
                    null,
                    secondConfirm.optString("confirmButtonText", FlutterMultiLangModel.getFormattedText("interactive_card_2nd_confirm_def_confirm", null))
                ) { submitAfterConfirm(finalDataObj) }
            } else {
                submitCardData(dataObj)
            }

            // Reported right away, before any confirmation or server reply, so a submit that is
            // later cancelled is still tracked.
            val label = actionElement.GetTitle()
            reportCardAction("提交", label, renderedAdaptiveCard)
        } else if (actionElement.GetElementType() == ActionType.OpenUrl) { //打开链接
            // An empty URL opens nothing but is still reported below.
            val url = SCardHelper.getOpenUrl(actionElement)
            if (!TextUtils.isEmpty(url)) {
                val activity: Activity? = activityRef.get()
                if (activity != null) {
                    SchemeUtil.handleScheme(activity, url, null)
                }
            }
            val label = actionElement.GetTitle()
            reportCardAction("打开链接", label, null)
        }
    }

    private fun submitAfterConfirm(finalDataObj: JSONObject) {
        submitCardData(finalDataObj)
    }

    /**
     * 发送卡片埋点
     */
    private fun reportCardAction(type: String, value: String, renderedCard: RenderedAdaptiveCard?) {
        // Deferred into an RxTask so the group and person cache lookups in sendCardSensorsEvent
        // don't run inline with the tap.
        RxTask.ofDefault<Any>().fromAction { sendCardSensorsEvent(renderedCard, type, value) }
            .subscribe()
    }

    private fun sendCardSensorsEvent(renderedCard: RenderedAdaptiveCard?, type: String, value: String) {
        var personName = ""
        message!!.let {
            val groupId = it.groupId
            val group = Cache.loadGroupById(groupId)
            val fromUserId = it.fromUserId
            // Bot senders other than BOT-11000 are named from the group's robot data; all others
            // are resolved as people, through the group's participant mapping when the group is
            // found. Any failed lookup leaves an empty name.
            if (MessageConstantCopy.isBotPrefixed(fromUserId) && "BOT-11000" != fromUserId) {
                personName = if (group != null) XTGroupRobotDataHelper.queryRobot(group.groupId, fromUserId)?.robotName ?: "" else ""
            } else {
                personName = if (group != null) Cache.getPersonDetailByComUserIds(group.getComUserIdsByParticipantId(fromUserId))?.name ?: "" else Cache.getPersonDetailByComUserIds(
                    ComUserIds(fromUserId)
                )?.name ?: ""
            }
        }
        // Only Submit passes the rendered card, so OpenUrl events always carry an empty input
        // type.
        val inputType = if (renderedCard != null) describeInputTypes(renderedCard) else ""
        SensorsManager.CardMsg.trackCardClick(
            message?.fromUserId,
            personName,
            cardInfo.getTemplateId(),
            cardInfo.getTemplateName(),
            type,
            value,
            inputType
        )
    }

    /**
     * Media actions are not handled by this handler.
     */
    override fun onMediaPlay(baseCardElement: BaseCardElement, renderedAdaptiveCard: RenderedAdaptiveCard) {

    }

    override fun onMediaStop(baseCardElement: BaseCardElement, renderedAdaptiveCard: RenderedAdaptiveCard) {

    }

    /**
     * 防重复点击
     * @return boolean
     */
    private fun tryAcquireClick(): Boolean {
        val now = System.currentTimeMillis()
        var accept = true
        val lastActionTime = Companion.lastActionTime
        // Rejects taps within 1000 ms after the last accepted one. For example, with last = 5000,
        // a tap at 5800 is dropped and one at 6001 passes. A clock that moved backwards (now <
        // last) is accepted.
        if (now - lastActionTime <= 1000L && now >= lastActionTime) {
            accept = false
        }
        if (accept) {
            // Only accepted taps move the timestamp, so the window is measured from the last
            // accepted tap and repeated rejected taps do not extend it.
            Companion.lastActionTime = now
        }
        return accept
    }

    /**
     * 提交卡片数据
     *
     * @param acData 要提交的卡片数据
     */
    private fun submitCardData(acData: JSONObject?) {
        val parameter = JSONObject()
        try {
            // The request body is {cardId, eventData, type}, where type is the message's msgType.
            parameter.put("cardId", cardId)
            // Removes the dialog settings so they are not sent; this changes the caller's object
            // in place.
            acData?.remove("_secondConfirm")
            parameter.put("eventData", acData)
            val message = message
            parameter.put("type", message!!.msgType)
        } catch (ignored: JSONException) {
        }
        NetManager.getInstance().enqueue(
            JSONRequest(
                "cardmsg/sendInteractEvent", parameter.toString(),
                object : Response.Listener<String>() {

                    override fun onSuccess(s: String?) {
                        var jsonObject: JSONObject? = null
                        try {
                            // An unreadable reply is ignored, leaving the card as it is.
                            jsonObject = JSONObject(s)
                        } catch (e: Exception) {
                        }
                        if (jsonObject != null) {
                            val cardJson = jsonObject.optString("cardJson")
                            val updateTime = jsonObject.optLong("updateTime")
                            // The card is refreshed only when the reply carries non-empty cardJson
                            // and a positive updateTime.
                            if (!TextUtils.isEmpty(cardJson) && updateTime > 0) {
                                // The store write runs first and the redraw is chained to its
                                // completion, so the list redraws only after the new JSON is
                                // saved.
                                RxTask.ofDefault<Any>()
                                    .fromAction { CardMsgStore.updateCardJson(cardId, cardJson, updateTime, false) }
                                    .setOnComplete { refreshCardView(cardJson, updateTime) }
                                    .subscribe()
                            }
                        }
                    }

                    private fun refreshCardView(cardJson: String, updateTime: Long) {
                        if (activityRef.get() == null || activityRef.get()!!.isDestroyed) {
                            return
                        }
                        try {
                            // The hosting fragment is looked up and cast; a failed lookup or cast
                            // is caught below.
                            val msgListViewUpdater =
                                CardUtils.resolveFragment(
                                    CardUtils.findFragmentWithDisposables(
                                        activityRef.get()!!, null
                                    ), chatFragment
                                ) as MsgListViewUpdater
                            // Cleared first so the cached rendering of this message is not reused
                            // for the new JSON.
                            msgListViewUpdater.clearInteractiveCardMemoryCache(msgId)
                            msgListViewUpdater.updateByMsgIdAndPosHint(
                                msgId, -1, 0,
                                CardInfo(cardJson, updateTime, 0),
                                "回传交互后返回新卡片刷新"
                            )
                        } catch (t: Throwable) {
                            // Any failure during the refresh is only logged, so the stored card
                            // stays updated even if the screen does not redraw.
                            YZJLog.infoWithTag("InteractiveCardMsgHolder", "[doSubmit]" + Log.getStackTraceString(t))
                        }
                    }

                    override fun onFail(exception: NetworkException) {
                        if (activityRef.get() == null || activityRef.get()!!.isDestroyed) {
                            return
                        }
                        // Network failures show the server's error message as a short toast;
                        // nothing is retried.
                        Toast.makeText(activityRef.get(), exception.errorMessage, Toast.LENGTH_SHORT).show()
                    }
                }
            ))
    }

    /**
     * 描述卡片中输入项的类型
     * @param renderedCard 渲染项卡片实例，便于获取输入项
     * @return 输入框类型描述
     */
    private fun describeInputTypes(renderedCard: RenderedAdaptiveCard): String {
        try {
            // Reads the library's non-public handlers field by reflection; if the field is missing
            // or has another type, the result is an empty string.
            val handlersField = Class.forName(RenderedAdaptiveCard::class.java.getName()).getDeclaredField("handlers")
            handlersField.setAccessible(true)
            val value = handlersField.get(renderedCard)
            if (value is Vector<*>) {
                val sb = StringBuilder()
                // The list follows the order of the handlers. For example, a date handler then a
                // text handler give "日期选择器、文本输入框、" before trimming; unlisted handler types add
                // nothing.
                for (o in value) {
                    if (o is DateInputHandler) {
                        sb.append("日期选择器"); sb.append("、")
                    } else if (o is TimeInputHandler) {
                        sb.append("时间选择器"); sb.append("、")
                    } else if (o is NumberInputHandler) {
                        sb.append("数字输入框"); sb.append("、")
                    } else if (o is TextInputHandler) {
                        sb.append("文本输入框"); sb.append("、")
                    } else if (o is ToggleInputHandler) {
                        sb.append("选项选择"); sb.append("、")
                    } else if (o is CustomComboBoxInputHandler) {
                        sb.append("下拉选择"); sb.append("、")
                    }
                }
                val typesString = sb.toString()
                // 去掉末尾的分隔符
                return typesString.substring(0, typesString.length - 1)
            }
        } catch (ignored: Exception) {
        }
        return ""
    }

    companion object {
        /**
         * Held in the companion, so one debounce window is shared by every card handler in the
         * process.
         */
        private var lastActionTime: Long = 0
    }
}
