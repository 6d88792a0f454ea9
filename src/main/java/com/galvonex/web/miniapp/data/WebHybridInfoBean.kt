/*
 * Describes a hybrid resource package by channel, version, size, colors, entry and local zip path.
 */
package com.galvonex.web.miniapp.data

data class WebHybridInfoBean(
        var channel: Int? = 0,
        var ver: Int? = 0,
        var appIndex: String = "",
        var titlePbColor: String = "",
        var size: Int? = 0,
        var codeVer: String = "",
        var titleBgColor: String = "",
        var localZipPath: String = "",
        var upgradeType: Int? = 0,
) : WebResourceInfoBean() {

        /**
         * Builds the name channel_ver_MD5, adding _preview for preview builds, so channel 1 and
         * ver 3 give "1_3_<MD5>"; a null channel or ver prints as "null".
         */
        override fun getName(): String {
                val md5 = MD5
                val preview = if (isPreviewVersion == true) "_preview" else ""
                return channel.toString() + "_" + ver + "_" + md5 + preview;
        }
}
