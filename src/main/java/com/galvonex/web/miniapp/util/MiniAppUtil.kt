/*
 * Builds miniapp-scheme URLs from the scheme, a fixed numeric segment and the given sub-path.
 */
package com.galvonex.web.miniapp.util

class MiniAppUtil {
    companion object{

        private var scheme = "miniapp://"

        fun buildMiniAppUrl(subPath: String) = "${getBaseUrl()}13186/$subPath"

        fun getBaseUrl() = scheme
    }
}
