/*
 * Registers an ARouter LogService at "/sdklog/service" that forwards debug, error and exception
 * logging to YZJLog. init does nothing.
 */
package com.galvonex.logsdk

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.alnedex.im.router.log.LogService

@Route(path = "/sdklog/service", name = "log接口")
class LogImpl : LogService {
    override fun init(context: Context?) {
    }

    override fun debug(tag: String, log: String) {
        YZJLog.debug(tag, log)
    }

    override fun error(tag: String, e: String) {
        YZJLog.error(tag, e)
    }

    override fun logException(e: Exception) {
        YZJLog.errorException(e)
    }
}
