/*
 * Base for signed requests whose parameters come from getParams. getHeaders copies those
 * parameters into a TreeMap, passes it with the URL to SignNetWorkUtil.buildSignedHeaders, and
 * adds the result to the base headers.
 */
package com.galvonex.account.login.request

import com.galvonex.account.login.util.SignNetWorkUtil
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import java.util.TreeMap

abstract class BaseSignRequest<T> internal constructor(
        method: Int, url: String, listener: Response.Listener<T>
) : Request<T>(method, url, listener) {

    override fun getHeaders(): MutableMap<String, String> {
        // TreeMap keeps keys in sorted order, so the map given to the signer does not depend on
        // the order of the HashMap that subclasses return. putAll throws if getParams returns
        // null.
        val treeMap = TreeMap<String, String>()
        treeMap.putAll(params)
        val headers = SignNetWorkUtil.buildSignedHeaders(treeMap, url)
        super.getHeaders().apply {
            putAll(headers)
        }.let {
            return it
        }
    }
}
