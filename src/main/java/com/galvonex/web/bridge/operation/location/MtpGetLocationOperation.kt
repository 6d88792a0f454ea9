/*
 * Answers a web page's location request through the JS bridge. handle reads options from the
 * call's args, checks location permissions, and then asks for one location on the UI thread. It
 * uses the service from RouterManager.FuncGoogleMap when that is non-null, and otherwise the new
 * location manager service from LocationRouterManager; both get listeners that behave the same
 * way. A fix that arrives passes a tamper check before respondWithLocation turns it into JSON for
 * a SUCCESS callback, while tampering, a null fix, a JSON error or a location error send FAILED,
 * and a mock-location error goes through MockLocationDialogHelper first. Every outcome except a
 * dropped fix is also tracked through SensorsTrackUtil, using the shared startTime field set at
 * the top of handle.
 */
package com.galvonex.web.bridge.operation.location

import android.content.Intent
import com.amap.api.location.AMapLocationClient
import com.melvenix.android.foldablescreen.utils.FoldUtils
import com.melvenix.android.util.ActivityUtils
import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.SensorsTrackUtil
import com.dornemex.xuntong.lightapp.runtime.sa.model.AndroidPermissionModel
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetLocationOperation
import com.dornemex.xuntong.lightapp.runtime.sa.utils.LocationDataCheckUtils
import com.alnedex.im.permission.PermissionUtils
import com.alnedex.im.router.RouterManager
import com.alnedex.im.router.location.LocationRouterManager
import com.galvonex.PermissionUtil.PermissionGroup
import com.galvonex.PermissionUtil.PermissionUtil
import com.galvonex.checkin.domain.KDLocation
import com.galvonex.checkin.utils.YZJLocationListener
import com.galvonex.location.LocationErrorType
import com.galvonex.location.LocationType
import com.galvonex.location.utils.MockLocationDialogHelper
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.bridge.operation.IAutoUnJsActResult
import org.json.JSONException
import org.json.JSONObject

/**
 * description: mtp-getLocation 操作
 * @see GetLocationOperation
 * @property startTime 调用方法时间
 */
class MtpGetLocationOperation : BaseOperation(), IAutoUnJsActResult {

    /**
     * Milliseconds from System.currentTimeMillis taken when handle starts, and passed to every
     * SensorsTrackUtil call in the listeners. The listeners read the field when they fire, so a
     * second handle on the same instance makes listeners still pending from the first call report
     * against the newer start.
     */
    private var startTime = 0L

