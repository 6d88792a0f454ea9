/*
 * Starts continuous location updates for a JS bridge request and forwards each one to the page, at
 * most once per interval. dispose reads the optional interval and flags from the request, clamps
 * the interval, and registers a LocationListener with the location service from
 * LocationRouterManager. Both listener callbacks share one last-report timestamp, so a success and
 * a failure count against the same throttling window. As an IPermissionRequest it names the
 * location permission group that the runtime should request.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IPermissionRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebLocationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.alnedex.im.router.location.LocationRouterManager;
import com.galvonex.PermissionUtil.PermissionGroup;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.location.Location;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationListener;
import com.galvonex.location.LocationType;
import com.galvonex.logsdk.YZJLog;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestLocationOpration extends BaseJsMiddleOperation implements IPermissionRequest {
    /**
     * Minimum seconds between two reports sent to the page, kept within 4..60 by dispose.
     */
    private int interval = 4;
    private boolean offlineEnabled = false;
    private boolean highAccuracy = true;

    public RequestLocationOpration(Activity mActivity, Object... args) {
        super(mActivity, args);
    }

    @Override
    public void dispose(BaseJsRequest req, final BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);

        resp.setFinished(true);
        JSONObject params = req.getParams();
        // The three options are read only when "interval" is present; without it the defaults
        // stay, even if the flags are sent.
        if (params != null && params.has("interval")) {
            interval = params.optInt("interval", 4);
            highAccuracy = params.optBoolean("enableHighAccuracy", true);
            offlineEnabled = params.optBoolean("enableOffline", false);
        }
        YZJLog.error("im-js", "定位 mInterval = " + interval);

        IWebLocationOperation webLocOp = getImplFromArgs(IWebLocationOperation.class);

        // A one-element array lets both anonymous callbacks update the same timestamp; zero marks
        // that nothing has been reported yet.
        final long[] lastTimeMillis = {0L};
        // Clamp the reporting interval to 4..60 seconds
        if (interval < 4) {
            interval = 4;
        } else if (interval > 60) {
            interval = 60;
        }
        // When no location service is registered, nothing is started and no result is ever sent
        // for this request.
        if (LocationRouterManager.Companion.getNewLocationManagerService() != null) {
            LocationRouterManager.Companion.getNewLocationManagerService().startLocation(mActivity, new LocationListener() {
                @Override
                public void onLocationChanged(@NonNull @NotNull LocationType locationType, @NonNull @NotNull Location location) {
                    long timeMillis = System.currentTimeMillis();
                    // Example: with interval 10, the first callback passes because the timestamp
                    // is still 0; a callback 9999 ms later is dropped, and only one more than
                    // 10000 ms after the last report is sent. The clamp keeps interval * 1000 at
                    // or below 60000, well within int range.
                    if (timeMillis - lastTimeMillis[0] > (interval * 1000) || lastTimeMillis[0] <= 0) {
                        lastTimeMillis[0] = timeMillis;
                    } else {
                        return;
                    }
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("longitude", location.getLongitude());
                        obj.put("latitude", location.getLatitude());
                        obj.put("province", location.getCountryCode());
                        obj.put("city", location.getProvince());
                        obj.put("district", location.getStreet());
                        obj.put("placeName", location.getCountry());
                        obj.put("address", location.getAddress());
                        obj.put("errorCode", 0);
                        // Each passing update sends another result on the same response, which was
                        // marked finished at the start of dispose.
                        ADH5Result.sendSuccessResultToH5Format(mResp, obj.toString());
                    } catch (JSONException e) {
                        ADH5Result.sendErrorResultToH5(mResp);
                    }
                }

                @Override
                public void onLocationFailed(@NonNull @NotNull LocationType locationType, int errorCode, @NonNull @NotNull LocationErrorType locationErrorType, @Nullable @org.jetbrains.annotations.Nullable String s) {
                    long timeMillis = System.currentTimeMillis();
                    if (timeMillis - lastTimeMillis[0] > (interval * 1000) || lastTimeMillis[0] <= 0) {
                        lastTimeMillis[0] = timeMillis;
                    } else {
                        return;
                    }
                    // The numeric error code is sent as a string, together with the message the
                    // location service passed in.
                    ADH5Result.sendErrorResultToH5(mResp, errorCode + "", s);
                }
            }, false, "REQUEST_LOCATION_OPERATION_TAG", true);
        }
    }

    @Override
    public String[] requestPermission() {
        return PermissionGroup.locationPermissions;
    }

    @Override
    public boolean checkPermissions(String[] permissions) {
        return false;
    }
}
