/*
 * Asks BluetoothLEModel for the Bluetooth devices and passes its JSON result to the JS caller with
 * SUCCESS, while errors are reported as FAILED.
 */
package com.galvonex.web.bridge.operation.bluetooth

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

class MtpGetBluetoothDevicesOperation : BaseOperation() {
    override fun handle() {
        BluetoothLEModel.getInstance()
            .getBluetoothDevices(activity, object : IBluetoothBaseCallback {
                override fun onSuccess(jsonObject: JSONObject) {
                    webJSCallHandler.sendCallback(model,
                        JSCallbackCode.SUCCESS,
                        dataMap = jsonObject)
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    // errorCode and errorMsg are not forwarded here, unlike the search operation,
                    // which passes the message on.
                    webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
                }
            })
    }
}
