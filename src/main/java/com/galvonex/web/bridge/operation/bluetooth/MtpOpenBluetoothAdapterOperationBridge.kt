/*
 * Turns on Bluetooth for a web bridge call in two stages. handle first asks BluetoothLEModel to
 * open the adapter. On success it checks BLUETOOTH_CONNECT and, if that is granted, launches the
 * system screen that asks to enable Bluetooth. The answer comes back through onActivityResult,
 * which unregisters this operation from the handler, maps OK to SUCCESS and maps cancel to
 * NO_PERMISSION.
 */
package com.galvonex.web.bridge.operation.bluetooth

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodeConstants
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.bridge.operation.IAutoUnJsActResult
import org.json.JSONObject

class MtpOpenBluetoothAdapterOperationBridge : BaseOperation(), IAutoUnJsActResult {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // The operation is unregistered before the codes are checked, so it is removed even when
        // the request code is not the Bluetooth one. Any other request or result code sends no
        // callback at all.
        webJSCallHandler.unregisterOperation(this)
        when (requestCode) {
            RequestCodeConstants.REQUEST_ENABLE_BLUETOOTH -> when (resultCode) {
                Activity.RESULT_OK -> {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
                }
                Activity.RESULT_CANCELED -> {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.NO_PERMISSION)
                }
            }
        }
        return false
    }

    override fun handle() {
        BluetoothLEModel.getInstance().openBluetoothAdapter(activity, object : IBluetoothBaseCallback {
            override fun onSuccess(jsonObject: JSONObject) {
                // Without BLUETOOTH_CONNECT the enable screen is not launched and the caller gets
                // NO_PERMISSION. The model's JSON result is never forwarded on either path.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.NO_PERMISSION)
                    return
                }
                val enableIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                activity.startActivityForResult(enableIntent, RequestCodeConstants.REQUEST_ENABLE_BLUETOOTH)
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                // Unlike the success path, the model's error message is passed through to the JS
                // caller.
                webJSCallHandler.sendCallback(model,
                    JSCallbackCode.FAILED,
                    message = errorMsg)
            }
        })
    }

}
