/*
 * Starts an NFC listening session for the mtp.startNfcListen bridge call and streams its events
 * back to JS. handle rejects a finishing activity and any other bridge name. It then builds a
 * capture whose listener turns each tag read into a SUCCESS ndef event and each error into a
 * FAILED event, and hands the capture to NfcListenSessionManager. A started event follows only
 * when the manager accepts the session.
 */
package com.galvonex.web.bridge.operation.other

import android.nfc.Tag
import com.melvenix.android.nfc.NfcNdefTextCapture
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.manager.NfcListenSessionManager
import org.json.JSONObject

class MtpNfcListenOperation : BaseOperation() {
    override fun handle() {
        if (activity.isFinishing) {
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.FAILED,
                message = "activity finishing",
            )
            return
        }
        // Any bridge name other than mtp.startNfcListen is answered with NOT_SUPPORTED, and no
        // session starts.
        val isListenCall = model.bridgeName == "mtp.startNfcListen"
        if (!isListenCall) {
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.NOT_SUPPORTED,
            )
            return
        }

        val capture = NfcNdefTextCapture(
            object : NfcNdefTextCapture.Listener {
                override fun onTextCaptured(rawText: String, tag: Tag) {
                    // Every tag read and error is answered on the same callback id. If building
                    // the payload fails, a FAILED carrying the exception message is sent instead.
                    try {
                        val json = JSONObject().apply {
                            put("event", "ndef")
                            put("rawText", rawText)
                        }
                        webJSCallHandler.sendCallback(
                            model,
                            JSCallbackCode.SUCCESS,
                            dataMap = json,
                        )
                    } catch (e: Exception) {
                        webJSCallHandler.sendCallback(
                            model,
                            JSCallbackCode.FAILED,
                            message = e.message ?: "callback error",
                        )
                    }
                }

                // A null tag is reported as start_failed; with a tag it is ndef_failed plus the
                // tag id in hex. In both cases the reason goes out as the message.
                override fun onError(reason: String, tag: Tag?) {
                    try {
                        val json = JSONObject().apply {
                            if (tag == null) {
                                put("event", "start_failed")
                            } else {
                                put("event", "ndef_failed")
                                put("tagIdHex", NfcNdefTextCapture.tagIdHex(tag))
                            }
                        }
                        webJSCallHandler.sendCallback(
                            model,
                            JSCallbackCode.FAILED,
                            message = reason,
                            dataMap = json,
                        )
                    } catch (e: Exception) {
                        // If building the event JSON throws, the same reason is still sent, only
                        // without data.
                        webJSCallHandler.sendCallback(
                            model,
                            JSCallbackCode.FAILED,
                            message = reason,
                        )
                    }
                }
            })

        // When the manager refuses the session, handle sends no callback itself.
        val ok = NfcListenSessionManager.startListening(activity, capture)
        if (!ok) {
            return
        }

        // The started event goes out on the same model as later tag events, so JS sees several
        // callbacks for one call.
        val json = JSONObject().put("event", "started")
        webJSCallHandler.sendCallback(
            model,
            JSCallbackCode.SUCCESS,
            dataMap = json,
        )
    }
}
