/*
 * Router service at "/app/foldService" for fold-screen behaviour. Most methods forward directly to
 * the fold utilities. resetFoldState fetches the "fold_device_list" dictionary entry in the
 * background, stores it in AppPrefs and reinitializes fold state. init decides the magic-window
 * flag: it is forced off for the isLbs package, and otherwise set once from the stored switch with
 * AppPrefs as fallback.
 */
package com.alnedex.im.app.router.fold

import android.app.Activity
import android.content.Context
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.data.prefs.AppPrefs
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.melvenix.android.foldablescreen.utils.FoldUtils
import com.melvenix.android.request.GetDictionaryRequest
import com.melvenix.android.util.NewWorkbenchBarUtil
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils
import com.alnedex.im.router.app.AppFoldService
import com.galvonex.account.util.AccountUtil
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManagerKt
import com.galvonex.networksdk.request.Request
import com.galvonex.utils.AppPackageNameUtils
import com.galvonex.utils.MMkvUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = "/app/foldService", name = "AppFold接口")
class AppFoldServiceImpl : AppFoldService {

    override fun getFoldTag(): String {
        return AppPrefs.getFoldDeviceList()
    }

    override fun resetFoldState() {
        //请求fold机型配置，并且重新加载
        if (!AccountUtil.isLoggedIn()) {
            return
        }
        // A new scope is created on every call and is not tied to any lifecycle. After the
        // 5-second delay, login is checked again because the user may have logged out meanwhile.
        CoroutineScope(OCDDispatchers.ioDispatcher).launch {
            delay(5000)
            if (!AccountUtil.isLoggedIn()) {
                return@launch
            }
            val request = GetDictionaryRequest(null)
            request.timeMaster = Request.TimeMaster.LONG
            request.setParams("fold_device_list")
            val response = NetManagerKt.request(request)
            val json = response.result
            // Only a code of "0" is accepted. A null result, any other code or a missing data
            // object leaves the stored list and the fold state unchanged.
            if (json != null && "0" == json.optString("code")) {
                val data = json.optJSONObject("data")
                data?.let {
                    val dictionaryValue = it.optString("dictionaryValue")
                    YZJLog.debug("AppFoldServiceImpl", "fold_device_list:$dictionaryValue")
                    AppPrefs.setFoldDeviceList(dictionaryValue)
                    //重新加载fold机型设置
                    FoldUIConfigUtils.initFoldState(MelvenixApplication.getContext())
                }
            }
        }
    }

    override fun bindFoldView(activity: Activity?, view: View?) {
        NewWorkbenchBarUtil.applyWorkbenchBar(activity, view)
    }

    override fun finishActivity(activity: Activity?) {
        FoldUtils.doNotFinishHomeActivity(activity)
    }

    override fun isActivityFoldable(activity: Activity?): Boolean {
        return FoldUtils.isHoldHomeActivity(activity)
    }

    override fun init(context: Context?) {
        if (AppPackageNameUtils.isLbs(MelvenixApplication.getContext())) {
            FoldUIConfigUtils.inMagicWindow = false
            AppPrefs.setInMagicWindow(false)
            YZJLog.infoWithTag("AppFoldServiceImpl",
                "isInMagicWindow: false, isPad: false")
        }
        // Runs only while the flag is still null. After the isLbs branch has set it to false, or
        // after an earlier init call, this block is skipped.
        if (FoldUIConfigUtils.inMagicWindow == null) {
            //手动打开魔窗模式的配置
            when (MMkvUtil.getValue(context, "fold_switch_setting_key")) {
                "1" -> {
                    FoldUIConfigUtils.inMagicWindow = true
                }
                "0" -> {
                    FoldUIConfigUtils.inMagicWindow = false
                }
                else -> FoldUIConfigUtils.inMagicWindow = AppPrefs.isInMagicWindowOrDefault(true)
            }
        }
    }

    override fun isAFoldActivity(activity: Activity?): Boolean {
        return FoldJumpUtils.isAFoldActivity(activity)
    }

    override fun isRightChatFragment(): Boolean {
        // Returns false unless the home activity is held. Otherwise it asks that activity, cast to
        // FoldHomeMainActivity, whether the right chat fragment is active.
        if (FoldUtils.isHoldHomeActivity(FoldUtils.getHomeActivity())) {
            return (FoldUtils.getHomeActivity() as FoldHomeMainActivity)
                .isRightChatFragment()
        }
        return false
    }
}
