/*
 * Looks up people by the job number from the page and opens a user info screen for a match. handle
 * checks the arguments, rejects a blank jobNo with PARAMS_ERROR, and then queues a
 * GetPersonInfoByJobNoRequest through NetManager. On success, the listener prefers the person
 * whose eid equals the current user's open_eid and otherwise opens the first entry. On failure, it
 * reports FAILED with the network error message.
 */
package com.galvonex.web.bridge.operation.other

import com.melvenix.android.util.ActivityIntentTools
import com.melvenix.android.util.ActivityUtils
import com.melvenix.android.util.StringUtils
import com.dornemex.eas.eclite.message.openserver.GetPersonInfoByJobNoRequest
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.model.helper.PersonDetailTransformer
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONArray

/**
 * Description：通过工号查询人员信息
 */
class PersonInfoByJobNoOperation : BaseOperation() {
    override fun handle() {
        val args = model.args
        if (args == null) {
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.PARAMS_ERROR
            )
            return
        }
        val jobNo = args.optString("jobNo")
        val isSpace = StringUtils.isBlank(jobNo)
        if (isSpace) {
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.PARAMS_ERROR
            )
        } else {
            val kdRequest = GetPersonInfoByJobNoRequest(
                object : Response.Listener<JSONArray?>() {
                    override fun onSuccess(result: JSONArray?) {
                        // Results that arrive after the activity is finishing are dropped, with no
                        // callback to the page.
                        if (ActivityUtils.isActivityFinishing(activity2)) {
                            return
                        }
                        // A null result also ends without a callback; the success path sends none
                        // either and only opens a screen.
                        if (result == null) {
                            return
                        }
                        try {
                            val len = result.length()
                            // First pass: the first entry whose eid equals the signed-in user's
                            // open_eid is opened, and the listener returns.
                            for (i in 0..<len) {
                                val jsonObject = result.getJSONObject(i)
                                val detail = PersonDetailTransformer.json2PersonDetail(jsonObject)
                                if (Me.get().open_eid == detail.eid) {
                                    ActivityIntentTools.openUserInfoIfNotSpace(
                                        this@PersonInfoByJobNoOperation.activity2,
                                        detail
                                    )
                                    return
                                }
                            }
                            // With no match, element 0 is used; an empty array gives null, and
                            // nothing is opened.
                            val detail = firstPersonDetail(result)
                            detail?.let {
                                ActivityIntentTools.openUserInfoIfNotSpace(
                                    this@PersonInfoByJobNoOperation.activity2,
                                    it
                                )
                            }
                        } catch (e: Exception) {
                            // A parse error in any entry ends the listener silently; entries
                            // before the bad one have already been checked.
                            return
                        }
                    }

                    override fun onFail(error: NetworkException) {
                        webJSCallHandler.sendCallback(
                            model,
                            JSCallbackCode.FAILED,
                            error.errorMessage
                        )
                    }

                }
            )
            // jobNo is set on the request after construction and before it is enqueued.
            kdRequest.jobNo = jobNo
            NetManager.getInstance().enqueue(kdRequest)
        }
    }

    private fun firstPersonDetail(result: JSONArray): PersonDetail? {
        return if (result.length() > 0) {
            PersonDetailTransformer.json2PersonDetail(result.getJSONObject(0))
        } else null
    }
}
