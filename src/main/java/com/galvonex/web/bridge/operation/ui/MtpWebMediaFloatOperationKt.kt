/*
 * Rewrites a URL so its query holds exactly one currentPositionMs parameter with the given value,
 * added last after every other parameter. withCurrentPositionMs first rebuilds the URL through
 * Uri. If that throws, it falls back to plain string splitting that keeps the path and the
 * fragment. On both paths, existing keys that match case-insensitively are removed. A blank URL is
 * returned unchanged.
 */
package com.galvonex.web.bridge.operation.ui

import android.net.Uri

internal fun withCurrentPositionMs(url: String, positionMs: Long): String {
    if (url.isBlank()) return url
    return try {
        val uri = Uri.parse(url)
        uri.withSingleQueryParameter("currentPositionMs", positionMs.toString()).toString()
    } catch (e: Exception) {
        // 解析失败时改为手写 query
        stripAndSetCurrentPositionMs(url, positionMs)
    }
}

private fun Uri.withSingleQueryParameter(name: String, value: String): Uri {
    val pairs = ArrayList<Pair<String, String>>()
    for (k in queryParameterNames) {
        // Any existing currentPositionMs, in any case, is removed so exactly one remains, at the
        // end. For example, "a?x=1&currentPositionMs=5" with 9000 becomes
        // "a?x=1&currentPositionMs=9000".
        if (k.equals(name, ignoreCase = true)) continue
        // Repeated keys keep all their values in order.
        for (v in getQueryParameters(k)) {
            pairs.add(k to v)
        }
    }
    pairs.add(name to value)
    // 逐对编码后整体写入 encodedQuery
    val encoded = pairs.joinToString("&") { (k, v) ->
        "${Uri.encode(k)}=${Uri.encode(v)}"
    }
    // The whole query is replaced with the pre-encoded pairs, so keys and values are encoded once.
    return buildUpon().encodedQuery(encoded).build()
}

/** 非法 URI 时的兜底：保留 path 与 fragment，仅合并 query 中的 currentPositionMs */
private fun stripAndSetCurrentPositionMs(absoluteUrl: String, positionMs: Long): String {
    // The fragment is split off first so a '?' inside it is not taken as the query start.
    val hash = absoluteUrl.indexOf('#')
    val main = if (hash >= 0) absoluteUrl.substring(0, hash) else absoluteUrl
    val frag = if (hash >= 0) absoluteUrl.substring(hash) else ""
    val q = main.indexOf('?')
    val prefix = if (q >= 0) main.substring(0, q) else main
    val oldQ = if (q >= 0) main.substring(q + 1) else ""
    // Empty segments are dropped, so "p?a=1&&CurrentPositionMs=2#f" with 7 becomes
    // "p?a=1&currentPositionMs=7#f".
    val keptParts = oldQ.split('&')
        .filter { it.isNotBlank() }
        .filterNot {
            val eq = it.indexOf('=')
            val k = if (eq >= 0) it.substring(0, eq).trim() else it.trim()
            k.equals("currentPositionMs", ignoreCase = true)
        }
        .toMutableList()
    keptParts.add("currentPositionMs=$positionMs")
    val newQ = keptParts.joinToString("&")
    val sb = StringBuilder()
    sb.append(prefix)
    // newQ always holds at least the added parameter, so '?' is always written.
    if (newQ.isNotEmpty()) {
        sb.append('?').append(newQ)
    }
    sb.append(frag)
    return sb.toString()
}
