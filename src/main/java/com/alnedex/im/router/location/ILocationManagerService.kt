/*
 * Declares the older location provider, which LocationRouterManager fetches from the
 * "/locationlib/ILocationManagerService" route. A caller can plug in its own ILocationManager,
 * request a fix tagged with a page string, stop it by that page string, and read the last known
 * Location.
 */
package com.alnedex.im.router.location

import com.alibaba.android.arouter.facade.template.IProvider
import com.galvonex.location.ILocationManager
import com.galvonex.location.Location
import com.galvonex.location.LocationListener
import com.galvonex.location.LocationType

/**
 * 定位管理器
 */
interface ILocationManagerService: IProvider {

    fun getLocationType(): LocationType?

    fun getLastLocation(): Location?

    fun setLocationManager(locationManager: ILocationManager?)

    /**
     * type is a raw Int here, although getLocationType reports a LocationType.
     */
    fun requestLocation(
        type: Int,
        mPage: String?,
        isNeedAddress: Boolean,
        isKeepListener: Boolean,
        locationListener: LocationListener?
    )

    fun stopLocation(mPage: String)

    fun addLocationListener(listener: LocationListener)
}
