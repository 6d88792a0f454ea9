/*
 * Drives the AMap location SDK behind the AbsLocationManager hooks as a single shared instance.
 * startProviderLocation (continuous) and requestProviderLocation (one-shot) both go through
 * startClient, which builds one AMapLocationClient lazily, applies fresh options and restarts it.
 * The SDK calls back onLocationChanged on this object, which turns each result into notifySuccess
 * with a converted Location or into notifyError with a LocationErrorType picked by toErrorType.
 * The client field is shared by every request and is stopped by stopProviderLocation.
 */
package com.galvonex.location.core.amap;

import android.content.Context;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.galvonex.location.AbsLocationManager;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationType;
import com.galvonex.location.location.NewLocationManager;
import com.galvonex.logsdk.YZJLog;

/**
 * Description: 高德定位，LocationManager 在定位类型为 AMAP 时使用
 * singleton
 */
public class AmapLocationManager extends AbsLocationManager implements AMapLocationListener {

    private static final String TAG = "AmapLocationManager";

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AmapLocationManager instance;

    /**
     * Holds the application context, so the singleton does not keep an Activity alive.
     */
    private final Context context;
    /**
     * Null until the first successful startClient, then reused for every later request.
     */
    private AMapLocationClient client;

    private AmapLocationManager(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later calls return the same instance whatever
     * context they pass.
     */
    public static AmapLocationManager getInstance(@NonNull Context context) {
        if (null == instance) {
            synchronized (AmapLocationManager.class) {
                if (null == instance) {
                    instance = new AmapLocationManager(context);
                }
            }
        }
        return instance;
    }

    @NonNull
    @Override
    protected LocationType getLocationType() {
        return LocationType.AMAP;
    }

    @Override
    protected void startProviderLocation(int intervalTime, boolean withAddress, boolean offlineLocation) {
        startClient(false, intervalTime, withAddress, offlineLocation);
    }

    @Override
    protected void requestProviderLocation(boolean withAddress, boolean offlineLocation) {
        // The interval of 0 has no effect, because once-only locating skips setInterval.
        startClient(true, 0, withAddress, offlineLocation);
    }

    @Override
    protected void stopProviderLocation() {
        if (client != null) {
            client.stopLocation();
        }
    }

    /**
     * Each call builds new options and restarts the client, so the latest call decides the mode: a
     * one-shot request made during continuous locating switches the client to once-only.
     */
    private void startClient(boolean onceLocation, int intervalTime, boolean highAccuracy, boolean offlineLocation) {
        if (client == null) {
            try {
                // The privacy consent calls run before the constructor. If they or the constructor
                // throw, client stays null and an error is reported, so the next start tries
                // again.
                AMapLocationClient.updatePrivacyShow(context, true, true);
                AMapLocationClient.updatePrivacyAgree(context, true);
                client = new AMapLocationClient(context);
                client.setLocationListener(this);
            } catch (Exception e) {
                YZJLog.error(TAG, "AMapLocationClient init fail: " + e.getMessage());
                notifyError(LocationErrorType.UNKNOWN, 9, null);
                return;
            }
        }

        AMapLocationClientOption option = new AMapLocationClientOption();
        // The offline flag wins over the accuracy flag: with both set, the client still uses
        // sensor-only mode.
        if (offlineLocation) {
            // 只用GPS定位，不访问网络
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        } else if (highAccuracy) {
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        } else {
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        }
        option.setOnceLocation(onceLocation);
        // The interval applies only to continuous locating with a positive value; otherwise the
        // SDK keeps its own interval.
        if (!onceLocation && intervalTime > 0) {
            option.setInterval(intervalTime);
        }
        option.setNeedAddress(true);
        option.setMockEnable(false);
        client.setLocationOption(option);
        // 重新设置参数后需要重启定位
        client.stopLocation();
        client.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null result is reported as UNKNOWN with code -1.
        if (aMapLocation == null) {
            notifyError(LocationErrorType.UNKNOWN, -1, null);
            return;
        }
        int errorCode = aMapLocation.getErrorCode();
        if (errorCode != AMapLocation.LOCATION_SUCCESS) {
            YZJLog.logAll("定位失败：Amap 失败码 " + errorCode + ", " + aMapLocation.getErrorInfo());
            notifyError(toErrorType(errorCode), errorCode, aMapLocation.getErrorInfo());
            return;
        }
        // The client is stopped only after a successful fix while not locating continuously.
        // Failures return above, before this check, and leave the client running.
        if (!isLocating() && client != null) {
            // 单次定位结束
            client.stopLocation();
        }
        // Packed as NewLocationManager packs it; KDLocation(Location) reads it back that way.
        notifySuccess(NewLocationManager.toLocation(aMapLocation));
    }

    /**
     * Maps AMap error codes to the module's error kinds; any code not listed becomes UNKNOWN.
     */
    private static LocationErrorType toErrorType(int errorCode) {
        switch (errorCode) {
            case 4:
            case 11:
                return LocationErrorType.NET_UNAVAILABLE;
            case 15:
                return LocationErrorType.LOCATION_MOCK;
            case 12:
            case 13:
                return LocationErrorType.NO_PERMISSION;
            default:
                return LocationErrorType.UNKNOWN;
        }
    }

}
