/*
 * Starts a Bluetooth device search for a web bridge call, using options read from the call's args.
 * The model's outcome is relayed to JS: its JSON result on success, or its error message on
 * failure.
 */
package com.galvonex.web.bridge.operation.bluetooth

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

class MtpStartSearchBluetoothOperation : BaseOperation() {
    override fun handle() {
        val args = model.args
        // A missing args object or missing keys default to no duplicates and an interval of 0, so
        // a call with no arguments still starts a search.
        val allowDuplicatesKey = args?.optBoolean("allowDuplicatesKey", false) ?: false
        val interval = args?.optInt("interval", 0) ?: 0
        BluetoothLEModel.getInstance()
            .startBluetoothDiscovery(activity,
                null,
                allowDuplicatesKey,
                interval,
                object : IBluetoothBaseCallback {
                    override fun onSuccess(jsonObject: JSONObject) {
                        webJSCallHandler.sendCallback(model,
                            JSCallbackCode.SUCCESS,
                            dataMap = jsonObject)
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        // The error code is dropped, and only the message reaches the JS caller.
                        webJSCallHandler.sendCallback(model,
                            JSCallbackCode.FAILED,
                            message = errorMsg)
                    }
                })
    }
}
