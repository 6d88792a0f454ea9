/*
 * Submits a star rating and comment on a translation. Callers store the text and grade with
 * setParams before the request is sent. getPureJSON then combines them with the current user's
 * name, id and job number from Me into the JSON body. The reply is parsed into a JSONObject.
 * Server error codes are turned into messages by HandlerRequestErrorCodeUtils under the
 * translate_feedback_comment module.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ralberex.im.http.utils.HandlerRequestErrorCodeUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONException
import org.json.JSONObject

class TranslationAppraiseRequest(listener: Response.Listener<JSONObject>?) :
    PureJSONRequest<JSONObject>(
        UrlUtils.getDefaultServerUrl("/mtp-operation-service/comment"), listener
    ) {

    private var mContent: String? = null
    /**
     * Stays 0, and mContent stays null, if setParams is never called. Both are read only when the
     * body is built.
     */
    private var mStarNumber = 0

    @Throws(ParseException::class)
    override fun parse(result: String): JSONObject? {
        // A reply that is not valid JSON yields null instead of an exception.
        return try {
            JSONObject(result)
        } catch (e: JSONException) {
            null
        }
    }

    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        val pureJSON = JSONObject()
        pureJSON.put("appId", "12468")
        // org.json drops a key whose value is null, so a null comment leaves "content" out of the
        // body.
        pureJSON.put("content", mContent)
        pureJSON.put("grade", mStarNumber)
        pureJSON.put("source", 1)
        pureJSON.put("createName", Me.get().name)
        pureJSON.put("appCode", "App_ORT")
        pureJSON.put("createId", Me.get().id)
        pureJSON.put("createJobNo", Me.get().jobNo)
        return pureJSON.toString()
    }

    override fun handleRawResultData(): Boolean {
        return false
    }

    override fun handlerErrorCode(): Boolean {
        return true
    }

    override fun parseErrorCode(errorCode: Int, errorParamsList: List<String>): String? {
        return HandlerRequestErrorCodeUtils.getErrorMessage(
            FlutterMultiLangModel.MultiModule.translate_feedback_comment,
            null, errorCode, url, errorParamsList
        )
    }

    /**
     * Must run before the body is built, since getPureJSON reads the fields at that moment. A
     * second call overwrites both values.
     */
    fun setParams(mContent: String?, mStarNumber: Int) {
        this.mContent = mContent
        this.mStarNumber = mStarNumber
    }

}
