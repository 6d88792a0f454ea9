/*
 * Turns a one-shot location request into a suspend call that returns a KDLocation, or null on any
 * failure. It prefers the service from RouterManager.FuncGoogleMap and falls back to the one from
 * LocationRouterManager, which takes the AMap path; if neither exists it resumes with null at
 * once. Both paths pass a YZJLocationListener whose failure and converted callbacks resume the
 * coroutine. A local resumed flag, shared by the callbacks and the catch blocks, lets only the
 * first outcome through, since resuming a continuation twice throws.
 */
package com.galvonex.checkin.auto

import com.amap.api.location.AMapLocationClient
import com.alnedex.im.router.RouterManager
import com.alnedex.im.router.location.LocationRouterManager
import com.galvonex.checkin.domain.KDLocation
import com.galvonex.checkin.utils.YZJLocationListener
import com.galvonex.location.LocationErrorType
import com.galvonex.location.LocationType
import com.galvonex.logsdk.YZJLog
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Log tag used by every log call in this function.
 */
private const val TAG = "SignInTimeRangeManager#AlarmWakeUpTestActivity"

/**
 * 获取位置信息（同步方式）
 *
 * @return 位置信息，失败时返回null
 */
internal suspend fun getLocationInfoSyncOnce(activity: AlarmWakeUpTestActivity): KDLocation? = suspendCancellableCoroutine { continuation ->
    var resumed = false
    
    // Exceptions thrown synchronously while looking up or starting either service land in the
    // outer catch and end in null.
    try {
        val googleMapService = RouterManager.FuncGoogleMap.getGoogleMapService()
        
        YZJLog.debug(TAG, "getLocationInfoSync: Google服务可用=$googleMapService")
        
        if (googleMapService != null) {
            YZJLog.debug(TAG, "getLocationInfoSync: 使用Google定位服务")
            // The operation tag appends the current time in milliseconds, so requests started in
            // different milliseconds get distinct tags. Callbacks after the first are dropped by
            // the resumed check.
            googleMapService.startLocationUpdates(
                activity,
                object : YZJLocationListener() {
                    override fun onLocationFailed(
                        locationType: LocationType,
                        errorCode: Int,
                        errorType: LocationErrorType,
                        reason: String?
                    ) {
                        // The flag is set before resuming, so a later callback or a catch block
                        // skips a second resume. A second resume would throw
                        // IllegalStateException.
                        if (!resumed) {
                            resumed = true
                            YZJLog.error(TAG, "getLocationInfoSync: Google定位失败，错误码=$errorCode, 原因=$reason")
                            // Every failure maps to null. The errorCode, errorType and reason are
                            // only logged, so the caller cannot tell failure kinds apart.
                            continuation.resume(null, null)
                        }
                    }
                    
                    override fun onLocationConverted(locationType: LocationType, location: KDLocation) {
                        if (!resumed) {
                            resumed = true
                            YZJLog.debug(TAG, "getLocationInfoSync: Google定位成功，纬度=${location.latitude}, 经度=${location.longitude}")
                            continuation.resume(location, null)
                        }
                    }
                },
                "GET_LOCATION_OPERATION_TAG${System.currentTimeMillis()}"
            )
        } else {
            // This fallback runs only when no Google service is registered.
            if (LocationRouterManager.getNewLocationManagerService() != null) {
                YZJLog.debug(TAG, "getLocationInfoSync: 使用高德定位服务")
                try {
                    // Marks the AMap privacy notice as shown and agreed before locating. The AMap
                    // SDK requires both flags before its location client may run.
                    AMapLocationClient.updatePrivacyShow(activity, true, true)
                    AMapLocationClient.updatePrivacyAgree(activity, true)
                    
                    val locationService = LocationRouterManager.getNewLocationManagerService()
                    locationService?.startLocation(
                        activity,
                        object : YZJLocationListener() {
                            override fun onLocationFailed(
                                locationType: LocationType,
                                errorCode: Int,
                                errorType: LocationErrorType,
                                reason: String?
                            ) {
                                if (!resumed) {
                                    resumed = true
                                    YZJLog.error(TAG, "getLocationInfoSync: 高德定位失败，错误码=$errorCode, 原因=$reason")
                                    continuation.resume(null, null)
                                }
                            }
                            
                            override fun onLocationConverted(locationType: LocationType, location: KDLocation) {
                                if (!resumed) {
                                    resumed = true
                                    YZJLog.debug(TAG, "getLocationInfoSync: 高德定位成功，纬度=${location.latitude}, 经度=${location.longitude}")
                                    continuation.resume(location, null)
                                }
                            }
                        },
                        true,
                        "GET_LOCATION_OPERATION_TAG${System.currentTimeMillis()}",
                        false
                    )
                } catch (e: Exception) {
                    // This inner catch gives an AMap start failure its own log message, but the
                    // result is still null.
                    YZJLog.errorWithThrowable(TAG, "getLocationInfoSync: 高德定位服务调用异常", e)
                    if (!resumed) {
                        resumed = true
                        continuation.resume(null, null)
                    }
                }
            } else {
                // With no service at all, no request is made and the caller gets null immediately.
                YZJLog.error(TAG, "getLocationInfoSync: 无可用定位服务")
                continuation.resume(null, null)
            }
        }
    } catch (e: Exception) {
        YZJLog.errorWithThrowable(TAG, "getLocationInfoSync: 定位服务初始化异常", e)
        if (!resumed) {
            resumed = true
            continuation.resume(null, null)
        }
    }
    
    // Registered after the request has started. On cancellation it only writes a warning log.
    continuation.invokeOnCancellation {
        YZJLog.warn(TAG, "getLocationInfoSync: 定位请求被取消")
    }
}
