package com.alnedex.mall.lbs.entity

import java.io.Serializable

/**
 * One app of the client home's app list (stored inside ClientHomeQingApp).
 */
class ClientHomeQingAppItem : Serializable {
    var appName: String? = null
    var appId: Int = 0
    var appGuideUrl: String? = null
    var appType: Int = 0
    var appUrl: String? = null
    var logoUrl: String? = null
    var miniApp: Boolean = false
    var miniAppSupportType: Int = 0
    var pid: String? = null
}
