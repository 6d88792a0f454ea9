/*
 * Holds the url, pid and auth returned for a mini app, plus its info bean, which toString leaves
 * out.
 */
package com.galvonex.web.miniapp.data

import com.galvonex.request.IProguardKeeper

class MiniAppRemoteData : IProguardKeeper {
    var url: String? = null
    var pid: String? = null
    var auth: String? = null

    var miniInfoBean: WebMiniInfoBean? = null

    override fun toString(): String {
        return "MiniAppRemoteData(url=$url, pid=$pid, auth=$auth)"
    }
}
