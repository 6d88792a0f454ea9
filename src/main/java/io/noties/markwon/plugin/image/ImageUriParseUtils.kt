/*
 * Turns an image destination into ImageUriParams. Only JSON objects with a "url" string are
 * accepted, and the url is then split into scheme, host, fileId and non-empty query parameters.
 */
package io.noties.markwon.plugin.image

import android.net.Uri

import org.json.JSONObject

object ImageUriParseUtils {

    fun parseUri(uriString: String): ImageUriParams? {
        // Plain URLs return null right away; only strings starting like a JSON object are parsed.
        if (!uriString.startsWith("{\"")){
            return null
        }
        return try {
            val objRoot = JSONObject(uriString)
            // A missing or non-string "url" throws and is turned into null below.
            val url = objRoot["url"] as String
            parseUrl(url)
        } catch (e: Exception) {
            null
        }

    }

    fun parseUrl(url: String): ImageUriParams? {
        try {
            val uri = Uri.parse(url)
            // fileId comes from the first path segment starting with "fileId=", or is empty when
            // there is none.
            val path = uri.pathSegments.find { it.startsWith("fileId=") }
            val fileId = path?.substringAfter("fileId=") ?: ""
            val params = mutableMapOf<String, String>()
            uri.queryParameterNames.forEach { key ->
                uri.getQueryParameter(key)?.let {
                    // Empty query values are dropped, so "w=" behaves as if w were absent.
                    if (it.isNotEmpty()) {
                        params[key] = it
                    }
                }

            }
            return ImageUriParams(uri.scheme ?: "", uri.host ?: "", fileId, params, url)
        } catch (e: Exception) {
            return null
        }
    }
}
