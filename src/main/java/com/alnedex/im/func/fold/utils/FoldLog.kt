package com.alnedex.im.func.fold.utils

import com.galvonex.logsdk.YZJLog

/**
 * The fold-screen log, under one tag.
 */
object FoldLog {
    private const val TAG = "fold"

    @JvmStatic
    fun log(msg: String) {
        YZJLog.debug(TAG, msg)
    }
}
