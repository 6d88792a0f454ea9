/*
 * Looks up the ISensorsService at route /sensor/service once, when the companion first loads, then
 * hands back that instance.
 */
package com.alnedex.sensor

import com.alibaba.android.arouter.launcher.ARouter

class SensorRouterManager {

    companion object {

        private val sensorsService: ISensorsService =
            ARouter.getInstance()
                .build("/sensor/service")
                .navigation() as ISensorsService

        fun getSensorsService(): ISensorsService = sensorsService
    }
}
