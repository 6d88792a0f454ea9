/*
 * Router-registered INewLocationManagerService that forwards calls to NewLocationManager. The
 * stored context acts only as a gate: removeLocationListener and startLocationFull do nothing
 * until init has run. startLocationFull passes its own context argument instead of the stored one.
 * stopLocation shuts the manager down even without init.
 */
package com.galvonex.location.location

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alnedex.im.router.location.INewLocationManagerService
import com.galvonex.location.LocationListener

@Route(path = "/locationlib/INewLocationManagerService", name = "location接口")
public class NewLocationManagerServiceImpl : INewLocationManagerService {

    private var context: Context? = null

    override fun init(context: Context?) {
        this.context = context?.applicationContext
    }

    override fun removeLocationListener(tag: String) {
        // The qualified this reads the stored field rather than any parameter of the same name.
        if (this@NewLocationManagerServiceImpl.context != null) {
            NewLocationManager.removeRequestByTag(tag)
        }
    }

    override fun startLocationFull(
            context: Context,
            locationListener: LocationListener,
            showProgress: Boolean,
            tag: String?,
            useGms: Boolean,
            continuously: Boolean
    ) {
        if (this@NewLocationManagerServiceImpl.context != null) {
            // The caller's context is forwarded, not the application context saved by init.
            NewLocationManager.startLocation(context, locationListener, showProgress, tag, useGms, continuously)
        }
    }

    override fun stopLocation() {
        NewLocationManager.onShutdown()
    }
}
