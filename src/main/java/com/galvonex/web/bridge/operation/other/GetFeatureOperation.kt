/*
 * Answers a web page's query about which client features are enabled. It reads a "features" array
 * from the call's arguments and builds one result object: each recognized name gets a 1/0 flag,
 * and "upm" gets a permission JSON. The result is sent back in a single success callback. Flags
 * come from team preferences or from the map returned by ChannelMTpConfigUtil.getFeatureFlags().
 */
package com.galvonex.web.bridge.operation.other

import com.melvenix.android.data.prefs.TeamPrefs
import com.melvenix.android.flutter.util.ChannelMTpConfigUtil
import com.galvonex.upm.UPMPermUtil
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

import org.json.JSONObject

class GetFeatureOperation : BaseOperation() {

    /**
     * These strings are both the names accepted in the request array and the keys written to the
     * result.
     */
    private val filePreviewFeature = "filePreview"
    private val audioFeature = "audio"
    private val videoFeature = "video"
    private val liveFeature = "live"
    private val extFeature = "ext"
    private val microblogFeature = "microblog"
    private val upmFeature = "upm"


    override fun handle() {
        val args = model.args
        // A missing args object is a parameter error, but args without a "features" array still
        // succeeds with an empty result.
        if (args == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        val successArgs = JSONObject()
        val features = args.optJSONArray("features")
        if (features != null) {
            val count = features.length()
            // Unrecognized names are skipped with no entry, and a name repeated in the array just
            // rewrites the same key.
            for (i in 0 until count) {
                val featureName = features.optString(i)
                when (featureName) {
                    filePreviewFeature -> {
                        successArgs.put(filePreviewFeature, if (TeamPrefs.isFilePreview()) 1 else 0)
                    }
                    audioFeature -> {
                        // Audio is read from the "voice" flag and live from "meeting"; a missing
                        // or non-Boolean flag counts as off (0).
                        successArgs.put(
                            audioFeature,
                            if (ChannelMTpConfigUtil.getFeatureFlags()["voice"] as? Boolean == true) 1 else 0)
                    }
                    videoFeature -> {
                        successArgs.put(
                            videoFeature,
                            if (ChannelMTpConfigUtil.getFeatureFlags()[videoFeature] as? Boolean == true) 1 else 0
                        )
                    }
                    // "ext" and "microblog" always report 0 whatever the configuration.
                    extFeature -> {
                        successArgs.put(extFeature, 0)
                    }
                    liveFeature -> {
                        successArgs.put(
                            liveFeature,
                            if (ChannelMTpConfigUtil.getFeatureFlags()["meeting"] as? Boolean == true) 1 else 0
                        )
                    }
                    microblogFeature -> {
                        // 同时返回权限信息
                        successArgs.put(microblogFeature, 0)
                        // Asking for "microblog" also fills the "upm" key, so ["microblog"] yields
                        // {"microblog":0,"upm":<perms>}.
                        successArgs.put(upmFeature, UPMPermUtil.getPermsJson())
                    }
                    upmFeature -> {
                        successArgs.put(upmFeature, UPMPermUtil.getPermsJson())
                    }
                }
            }
        }
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = successArgs)
    }
}
