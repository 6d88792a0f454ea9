/*
 * Copies the JSON args of a performance-monitor bridge call into a map and hands it to an
 * IPerformMonitor handler, then answers SUCCESS whenever args are present. The map keeps the JSON
 * key order and drops null and JSONObject.NULL values. It also removes an empty app_id, replaces
 * qing_app_name with its Base64-decoded UTF-8 text or removes it, and overwrites tti_time with its
 * string form when that is not empty.
 */
package com.galvonex.web.bridge.operation.other

import android.text.TextUtils
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IPerformMonitor
import com.galvonex.common.util.EncodeUtils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject
import java.nio.charset.Charset

/**
 * 小程序-原生交互
 */
class MtpPerformanceMonitorOperation : BaseOperation() {

    override fun handle() {
        val dataMap = model.args
        if (dataMap == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        // Copying through a LinkedHashMap keeps the keys in the order the JSONObject iterates
        // them.
        val tempMap = LinkedHashMap<String, Any?>()
        val keys = dataMap.keys()
        for (key in keys) {
            tempMap[key] = dataMap.opt(key)
        }
        val monitorMap = tempMap.filterTo(LinkedHashMap()) {
            it.value != null && it.value != JSONObject.NULL
        }
        //app_id是空字符串时不上传
        if (TextUtils.isEmpty(dataMap.optString("app_id"))) {
            monitorMap.remove("app_id")
        }
        //qing_app_name进行base64解码
        val qingAppName = dataMap.optString("qing_app_name")
        var appName = ""
        try {
            // Any decode failure is swallowed, which leaves appName empty so the key is removed
            // below.
            val decodeData = EncodeUtils.base64Decode(qingAppName)
            val charset = Charset.forName("UTF-8")
            appName = String(decodeData, charset)
        } catch (e: Exception) {
        }

        if (TextUtils.isEmpty(appName)) {
            monitorMap.remove("qing_app_name")
        } else {
            monitorMap["qing_app_name"] = appName
        }

        val pageUrl = dataMap.optString("page_url")
        val ttiTime = dataMap.optString("tti_time")
        if (!TextUtils.isEmpty(ttiTime)) {
            monitorMap["tti_time"] = ttiTime
        }
        val handler = findHandlerOfType(IPerformMonitor::class.java)
        // page_url is passed as its own argument but also stays in the map; with no handler found,
        // the report is skipped and SUCCESS is still sent.
        handler?.reportPerformance(monitorMap, pageUrl, webJSCallHandler.webContext.viewModel.appId4)
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
    }
}
