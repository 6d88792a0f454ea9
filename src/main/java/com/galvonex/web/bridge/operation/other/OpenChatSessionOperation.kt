/*
 * Opens a chat screen from a web bridge call. The target is chosen by the first non-empty
 * argument, in the order userId, userCode, groupId. A userId is resolved with
 * PubAccManager.syncIfAbsent and handled in handlePersonDetail. A userCode is looked up with a
 * GetPersonInfoByJobNoRequest queued on NetManager, with the result handled in its listener. A
 * groupId is checked by JSChatInitData, whose callback reaches openGroupChat. When the resolved
 * person is the current user (Me), the operation guide opens instead of a chat. Replies go through
 * sendCallbackBridge with ADH5Result error JSON, except the userId success path, which uses
 * sendCallback.
 */
package com.galvonex.web.bridge.operation.other

import android.content.Intent
import com.melvenix.android.util.ActivityIntentTools
import com.melvenix.android.util.StringUtils
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.model.PersonInfo
import com.dornemex.eas.eclite.ui.utils.DocFileUtil
import com.dornemex.xuntong.lightapp.runtime.JSChatInitData
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result
import com.galvonex.im.chat.ui.ChatActivity
import com.galvonex.im.manager.PubAccManager
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.GetPersonInfoByJobNoRequest
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

/**
 * 功能描述：跳转会话页
 */
class OpenChatSessionOperation : BaseOperation() {

    /**
     * Used by the userCode path only. It builds an explicit intent to ChatActivity carrying the
     * person's id, the PersonDetail itself as "header", the name as "title", hasOpened and
     * defaultPhone.
     */
    private fun startChatActivity(detail: PersonDetail) {
        val intent = Intent().apply {
            putExtra("userId", detail.id)
            putExtra("header", detail)
            putExtra("title", detail.name)
            putExtra("hasOpened", detail.hasOpened())
            putExtra("defaultPhone", detail.defaultPhone)
            setClass(activity, ChatActivity::class.java)
        }
        activity.startActivity(intent)
    }

    /**
     * hasJoined comes from the JSChatInitData group check. A joined group opens ChatActivity and
     * replies SUCCESS. Otherwise no screen opens, and the page gets FAILED with error code "02902"
     * and the text "找不到会话".
     */
    private fun openGroupChat(groupId: String?, hasJoined: Boolean) {
        if (hasJoined) {
            val intent = Intent(activity, ChatActivity::class.java).apply {
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing ChatActivity in the task is brought
                // forward and the activities above it are closed, instead of stacking a second
                // copy.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("groupId", groupId)
            }
            activity.startActivity(intent)
            webJSCallHandler.sendCallbackBridge(
                model,
                JSCallbackCode.SUCCESS,
                null,
                null,
                dataMap = webJSCallHandler.buildResultObject(),
                false,
                true
            )
        } else {
            webJSCallHandler.sendCallbackBridge(
                model,
                JSCallbackCode.FAILED,
                null,
                null,
                dataMap = JSONObject(
                    ADH5Result.createErrorResultJson(
                        "02902",
                        "找不到会话"
                    )
                ),
                false,
                true
            )
        }
    }

    /**
     * The result reaches handlePersonDetail through the callback, so the reply to the page is sent
     * from there, not from this method.
     */
    private fun openChatForUser(userId: String) {
        PubAccManager.syncIfAbsent(userId) { detail -> handlePersonDetail(detail) }
    }

    /**
     * A non-null detail replies SUCCESS first and then navigates: to a person chat when the id
     * differs from Me's id, or to the operation guide when it is the user's own id. A null detail
     * replies FAILED with the default error JSON.
     */
    private fun handlePersonDetail(detail: PersonDetail?) {
        if (detail != null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
            if (detail.id != Me.get().id) {
                ActivityIntentTools.openPersonChat(activity, detail, "")
            } else {
                DocFileUtil.openOperationGuide(activity)
            }
        } else {
            webJSCallHandler.sendCallbackBridge(
                model,
                JSCallbackCode.FAILED,
                null,
                null,
                dataMap = JSONObject(ADH5Result.createErrorResultJson()),
                false,
                false
            )
        }
    }

    override fun handle() {
        val data = model.args
        // Null arguments reply PARAMS_ERROR with code "02902" and "参数异常" and stop here.
        if (data == null) {
            webJSCallHandler.sendCallbackBridge(
                model,
                JSCallbackCode.PARAMS_ERROR,
                null,
                null,
                dataMap = JSONObject(
                    ADH5Result.createErrorResultJson(
                        "02902",
                        "参数异常"
                    )
                ),
                false,
                true
            )
            return
        }
        // optString returns "" for absent keys, so an empty value below means the key was not
        // sent.
        val userId = data.optString("userId")
        val userCode = data.optString("userCode")
        val groupId = data.optString("groupId")

        // userId takes precedence. For example, {"userId":"a","groupId":"g"} opens the person chat
        // for "a", and groupId is ignored.
        if (!StringUtils.isEmpty(userId)) {
            openChatForUser(userId)
        } else if (!StringUtils.isEmpty(userCode)) {
            // 根据工号获取人员信息
            val request =
                GetPersonInfoByJobNoRequest(object : Response.Listener<PersonInfo?>() {
                    override fun onSuccess(result: PersonInfo?) {
                        if (null != result) {
                            // Converts the result with parserToPerson(null) and compares its id
                            // with Me's id. Here SUCCESS is sent after navigation, whereas
                            // handlePersonDetail sends it before.
                            if (result.parserToPerson(null).id != Me.get().id) {
                                startChatActivity(result.parserToPerson(null))
                            } else {
                                DocFileUtil.openOperationGuide(activity)
                            }
                            webJSCallHandler.sendCallbackBridge(
                                model,
                                JSCallbackCode.SUCCESS,
                                null,
                                null,
                                dataMap = webJSCallHandler.buildResultObject(),
                                false,
                                true
                            )
                        } else {
                            // A successful response with no PersonInfo is treated as a failure
                            // with the default error JSON.
                            webJSCallHandler.sendCallbackBridge(
                                model,
                                JSCallbackCode.FAILED,
                                null,
                                null,
                                dataMap = JSONObject(
                                    ADH5Result.createErrorResultJson()
                                ),
                                false,
                                false
                            )
                        }
                    }

                    // A network failure gives the same FAILED reply as an empty result.
                    override fun onFail(error: NetworkException) {
                        webJSCallHandler.sendCallbackBridge(
                            model,
                            JSCallbackCode.FAILED,
                            null,
                            null,
                            dataMap = JSONObject(
                                ADH5Result.createErrorResultJson()
                            ),
                            false,
                            false
                        )
                    }
                })
            // The userCode is sent as the job number, and it is set before the request is queued.
            request.setJobNo(userCode)
            NetManager.getInstance().enqueue(request)
        } else if (!StringUtils.isEmpty(groupId)) {
            // The lambda receives the group membership result and forwards it, with the same
            // groupId, to openGroupChat.
            JSChatInitData(
                { hasJoined -> openGroupChat(groupId, hasJoined) },
                groupId
            )
                .checkGroup(groupId)
        } else {
            // When none of the three ids is given, the reply is FAILED, not PARAMS_ERROR, with the
            // "02902" parameter-error JSON.
            webJSCallHandler.sendCallbackBridge(
                model,
                JSCallbackCode.FAILED,
                null,
                null,
                dataMap = JSONObject(
                    ADH5Result.createErrorResultJson(
                        "02902",
                        "参数异常"
                    )
                ),
                false,
                true
            )
        }
    }
}
