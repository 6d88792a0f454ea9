/*
 * Answers a JS request for continuous location by starting a location listener on the main thread.
 * Each fix or failure that passes a throttle is pushed back through the same response object.
 * dispose copies the interval, accuracy and offline options into fields, and the listener reads
 * those fields at each callback. Success and failure callbacks share one timestamp, so at most one
 * result of either kind is sent per interval.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IPermissionRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.ocrm.im.R;
import com.galvonex.PermissionUtil.PermissionGroup;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.location.ContLocationManager;
import com.galvonex.location.Location;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationType;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONException;
import org.json.JSONObject;

public class StartLocationOperation extends BaseJsMiddleOperation implements IPermissionRequest, IJsActResult {
    /**
     * Seconds between delivered results. It is multiplied by 1000 both for the throttle check and
     * for the listening period. It stays 0 when the request has no "interval".
     */
    private int interval;
    private boolean highAccuracy;
    private boolean offlineEnabled;

    @Override
    public boolean checkPermissions(String[] permissions) {
        return false;
    }

    public StartLocationOperation(Activity activitiy, Object... implList) {
        super(activitiy, implList);
    }

    @Override
    public String[] requestPermission() {
        return PermissionGroup.locationPermissions;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void dispose(BaseJsRequest req, final BaseJsResponse response) throws Exception {
        super.dispose(req, response);

        // Marked finished before any location arrives; results are sent later from the listener,
        // possibly many times.
        response.setFinished(true);

        final JSONObject params = req.getParams();
        // The two flags are read only when "interval" is present. Otherwise all three fields keep
        // their defaults of 0, false and false, even though enableHighAccuracy would default to
        // true here.
        if (params != null && params.has("interval")) {
            interval = params.getInt("interval");
            highAccuracy = params.optBoolean("enableHighAccuracy", true);
            offlineEnabled = params.optBoolean("enableOffline", false);
            YZJLog.infoWithTag("StartLocationOperation", "dispose: >>> interval is " + interval);
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A one-element array lets the anonymous listener update the last send time; 0
                // means nothing has been sent yet.
                final long lastShow[] = {0L};

                ContLocationManager.ILocationListener listener = new ContLocationManager.ILocationListener() {
                    @Override
                    public void onLocationSuccess(@NonNull String source, @NonNull LocationType lastLocType, @NonNull Location location) {
                        // 在 interval 秒内不重复地返回数据.
                        long currentTime = System.currentTimeMillis();
                        // The first callback always passes because lastShow[0] is 0; later ones
                        // pass only when strictly more than interval seconds have elapsed. Example
                        // with interval 5: a fix at 0 ms is sent, one at 3000 ms is dropped, one
                        // at 6000 ms is sent.
                        if ((currentTime - lastShow[0]) > interval * 1000 || lastShow[0] <= 0) {
                            lastShow[0] = currentTime;
                            try {
                                KDLocation location1 = new KDLocation(location);
                                JSONObject obj = KDLocation.kdLocationToJson(location1, !offlineEnabled);
                                response.setSuccess(true);
                                response.setData(obj);
                                response.sendResult();
                            } catch (JSONException jsonException) {
                                response.setSuccess(false);
                                response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_11));
                                response.sendResult();
                            }
                        }
                    }

                    @Override
                    public void onLocationFailure(@NonNull String source, int attempted, boolean usePreLocation, boolean preLocationSuccess, @NonNull LocationType changedLocType, int errorCode, @NonNull LocationErrorType errorType, @Nullable String errorMsg) {
                        // 在 interval 秒内不重复地返回数据.
                        long currentTime = System.currentTimeMillis();
                        // Uses the same timestamp as successes, so a failure within interval
                        // seconds of a sent fix is dropped.
                        if ((currentTime - lastShow[0]) > interval * 1000 || lastShow[0] <= 0) {
                            lastShow[0] = currentTime;
                            response.setSuccess(false);
                            response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_11));
                            response.sendResult();

                        }

                    }
                };
                ContLocationManager lcm = new ContLocationManager();
                lcm.startListening("JSContinuousLocation", interval * 1000, highAccuracy,offlineEnabled, listener);

            }
        });

    }
}
