/*
 * Router-registered ILocationManagerService that forwards each call to the LocationManager
 * singleton obtained for a stored context. init must run first: until then context is null, every
 * call silently does nothing and both getters return null. init also initialises the new location
 * service from LocationRouterManager with the same context.
 */
package com.galvonex.location

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alnedex.im.router.location.ILocationManagerService
import com.alnedex.im.router.location.LocationRouterManager

@Route(path = "/locationlib/ILocationManagerService", name = "location接口")
public class LocationManagerServiceImpl : ILocationManagerService {

    /**
     * Written only by init and always holds an application context or null.
     */
    private var context : Context? = null

    /**
     * Despite its name, this issues a single location request that delivers results to the
     * listener.
     */
    override fun addLocationListener(listener: LocationListener) {
        context?.let {
            LocationManager.getInstance(it).requestLocation(listener)
        }
    }

    override fun requestLocation(interval: Int, tag: String?, showProgress: Boolean, useGms: Boolean, locationListener: LocationListener?) {
        context?.let {
            LocationManager.getInstance(it).requestLocationContinuously(interval, tag, showProgress, useGms, locationListener)
        }
    }

    override fun setLocationManager(locationManager: ILocationManager?) {
        context?.let {
            LocationManager.getInstance(it).setDelegate(locationManager)
        }
    }

    override fun getLastLocation(): Location? {
        return context?.let {
            LocationManager.getInstance(it).lastLocation
        }
    }

    override fun stopLocation(type: String) {
        context?.let {
            LocationManager.getInstance(it).stopContinuousLocation(type)
        }
    }

    override fun init(context: Context?) {
        // The application context, not the caller's, is what the singleton receives.
        this.context = context?.applicationContext
        LocationRouterManager.getNewLocationManagerService()?.init(this.context)
    }

    override fun getLocationType(): LocationType? {
        return context?.let {
            LocationManager.getInstance(it).locationType
        }
    }
}
