/*
 * Answers a Flutter request with two values for judging file validity: the server's current time
 * and the expiry duration from FileValidHelper, returned in a two-entry map. The call's arguments
 * are not read.
 */
package com.melvenix.android.flutter.channel.handler.utils

import com.galvonex.networksdk.NetWorkManager
import com.galvonex.oppobiz.file.validity.FileValidHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

object DataFileValidConfigChannelMethod {

    @JvmStatic
    fun getValidConfig(call: MethodCall, result: MethodChannel.Result) {
        val currentServerTime = NetWorkManager.getInstance().getServerTime()
        val expiredDuration = FileValidHelper.getExpireDuration(false)
        val map = HashMap<String, Any>()
        map["currentServerTime"] = currentServerTime
        map["expiredDuration"] = expiredDuration
        result.success(map)
    }

}
