/*
 * Builds the JSON body for a quick sign-in call and hands the server's reply back as raw text.
 * Callers fill the public fields before sending. getPureJSON always writes userCode, locale,
 * deviceId and fastType, adds a location-permission flag when an activity is current, and includes
 * coordinates only when they are non-zero. getHeaders adds the app key and signature header.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.alnedex.im.permission.PermissionUtils
import com.galvonex.PermissionUtil.PermissionGroup
import com.galvonex.config.EnvConfig
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.utils.TTPermissionUtils
import org.json.JSONObject

class SignInQuickRequest : PureJSONRequest<String>(
    UrlUtils.getDefaultServerUrl("/mtp-open-service/sign-in/quick"),
    null
) {
    /**
     * 用户编码
     */
    var userCode = ""

    /**
     * 语言
     */
    var locale = ""

    /**
     * 设备唯一标识id
     */
    var deviceId: String = ""

    /**
     * 打卡方式
     */
    var fastType: Int = 0

    /**
     * 现在的经度
     */
    var coordinateX: Number = 0.0

    /**
     * 现在的纬度
     */
    var coordinateY: Number = 0.0

    /**
     * 当前打卡点的经度
     */
    var locLongitude: Number = 0.0


    /**
     * 当前打卡点的纬度
     */
    var locLatitude: Number = 0.0


    override fun getHeaders(): MutableMap<String, String>? {
        return super.getHeaders()!!.apply {
            put("appkey", "eHVudG9uZw")
            //使用header2签名算法。
            put("signature", EnvConfig.getHeaderSignature2())
        }
    }

    override fun getParams(): MutableMap<String, String>? {
        return super.getParams()
    }

    override fun getPureJSON(): String {
        val jsonObject = JSONObject()

          jsonObject.put("userCode", userCode)
          jsonObject.put("locale", locale)
          jsonObject.put("deviceId", deviceId)
          jsonObject.put("fastType", fastType)


        // With no current activity the isPermissionDenied key is left out entirely rather than set
        // to false.
        val activity = YzjFoundationEnv.getCurrentActivity()
        activity?.let {
            val isLocationEnable = PermissionUtils.getInstance().isLocationEnabled(it)
            val isGrantedForLoc = TTPermissionUtils
                .hasPermissionGroup(it, PermissionGroup.locationPermissions)
            // This is true when location services are off or the location permission group is not
            // granted. For example, services on but permission refused gives true.
            jsonObject.put("isPermissionDenied", !isLocationEnable || !isGrantedForLoc)
        }

        // A coordinate equal to 0.0 is treated as unset and its key is omitted, so the body cannot
        // carry a real zero coordinate.
        if (coordinateX != 0.0)
          jsonObject.put("coordinateX", coordinateX)
        if (coordinateY != 0.0)
          jsonObject.put("coordinateY", coordinateY)


        if (locLongitude != 0.0)
            jsonObject.put("locLongitude", locLongitude)


        if (locLatitude != 0.0)
            jsonObject.put("locLatitude", locLatitude)
        return jsonObject.toString()
    }

    /**
     * Returns the response text unchanged, including null.
     */
    override fun parse(json: String?): String? {
        return json
    }
}
