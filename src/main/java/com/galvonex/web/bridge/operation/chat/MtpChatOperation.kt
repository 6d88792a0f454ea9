/*
 * Opens a one-to-one or group chat when web content calls the chat bridge, and reports the outcome
 * to JavaScript through webJSCallHandler. handle reads openId, jobNo and personId from the
 * arguments and, inside the activity's lifecycleScope, checks on the IO dispatcher that the user
 * exists. proceedAfterCanGotoChat then turns a job number into an oid. dispose0 branches on the
 * oid's form, or on groupId when there is no oid. The network lookups all end in
 * handleNetRespResult, which picks a same-circle or cross-circle chat and builds the intent
 * through gotoChatActivity. Chats started for result come back through onActivityResult, which
 * unregisters the operation and, for REQ_GOTO_CHAT, opens the message menu.
 */
package com.galvonex.web.bridge.operation.chat

import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.melvenix.android.config.MelvenixConfiguration
import com.melvenix.android.dao.XTPersonDataHelper
import com.melvenix.android.util.ActivityIntentTools
import com.melvenix.android.util.ActivityUtils
import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.AppUiDiffConfigUtils
import com.melvenix.android.util.SchemeUtil
import com.melvenix.android.util.StringUtils
import com.melvenix.android.util.ToastUtils
import com.dornemex.eas.eclite.message.openserver.BatchGetPersonInfoByEidAndOpenIdRequest
import com.dornemex.eas.eclite.message.openserver.GetPersonsByOidsRequest
import com.dornemex.eas.eclite.message.openserver.GetPersonsByOidsResponse
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.support.net.NetInterface
import com.dornemex.eas.eclite.support.net.Response
import com.dornemex.eas.eclite.ui.async.AsynCallback
import com.dornemex.eas.eclite.ui.utils.DocFileUtil
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.dornemex.emp.shell.module.AppSPConfigModule
import com.dornemex.xuntong.lightapp.runtime.JSChatInitData
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodeConstants
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.GetUserByJobNoRequest
import com.ocrm.im.R
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.cooperation.present.ComUserIds
import com.galvonex.im.chat.ui.ChatActivity
import com.galvonex.im.manager.PubAccManager
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManagerKt
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.bridge.operation.IAutoUnJsActResult

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

/**
 *### 单聊
 *
 * 单聊接口
 * 1.传递openId或者personId
 * 2.打开目标人单聊窗口
 */
class MtpChatOperation : BaseOperation(), IAutoUnJsActResult {

    companion object {
        private const val TAG = "MtpChatOperation"
    }

    /**
     * The operation is unregistered from webJSCallHandler before the request code is checked, so
     * this happens for every code. Only REQ_GOTO_CHAT opens the message menu. gotoChatActivity and
     * the group branch of dispose0 use that code when isPopToRoot is set or the group is a bot.
     * Returns false in both cases.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        YZJLog.debug(
            TAG,
            "mtp.chat onActivityResult requestCode=$requestCode resultCode=$resultCode"
        )
        webJSCallHandler.unregisterOperation(this)
        if (requestCode == RequestCodeConstants.REQ_GOTO_CHAT) {
            YZJLog.debug(TAG, "mtp.chat REQ_GOTO_CHAT -> gotoHomeMainChatActivity")
            ActivityIntentTools.openMessageMenu(activity)
        }
        return false
    }

    /**
     * A null argument map gets PARAMS_ERROR right away. Otherwise the rest runs in a coroutine
     * bound to the activity, so the activity must be a LifecycleOwner; if it is not, the call ends
     * after the error log.
     */
    override fun handle() {
        val dataMap = model.args
        val functionName = model.bridgeName
        val callBackId = model.callbackId
        YZJLog.debug(TAG, "mtp.chat handle functionName=$functionName callbackId=$callBackId dataMap=${dataMap?.toString()}")
        if (dataMap == null) {
            YZJLog.warn(TAG, "mtp.chat dataMap 为空 -> PARAMS_ERROR")
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.PARAMS_ERROR
            )
            return
        }
        // optString yields an empty string for a missing key, so these three values are never null
        // and their lengths can be logged.
        val openId = dataMap.optString("openId")
        val jobNo = dataMap.optString("jobNo")
        val personId = dataMap.optString("personId")
        // The existence check is needed only when at least one id is given. Example: args
        // {"groupId":"G1"} give false here, so isUserExists is skipped and dispose0 later takes
        // the group branch.
        val needCanGoto = !TextUtils.isEmpty(openId) || !TextUtils.isEmpty(jobNo)
                || !TextUtils.isEmpty(personId)
        YZJLog.debug(
            TAG,
            "mtp.chat 参数 oidLen=${openId.length} jobNoLen=${jobNo.length} personIdLen=${personId.length} needCanGotoCheck=$needCanGoto"
        )

