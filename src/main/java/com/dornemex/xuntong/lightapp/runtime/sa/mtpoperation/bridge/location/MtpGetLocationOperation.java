/*
 * Answers a JS bridge request for the device's current location. dispose reads getDetails and
 * enableHighAccuracy, records a start time, and checks the location permission group through
 * AndroidPermissionModel; denial is answered with 100406. When permission is granted, it switches
 * to the main thread and starts one of two location services: the Google map service from
 * RouterManager if present, otherwise the new location manager service after setting the AMap
 * privacy flags. Both listeners record the elapsed time with SensorsTrackUtil and reply either
 * through sendLocationResult or with a 100400 failure that carries placeholder coordinates.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.bridge.location;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocationClient;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.SensorsTrackUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IPermissionRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.model.AndroidPermissionModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetLocationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.ocrm.im.R;
import com.alnedex.im.router.RouterManager;
import com.alnedex.im.router.googlemap.IGoogleMapService;
import com.alnedex.im.router.location.LocationRouterManager;
import com.galvonex.PermissionUtil.PermissionGroup;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.utils.YZJLocationListener;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationType;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MtpGetLocationOperation extends BaseJsMiddleOperation implements IJsActResult, IPermissionRequest {

    /**
     * Log lines are tagged with GetLocationOperation's simple name, not this class's.
     */
    private static final String LOG_TAG = GetLocationOperation.class.getSimpleName();

    public MtpGetLocationOperation(Activity activity) {
        super(activity);
    }

    /**
     * Written at the start of dispose and read by the listeners, so the cost tracked is measured
     * from the request, not from when locating began.
     */
    private long startTimeMillis;

    /**
     * Sends exactly one reply. A non-null location converted by kdLocationToJson with getDetails
     * goes out as 100200. A null location, or a JSONException during conversion, is sent as 100400
     * with the placeholder object.
     */
    private void sendLocationResult(KDLocation location, final BaseJsResponse response, boolean getDetails) {
        if (location != null) {
            try {
                JSONObject json = KDLocation.kdLocationToJson(location, getDetails);
                response.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_common_success));
                response.setCode(100200);
                response.setData(json);
                response.sendResult();
            } catch (JSONException e) {
                response.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_location_failed));
                response.setCode(100400);
                response.setData(buildEmptyLocationJson());
                response.sendResult();
            }
        } else {
            response.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_location_failed));
            response.setCode(100400);
            response.setData(buildEmptyLocationJson());
            response.sendResult();
        }
    }

    /**
     * Builds the failure payload: latitude and longitude 0, adCode and cityCode empty. The object
     * is created before any put, so if a put throws, the error is logged and the partly filled
     * object is still returned.
     */
    private JSONObject buildEmptyLocationJson() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("latitude", 0);
            object.put("longitude", 0);
            object.put("adCode", "");
            object.put("cityCode", "");
        } catch (Throwable e) {
            YZJLog.errorDefault(e.getMessage());
        }
        return object;
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        mResp.setFinished(true);
        JSONObject jsonObject = req.getParams();
        boolean enableHighAccuracy = true;
        // Final and assigned on both branches so the anonymous listeners below can capture it.
        final boolean getDetails;
        // Taken before the permission check, so the tracked cost includes any time spent on the
        // permission prompt.
        startTimeMillis = System.currentTimeMillis();
        // A missing params object or missing keys leave both flags true.
        if (jsonObject != null) {
            getDetails = jsonObject.optBoolean("getDetails", true);
            enableHighAccuracy = jsonObject.optBoolean("enableHighAccuracy", true);
            YZJLog.infoWithTag(LOG_TAG, "dispose: >>>  enableHighAccuracy =" + enableHighAccuracy);
        } else {
            getDetails = true;
        }
        // Checks PermissionGroup.locationPermissions with request code 0. The outcome decides
        // between a 100406 reply and starting a location request.
        AndroidPermissionModel.getInstance().checkPermissions(mActivity, 0, new AndroidPermissionModel.ICheckPermissionCallback() {

            @Override
            public void onFailure() {
                // Denial replies with an empty object, not the zero-coordinate placeholder used
                // when locating fails.
                resp.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_location_no_permission));
                resp.setCode(100406);
                resp.setData(new JSONObject());
                resp.sendResult();
            }

            @Override
            public void onSuccess() {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Prefer the Google map location service; fall back to the default location service
                        IGoogleMapService googleMapService = RouterManager.FuncGoogleMap.getGoogleMapService();
                        YZJLog.error(LOG_TAG,"service = " + googleMapService );
                        if (googleMapService != null) {
                            // The listener tag gets the current time appended, so requests made in
                            // different milliseconds use different tags.
                            googleMapService.startLocationUpdates(mActivity, new YZJLocationListener() {


                                @Override
                                public void onLocationFailed(@NonNull LocationType resultType, int targetAppId, @NonNull LocationErrorType errorType, @Nullable String message) {
                                    // Failure relays the service's message text with 100400 and
                                    // the zero-coordinate placeholder.
                                    SensorsTrackUtil.trackLocationCost(startTimeMillis);
                                    resp.setMessage(message);
                                    resp.setCode(100400);
                                    resp.setData(buildEmptyLocationJson());
                                    resp.sendResult();
                                }

                                @Override
                                protected void onLocationConverted(@NonNull LocationType resultType, @NonNull KDLocation location) {
                                    // A result arriving once the activity is finishing is dropped,
                                    // with no reply and no cost recorded.
                                    if (ActivityUtils.isActivityFinishing(mActivity)) {
                                        return;
                                    }
                                    SensorsTrackUtil.trackLocationCost(startTimeMillis);
                                    sendLocationResult(location, resp, getDetails);
                                }
                            },"GET_LOCATION_OPERATION_TAG_"+System.currentTimeMillis());
                        } else {
                            // If this service is also null, nothing is started and the request
                            // gets no reply.
                            if (LocationRouterManager.Companion.getNewLocationManagerService() != null) {
                                // The AMap SDK expects its privacy display and agreement state to
                                // be set before a location client is used.
                                AMapLocationClient.updatePrivacyShow(mActivity, true, true);
                                AMapLocationClient.updatePrivacyAgree(mActivity, true);
                                // The trailing arguments are true, a tag that is null when the
                                // activity is the home activity, and getDetails.
                                LocationRouterManager.Companion.getNewLocationManagerService().startLocation(mActivity, new YZJLocationListener() {

                                    @Override
                                                public void onLocationFailed(LocationType resultType, int targetAppId, LocationErrorType errorType, String message) {
                                                    // Same failure reply as the Google map branch: the
                                                    // service's message, 100400, and placeholder
                                                    // coordinates.
                                                    SensorsTrackUtil.trackLocationCost(startTimeMillis);
                                                    resp.setMessage(message);
                                                    resp.setCode(100400);
                                                    resp.setData(buildEmptyLocationJson());
                                                    resp.sendResult();
                                                }

                                                @Override
                                                protected void onLocationConverted(@NonNull LocationType resultType, @NonNull KDLocation location) {
                                                    // Same finishing-activity guard as the Google map
                                                    // branch, so both services treat late results alike.
                                                    if (ActivityUtils.isActivityFinishing(mActivity)) {
                                                        return;
                                                    }
                                                    SensorsTrackUtil.trackLocationCost(startTimeMillis);
                                                    sendLocationResult(location, resp, getDetails);
                                                }
                                            }, true, FoldUtils
                                            .isHomeActivity(mActivity) ? null : "GET_LOCATION_OPERATION_TAG",
                                            getDetails);
                            }
                        }
                    }
                });
            }
        }, PermissionGroup.locationPermissions);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Location needs no activity result; false is returned for every code.
        return false;
    }

    @Override
    public boolean checkPermissions(String[] strings) {
        // Always false; the actual check happens inside dispose through AndroidPermissionModel.
        return false;
    }

    @Override
    public String[] requestPermission() {
        // Exposes the same permission group that dispose checks.
        return PermissionGroup.locationPermissions;
    }
}
