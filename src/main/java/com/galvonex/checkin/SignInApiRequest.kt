/*
 * Sends one quick sign-in request and maps its outcome to a SignInApiResult. The request carries
 * the current user's job number, the device id and the default language. Alarm or geofence
 * triggers add a fast type and geofence data, and coordinates are added when a location is given.
 * The request then goes through executeSync, and only a successful, non-empty body is parsed by
 * the manager. An unsuccessful response, an empty body or any thrown Exception all become the same
 * FAILURE result.
 */
package com.galvonex.checkin

import android.content.Context
import android.text.TextUtils
import com.dornemex.eas.eclite.model.Me
import com.galvonex.checkin.domain.KDLocation
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManager
import com.galvonex.request.SignInQuickRequest
import com.galvonex.utils.DeviceIDManager
import java.util.Locale

/**
 * 调用极速打卡 API，封装网络请求与结果解析。
 */
internal suspend fun requestSignInApi(
    isFromAlarm: Boolean,
    isFromGeofence: Boolean,
    pointId: String,
    manager: SignInTimeRangeManager,
    context: Context,
    location: KDLocation?
): SignInTimeRangeManager.SignInApiResult {
    YZJLog.debug(SignInTimeRangeManager.getTag(), "requestSignInApi: 开始请求签到API - isFromAlarm=$isFromAlarm, isFromGeofence=$isFromGeofence, pointId=$pointId")

    return try {
        val signInQuickRequest = SignInQuickRequest()
        val personId = Me.get().jobNo
        signInQuickRequest.userCode = personId

        signInQuickRequest.deviceId = DeviceIDManager.getInstance().fetchDeviceId()
        // Only the language code of the default locale is sent, e.g. "zh" for a zh-CN locale, not
        // the full tag.
        val locale = Locale.getDefault().language
        signInQuickRequest.locale = locale

        // 只有从定时提醒或地理围栏进入时才设置fastType=1
        if (isFromAlarm || isFromGeofence) {
            signInQuickRequest.fastType = 1
            // Alarm and geofence triggers both reach setGeofenceLocationForRequest, which also
            // gets isFromGeofence and pointId. When both flags are false, fastType is not set and
            // this call is skipped.
            manager.setGeofenceLocationForRequest(signInQuickRequest, context, isFromGeofence, pointId, location)
        }

        // Longitude goes to coordinateX and latitude to coordinateY. These lines run after the
        // geofence step, so they overwrite any coordinates that step may have written.
        location?.let {
            signInQuickRequest.coordinateX = it.longitude
            signInQuickRequest.coordinateY = it.latitude
            YZJLog.debug(SignInTimeRangeManager.getTag(), "requestSignInApi: 设置位置信息，当前位置纬度=${it.latitude}, 当前位置经度=${it.longitude},地址=${it.address}")
        } ?: run {
            YZJLog.debug(SignInTimeRangeManager.getTag(), "requestSignInApi: 无位置信息")
        }

        val response = NetManager.getInstance().executeSync(signInQuickRequest)
        YZJLog.debug(SignInTimeRangeManager.getTag(), "requestSignInApi: API响应 isSuccess=${response.isSuccess()}")

        if (response.isSuccess) {
            val result = response.result
            YZJLog.debug(SignInTimeRangeManager.getTag(), "requestSignInApi: API返回结果=$result")

            // TextUtils.isEmpty is true for both null and "", so the !! below is reached only with
            // non-empty text.
            if (!TextUtils.isEmpty(result)) {
                val apiResult = manager.parseSignInApiResponse(result!!)
                YZJLog.debug(SignInTimeRangeManager.getTag(), "requestSignInApi: 解析结果=$apiResult")
                apiResult
            } else {
                YZJLog.error(SignInTimeRangeManager.getTag(), "requestSignInApi: 返回结果为空")
                SignInTimeRangeManager.SignInApiResult(SignInTimeRangeManager.SignInApiResult.ResultType.FAILURE)
            }
        } else {
            YZJLog.error(SignInTimeRangeManager.getTag(), "requestSignInApi: API请求失败")
            SignInTimeRangeManager.SignInApiResult(SignInTimeRangeManager.SignInApiResult.ResultType.FAILURE)
        }
    } catch (e: Exception) {
        // Only the exception's toString is logged, with no stack trace. The FAILURE returned here
        // is identical to the one for a failed response.
        YZJLog.error(SignInTimeRangeManager.getTag(), "requestSignInApi: 请求签到API时发生异常:$e")

        SignInTimeRangeManager.SignInApiResult(SignInTimeRangeManager.SignInApiResult.ResultType.FAILURE)
    }
}
