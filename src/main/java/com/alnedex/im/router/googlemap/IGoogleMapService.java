/*
 * ARouter provider interface that starts location updates for a context, delivering them to a
 * listener for a given type string.
 */
package com.alnedex.im.router.googlemap;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.galvonex.location.LocationListener;

public interface IGoogleMapService extends IProvider {
    void startLocationUpdates(Context context, LocationListener locationListener, String type);
}
