/*
 * Returns the last known location to the page and then stops continuous location updates. On the
 * UI thread it reads the last location from the location manager service, converts it through
 * KDLocation to JSON and sends SUCCESS. It sends FAILED when there is no service, no location, or
 * the conversion throws. In every case it then stops the "JSContinuousLocation" request and
 * removes the "REQUEST_LOCATION_OPERATION_TAG" listener from the newer service.
 */
package com.galvonex.web.bridge.operation.other

import com.melvenix.android.util.AndroidUtils
import com.ocrm.im.R
import com.alnedex.im.router.location.LocationRouterManager
import com.galvonex.checkin.domain.KDLocation
import com.galvonex.location.Location
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONException

class StopLocationOperation : BaseOperation() {

    override fun handle() {
        activity2.runOnUiThread {
            // A null service is treated the same as having no last location.
            val locationManger: Location? = if (LocationRouterManager.getLocationManagerService() != null) {
                LocationRouterManager.getLocationManagerService()!!.getLastLocation()
            } else {
                null
            }
            if (locationManger != null) {
                val kdLoaction = KDLocation(locationManger)
                try {
                    val jsonObject = KDLocation.kdLocationToJson(kdLoaction)
                    webJSCallHandler.sendCallback(
                        model,
                        JSCallbackCode.SUCCESS,
                        null,
                        null,
                        jsonObject
                    )
                } catch (e: JSONException) {
                    webJSCallHandler.sendCallback(
                        model,
                        JSCallbackCode.FAILED,
                        AndroidUtils.getStringRes(R.string.js_bridge_11)
                    )
                }
            } else {
                webJSCallHandler.sendCallback(
                    model,
                    JSCallbackCode.FAILED,
                    AndroidUtils.getStringRes(R.string.js_bridge_11)
                )
            }
            // Runs after the callback in every branch, so updates stop even when reporting failed.
            // A null service is simply skipped.
            val locationManagerService = LocationRouterManager.getLocationManagerService()
            locationManagerService?.stopLocation("JSContinuousLocation")
            val newLocationManagerService = LocationRouterManager.getNewLocationManagerService()
            newLocationManagerService?.removeLocationListener("REQUEST_LOCATION_OPERATION_TAG")
        }
    }

}
