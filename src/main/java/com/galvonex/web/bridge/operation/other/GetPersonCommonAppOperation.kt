/*
 * Fetches the user's common apps from the network and answers the page with {"apps": [...]}. A
 * network success is relayed unchanged and, under a package-name check, also stored as
 * PersonCommonOftenQingApp entities tagged with the current user id. A network failure, under the
 * same check, falls back to the locally stored apps read through LiveData; otherwise the error
 * message goes straight to the page.
 */
package com.galvonex.web.bridge.operation.other

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.melvenix.android.data.prefs.UserPrefs
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.GetPersonCommonAppReq
import com.alnedex.mall.lbs.dao.LbsMallQingAppRepo
import com.alnedex.mall.lbs.entity.PersonCommonOftenQingApp
import com.galvonex.concurrent.OCDSchedulers
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class GetPersonCommonAppOperation : BaseOperation() {
    override fun handle() {
        // The request is only built here; enqueue below runs it, and the listener methods answer
        // the page later.
        val request = GetPersonCommonAppReq(object : Response.Listener<JSONArray>() {
            override fun onSuccess(jsonArray: JSONArray?) {
                val jsonObject = JSONObject()
                try {
                    // With a null array, JSONObject.put removes the key, so the page gets a
                    // success with no "apps" field.
                    jsonObject.put("apps", jsonArray)
                } catch (e: JSONException) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
                    return
                }

                // The page is answered before saving, so the cache write cannot delay or change
                // the reply.
                webJSCallHandler.sendCallback(
                    model, JSCallbackCode.SUCCESS,
                    dataMap = jsonObject
                )
                if (YzjFoundationEnv.getApplication().packageName == "") {
                    saveCommonApps(jsonArray)
                }
            }

            override fun onFail(exception: NetworkException) {
                if (YzjFoundationEnv.getApplication().packageName == "") {
                    // The network error message is carried along so the fallback can still report
                    // it if the local store is empty.
                    loadLocalApps(exception.errorMessage)
                } else {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, exception.errorMessage)
                }
            }

        })
        NetManager.getInstance().enqueue(request)
    }

    /**
     * The activity must be a LifecycleOwner, or the cast throws. The first emission of the
     * observed data answers the page, and the observer is then removed.
     */
    private fun loadLocalApps(errorMessage: String?) {
        // Both reading and saving key the rows by UserPrefs.getWbUserId(), so only the current
        // user's apps are read.
        val liveData = LbsMallQingAppRepo.getInstance()
            .getPersonCommonOftenQingAppsLive(UserPrefs.getWbUserId())
        liveData.observe((
                    activity as LifecycleOwner
                    ), object : Observer<List<PersonCommonOftenQingApp?>?> {
                override fun onChanged(allQingAppList: List<PersonCommonOftenQingApp?>?) {
                    // Removing the observer first means later database updates cannot send a
                    // second callback for the same request.
                    liveData.removeObserver(this)
                    val jsonArray = JSONArray()
                    if (allQingAppList != null) {
                        for (i in allQingAppList.indices) {
                            try {
                                val app = allQingAppList[i]
                                if (app != null) {
                                    // The copy passes null in the last slot, where saveCommonApps
                                    // puts the user id, so the stored user id is not carried into
                                    // the JSON sent to the page.
                                    val qingApp =
                                        PersonCommonOftenQingApp(
                                            app.supportDesc, app.deskShow,
                                            app.fAppAdress, app.fType, app.appName,
                                            app.fWebUrl, app.appEnName, app.fDeskUrl,
                                            app.type, app.categoryName, app.openType,
                                            app.isFree, app.applogo, app.webUrl,
                                            app.appType, app.appId, app.appDesc,
                                            app.deskUrl, app.appAdress, app.webShow,
                                            app.oauth, app.isSelf, app.categoryId,
                                            null
                                        )
                                    // Entries are placed at their list index, so a null or failing
                                    // element leaves a slot that JSONArray pads with null; for
                                    // example, [a, null, c] becomes [a, null, c] rather than [a,
                                    // c].
                                    jsonArray.put(i, JSONObject(GsonUtils.toJson(qingApp)))
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                    // Only a non-empty array counts as a successful fallback; an empty or null
                    // list reports FAILED with the original network message.
                    if (jsonArray.length() > 0) {
                        YZJLog.debugDefault("person jsonArray allQingAppList:$jsonArray")
                        val jsonObject = JSONObject()
                        try {
                            jsonObject.put("apps", jsonArray)
                        } catch (e: JSONException) {
                            webJSCallHandler.sendCallback(
                                model,
                                JSCallbackCode.PARAMS_ERROR
                            )
                            return
                        }
                        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = jsonObject)
                    } else {
                        webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, errorMessage)
                    }
                }
            })
    }

    /**
     * Fields are read with optString/optInt, so a missing field becomes "" or 0; a null or empty
     * array saves nothing.
     */
    private fun saveCommonApps(allQingAppList: JSONArray?) {
        if (null != allQingAppList && allQingAppList.length() > 0) {
            val userPersonCommonOftenQingApps = ArrayList<PersonCommonOftenQingApp>()
            for (i in 0 until allQingAppList.length()) {
                try {
                    // A null entry makes get throw JSONException, which the catch below absorbs,
                    // dropping that item.
                    val app = allQingAppList[i] as JSONObject
                    val qingApp =
                        PersonCommonOftenQingApp(
                            app.optString("supportDesc"), app.optString("deskShow"),
                            app.optString("FAppAdress"), app.optInt("fType"), app.optString("appName"),
                            app.optString("FWebUrl"), app.optString("appEnName"), app.optString("FDeskUrl"),
                            app.optString("type"), app.optString("categoryName"), app.optInt("openType"),
                            app.optInt("isFree"), app.optString("applogo"), app.optString("webUrl"),
                            app.optInt("appType"), app.optInt("appId"), app.optString("appDesc"),
                            app.optString("deskUrl"), app.optString("appAdress"), app.optString("webShow"),
                            app.optString("oauth"), app.optInt("isSelf"), app.optInt("categoryId"),
                            UserPrefs.getWbUserId()
                        )
                    userPersonCommonOftenQingApps.add(qingApp)
                } catch (ignored: JSONException) {

                }
            }

            // The save runs on the IO scheduler with no result handler, after the page has already
            // been answered.
            LbsMallQingAppRepo.getInstance()
                .savePersonCommonOftenQingApps(
                    UserPrefs.getWbUserId(),
                    userPersonCommonOftenQingApps
                )
                .subscribeOn(OCDSchedulers.ioScheduler)
                .subscribe();
        }
    }

}
