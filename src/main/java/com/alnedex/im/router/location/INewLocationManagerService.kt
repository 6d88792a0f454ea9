/*
 * Declares the newer location provider. Every start call funnels into startLocationFull, and
 * listeners are removed later by their tag.
 */
package com.alnedex.im.router.location

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider
import com.galvonex.location.LocationListener

/**
 * 定位管理器
 */
interface INewLocationManagerService : IProvider {

    fun startLocation(
        context: Context, locationListener: LocationListener,
        needAddress: Boolean, tag: String?, singleShot: Boolean
    ) {
        // The default body forwards with forceGetAddress set to false, so implementations only
        // have to write startLocationFull.
        startLocationFull(context, locationListener, needAddress, tag, singleShot, false)
    }

    fun startLocationFull(
        activity: Context, locationListener: LocationListener,
        needAddress: Boolean, tag: String?, singleShot: Boolean, forceGetAddress: Boolean
    )

    fun stopLocation()

    fun removeLocationListener(tag: String)

}
