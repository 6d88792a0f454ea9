/*
 * Names a mini app resource by its MD5, with _preview appended for preview versions.
 */
package com.galvonex.web.miniapp.data

data class WebMiniInfoBean(
        var pid: String = "",
) : WebResourceInfoBean() {

        override fun getName(): String {
                return MD5 + if (isPreviewVersion == true) "_preview" else ""
        }
}
