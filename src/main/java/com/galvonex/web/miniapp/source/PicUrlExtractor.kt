package com.galvonex.web.miniapp.source

/**
 * 取正则匹配到的图片地址
 */
val PicUrlExtractor = { matchResult: MatchResult -> matchResult.value }
