/*
 * Answers the JS caller at once with the two team watermark texts and the light-app watermark
 * switch. After the base dispose, it marks the response finished and successful, fills one JSON
 * object and sends it within the same call.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation

import android.app.Activity
import com.melvenix.android.data.prefs.TeamPrefs
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse
import com.galvonex.config.FeatureConfigsManager
import org.json.JSONObject

/**
 * 获取水印文本及轻应用水印开关
 */
class GetWaterMarkTextOperation(activity: Activity?, vararg args: Any?) : BaseJsMiddleOperation(activity, *args) {
    @Throws(Exception::class)
    override fun dispose(req: BaseJsRequest, resp: BaseJsResponse) {
        super.dispose(req, resp)

        resp.isFinished = true
        resp.setSuccess(true)
        val jsonObject = JSONObject()
        jsonObject.put("firstWatermark", TeamPrefs.getFirstWatermark())
        jsonObject.put("secondWatermark", TeamPrefs.getSecondWatermark())
        // Reads false when the feature config holds no value for this key.
        jsonObject.put("lightAppWaterMarkEnable", FeatureConfigsManager.getInstance().getBoolean("lightAppWaterMarkEnable", false))
        resp.setData(jsonObject)
        resp.sendResult()
    }

    companion object
}
