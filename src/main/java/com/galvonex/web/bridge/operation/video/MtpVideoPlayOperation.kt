/*
 * Handles a web bridge request that plays a locally stored video. handle resolves the localId
 * argument to a file for the app id and stores its path in playPath, then posts a UI thread task
 * that opens the player screen with that path.
 */
package com.galvonex.web.bridge.operation.video

import android.text.TextUtils
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.util.AndroidUtils
import com.ocrm.im.R
import com.galvonex.camera.ui.activity.CompleteVideoActivity
import com.galvonex.utils.CommonFileUtils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import java.io.File

class MtpVideoPlayOperation : BaseOperation() {

    override fun handle() {
        val args = model.args
        if (args == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        val localId: String = args.optString("localId", "")
        // An empty appId falls back to lightAppId; both may still be empty.
        var appId: String = args.optString("appId", "")
        if (TextUtils.isEmpty(appId)) {
            appId = args.optString("lightAppId", "")
        }
        if (!TextUtils.isEmpty(localId)) {
            val findLocalFile: File = CommonFileUtils.findLocalFile(MelvenixApplication.getContext(), localId, appId)
            // A localId with no existing file gets NO_RESOURCE and a localized message, and no
            // player is opened.
            if (!findLocalFile.exists()) {
                val format: String = AndroidUtils.getStringRes(R.string.local_file_not_exist)
                webJSCallHandler.sendCallback(model, JSCallbackCode.NO_RESOURCE, format)
                return
            }
            if (findLocalFile.exists()) {
                playPath = findLocalFile.absolutePath
            }
            activity2.runOnUiThread(object :
                Runnable {
                override fun run() {
                    startPlayActivity(this@MtpVideoPlayOperation)
                }

            })
            // SUCCESS is sent as soon as the launch is posted, before the player has necessarily
            // opened.
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
        } else {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
        }
    }

    /**
     * Null until handle finds the file. It must be set before the task is posted, because
     * startPlayActivity reads it later.
     */
    private var playPath: String? = null

    companion object {
        private fun startPlayActivity(
            operation: MtpVideoPlayOperation
        ) {
            CompleteVideoActivity.startWithPlayFromJSBridge(
                operation.activity2,
                operation.playPath,
                1
            )
        }
    }
}