    /**
     * Detaches this operation from webJSCallHandler on any activity result, whatever the request
     * code, and returns false without reading requestCode, resultCode or data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        webJSCallHandler.unregisterOperation(this)
        return false
    }

    /**
     * Sends the final callback for a fix that has passed the tamper check. getDetails is forwarded
     * to KDLocation.kdLocationToJson, which builds the dataMap for SUCCESS. A null location and a
     * JSONException from that conversion both end in the same FAILED callback with the
     * js_bridge_location_failed string, and differ only in the debug log text.
     */
    private fun respondWithLocation(location: KDLocation?, getDetails: Boolean) {
        if (location != null) {
            try {
                // kdLocationToJson can throw JSONException, which the catch below turns into
                // FAILED instead of letting it escape the listener.
                val json = KDLocation.kdLocationToJson(location, getDetails)
                YZJLog.debug(TAG, "定位成功$json")
                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = json)
            } catch (e: JSONException) {
                YZJLog.debug(TAG, "定位失败 183")
                webJSCallHandler.sendCallback(
                    model,
                    JSCallbackCode.FAILED,
                    AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_location_failed)
                )
            }
        } else {
            // The log text here differs from the catch branch's only by its number, which is what
            // tells the two FAILED paths apart in the log.
            YZJLog.debug(TAG, "定位失败 189")
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.FAILED,
                AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_location_failed)
            )
        }
    }

    /**
     * Entry point for a bridge call. For example, args {"getDetails":false} give
     * enableHighAccuracy true, getDetails false, isShowVirtualAlert true and isAccurate false, and
     * null args keep all four defaults. The flags are captured by the listeners created below, so
     * they keep the values of this call.
     */
    override fun handle() {
        val bean = model
        val args = bean.args
        startTime = System.currentTimeMillis()
        var enableHighAccuracy = true
        var getDetails = true
        var isShowVirtualAlert = true
        var isAccurate = false
        if (args != null) {
            enableHighAccuracy = args.optBoolean("enableHighAccuracy", true)
            getDetails = args.optBoolean("getDetails", true)
            isShowVirtualAlert = args.optBoolean("isShowVirtualAlert", true)
            isAccurate = args.optBoolean("isAccurate", false)
            YZJLog.infoWithTag(
                TAG,
                "dispose: >>>  enableHighAccuracy =$enableHighAccuracy, isShowVirtualAlert = $isShowVirtualAlert"
            )
        }
        //是否对当前定位权限未授权
        val locationNoPermission = !PermissionUtil.hasPermissions(
            activity,
            *PermissionGroup.locationPermissions
        )
        //校验是否有加载弹窗显示
        val dialogShowing = PermissionUtils.getInstance().isDialogShowing
        // When this returns, no callback is sent for this call and no location is requested.
        if (locationNoPermission && dialogShowing) {
            // 对当前定位权限未授权  且  获取权限弹窗正在显示中 ，进行屏蔽处理。
            return
        }
        // Passes request code 0 and the same location permission group checked above. onFailure
        // answers NO_PERMISSION, while onSuccess starts the location request.
        AndroidPermissionModel.getInstance().checkPermissions(activity, 0,
            object : AndroidPermissionModel.ICheckPermissionCallback {
                override fun onFailure() {
                    // A denied permission ends the call with NO_PERMISSION and the
                    // js_bridge_location_no_permission text, and no location backend is started.
                    webJSCallHandler.sendCallback(
                        model,
                        JSCallbackCode.NO_PERMISSION,
                        AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_location_no_permission)
                    )
                }

                override fun onSuccess() {
                    // The whole backend choice and location start sit in one Runnable given to
                    // runOnUiThread, so the service calls and listener setup happen on the UI
                    // thread.
                    activity.runOnUiThread(Runnable {
                        // Chooses the backend. This service is used when it is non-null. Otherwise
                        // the LocationRouterManager path below is tried, and if that is null too
                        // the Runnable ends without any callback.
                        val service = RouterManager.FuncGoogleMap.getGoogleMapService()
                        YZJLog.debug(TAG, "service = $service")
                        if (service != null) {
                            // The tag appends the current time in milliseconds, so calls made at
                            // different moments pass different tag strings.
                            service.startLocationUpdates(
                                activity,
                                object : YZJLocationListener() {
                                    override fun onLocationConverted(locationType: LocationType, location: KDLocation) {
                                        // If the activity is already finishing, the fix is
                                        // dropped: nothing is tracked and no callback is sent.
                                        if (ActivityUtils.isActivityFinishing(activity)) return
                                        // Each converted fix goes through detectTampering before
                                        // anything reaches the page, and exactly one of the two
                                        // callbacks below decides the answer.
                                        LocationDataCheckUtils.detectTampering(
                                            location,
                                            object :
                                                LocationDataCheckUtils.TamperDetectionCallback {
                                                // A tampered fix is logged, tracked with its reason
                                                // and sent as FAILED with that reason as the
                                                // message; tamperType is not read.
                                                override fun onTamperDetected(
                                                    tamperType: LocationDataCheckUtils.TamperType,
                                                    reason: String
                                                ) {
                                                    YZJLog.debug(
                                                        TAG,
                                                        "定位失败 $reason"
                                                    )
                                                    SensorsTrackUtil.trackLocationFailed(
                                                        args,
                                                        startTime,
                                                        reason
                                                    )
                                                    webJSCallHandler.sendCallback(
                                                        model,
                                                        JSCallbackCode.FAILED,
                                                        reason
                                                    )
                                                }

                                                override fun onNoTamper() {
                                                    // Success tracking builds a coordinate key from
                                                    // latitude, an underscore and longitude. For
                                                    // example, latitude 39.9 and longitude 116.4 give
                                                    // "39.9_116.4". The address and detailLogInfo go
                                                    // along, and the last argument is an empty string.
                                                    SensorsTrackUtil.trackLocation(
                                                        args, startTime,
                                                        location.getLocationType(),
                                                        location.getLatitude()
                                                            .toString() + "_" + location.getLongitude(),
                                                        location.getAddress(),
                                                        location.detailLogInfo,
                                                        ""
                                                    )
                                                    respondWithLocation(location, getDetails)
                                                }
                                            })
                                    }

                                    // Failures are tracked with the location type and numeric
                                    // error code before the page is told, and a null reason
                                    // becomes an empty message.
                                    override fun onLocationFailed(
                                        locationType: LocationType,
                                        errorCode: Int,
                                        errorType: LocationErrorType,
                                        reason: String?
                                    ) {
                                        SensorsTrackUtil.trackLocationWithErrorCode(
                                            args,
                                            startTime,
                                            locationType,
                                            errorCode
                                        )
                                        // A mock-location error is reported as LOCATION_MOCK only
                                        // from onDismiss. The callback is sent only when
                                        // MockLocationDialogHelper runs it, and isShowVirtualAlert
                                        // is passed along to that helper.
                                        if (errorType === LocationErrorType.LOCATION_MOCK) {
                                            MockLocationDialogHelper.showDialog(
                                                activity,
                                                isShowVirtualAlert,
                                                onDismiss = {
                                                    webJSCallHandler.sendCallback(
                                                        model,
                                                        JSCallbackCode.LOCATION_MOCK,
                                                        reason ?: ""
                                                    )
                                                }
                                            )
                                        } else {
                                            // Any error type other than LOCATION_MOCK answers at
                                            // once with FAILED, with no dialog.
                                            webJSCallHandler.sendCallback(
                                                model,
                                                JSCallbackCode.FAILED,
                                                reason ?: ""
                                            )
                                        }
                                    }
                                },
                                "GET_LOCATION_OPERATION_TAG_" + System.currentTimeMillis()
                            )
                        } else {
                            // Fallback backend, used only when the map service above returned
                            // null.
                            if (LocationRouterManager.getNewLocationManagerService() != null) {
                                // 隐私弹窗全部处理
                                AMapLocationClient.updatePrivacyShow(
                                    activity,
                                    true,
                                    true
                                )
                                // Both privacy calls run before startLocationFull on every request
                                // on this path, so they are in place by the time location starts.
                                // The map-service path above makes neither call.
                                AMapLocationClient.updatePrivacyAgree(
                                    activity,
                                    true
                                )
                                // The arguments after the listener are true, a tag, getDetails and
                                // isAccurate. The tag is null when FoldUtils.isHomeActivity is
                                // true for the activity, and otherwise the fixed string without
                                // the time suffix used by the other backend.
                                LocationRouterManager.getNewLocationManagerService()!!.startLocationFull(
                                    activity,
                                    object : YZJLocationListener() {
                                        // Same handling as the first backend's listener: a
                                        // finishing activity drops the fix, and then the tamper
                                        // check decides between FAILED and respondWithLocation.
                                        override fun onLocationConverted(locationType: LocationType, location: KDLocation) {
                                            if (ActivityUtils.isActivityFinishing(activity)) return
                                            LocationDataCheckUtils.detectTampering(
                                                location,
                                                object :
                                                    LocationDataCheckUtils.TamperDetectionCallback {
                                                    override fun onTamperDetected(
                                                        tamperType: LocationDataCheckUtils.TamperType,
                                                        reason: String
                                                    ) {
                                                        YZJLog.debug(
                                                            TAG,
                                                            "定位失败 $reason"
                                                        )
                                                        SensorsTrackUtil.trackLocationFailed(
                                                            args,
                                                            startTime,
                                                            reason
                                                        )
                                                        webJSCallHandler.sendCallback(
                                                            model,
                                                            JSCallbackCode.FAILED,
                                                            reason
                                                        )
                                                    }

                                                    // As in the first backend, a clean fix is tracked
                                                    // with its coordinate key, and getDetails from
                                                    // handle decides how detailed the JSON sent to the
                                                    // page is.
                                                    override fun onNoTamper() {
                                                        SensorsTrackUtil.trackLocation(
                                                            args, startTime,
                                                            location.getLocationType(),
                                                            location.getLatitude()
                                                                .toString() + "_" + location.getLongitude(),
                                                            location.getAddress(),
                                                            location.detailLogInfo,
                                                            ""
                                                        )
                                                        respondWithLocation(location, getDetails)
                                                    }
                                                })
                                        }

                                        // Failure handling matches the first backend: the error
                                        // code is tracked first, then errorType picks the dialog
                                        // path or an immediate FAILED.
                                        override fun onLocationFailed(
                                            locationType: LocationType,
                                            errorCode: Int,
                                            errorType: LocationErrorType,
                                            reason: String?
                                        ) {
                                            SensorsTrackUtil.trackLocationWithErrorCode(
                                                args,
                                                startTime,
                                                locationType,
                                                errorCode
                                            )
                                            // Same rule as the other backend: LOCATION_MOCK is
                                            // sent only from onDismiss, after
                                            // MockLocationDialogHelper runs it.
                                            if (errorType === LocationErrorType.LOCATION_MOCK) {
                                                MockLocationDialogHelper.showDialog(
                                                    activity,
                                                    isShowVirtualAlert,
                                                    onDismiss = {
                                                        webJSCallHandler.sendCallback(
                                                            model,
                                                            JSCallbackCode.LOCATION_MOCK,
                                                            reason ?: ""
                                                        )
                                                    }
                                                )
                                            } else {
                                                // Error types other than LOCATION_MOCK get FAILED at
                                                // once, with the reason or an empty string.
                                                webJSCallHandler.sendCallback(
                                                    model,
                                                    JSCallbackCode.FAILED,
                                                    reason ?: ""
                                                )
                                            }
                                        }
                                    },
                                    true,
                                    if (FoldUtils.isHomeActivity(activity)) null else "GET_LOCATION_OPERATION_TAG",
                                    getDetails,
                                    isAccurate
                                )
                            }
                        }
                    })
                }

            }, *PermissionGroup.locationPermissions)
    }

    companion object {
        /**
         * TAG takes GetLocationOperation's simple name rather than this class's, so log lines from
         * this operation appear under that name.
         */
        private val TAG: String = GetLocationOperation::class.java.simpleName
    }
}