        // lifecycleScope cancels the coroutine when the activity is destroyed, so the work below
        // cannot outlive its host.
        val lifecycleOwner = activity as? LifecycleOwner
        if (lifecycleOwner == null) {
            YZJLog.error(
                TAG,
                "mtp.chat mActivity 非 LifecycleOwner，无法绑定 lifecycleScope（请使用 AndroidX ComponentActivity / FragmentActivity 等宿主）"
            )
            return
        }
        lifecycleOwner.lifecycleScope.launch {
            if (ActivityUtils.isActivityFinishing(activity)) {
                YZJLog.warn(TAG, "mtp.chat Activity 已结束，中止")
                return@launch
            }
            try {
                var proceed = true
                if (!needCanGoto) {
                    YZJLog.debug(TAG, "mtp.chat 无需 canGoto，直接后续逻辑（协程）")
                } else {
                    YZJLog.debug(TAG, "mtp.chat canGotoChat（协程 withContext IO）")
                    // The check runs on OCDDispatchers.ioDispatcher. The coroutine then resumes on
                    // lifecycleScope's main dispatcher, where the toast and the later UI calls are
                    // made.
                    val canGoto = withContext(OCDDispatchers.ioDispatcher) {
                        SchemeUtil.isUserExists(
                            personId,
                            openId,
                            jobNo
                        )
                    }
                    YZJLog.debug(TAG, "mtp.chat canGotoChat 结果 canGoto=$canGoto")
                    // When the user is not found, proceed becomes false. Neither branch below then
                    // runs, and the call ends after the toast.
                    if (!canGoto) {
                        YZJLog.warn(TAG, "mtp.chat canGoto=false，Toast 无联系人")
                        if (!ActivityUtils.isActivityFinishing(activity)) {
                            ToastUtils.showShortToastText(
                                activity, FlutterMultiLangModel.getFormattedText(
                                    "jsapi_no_contact",
                                    null
                                )
                            )
                        }
                        proceed = false
                    }
                }
                // The activity is checked again because the IO suspension above may have outlasted
                // it.
                if (proceed && !ActivityUtils.isActivityFinishing(activity)) {
                    proceedAfterCanGotoChat(dataMap, openId, jobNo)
                } else if (proceed) {
                    YZJLog.warn(TAG, "mtp.chat 网络请求前 Activity 已结束，中止")
                }
            } catch (e: Exception) {
                // Exceptions from the existence check or from proceedAfterCanGotoChat are logged
                // here and go no further.
                YZJLog.errorWithThrowable(
                    TAG,
                    "mtp.chat handle 协程异常: ${e.message}",
                    e
                )
            }
        }
    }

    /**
     * A non-empty jobNo takes precedence over openId. If jobNo is empty, openId goes to dispose0
     * as the oid unchanged. personId takes part only in the existence check in handle and is not
     * passed on.
     */
    private suspend fun proceedAfterCanGotoChat(dataMap: JSONObject, oid: String, jobNo: String) {
        YZJLog.debug(
            TAG,
            "mtp.chat proceedAfterCanGotoChat hasJobNo=${!TextUtils.isEmpty(jobNo)}"
        )
        if (TextUtils.isEmpty(jobNo)) {
            YZJLog.debug(TAG, "mtp.chat 无 jobNo -> dispose0 oid=$oid")
            dispose0(dataMap, oid)
            return
        }
        // A job number that equals the current user's own, from Me.get(), opens the operation
        // guide instead of a chat. Example: jobNo "1001" while Me.get().jobNo is "1001" goes to
        // DocFileUtil.openOperationGuide.
        if (jobNo == Me.get().jobNo) {
            YZJLog.debug(TAG, "mtp.chat jobNo 为本人 -> 文档助手")
            DocFileUtil.openOperationGuide(activity)
            return
        }
        // GetUserByJobNoRequest takes a JSONArray of job numbers; here it always holds exactly
        // one.
        val arr = JSONArray()
        arr.put(jobNo)
        val ueq = GetUserByJobNoRequest(arr, null)
        YZJLog.debug(TAG, "mtp.chat GetUserByJobNo NetManagerKt.send")
        val response = NetManagerKt.request(ueq)

        YZJLog.debug(
            TAG,
            "mtp.chat GetUserByJobNo isSuccess=${response.isSuccess}${if (!response.isSuccess) " err=${response.error.errorMessage}" else ""}"
        )
        if (response.isSuccess) {
            // The activity is checked again because it may have finished while the request was
            // pending.
            if (ActivityUtils.isActivityFinishing(activity)) {
                YZJLog.warn(
                    TAG,
                    "mtp.chat GetUserByJobNo 完成时 Activity 已结束"
                )
                return
            }
            try {
                // A null or empty result list sends FAILED with the js_bridge_3 text.
                val result = response.result as List<*>?
                if (result != null && result.isNotEmpty()) {
                    @Suppress("UNCHECKED_CAST")
                    val list = result as List<PersonDetail>
                    // When several persons come back for the one job number, only the first
                    // element's oid is used.
                    val oidNew = list[0].oid
                    YZJLog.debug(TAG, "mtp.chat GetUserByJobNo 成功 oid=$oidNew -> dispose0")
                    dispose0(dataMap, oidNew)
                } else {
                    YZJLog.warn(TAG, "mtp.chat GetUserByJobNo result 空 -> FAILED")
                    webJSCallHandler.sendCallback(
                        model,
                        JSCallbackCode.FAILED,
                        AndroidUtils.getStringRes(R.string.js_bridge_3)
                    )
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(
                    TAG,
                    "mtp.chat GetUserByJobNo 解析异常: ${e.message}",
                    e
                )
            }
        } else {
            YZJLog.warn(TAG, "mtp.chat GetUserByJobNo 未成功（与历史逻辑一致：无 JS 回调）")
        }
    }

    //0.如果含 oid，则用此参数打开个人聊天窗口，否则按 groupId 打开群聊
    private fun dispose0(dataMap: JSONObject, oid: String) {
        // Missing keys give "" for the strings and false for isPopToRoot. Any branch below can
        // then treat an empty value as absent.
        val openId_ext = dataMap.optString("openId_ext")
        val eid = dataMap.optString("eid")
        val groupId = dataMap.optString("groupId")
        val isPopToRoot = dataMap.optBoolean("isPopToRoot", false)
        val draft = dataMap.optString("draft")
        val msgId = dataMap.optString("msgId")
        YZJLog.debug(
            TAG,
            "mtp.chat dispose0 oid=$oid openId_ext=$openId_ext eid=$eid groupId=$groupId isPopToRoot=$isPopToRoot draftLen=${draft.length} msgId=$msgId"
        )

        // This test runs before the oid test. A groupId containing BOT-13885, together with an
        // enabled isUpmPermissionEnabled flag, opens the home screen with the voice_assistant Uri
        // even when an oid is present, and the method returns there.
        if (groupId.contains("BOT-13885") && AppUiDiffConfigUtils.isUpmPermissionEnabled()) {
            ActivityIntentTools.openHomeFromUri(activity, Uri.parse("voice_assistant"))
            return
        }
        //A.打开个人聊天
        if (!StringUtils.isEmpty(oid)) {
            //个人聊天
            if (oid.endsWith(MelvenixConfiguration.extSuffix)) {
                //外部联系人
                YZJLog.debug(
                    TAG,
                    "mtp.chat 分支 外部联系人 OUTER_ENDING"
                )
                // The local lookup depends on eid: an empty eid uses findByIdOrExt(oid), a
                // non-empty one uses findByIdAndEid(oid, eid).
                var detail: PersonDetail? = null
                if (StringUtils.isEmpty(eid)) {
                    detail = XTPersonDataHelper.getInstance().findByIdOrExt(oid)
                } else {
                    detail = XTPersonDataHelper.getInstance().findByIdAndEid(oid, eid)
                }
                // A contact with the external suffix gets a chat only if it is cached locally as
                // an external friend. Otherwise the profile page opens. Both paths send SUCCESS.
                if (detail != null && detail.isExtFriend) {
                    YZJLog.debug(
                        TAG,
                        "mtp.chat 外部联系人 extFriend -> ChatActivity isPopToRoot=$isPopToRoot"
                    )
                    // The two calls differ only in isPopToRoot. With true the chat starts for
                    // result, so onActivityResult later opens the message menu.
                    if (isPopToRoot) {
                        gotoChatActivity(
                            detail,
                            draft,
                            msgId,
                            isPopToRoot = true
                        )
                    } else {
                        gotoChatActivity(
                            detail,
                            draft,
                            msgId,
                            isPopToRoot = false
                        )
                    }
                } else {
                    YZJLog.debug(
                        TAG,
                        "mtp.chat 外部联系人 非 extFriend 或无缓存 -> 个人信息页"
                    )
                    // The profile page gets a ComUserIds built from oid, openId_ext and eid.
                    ActivityIntentTools.openUserInfoFromHeader(
                        activity,
                        ComUserIds(oid, openId_ext, eid),
                        null
                    )
                }
                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
            } else if (oid.startsWith("XT-")) {
                //公众号
                YZJLog.debug(
                    TAG,
                    "mtp.chat 分支 公众号 XT- remoteGetPublicAccountsInfo oid=$oid"
                )
                // Public accounts open only if PubAccManager yields a detail. SUCCESS is sent once
                // the lookup has started.
                remoteGetPublicAccountsInfo(oid)
                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
            } else {
                //其它情况
                val openIdUs = ComUserIds(null, openId_ext, eid)
                if (openIdUs.isUseOpenId) {
                    YZJLog.debug(
                        TAG,
                        "mtp.chat BatchGetPersonInfoByEidAndOpenId（openId_ext 路径）"
                    )
                    getPersonByEidAndOpenId(openIdUs, isPopToRoot, draft, msgId)
                } else {
                    val oidUi = ComUserIds(null, oid, eid)
                    if (oidUi.isUseOpenId) {
                        YZJLog.debug(
                            TAG,
                            "mtp.chat BatchGetPersonInfoByEidAndOpenId（oid 路径 isUseOpenId）"
                        )
                        getPersonByEidAndOpenId(oidUi, isPopToRoot, draft, msgId)
                    } else {
                        YZJLog.debug(
                            TAG,
                            "mtp.chat GetPersonsByOidsRequest oid=$oid"
                        )
                        // The request carries the single oid and the openToken from
                        // AppSPConfigModule.
                        val ueq = GetPersonsByOidsRequest()
                        ueq.setOids(oid)
                        ueq.setToken(AppSPConfigModule.getInstance().openToken)
                        NetInterface.executeAsync(ueq, GetPersonsByOidsResponse(), object : AsynCallback<Response?>() {
                            override fun callback(resp: Response?) {
                                // The response arrives asynchronously, so a finishing activity
                                // ends the callback before any UI work.
                                if (ActivityUtils.isActivityFinishing(activity)) {
                                    YZJLog.warn(
                                        TAG,
                                        "mtp.chat GetPersonsByOids 回调时 Activity 已结束"
                                    )
                                    return
                                }
                                // A null or non-ok response leaves person null, which sends FAILED.
                                var person: PersonDetail? = null
                                if (resp != null) {
                                    YZJLog.debug(
                                        TAG,
                                        "mtp.chat GetPersonsByOids 回调 isOk=${resp.isOk()}"
                                    )
                                    if (resp.isOk()) {
                                        // The cast is a safe cast, so a response of another type
                                        // also leaves person null.
                                        val personsByIdsResponse = resp as? GetPersonsByOidsResponse
                                        person = personsByIdsResponse?.getPerson()
                                    } else {
                                        YZJLog.warn(
                                            TAG,
                                            "mtp.chat GetPersonsByOids 响应非 ok -> FAILED"
                                        )
                                    }
                                }
                                // Every other outcome of this request goes through
                                // handleNetRespResult, which sends the JS callback.
                                handleNetRespResult(person, isPopToRoot, draft, msgId)
                            }
                        })
                    }
                }
            }
        } else {
            // Group branch, taken only when the oid is empty.
            if (!StringUtils.isEmpty(groupId)) {
                YZJLog.debug(
                    TAG,
                    "mtp.chat 分支 群聊 groupId=$groupId JSChatInitData.check"
                )
                // JSChatInitData gets the result lambda and the groupId. checkGroup starts the
                // check and calls the lambda with isExist.
                JSChatInitData(
                    { isExist ->
                        val isBot = groupId.startsWith("BOT-")
                        YZJLog.debug(
                            TAG,
                            "mtp.chat JSChatInitData isExist=$isExist isBot=$isBot"
                        )
                        // Example: "G1" with isExist false sends FAILED with js_bridge_4, while
                        // "BOT-7" with isExist false still opens ChatActivity.
                        if (!isExist && !isBot) {
                            YZJLog.warn(
                                TAG,
                                "mtp.chat 群不存在且非机器人 -> FAILED"
                            )
                            webJSCallHandler.sendCallback(
                                model,
                                JSCallbackCode.FAILED,
                                AndroidUtils.getStringRes(R.string.js_bridge_4)
                            )
                        } else {
                            val intent = Intent(activity, ChatActivity::class.java)
                            if (!isBot) {
                                // With CLEAR_TOP, an existing ChatActivity in the task is reused,
                                // and the activities above it are finished.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            }
                            intent.putExtra("groupId", groupId)
                            // draft, msgId and eid are added only when non-empty. ChatActivity
                            // then never gets an empty value under these keys.
                            if (!StringUtils.isEmpty(draft)) {
                                intent.putExtra("draft", draft)
                            }
                            if (!TextUtils.isEmpty(msgId)) {
                                intent.putExtra("msgId", msgId)
                            }
                            if (!TextUtils.isEmpty(eid)) {
                                intent.putExtra("eid", eid)
                            }
                            // Starting for result sends REQ_GOTO_CHAT back to onActivityResult.
                            if (isPopToRoot || isBot) {
                                activity.startActivityForResult(
                                    intent,
                                    RequestCodeConstants.REQ_GOTO_CHAT
                                )
                            } else {
                                activity.startActivity(intent)
                            }
                            YZJLog.debug(
                                TAG,
                                "mtp.chat 群聊跳转成功 -> SUCCESS"
                            )
                            webJSCallHandler.sendCallback(
                                model,
                                JSCallbackCode.SUCCESS
                            )
                        }
                    },
                    groupId
                ).checkGroup(groupId)
            } else {
                // Example: args {"draft":"hi"} carry no ids. needCanGoto is false, jobNo is empty,
                // the oid is "" and groupId is "", so the call ends here with PARAMS_ERROR.
                YZJLog.warn(
                    TAG,
                    "mtp.chat oid、groupId 皆空 -> PARAMS_ERROR"
                )
                webJSCallHandler.sendCallback(
                    model,
                    JSCallbackCode.PARAMS_ERROR
                )
            }
        }
    }

    /**
     * The explicit intent always carries userId, openId, title, hasOpened, defaultPhone and the
     * whole PersonDetail under header. draft, msgId and eid are added only when non-empty.
     * handleNetRespResult relies on this to open a cross-circle chat from a PersonDetail it builds
     * itself.
     */
    private fun gotoChatActivity(
        detail: PersonDetail,
        draft: String,
        msgId: String,
        isPopToRoot: Boolean
    ) {
        val intent = Intent()
        intent.putExtra("userId", detail.id)
        intent.putExtra("openId", detail.openId)
        intent.putExtra("header", detail)
        intent.putExtra("title", detail.name)
        intent.putExtra("hasOpened", detail.hasOpened())
        intent.putExtra("defaultPhone", detail.defaultPhone)
        if (!StringUtils.isEmpty(draft)) {
            intent.putExtra("draft", draft)
        }
        if (!TextUtils.isEmpty(msgId)) {
            intent.putExtra("msgId", msgId)
        }
        if (!TextUtils.isEmpty(detail.eid)) {
            intent.putExtra("eid", detail.eid)
        }
        intent.setClass(activity, ChatActivity::class.java)
        YZJLog.debug(
            TAG,
            "mtp.chat gotoChatActivity userId=${detail.id} forResult=$isPopToRoot hasOpened=${detail.hasOpened()} eid=${detail.eid}"
        )
        // Only the for-result start passes REQ_GOTO_CHAT, which onActivityResult turns into
        // opening the message menu.
        if (isPopToRoot) {
            activity.startActivityForResult(intent, RequestCodeConstants.REQ_GOTO_CHAT)
        } else {
            activity.startActivity(intent)
        }
    }

    /**
     * The chat opens with the detail passed back by PubAccManager.syncIfAbsent, with an empty
     * string as the third argument. The JS callback is sent by dispose0, not here.
     */
    private fun remoteGetPublicAccountsInfo(id: String) {
        YZJLog.debug(
            TAG,
            "mtp.chat remoteGetPublicAccountsInfo id=$id"
        )
        PubAccManager.syncIfAbsent(id) { detail ->
            if (detail != null) {
                ActivityIntentTools.openPersonChat(activity, detail, "")
            }
        }
    }

    /**
     * The request input is a one-element list holding a PersonDetail that carries only openId and
     * eid from openIdUs. Every outcome ends in handleNetRespResult, with null for a missing or
     * non-ok response, an empty list or a null first entry.
     */
    private fun getPersonByEidAndOpenId(
        openIdUs: ComUserIds,
        isPopToRoot: Boolean,
        draft: String,
        msgId: String
    ) {
        val detail = PersonDetail()
        detail.setOpenId(openIdUs.getOpenId())
        detail.eid = openIdUs.getEid()
        val detailList = ArrayList<PersonDetail>()
        detailList.add(detail)
        BatchGetPersonInfoByEidAndOpenIdRequest.sendRequest(null, detailList, object : AsynCallback<Response?>() {
            override fun callback(response: Response?) {
                YZJLog.debug(
                    TAG,
                    "mtp.chat BatchGetPersonInfo 回调 ok=${response != null && response.isOk()}"
                )
                if (response != null && response.isOk()) {
                    // The response is cast to PersonsByIdsResponse, and only its first personInfos
                    // entry is used.
                    val pbre = response as PersonsByIdsResponse
                    val personInfo1s = pbre.personInfos
                    // An empty list sends FAILED.
                    if (personInfo1s.isNullOrEmpty()) {
                        YZJLog.warn(
                            TAG,
                            "mtp.chat BatchGetPersonInfo personInfos 为空 -> FAILED"
                        )
                        handleNetRespResult(null, isPopToRoot, draft, msgId)
                        return
                    }
                    val info = personInfo1s[0]
                    if (info != null) {
                        // parserToPerson(null) turns the first entry into a PersonDetail. Its eid
                        // then decides between a same-circle and a cross-circle chat in
                        // handleNetRespResult.
                        val p = info.parserToPerson(null)
                        YZJLog.debug(
                            TAG,
                            "mtp.chat BatchGetPersonInfo 解析 person oid=${p?.oid} eid=${p?.eid}"
                        )
                        handleNetRespResult(p, isPopToRoot, draft, msgId)
                    } else {
                        YZJLog.warn(
                            TAG,
                            "mtp.chat BatchGetPersonInfo personInfos[0] 为 null"
                        )
                        handleNetRespResult(null, isPopToRoot, draft, msgId)
                    }
                } else {
                    handleNetRespResult(null, isPopToRoot, draft, msgId)
                }
            }
        })
    }

    /**
     * Every person lookup in dispose0 ends here, and each path sends exactly one JS callback. A
     * null person sends FAILED. A matching eid opens a same-circle chat, and a different eid needs
     * a wbUserId to open an external chat.
     */
    private fun handleNetRespResult(
        person: PersonDetail?,
        isPopToRoot: Boolean,
        draft: String,
        msgId: String
    ) {
        YZJLog.debug(
            TAG,
            "mtp.chat handleNetRespResult personNull=${person == null} meEid=${Me.get().open_eid} personEid=${person?.eid} wbUserIdBlank=${person?.wbUserId.isNullOrBlank()}"
        )
        if (person == null) {
            YZJLog.warn(
                TAG,
                "mtp.chat handleNetRespResult person 空 -> FAILED"
            )
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.FAILED,
                AndroidUtils.getStringRes(R.string.js_bridge_3)
            )
            return
        }
        // TextUtils.equals counts two nulls as equal. A person with no eid therefore takes the
        // same-circle branch when Me.get().open_eid is also null.
        if (TextUtils.equals(Me.get().open_eid, person.eid)) {
            //同圈
            YZJLog.debug(TAG, "mtp.chat 同圈 -> ChatActivity + SUCCESS")
            // isPopToRoot is passed through, so only this branch can start the chat for result.
            if (isPopToRoot) {
                gotoChatActivity(person, draft, msgId, true)
            } else {
                gotoChatActivity(person, draft, msgId, false)
            }
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.SUCCESS
            )
        } else {
            //跨圈，打开外部联系人聊天窗口
            YZJLog.debug(
                TAG,
                "mtp.chat 跨圈，尝试 wbUserId 拼 ext"
            )
            if (!StringUtils.isEmpty(person.wbUserId)) {
                // The new id is wbUserId plus the same extSuffix that dispose0 tests to spot
                // external contacts. Example: wbUserId "u7" gives the id "u7" followed by
                // MelvenixConfiguration.extSuffix.
                val detailNet = PersonDetail()
                detailNet.id =
                    person.wbUserId + MelvenixConfiguration.extSuffix
                // userName is preferred, and name is used when userName is empty.
                detailNet.name =
                    if (StringUtils.isEmpty(person.userName)) person.name else person.userName
                detailNet.photoUrl = person.photoUrl
                detailNet.status = person.status
                detailNet.jobTitle = person.jobTitle
                detailNet.defaultPhone = person.defaultPhone
                detailNet.department = person.department
                detailNet.eid = person.eid
                detailNet.oid = person.oid
                // The cross-circle chat is always started without result, then SUCCESS is sent as
                // in the same-circle branch.
                gotoChatActivity(detailNet, draft, msgId, false)
                webJSCallHandler.sendCallback(
                    model,
                    JSCallbackCode.SUCCESS
                )
            } else {
                YZJLog.warn(TAG, "mtp.chat 跨圈 wbUserId 空 -> FAILED")
                // A different eid with an empty wbUserId leaves no id to build the external chat
                // from, so FAILED is sent with the js_bridge_3 text.
                webJSCallHandler.sendCallback(
                    model,
                    JSCallbackCode.FAILED,
                    AndroidUtils.getStringRes(R.string.js_bridge_3)
                )
            }
        }
    }
}
