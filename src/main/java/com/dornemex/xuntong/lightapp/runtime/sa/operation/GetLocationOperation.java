/*
 * Answers a JS bridge request for the device's current position. dispose reads three flags from
 * the request (each defaulting to true) and fails at once if location permission is missing while
 * an earlier permission dialog is still open. Otherwise it asks AndroidPermissionModel for the
 * location permissions. Once they are granted, it starts location on the main thread, using the
 * router's IGoogleMapService when there is one, then LocationRouterManager's new location manager
 * service, and otherwise it fails. Either listener passes a converted fix to
 * checkLocationAndReport, which runs tamper detection before handleLocationResult sends the JSON.
 * startTime is set in dispose and read by every tracking call in the callbacks.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocationClient;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.SensorsTrackUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.model.AndroidPermissionModel;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.LocationDataCheckUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.ocrm.im.R;
import com.alnedex.im.permission.PermissionUtils;
import com.alnedex.im.router.RouterManager;
import com.alnedex.im.router.googlemap.IGoogleMapService;
import com.alnedex.im.router.location.LocationRouterManager;
import com.galvonex.PermissionUtil.PermissionGroup;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.utils.YZJLocationListener;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationType;
import com.galvonex.location.utils.MockLocationDialogHelper;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS API：获取当前地理位置
 */
public class GetLocationOperation extends BaseJsMiddleOperation implements IJsActResult {
    private static final String LOG_TAG = "GetLocationOperation";
    /**
     * Wall-clock milliseconds at which dispose began; the async callbacks pass it to each
     * SensorsTrackUtil call, and another dispose on the same instance overwrites it.
     */
    private long startTime;


    protected GetLocationOperation() {
        super(null, null);
    }

