/*
 * Decrypts the page's "data" argument with the shared DES key and sends it back as {"data":
 * plaintext}; missing, empty or undecryptable input ends in a FAILED callback.
 */
package com.galvonex.web.bridge.operation.other

import android.text.TextUtils
import com.oppo.im.encrypt.EncryptDESUtil
import com.oppo.im.encrypt.EncryptTools
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

class RequestDecryptOperation : BaseOperation() {

    override fun handle() {
        // A null args object becomes an empty one, so getString then throws and decryptData
        // returns null.
        val model = decryptData(model.args ?: JSONObject())
        if (model == null) {
            YZJLog.info("WorkBenchFragment#RequestEncrytp encryptData is null")
            webJSCallHandler.sendCallback(this.model, JSCallbackCode.FAILED)
            return
        }
        webJSCallHandler.sendCallbackBridge(
            this.model,
            JSCallbackCode.SUCCESS,
            dataMap = model
        )
    }

    private fun decryptData(params: JSONObject): JSONObject? {
        return try {
            var data = params.getString("data")
            if (TextUtils.isEmpty(data)) {
                return null
            }
            // Turns every "::" back into "+" before decrypting, e.g. "ab::cd" becomes "ab+cd".
            data = data.replace("::", "+")
            val decryptData = EncryptDESUtil.decryptDES(
                data,
                EncryptTools.ENCRYPT_CODE
            )
            JSONObject().apply { put("data", decryptData) }
        } catch (e: Exception) {
            null
        }
    }
}
