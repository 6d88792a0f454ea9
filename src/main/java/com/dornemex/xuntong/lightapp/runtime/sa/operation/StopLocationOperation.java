/*
 * Answers a JavaScript request to stop location updates. It replies with the last known location,
 * or with a js_bridge_11 error when no location or JSON conversion is available. Afterwards it
 * stops the continuous location session and removes the listener.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.ocrm.im.R;
import com.alnedex.im.router.location.LocationRouterManager;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

public class StopLocationOperation extends BaseJsMiddleOperation {

    public StopLocationOperation(Activity act) {
        super(act);
    }

    @Override
    public void dispose(BaseJsRequest req, final BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        // The response is marked finished before the asynchronous main-thread work sends it.
        resp.setFinished(true);

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LocationRouterManager.Companion companion = LocationRouterManager.Companion;
                Location locationResult = null;
                // Without a location manager service, locationResult stays null and the error
                // branch below runs.
                if (companion.getLocationManagerService() != null) {
                    locationResult = companion.getLocationManagerService().getLastLocation();
                }
                if (locationResult != null) {
                    KDLocation kdLocation = new KDLocation(locationResult);
                    try {
                        // A JSONException during conversion fails with the same message as a
                        // missing location.
                        JSONObject jsonObj = KDLocation.kdLocationToJson(kdLocation);
                        resp.setData(jsonObj);
                        resp.sendResult();
                    } catch (JSONException e) {
                        resp.setSuccess(false);
                        resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_11));
                        resp.sendResult();
                    }

                } else {
                    resp.setSuccess(false);
                    resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_11));
                    resp.sendResult();
                }

                // Cleanup runs after the reply is sent, whatever the outcome. The legacy and new
                // location services are each null-checked on their own, so either can be absent.
                companion = LocationRouterManager.Companion;
                if (companion.getLocationManagerService() != null) {
                    companion.getLocationManagerService().stopLocation("JSContinuousLocation");
                }
                if (companion.getNewLocationManagerService() != null) {
                    companion.getNewLocationManagerService().removeLocationListener("REQUEST_LOCATION_OPERATION_TAG");
                }
            }
        });
    }
}
