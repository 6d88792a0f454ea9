/*
 * Looks up both location providers by route path and keeps them in companion vals. The lookups
 * therefore run once, when the class is first initialized, and every later getter call returns the
 * same reference. The safe cast turns a missing route or an object of another type into null, and
 * that null is then kept for good.
 */
package com.alnedex.im.router.location

import com.alibaba.android.arouter.launcher.ARouter

class LocationRouterManager {

    companion object {
        private val locationManagerService: ILocationManagerService? =
            ARouter.getInstance().build("/locationlib/ILocationManagerService")
                .navigation() as? ILocationManagerService

        private val newLocationManagerService: INewLocationManagerService? =
            ARouter.getInstance().build("/locationlib/INewLocationManagerService")
                .navigation() as? INewLocationManagerService

        fun getLocationManagerService(): ILocationManagerService? = locationManagerService

        fun getNewLocationManagerService(): INewLocationManagerService? = newLocationManagerService
    }
}