    /**
     * Turns a position into the JS reply: kdLocationToJson builds the payload, with isGetDetail
     * choosing whether details are included, and a success ends with dispatchResult(true) rather
     * than sendResult. A JSONException or a null location both end in the same failure, with the
     * js_bridge_11 message.
     */
    private void handleLocationResult(KDLocation location, BaseJsResponse response, boolean isGetDetail) {
        if (location != null) {
            try {
                JSONObject locJson = KDLocation.kdLocationToJson(location, isGetDetail);
                response.setData(locJson);
                YZJLog.debug(LOG_TAG, "定位成功" + locJson.toString());
                response.dispatchResult(true);
            } catch (JSONException e) {
                YZJLog.debug(LOG_TAG, "定位失败 183");
                response.setSuccess(false);
                response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_11));
                response.sendResult();
            }
        } else {
            YZJLog.debug(LOG_TAG, "定位失败 189");
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_11));
            response.sendResult();
        }
    }
    /**
     * Called from both location listeners. If the activity is finishing, it returns without
     * sending any reply, so the JS caller gets no result for that request.
     */
    private void checkLocationAndReport(JSONObject json, @NonNull KDLocation location, BaseJsResponse response, boolean isGetDetail) {
        if (ActivityUtils.isActivityFinishing(mActivity)) {
            return;
        }
        // LocationDataCheckUtils reports back through one of two callbacks: a detected tamper
        // fails the request with its own error message, and a clean result is tracked and then
        // reported.
        LocationDataCheckUtils.INSTANCE.detectTampering(location, new LocationDataCheckUtils.TamperDetectionCallback() {
            @Override
            public void onTamperDetected(@NonNull LocationDataCheckUtils.TamperType tamperType, @NonNull String errorMsg) {
                YZJLog.debug(LOG_TAG, "定位失败 "+errorMsg);
                SensorsTrackUtil.trackLocationFailed(json, startTime, errorMsg);
                response.setSuccess(false);
                response.setErrorMessage(errorMsg);
                response.sendResult();
            }

            @Override
            public void onNoTamper() {
                // The position is tracked as latitude and longitude joined by an underscore, e.g.
                // 31.23 and 121.47 become "31.23_121.47", together with the address and detail log
                // info.
                SensorsTrackUtil.trackLocation(json, startTime, location.getLocationType(), location.getLatitude() + "_" + location.getLongitude(), location.getAddress(), location.detailLogInfo, "");
                handleLocationResult(location, response, isGetDetail);
            }
        });
    }

    @Override
    public void dispose(BaseJsRequest baseJsRequest, BaseJsResponse response) throws Exception {
        // The base dispose runs first, and the response is marked finished before any asynchronous
        // step starts.
        super.dispose(baseJsRequest, response);
        response.setFinished(true);
        final JSONObject json = baseJsRequest.getParams();
        startTime = System.currentTimeMillis();
        YZJLog.debug(LOG_TAG, "发起定位");

        // These defaults apply when the request has no params object; when it does, a missing key
        // also falls back to true through optBoolean.
        boolean isValidHighAccuracy = true; // 默认true 高精度
        boolean isGetDetail = true; // 默认true 获取详情
        boolean isShowVirtualAlert = true; // 默认true 模拟位置提示框
        if (json != null) {
            isValidHighAccuracy = json.optBoolean("enableHighAccuracy", true);
            isGetDetail = json.optBoolean("getDetails", true);
            isShowVirtualAlert = json.optBoolean("isShowVirtualAlert", true);
            YZJLog.infoWithTag(LOG_TAG, "dispose: >>>  enableHighAccuracy =" + isValidHighAccuracy + ", isShowVirtualAlert = " + isShowVirtualAlert);
        }
        // 没有定位权限且上次的权限弹框还未消失时，直接返回失败
        if (!PermissionUtil.hasPermissions(mActivity, PermissionGroup.locationPermissions)) {
            // The early failure needs both conditions; without permission and with no dialog
            // showing, control goes on to checkPermissions, which handles the prompt.
            if (PermissionUtils.getInstance().isDialogShowing()) {
                YZJLog.debug(LOG_TAG, "定位失败 上次没有权限调用定位桥,并且弹框还未消失");
                SensorsTrackUtil.trackLocationFailed(json, startTime, "没有定位权限");
                response.setSuccess(false);
                response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_11));
                response.sendResult();
                return;
            }
        }

        // Final copies, so that the anonymous callbacks below can capture the parsed flags.
        final boolean isValidGetDetail = isGetDetail;
        final boolean isValidIsShowVirtualAlert = isShowVirtualAlert;
        // 权限回调可能多次触发，只发起一次定位
        final boolean[] isCalledBack = {false};
        // Asks for PermissionGroup.locationPermissions with request code 0; exactly one of
        // onSuccess or onFailure decides the outcome for each invocation.
        AndroidPermissionModel.getInstance().checkPermissions(this.mActivity, 0,
                new AndroidPermissionModel.ICheckPermissionCallback() {
                    @Override
                    public void onSuccess() {
                        if (!isCalledBack[0]) {
                            isCalledBack[0] = true;
                            //开始请求定位
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The map service from RouterManager takes priority, and the
                                    // new location manager service is used only when it is null.
                                    IGoogleMapService googleMapService = RouterManager.FuncGoogleMap.getGoogleMapService();
                                    YZJLog.infoWithTag(LOG_TAG, "service = " + googleMapService);
                                    if (googleMapService != null) {
                                        // The tag appends the current time in milliseconds, so
                                        // each request carries a distinct tag string.
                                        googleMapService.startLocationUpdates(mActivity, new YZJLocationListener(){
                                                    @Override
                                                    public void onLocationFailed(@NonNull LocationType locationType, int errorCode, @NonNull LocationErrorType type,
                                                                  @Nullable String errorMsg) {
                                                        YZJLog.debug(LOG_TAG, "定位失败 83");
                                                        SensorsTrackUtil.trackLocationWithErrorCode(json, startTime, locationType, errorCode);
                                                        // For a mock-location error, the reply is sent only
                                                        // from the dialog helper's callback, with
                                                        // isShowVirtualAlert passed in. Every other error
                                                        // type fails at once with the listener's message.
                                                        if(type==LocationErrorType.LOCATION_MOCK){
                                                            MockLocationDialogHelper.showMockLocationDialog(mActivity, isValidIsShowVirtualAlert, ()->{
                                                                failWithMessage(response, errorMsg);
                                                            });
                                                        }else{
                                                            failWithMessage(response, errorMsg);
                                                        }
                                                    }

                                                    @Override
                                                    protected void onLocationConverted(@NonNull LocationType locationType, @NonNull KDLocation kdLocation) {
                                                        // Every converted fix goes through tamper detection
                                                        // before anything is sent to JS.
                                                        checkLocationAndReport(json, kdLocation, response, isValidGetDetail);
                                                    }

                                                    // Each listener declares its own copy of this
                                                    // failure helper, so a change to the failure reply
                                                    // must be made in both.
                                                    private void failWithMessage(BaseJsResponse response, String errorMsg) {
                                                        response.setSuccess(false);
                                                        response.setErrorMessage(errorMsg);
                                                        response.sendResult();
                                                    }
                                                }
                                                , "GET_LOCATION_OPERATION_TAG" + System.currentTimeMillis()
                                        );
                                    } else {
                                        // This is the fallback path. In it, the privacy show and
                                        // agree flags on AMapLocationClient are updated before
                                        // startLocation is called.
                                        if(LocationRouterManager.Companion.getNewLocationManagerService()!=null) {
                                            // 更新同意隐私政策状态
                                            AMapLocationClient.updatePrivacyShow(mActivity, true, true);
                                            AMapLocationClient.updatePrivacyAgree(mActivity, true);
                                            // Besides the activity and the listener, it receives a
                                            // boolean true, a time-stamped tag, and the getDetails
                                            // flag.
                                            LocationRouterManager.Companion.getNewLocationManagerService().startLocation(
                                                    mActivity,
                                                    new YZJLocationListener() {
                                                        @Override
                                                        public void onLocationFailed(LocationType locationType, int errorCode, LocationErrorType errorType, String errorInfo) {
                                                            YZJLog.debug(LOG_TAG, "定位失败 83");
                                                            SensorsTrackUtil.trackLocationWithErrorCode(json, startTime, locationType, errorCode);

                                                            // This follows the same mock-location handling as
                                                            // the map-service listener: the dialog first, and
                                                            // the reply only from its callback.
                                                            if(errorType==LocationErrorType.LOCATION_MOCK){
                                                                MockLocationDialogHelper.showMockLocationDialog(mActivity, isValidIsShowVirtualAlert, ()->{
                                                                    failWithMessage(response, errorInfo);
                                                                });
                                                            }else{
                                                                failWithMessage(response, errorInfo);
                                                            }
                                                        }

                                                        @Override
                                                        protected void onLocationConverted(@NonNull LocationType locationType, @NonNull KDLocation kdLocation) {
                                                            checkLocationAndReport(json, kdLocation, response, isValidGetDetail);
                                                        }

                                                        private void failWithMessage(BaseJsResponse response, String errorMsg) {
                                                            response.setSuccess(false);
                                                            response.setErrorMessage(errorMsg);
                                                            response.sendResult();
                                                        }
                                                    },
                                                    true,
                                                    "GET_LOCATION_OPERATION_TAG" + System.currentTimeMillis(),
                                                    isValidGetDetail

                                            );
                                        } else {
                                            // Neither location service is available, so the
                                            // request is tracked and fails with js_bridge_11.
                                            YZJLog.debug(LOG_TAG, "定位失败 定位服务不可用");
                                            SensorsTrackUtil.trackLocationFailed(json, startTime, "定位服务不可用");
                                            response.setSuccess(false);
                                            response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_11));
                                            response.sendResult();
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Reached when the permissions are refused; the failure is tracked as
                        // having no location permission.
                        YZJLog.debug(LOG_TAG, "定位失败 83");
                        SensorsTrackUtil.trackLocationFailed(json, startTime, "没有定位权限");
                        response.setSuccess(false);
                        response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_11));
                        response.sendResult();
                    }
                }, PermissionGroup.locationPermissions);

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
