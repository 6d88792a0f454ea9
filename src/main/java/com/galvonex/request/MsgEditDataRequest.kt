/*
 * Sends a message edit. setParams stores the message id, group id, new content and paramDesc, and
 * getPureJSON posts them as msgId, groupId, cont and paramDesc, so setParams must run before the
 * body is built. parse returns the response as a JSONObject. Error codes are turned into text
 * through HandlerRequestErrorCodeUtils under the im_msgEdit module.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ralberex.im.http.utils.HandlerRequestErrorCodeUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

/**
 *
 * 消息编辑
 **/
class MsgEditDataRequest(listener: Response.Listener<JSONObject>?) : PureJSONRequest<JSONObject>(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/chg/msgEdit.action"), listener) {


    private var mMsgId: String? = null

    private var mGroupId: String? = null
    private var mContent: String? = null
    private var mParamDesc: String? = null

    fun setParams(mMsgId: String?,mGroupId: String?,mContent: String?,mParamDesc: String?){
        this.mMsgId = mMsgId
        this.mGroupId = mGroupId
        this.mContent = mContent
        this.mParamDesc = mParamDesc
    }

    override fun parse(result: String): JSONObject? {
        // Any parse failure, including a body that is not JSON, becomes a null result instead of
        // an exception.
        return try {
            JSONObject(result)
        } catch (e: Throwable) {
            null
        }
    }

    override fun getPureJSON(): String {
        val data = JSONObject()
        // org.json's put with a null value removes the key, so any field that was never set is
        // left out of the body rather than sent as null.
        data.put("groupId", mGroupId)
        data.put("msgId", mMsgId)
        data.put("cont", mContent)
        data.put("paramDesc", mParamDesc)
        return data.toString()
    }
    override fun handleRawResultData(): Boolean {
        return true
    }
    override fun handlerErrorCode(): Boolean {
        return true
    }

    /**
     * The request URL is passed along with the code and its parameters to build the message.
     */
    override fun parseErrorCode(errorCode: Int, errorParamsList: MutableList<String>): String? {
        return HandlerRequestErrorCodeUtils.getErrorMessage(FlutterMultiLangModel.MultiModule.im_msgEdit,
                null,
                errorCode,
                getUrl(),
                errorParamsList)
    }
}
