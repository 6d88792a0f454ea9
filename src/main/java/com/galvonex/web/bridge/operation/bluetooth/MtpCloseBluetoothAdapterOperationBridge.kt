/*
 * Closes the Bluetooth adapter through BluetoothLEModel for a web bridge call and relays the
 * outcome to the JS caller. On success the model's JSON result is sent as data with SUCCESS, while
 * any error becomes a bare FAILED.
 */
package com.galvonex.web.bridge.operation.bluetooth

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

class MtpCloseBluetoothAdapterOperationBridge : BaseOperation() {
    override fun handle() {
        BluetoothLEModel.getInstance()
            .closeBluetoothAdapter(activity, object : IBluetoothBaseCallback {
                override fun onSuccess(jsonObject: JSONObject) {
                    webJSCallHandler.sendCallback(model,
                        JSCallbackCode.SUCCESS,
                        dataMap = jsonObject)
                }

                // The error code and message are dropped, so the JS side sees only FAILED.
                override fun onError(errorCode: Int, errorMsg: String) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
                }
            })
    }
}
