/*
 * Suspends until one location result is available. It uses the Google map service when the router
 * returns one, otherwise the new Amap-based location service, and resumes with null when neither
 * exists. The listeners get the same one-element hasResumed array that the failure paths check
 * before resuming, so a late error does not resume the continuation a second time. A cancellation
 * handler is registered after the chosen provider has been started.
 */
package com.galvonex.checkin

import android.content.Context
import com.amap.api.location.AMapLocationClient
import com.alnedex.im.router.RouterManager
import com.alnedex.im.router.location.LocationRouterManager
import com.galvonex.checkin.domain.KDLocation
import com.galvonex.logsdk.YZJLog
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * 使用 Google 或高德定位服务获取位置。
 * 在 Google 服务与高德服务之间选择调用，聚合到挂起函数中。
 */
internal suspend fun locateWithGoogleOrAmap(context: Context): KDLocation? {
    return suspendCancellableCoroutine { continuation ->
        val hasResumed = booleanArrayOf(false)
        try {
            val googleMapService = RouterManager.FuncGoogleMap.getGoogleMapService()
            YZJLog.debug(SignInTimeRangeManager.getTag(), "getLocationInfoSync: Google服务可用=$googleMapService")

            if (googleMapService != null) {
                YZJLog.debug(SignInTimeRangeManager.getTag(), "getLocationInfoSync: 使用Google定位服务")
                // Each start call gets an operation tag suffixed with the current time in
                // milliseconds, so calls made in different milliseconds carry different tags.
                googleMapService.startLocationUpdates(
                    context,
                    GoogleLocationListener(hasResumed, continuation),
                    "GET_LOCATION_OPERATION_TAG${System.currentTimeMillis()}"
                )
            } else if (LocationRouterManager.getNewLocationManagerService() != null) {
                YZJLog.debug(SignInTimeRangeManager.getTag(), "getLocationInfoSync: 使用高德定位服务")
                try {
                    // The Amap privacy show and agree flags are set to true before location
                    // starts. An exception from these calls or from the start call is handled by
                    // the inner catch and does not reach the outer one.
                    AMapLocationClient.updatePrivacyShow(context, true, true)
                    AMapLocationClient.updatePrivacyAgree(context, true)

                    LocationRouterManager.getNewLocationManagerService()?.startLocationFull(
                        context,
                        GaodeLocationListener(hasResumed, continuation),
                        true,
                        "GET_LOCATION_OPERATION_TAG${System.currentTimeMillis()}",
                        false,
                        true
                    )
                } catch (amapException: Exception) {
                    YZJLog.errorWithThrowable(
                        SignInTimeRangeManager.getTag(),
                        "getLocationInfoSync: 高德定位服务调用异常",
                        amapException
                    )
                    // The flag check prevents a second resume if the listener already delivered a
                    // result before the exception was thrown.
                    if (!hasResumed[0]) {
                        hasResumed[0] = true
                        continuation.resume(null)
                    }
                }
            } else {
                YZJLog.error(SignInTimeRangeManager.getTag(), "getLocationInfoSync: 无可用定位服务")
                // Here no listener was started, so nothing else can have resumed and the flag is
                // not checked.
                continuation.resume(null)
            }
        } catch (e: Exception) {
            // Catches failures from the router lookups and the Google start call, and resumes with
            // null unless a listener got there first.
            YZJLog.errorWithThrowable(SignInTimeRangeManager.getTag(), "getLocationInfoSync: 定位服务初始化异常", e)
            if (!hasResumed[0]) {
                hasResumed[0] = true
                continuation.resume(null)
            }
        }

        // LocationCancelLogger runs only if the caller is cancelled.
        continuation.invokeOnCancellation(LocationCancelLogger)
    }
}
