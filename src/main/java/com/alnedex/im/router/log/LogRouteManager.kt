/*
 * Resolves the router-registered LogService once, on first companion access, and returns that same
 * instance.
 */
package com.alnedex.im.router.log

import com.alibaba.android.arouter.launcher.ARouter

class LogRouteManager {

    companion object {

        private val logService = ARouter.getInstance().build("/sdklog/service").navigation() as LogService

        fun getLogService(): LogService {return logService}

    }

}
