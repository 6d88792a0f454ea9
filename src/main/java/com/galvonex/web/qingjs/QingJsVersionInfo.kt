package com.galvonex.web.qingjs

/**
 * qing.js 版本信息
 */
data class QingJsVersionInfo(
    var url: String? = null,
    var downloadTime: Long = 0,
    var fileSize: Long = 0,
    var etag: String? = null,
    var resHead: String? = null,
    var lastCheckTime: Long = 0
)
