/*
 * Holds a web resource's URL, preview flag, MD5, path and app id; subclasses supply its name.
 */
package com.galvonex.web.miniapp.data

import com.galvonex.request.IProguardKeeper

abstract class WebResourceInfoBean(
    var fileUrl: String? = "",
    var isPreviewVersion: Boolean? = false,
    var MD5: String = "",
    var resourcePath: String = "",
    var appId: String = ""
) : IProguardKeeper {
    /**
     * Each subclass supplies the name, which may be null.
     */
    abstract fun getName(): String?
}
