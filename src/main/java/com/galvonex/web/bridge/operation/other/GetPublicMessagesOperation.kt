/*
 * Answers a web bridge call with one page of a public account's messages as JSON. handle validates
 * groupId and reads the page from the local store through FetchPublicMsgManager. Only when the
 * first page (pageNo 0) is empty does it fetch new messages from the server and reread the same
 * page inside the callback. replyWithMessages sorts the page newest first and maps text,
 * image-text and text-link messages to one object shape with title, url, picUrl and content, plus
 * shared id and time fields. Failures from the fetch, the reread or JSON building become FAILED
 * callbacks.
 */
package com.galvonex.web.bridge.operation.other

import android.text.TextUtils
import com.dornemex.eas.eclite.model.RecMessageItem
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.msg.FetchPublicMsgManager
import com.galvonex.im.chat.entity.ImageTextMsgEntity
import com.galvonex.im.chat.entity.TextLinkMsgEntity
import com.galvonex.im.chat.entity.TextMsgEntity
import com.galvonex.im.msg.FetchMsgManager
import com.galvonex.utils.helper.YzjRemoteUrlAssembler
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.callback.WebJSCallHandler
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Collections

class GetPublicMessagesOperation : BaseOperation() {

    // 入参：
    // {
    //      "groupId": "xxxxxx",
    //      "pageNo": 0,
    //      "pageSize": 20
    // }

    override fun handle() {
        // A missing args object is rejected as PARAMS_ERROR before any lookup.
        val params = model.args
        if (params == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        val groupId = params.optString("groupId")
        // pageNo defaults to 0 and pageSize to 20 when absent; an absent or empty groupId is
        // rejected just below.
        val pageNo = params.optInt("pageNo", 0)
        val pageSize = params.optInt("pageSize", 20)
        if (TextUtils.isEmpty(groupId)) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        val lst =
            FetchPublicMsgManager.getInstance().loadMsgFromDB(groupId, pageNo, pageSize)
        // Only the first page triggers a server fetch; an empty later page, for example pageNo 2,
        // is answered directly with an empty msgs array.
        if (pageNo == 0 && (lst == null || lst.size == 0)) // 首次加载且本地无消息时，从服务器拉取
        {
            // The callbacks below, not handle, send the reply for this branch.
            FetchPublicMsgManager.getInstance().fetchMsgsFromServer(groupId, "", "new",
                101, object : FetchMsgManager.IFetchCallBack {
                    override fun onError4(
                        errorCode: Int,
                        error: String,
                        method: Int
                    ) {
                        // The server's error text is passed through as the FAILED message.
                        webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, error)
                    }

                    // The msgs handed in are not used; the page is reread from the store, so the
                    // reply uses the same pageNo and pageSize slice as the local path.
                    override fun onMsgsLoaded(
                        msgs: List<RecMessageItem>,
                        type: String,
                        endTime: Int,
                        hasNext: Boolean,
                        method: Int
                    ) {
                        // A RuntimeException from the reread becomes FAILED, and the return skips
                        // replyWithMessages, so only one callback is sent.
                        val l = try {
                            FetchPublicMsgManager.getInstance().loadMsgFromDB(
                                groupId,
                                pageNo,
                                pageSize
                            )
                        } catch (e: RuntimeException) {
                            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, e.message ?: "")
                            return
                        }
                        replyWithMessages(l)
                    }
                }
            )
            // Returning here leaves the reply to the fetch callbacks, so the page is answered once.
            return
        }
        replyWithMessages(lst)
    }

    /**
     * Sorts the caller's list in place and may shorten the content of text entities, so the passed
     * objects are changed.
     */
    private fun replyWithMessages(list: MutableList<RecMessageItem>?) {
        if (!list.isNullOrEmpty() && list.size > 0) {
            // The comparator reverses sendTime order, so send times 5, 9, 7 become 9, 7, 5.
            Collections.sort(list) { o1, o2 ->
                o2.sendTime.compareTo(o1.sendTime) //降序
            }
        }
        try {
            val lst = JSONArray()
            if (!list.isNullOrEmpty() && list.size > 0) {
                for (m in list) {
                    val objMsg = JSONObject()
                    // Only the first mark block is used: its data and "w" plus its width build
                    // picUrl, and content is cut before block.start, e.g. "Hello[img]" with start
                    // 5 becomes "Hello". If the cut throws, the full content is kept.
                    if (m is TextMsgEntity) {
                        val marks = m.markBlocks
                        if (marks != null && marks.size > 0) {
                            val block = marks[0]
                            objMsg.put("picUrl", YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(block.data, "w" + block.w))
                            try {
                                val content = m.content.substring(0, block.start)
                                m.content = content
                            } catch (err: Exception) {
                                // ignore
                            }
                        } else {
                            // Text without mark blocks gets an empty picUrl; title and url are
                            // always empty for text messages.
                            objMsg.put("picUrl", "")
                        }
                        objMsg.put("title", "")
                        objMsg.put("url", "")
                        objMsg.put("content", m.content)
                    } else if (m is ImageTextMsgEntity) {
                        // All four display fields of an image-text message come from its first
                        // attachment.
                        val att = m.attaches[0]
                        objMsg.put("title", att.title)
                        objMsg.put("url", att.url)
                        objMsg.put("picUrl", att.picUrl)
                        objMsg.put("content", att.text)
                    } else if (m is TextLinkMsgEntity) {
                        // For a text link, the message content becomes the title and the first
                        // attachment's value becomes the url.
                        val textLink = m.msgAttaches[0]
                        objMsg.put("title", m.content)
                        objMsg.put("url", textLink.value)
                        objMsg.put("picUrl", "")
                        objMsg.put("content", "")
                    }
                    // These fields are added for every message, so a message of none of the three
                    // types carries only them.
                    objMsg.put("groupId", m.groupId)
                    objMsg.put("msgType", m.msgType)
                    objMsg.put("msgId", m.msgId)
                    objMsg.put("sendTime", m.sendTime)
                    lst.put(objMsg)
                }
            }
            // The reply shape is {"msgs":[...]}.
            val result = JSONObject()
            result.put("msgs", lst)
            // 业务结果封装到result字段
            webJSCallHandler.sendCallbackBridge(model, JSCallbackCode.SUCCESS, dataMap = webJSCallHandler.buildResultObject(true, 1, result), isOutSideResultObject = true)
        } catch (e: JSONException) {
            // A null exception message is sent as an empty string.
            val errorMessage = e.message ?: ""
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, errorMessage)
        }
    }
}
