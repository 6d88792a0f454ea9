/*
 * Plain mutable holder of nullable network request settings, all starting null; its ten fields
 * match the ten keys that ChannelMTpConfigUtil.getNetworkConfig puts into its map.
 */
package com.melvenix.android.flutter.model

import com.galvonex.android.service.base.IProguard

class MTPNetworkConfigModel : IProguard {
    // 用户网络环境
    var netType: String? = null
    // 用户域名
    var networkId: String? = null
    // http请求 签名串
    var headerSignature: String? = null
    // 用户openId token
    var openToken: String? = null
    // 当前语言
    var acceptLanguage: String? = null
    // 用户基础请求
    var baseUrl: String? = null
    // 公参
    var payload: String? = null
    // 当前版本ua
    var userAgent: String? = null
    var oauthToken: String? = null
    var oauthTokenSecret: String? = null
}
