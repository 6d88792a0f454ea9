/*
 * Stops Bluetooth discovery through BluetoothLEModel for a web bridge call. The JS caller gets
 * SUCCESS with the model's JSON result, or FAILED if the model reports an error.
 */
package com.galvonex.web.bridge.operation.bluetooth

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

class MtpStopBluetoothDevicesDiscoveryOperation : BaseOperation() {
    override fun handle() {
        BluetoothLEModel.getInstance()
            .stopBluetoothDiscovery(activity, object : IBluetoothBaseCallback {
                override fun onSuccess(jsonObject: JSONObject) {
                    webJSCallHandler.sendCallback(model,
                        JSCallbackCode.SUCCESS,
                        dataMap = jsonObject)
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    // The model's error code and message are discarded here, even though the start
                    // operation forwards its message.
                    webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
                }
            })
    }
}
