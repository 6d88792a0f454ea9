/*
 * Base for signed requests whose content is described as a JSON string. Subclasses supply
 * getPureJSON, and getParams and getHeaders both convert it with SignNetWorkUtil.json2TreeMap. The
 * sent parameters and the signed headers therefore come from the same JSON, and getPureJSON runs
 * again for each of these calls.
 */
package com.galvonex.account.login.request

import com.galvonex.account.login.util.SignNetWorkUtil
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request

abstract class BaseSignPureJSONRequest<T> internal constructor(
        url: String, listener: Response.Listener<T>
) : Request<T>(1, url, listener) {

    override fun getHeaders(): MutableMap<String, String> {
        val treeMap = SignNetWorkUtil.json2TreeMap(getPureJSON())
        val headers = SignNetWorkUtil.buildSignedHeaders(treeMap, url)
        // Signed headers are written over the base headers, so a base header with the same name is
        // replaced.
        super.getHeaders().apply {
            putAll(headers)
        }.let {
            return it
        }
    }

    abstract fun getPureJSON(): String

    override fun getParams(): Map<String, String> {
        return SignNetWorkUtil.json2TreeMap(getPureJSON())
    }
}
