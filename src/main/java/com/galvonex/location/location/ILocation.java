/*
 * Contract for one location client. initClient gives it an AMap listener and a flag, and
 * startLocation and stopLocation switch it on and off.
 */
package com.galvonex.location.location;

import android.content.Context;

import com.amap.api.location.AMapLocationListener;

/**
 * One location client used by NewLocationManager.
 */
interface ILocation {

    void initClient(Context context, AMapLocationListener mAmapLocationListener, boolean locationProcess);

    void printMapInfo(Context context);

    void startLocation();

    void stopLocation();
}
