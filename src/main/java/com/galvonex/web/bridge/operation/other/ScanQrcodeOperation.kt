/*
 * Opens the QR code scanner for a web page and returns what it read. handle picks the scanner
 * setup from the bridge name and arguments and starts CameraFetureBizActivity with
 * REQUEST_SCAN_QRCODE; the result comes back through onActivityResult, which hands it to
 * handleScanResult. The mode fields set in handle decide how that result is read, so handle must
 * run before the result arrives. Results go back as a JSON array or, for scanOrcode, as {"data":
 * text}.
 */
package com.galvonex.web.bridge.operation.other

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.melvenix.android.util.ActivityIntentTools
import com.melvenix.android.util.StringUtils
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodeConstants
import com.galvonex.scan.CameraFetureBizActivity
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.bridge.operation.IAutoUnJsActResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * description:扫描二维码，扫描完成回调扫描的信息
 */
class ScanQrcodeOperation : BaseOperation(), IAutoUnJsActResult {
    /**
     * True for consecutive (multi) scanning, which returns a list instead of one string;
     * handleScanResult reads it.
     */
    private var isConsequent: Boolean = false
    /**
     * Passed to the scanner as intent_is_multi_intervalTime; 1000 unless the page sends
     * intervalTime.
     */
    private var intervalTime: Long = 1000
    /**
     * Passed as intent_is_multi_targetCount; 1 unless the page sends targetCount.
     */
    private var targetCount: Int = 1

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Unregisters this operation from the handler before any result is handled, for every
        // request code.
        webJSCallHandler.unregisterOperation(this)

        when (requestCode) {
            // Other request codes are ignored and get no callback; false is returned in every
            // case.
            RequestCodeConstants.REQUEST_SCAN_QRCODE -> handleScanResult(resultCode, data)
        }

        return false
    }

    /**
     * 针对扫码的返回结果进行处理，根据resultCode
     * 返回最终的结果
     */

    private fun handleScanResult(resultCode: Int, data: Intent?) {
        // Any non-OK result, such as a cancelled scan, replies FAILED.
        if (resultCode == Activity.RESULT_OK) {
            // 连续扫码返回是ArrayList，单个扫码返回是String
            if (isConsequent) {
                // A missing list replies FAILED; an empty list still succeeds as "[]", and two
                // codes give e.g. ["a","b"].
                val result = data?.getStringArrayListExtra("qrcode_list_data")
                if (result != null) {
                    val array = JSONArray()
                    result.forEach {
                        array.put(it)
                    }
                    webJSCallHandler.sendCallback(
                        model,
                        JSCallbackCode.SUCCESS,
                        dataText = array.toString()
                    )
                } else {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
                }

            } else {
                val result = data?.getStringExtra("qrcode_string_data")
                // Blank or missing text replies FAILED.
                if (!StringUtils.isBlank(result)) {
                    try {
                        // scanOrcode callers get an object through dataMap; other bridge names get
                        // a one-element array such as ["text"].
                        if ("scanOrcode".equals(
                                this.model.bridgeName,
                                ignoreCase = true
                            )
                        ) {
                            val jsonObject = JSONObject()
                            jsonObject.put("data", result)
                            webJSCallHandler.sendCallback(
                                this.model,
                                JSCallbackCode.SUCCESS,
                                dataMap = jsonObject
                            )
                        } else {
                            val jsonArray = JSONArray()
                            jsonArray.put(result)
                            webJSCallHandler.sendCallback(
                                this.model,
                                JSCallbackCode.SUCCESS,
                                dataText = jsonArray.toString()
                            )
                        }
                    } catch (e: JSONException) {
                        webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
                    }

                } else {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
                }
            }
        } else {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
        }
    }

    override fun handle() {
        // scanOrcode starts the scanner with a different from-type and no album or multi-scan
        // options, and leaves the mode fields untouched, so its result is read with isConsequent's
        // current value, false unless set before.
        if ("scanOrcode".equals(this.model.bridgeName, ignoreCase = true)) {
            val intentToScan = Bundle()
            intentToScan.putString(
                "intent_is_from_type_key",
                "is_from_lightap_parse"
            )
            ActivityIntentTools.startActivityForResultWithBundle(
                activity2,
                CameraFetureBizActivity::class.java,
                intentToScan,
                RequestCodeConstants.REQUEST_SCAN_QRCODE
            )
        } else {
            var args = this.model.args

            if (args != null) {
                // Each missing argument keeps its default: 1000, 1 and false.
                intervalTime = args.optLong("intervalTime", 1000)
                targetCount = args.optInt("targetCount", 1)
                isConsequent = args.optBoolean("consequent", false)
            }

            // Consecutive mode hides the album and passes the interval and target count; single
            // mode shows the album and sends neither.
            if (isConsequent) {
                val intent = Bundle()
                intent.putString(
                    "intent_is_from_type_key",
                    "is_from_lightapp"
                )
                intent.putBoolean("intent_is_show_album", false)
                intent.putBoolean("intent_is_multi_scan", true)
                intent.putLong("intent_is_multi_intervalTime", intervalTime)
                intent.putInt("intent_is_multi_targetCount", targetCount)
                ActivityIntentTools.startActivityForResultWithBundle(
                    activity2,
                    CameraFetureBizActivity::class.java,
                    intent,
                    RequestCodeConstants.REQUEST_SCAN_QRCODE
                )
            } else {
                val intent = Bundle()
                intent.putString(
                    "intent_is_from_type_key",
                    "is_from_lightapp"
                )
                intent.putBoolean("intent_is_show_album", true)

                ActivityIntentTools.startActivityForResultWithBundle(
                    activity2,
                    CameraFetureBizActivity::class.java,
                    intent,
                    RequestCodeConstants.REQUEST_SCAN_QRCODE
                )
            }
        }
    }
}
