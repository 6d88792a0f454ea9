/*
 * Works like the Gaode listener but logs under the Google label: whichever of onLocationFailed or
 * onLocationConverted runs first resumes the waiting KDLocation continuation, with null on failure
 * and the converted location on success.
 */
package com.galvonex.checkin

import com.galvonex.checkin.domain.KDLocation
import com.galvonex.checkin.utils.YZJLocationListener
import com.galvonex.location.LocationErrorType
import com.galvonex.location.LocationType
import com.galvonex.logsdk.YZJLog
import kotlinx.coroutines.CancellableContinuation

/**
 * Google定位监听器
 */
class GoogleLocationListener(
    private val responded: BooleanArray,
    private val continuation: CancellableContinuation<KDLocation?>
) : YZJLocationListener() {
    override fun onLocationFailed(
        locationType: LocationType,
        errorCode: Int,
        errorType: LocationErrorType,
        reason: String?
    ) {
        if (!responded[0]) {
            responded[0] = true
            YZJLog.error(SignInTimeRangeManager.getTag(), "getLocationInfoSync: Google定位失败，错误码=$errorCode, 原因=$reason")
            // A null result is the only failure signal; the error code and reason reach just the
            // log.
            continuation.resume(null, null)
        }
    }

    override fun onLocationConverted(
        locationType: LocationType,
        location: KDLocation
    ) {
        if (!responded[0]) {
            responded[0] = true
            YZJLog.debug(SignInTimeRangeManager.getTag(), "getLocationInfoSync: Google定位成功，纬度=${location.latitude}, 经度=${location.longitude}")
            // Passing null as the onCancellation handler means nothing extra runs if the coroutine
            // was cancelled before this resume.
            continuation.resume(location, null)
        }
    }
}
