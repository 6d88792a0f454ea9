/*
 * Holds the URL scheme strings for the web layer, and exposes three of them plus the "mtp." prefix
 * as static aliases.
 */
package com.galvonex.web.constants

class WebConstants {

    companion object {
        private val httpScheme = "http"
        private val httpsScheme = "https"
        private val gardavexScheme = "gardavex"
        private val ttcallScheme = "ttcall"

        private val miniappScheme = "miniapp"
        private val hybridappScheme = "hybridapp"
        private val fileScheme = "file"

        private val xuntongScheme = "xuntong"

        @JvmStatic
        val gardavexAlias = gardavexScheme
        @JvmStatic
        val xuntongAlias = xuntongScheme

        @JvmStatic
        val ttcallAlias = ttcallScheme

        @JvmStatic
        val mtpPrefix = "mtp."
    }
}
