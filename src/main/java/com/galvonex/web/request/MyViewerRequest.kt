/*
 * Sends a request to the given URL with an empty body and no listener, and returns the response
 * text unchanged.
 */
package com.galvonex.web.request

import com.galvonex.networksdk.request.PureJSONRequest

class MyViewerRequest(url: String) : PureJSONRequest<String>(url, null) {

    override fun getPureJSON(): String {
        return ""
    }

    override fun parse(result: String): String {
        return result
    }
}
