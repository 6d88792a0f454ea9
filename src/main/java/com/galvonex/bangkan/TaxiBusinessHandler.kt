/*
 * Opens and closes a taxi light-app page for the observing service, and keeps the app id it last
 * opened in openedAppId so that a later close finishes only a page showing that same app. Opening
 * first checks whether the current WebActivity already shows the target app and, if so, reports
 * success without starting it again; otherwise it hands a scheme URL to SchemeUtil. Closing
 * compares the app id held by the web container fragment's ViewModel with openedAppId and finishes
 * the Activity on a match. Both paths record their outcome through SensorsManager.Bangkan and turn
 * any exception into false.
 */
package com.galvonex.bangkan

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.melvenix.android.util.SchemeUtil
import com.dornemex.eas.eclite.model.Me
import com.ocrm.im.R
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.module.WebFragmentViewModel
import com.galvonex.web.ui.WebActivity

/**
 * 网约车业务层
 */
class TaxiBusinessHandler private constructor() {

    companion object {
        /**
         * Volatile, so that a thread reading outside the synchronized block sees a fully published
         * instance.
         */
        @Volatile
        private var instance: TaxiBusinessHandler? = null

        fun getInstance(): TaxiBusinessHandler {
            // Double-checked locking: the unlocked read avoids taking the lock once the instance
            // exists, and the second read inside the lock stops two racing threads from creating
            // two instances.
            return instance ?: synchronized(this) {
                instance ?: TaxiBusinessHandler().also { instance = it }
            }
        }
    }


    // 记录 openTaxi 拉起的网约车 appId
    @Volatile
    private var openedAppId: String? = null

    /**
     * 拉起网约车小程序页面
     */
    fun openTaxi(context: Activity, orderId: String?, appId: String?, extras: Bundle?): Boolean {
        YZJLog.debug("TaxiBusinessHandler", "openTaxi - orderId: $orderId, appId: $appId, extras: $extras")
        return try {

            // 快速验证：如果 Context 是 WebActivity，检查是否已经在网约车界面
            if (!appId.isNullOrEmpty() && context is WebActivity && !context.isDestroyed) {
                try {
                    // 通过 ViewModel 获取当前的 appId
                    val viewModel = ViewModelProvider(context).get(WebFragmentViewModel::class.java)
                    val currentAppId = viewModel.appId4

                    YZJLog.debug("TaxiBusinessHandler", "openTaxi: 当前 Activity 是 WebActivity，currentAppId: $currentAppId, 目标 appId: $appId")

                    // Only an exact string match skips the launch; a null appId4 never matches,
                    // because appId was checked to be non-empty above.
                    if (currentAppId == appId) {
                        // 快速验证：当前已经在网约车界面，直接返回成功
                        YZJLog.debug("TaxiBusinessHandler", "openTaxi: 当前已经在网约车界面（appId=$appId），直接返回 true，不重复拉起")
                        // Recorded even though openTaxi did not start the page, so that a later
                        // closeTaxi can still finish it.
                        openedAppId = appId
                        // 快速验证成功也要埋点
                        val trackId = orderId ?: BangkanManager.getInstance().getCurrentTaskKey() ?: ""
                        SensorsManager.Bangkan.trackBangkanResult(
                            trackId,
                            "帮看打开应用",
                            "成功"
                        )
                        return true
                    }
                } catch (e: Exception) {
                    // A failure to read the ViewModel is not fatal; execution falls through to the
                    // normal launch.
                    YZJLog.warnWithThrowable("TaxiBusinessHandler", "openTaxi: 获取当前 appId 失败: ${e.message}，继续执行拉起逻辑", e)
                    // 如果获取 appId 失败，继续执行原有的拉起逻辑
                }
            }
            
            // 执行拉起逻辑（使用cloudhub://scheme方式）
            YZJLog.debug("TaxiBusinessHandler", "openTaxi: Using appId: $appId, orderId: $orderId")
            // The app id and order id are URL-encoded, while the account value from Me is inserted
            // as it stands.
            val openSchemeUrl = "gardavex://lightapp?appid=${Uri.encode(appId)}&urlparam=orderId=${Uri.encode(orderId)}&account=${Me.get().jobNo}"
            val result = try {
                SchemeUtil.handleScheme(context, openSchemeUrl, null)
                // Recorded only after handleScheme returns without throwing; if it throws,
                // openedAppId keeps its earlier value.
                openedAppId = appId
                true
            } catch (e: Exception) {
                YZJLog.errorWithThrowable("TaxiBusinessHandler", "openTaxi: parseSchemeUri failed: ${e.message}", e)
                false
            }
            
            // 埋点：打开应用结果
            val trackId = orderId ?: BangkanManager.getInstance().getCurrentTaskKey() ?: ""
            SensorsManager.Bangkan.trackBangkanResult(
                trackId,
                "帮看打开应用",
                if (result) "成功" else "失败"
            )
            
            // true means the scheme was handed off without an exception, not that the page is
            // confirmed to be visible.
            result
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("TaxiBusinessHandler", "openTaxi error: ${e.message}", e)
            false
        }
    }
    
    /**
     * 关闭在 openTaxi 中拉起的网约车页面
     */
    fun closeTaxi(context: Context?, orderId: String?, extras: Bundle?): Boolean {
        YZJLog.debug("TaxiBusinessHandler", "closeTaxi - orderId: $orderId, extras: $extras")
        return try {

            // 当前状态仅用于日志打印
            val managerStatus = BangkanManager.getInstance().getStatus()
            val currentTaskKey = BangkanManager.getInstance().getCurrentTaskKey()
            YZJLog.debug("TaxiBusinessHandler", "closeTaxi - currentStatus: $managerStatus, currentTaskKey: $currentTaskKey")
            
            // 关闭逻辑不判断 orderId 是否匹配
                YZJLog.debug("TaxiBusinessHandler", "closeTaxi: Started by bangkan service, executing close logic")
                
                // The context argument plays no part in closing; the foreground Activity is looked
                // up here instead.
                val activity = YzjFoundationEnv.getCurrentActivity()
                val closed = if (activity != null) {
                        try {
                            // All of these must hold: a live WebActivity, a previously opened app
                            // id, and a fragment in R.id.web_container_layout whose ViewModel
                            // appId4 equals that id. A missing fragment makes the left side null,
                            // which never equals a non-null openedAppId.
                            if (activity is WebActivity && !activity.isDestroyed && openedAppId != null &&
                                activity.supportFragmentManager.findFragmentById(R.id.web_container_layout)
                                    ?.let { ViewModelProvider(it).get(WebFragmentViewModel::class.java).appId4 } == openedAppId) {
                                // Finishing the whole Activity is how the page gets closed.
                                activity.finish()
                                true
                            } else {
                                false
                            }
                        } catch (e: Exception) {
                            YZJLog.errorWithThrowable("TaxiBusinessHandler", "closeTaxi: finish activity failed: ${e.message}", e)
                            false
                        }
                    } else {
                        false
                    }
                
                // 埋点：关闭应用结果
                val trackId = orderId ?: BangkanManager.getInstance().getCurrentTaskKey() ?: ""
                SensorsManager.Bangkan.trackBangkanResult(
                    trackId,
                    "帮看关闭应用",
                    if (closed) "成功" else "失败"
                )
                
                // false covers no foreground Activity, a different page and a failed finish alike.
                closed
        } catch (e: Exception) {
            // Catches anything from the BangkanManager lookups or the tracking calls, so the
            // caller always gets a Boolean.
            YZJLog.errorWithThrowable("TaxiBusinessHandler", "closeTaxi error: ${e.message}", e)
            false
        }
    }
}
