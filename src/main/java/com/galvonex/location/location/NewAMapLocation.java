/*
 * Wraps the AMap location client behind the ILocation interface. initClient reports privacy
 * consent, builds the client, attaches the caller's listener and applies a fixed option set;
 * startLocation and stopLocation then drive that client. Every later call checks client for null,
 * so if initClient fails the other methods do nothing instead of throwing. stopLocation also calls
 * onDestroy on the client but keeps the reference in the field.
 */
package com.galvonex.location.location;

import android.content.Context;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.galvonex.logsdk.YZJLog;

final class NewAMapLocation implements ILocation{
    private boolean started = false;

    @Nullable
    public AMapLocationClient client;
    /**
     * Copied from initClient's locationProcess argument.
     */
    private boolean locationEnabled = true;
    @Nullable
    public AMapLocationClientOption clientOption = null;

    public NewAMapLocation() {
    }

    @Override
    public void initClient(Context context, AMapLocationListener mAmapLocationListener, boolean locationProcess) {
        locationEnabled = locationProcess;
        try {
            // Privacy display and consent are reported before the client is built. An exception
            // from any of these three calls leaves client unchanged, which is null on a first
            // call, and the null check below then ends setup.
            AMapLocationClient.updatePrivacyShow(context, true, true);
            AMapLocationClient.updatePrivacyAgree(context, true);
            client = new AMapLocationClient(context);
        } catch (Exception e) {
        }

        if (client == null) {
            YZJLog.info(" mlocationClient init fail");
            return;
        }
        clientOption = new AMapLocationClientOption();
        client.setLocationListener(mAmapLocationListener);
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        clientOption.setGpsFirst(false);
        // Network request timeout of 8000 ms; the interval below asks for a new fix every 2000 ms
        // while locating continuously.
        clientOption.setHttpTimeOut(8000);
        clientOption.setInterval(2000);
        // This protocol setter is static, so it applies to every AMap location client in the
        // process, not only this one.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
        clientOption.setSensorEnable(false);
        clientOption.setWifiScan(true);
        clientOption.setLocationCacheEnable(false);
        clientOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
        clientOption.setMockEnable(false);
        //设置是否开启自启动
        clientOption.setSelfStartServiceEnable(true);
        clientOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);
        client.setLocationOption(clientOption);
        clientOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
    }

    @Override
    public void printMapInfo(Context context) {
        if (context == null) {
            return;
        }
        // The device id comes from a static SDK call, so this works even when initClient failed;
        // only a null Context is skipped.
        YZJLog.debugDefault("NewAMapLocation#printMapInfo#deviceId:" + AMapLocationClient.getDeviceId(context));


    }

    @Override
    public void startLocation() {
        if (client != null) {
            client.startLocation();
        }
    }

    @Override
    public void stopLocation() {
        if(client != null) {
            client.stopLocation();
            // onDestroy follows the stop and releases the client; the field keeps its reference,
            // and only initClient assigns a new one.
            client.onDestroy();
        }
    }
}
