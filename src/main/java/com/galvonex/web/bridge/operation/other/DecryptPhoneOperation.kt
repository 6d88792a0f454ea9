/*
 * Decrypts a cipher phone number from the page through SecretDataManager and returns the plain
 * number. handle checks for an argument object and a non-empty "cipherNum", answering PARAMS_ERROR
 * otherwise. It then starts decryption on the UI thread, and the decryption callback replies
 * SUCCESS with "plainNum".
 */
package com.galvonex.web.bridge.operation.other

import android.text.TextUtils
import com.galvonex.oppobiz.secret.SecretDataManager
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONException
import org.json.JSONObject

class DecryptPhoneOperation : BaseOperation() {
    override fun handle() {
        val params = model.args
        if (null == params) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        val cipherNum = params.optString("cipherNum")
        // optString gives an empty string for a missing key, so an absent cipherNum and an empty
        // one are both rejected.
        if (TextUtils.isEmpty(cipherNum)) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        activity2.runOnUiThread { decryptPhone(cipherNum, this) }
    }

    companion object {
        private fun decryptPhone(cipherNum: String, operation: DecryptPhoneOperation) {
            SecretDataManager.getInstance()
                .decrypt(cipherNum) { plainNum -> replyDecryptedPhone(operation, plainNum) }
        }

        private fun replyDecryptedPhone(operation: DecryptPhoneOperation, plainNum: String?) {
            val params = JSONObject()
            try {
                // org.json put with a null value removes the key, so a null plainNum still answers
                // SUCCESS, but with an empty object.
                params.put("plainNum", plainNum)
            } catch (_: JSONException) {
            }
            operation.webJSCallHandler.sendCallback(
                operation.model,
                JSCallbackCode.SUCCESS,
                dataMap = params
            )
        }
    }
}
