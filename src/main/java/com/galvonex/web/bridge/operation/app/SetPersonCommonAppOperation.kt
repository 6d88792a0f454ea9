/*
 * Saves the user's list of common apps for a web bridge call, given as a comma-separated "appIds"
 * string. handle checks the arguments, sends the IDs through a network request and answers the JS
 * caller from the result. If the request fails, the IDs are stored in app prefs under the user ID.
 * The call then falls back to getPersonOftenQingAppToLocal, which matches the IDs against the
 * locally cached app list, saves the matches and answers from there. After a successful request
 * the stored IDs are cleared to an empty value.
 */
package com.galvonex.web.bridge.operation.app

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.melvenix.android.data.prefs.AppPrefs
import com.melvenix.android.data.prefs.UserPrefs
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.SetPersonCommonAppReq
import com.alnedex.mall.lbs.dao.LbsMallQingAppRepo
import com.alnedex.mall.lbs.entity.AllQingApp
import com.alnedex.mall.lbs.entity.PersonCommonOftenQingApp
import com.galvonex.concurrent.OCDSchedulers
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

class SetPersonCommonAppOperation : BaseOperation() {
    override fun handle() {
        val args = model.args
        // A missing args object ends the call with PARAMS_ERROR before any request is built.
        if (args == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        val appIds = args.optString("appIds");
        YZJLog.debugDefault("appIds:$appIds");
        // TextUtils.isEmpty also rejects a missing key, because optString returns an empty value
        // for it.
        if (TextUtils.isEmpty(appIds)) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        val setPersonCommonAppReq =
            SetPersonCommonAppReq(object : Response.Listener<JSONObject>() {
                override fun onSuccess(data: JSONObject?) {
                    webJSCallHandler.sendCallback(
                        model,
                        JSCallbackCode.SUCCESS,
                        dataMap = (data ?: JSONObject())
                    )
                    AppPrefs.setLbsMallSetPersonOftenQingApp(UserPrefs.getWbUserId(), "")
                }

                override fun onFail(exception: NetworkException) {
                    // The unsent IDs are kept for this user, and the JS caller is answered from
                    // the local cache instead of getting the network error directly. The error
                    // message is only used if the cache delivers null.
                    AppPrefs.setLbsMallSetPersonOftenQingApp(UserPrefs.getWbUserId(), appIds)
                    getPersonOftenQingAppToLocal(appIds, exception.errorMessage);
                }
            })
        setPersonCommonAppReq.setParams(appIds)
        NetManager.getInstance().enqueue(setPersonCommonAppReq)
    }

    //appid 转数据模型
    fun getPersonOftenQingAppToLocal(appIds: String, exception: String?) {
        // Example: "12,34," splits to ["12","34",""], and dropLastWhile removes the trailing empty
        // piece to give ["12","34"]. Empty pieces in the middle are kept.
        val split = appIds.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
        val liveData = LbsMallQingAppRepo.getInstance()
            .getAllQingAppsLive(UserPrefs.getWbUserId())
        // The cast throws if the activity is not a LifecycleOwner.
        liveData.observe(activity as LifecycleOwner, object : Observer<List<AllQingApp>?> {
            override fun onChanged(value: List<AllQingApp>?) {
                // Only the first value answers the call.
                liveData.removeObserver(this)
                val personCommonQingApp = mutableListOf<PersonCommonOftenQingApp>()
                if (value != null) {
                    try {
                        // The result follows the order of the requested IDs, not the cache order.
                        // For example, IDs ["34","12"] save app 34 and then app 12. The break
                        // keeps only the first cached app for each ID, IDs with no match are
                        // skipped, and a repeated ID gives a repeated entry.
                        for (s in split) {
                            for (app in value) {
                                if (s == app.appId.toString()) {
                                    personCommonQingApp.add(
                                        PersonCommonOftenQingApp(
                                            app,
                                            UserPrefs.getWbUserId()
                                        )
                                    )
                                    break
                                }
                            }
                        }
                        // The save runs on the database scheduler and is not awaited, so SUCCESS
                        // is sent before the write finishes and a failed write never reaches the
                        // JS side.
                        LbsMallQingAppRepo.getInstance()
                            .savePersonCommonOftenQingApps(
                                UserPrefs.getWbUserId(),
                                personCommonQingApp
                            ).subscribeOn(OCDSchedulers.dbScheduler).subscribe()
                        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
                    } catch (e: Throwable) {
                        // Any exception thrown while matching or starting the save is reported as
                        // FAILED with its message, or with empty text if it has none.
                        webJSCallHandler.sendCallback(
                            model, JSCallbackCode.FAILED, message = (e.message ?: "")
                        )
                    }
                } else {
                    // A null cache list is answered with the network error message, or with empty
                    // text if that was null.
                    webJSCallHandler.sendCallback(
                        model, JSCallbackCode.FAILED, message = (exception ?: "")
                    )
                }
            }
        })

    }
}
