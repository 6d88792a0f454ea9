/*
 * A plain mutable holder for an app id, a user signature and an expiry time, all kept as nullable
 * strings.
 */
package com.oppo.video.entity

import com.galvonex.request.IProguardKeeper

class TRTCUserSigBean : IProguardKeeper {
    var sdkAppId: String? = null
    var userSig: String? = null
    var expireTime: String? = null
}
