/*
 * Holds an HTTP reply's headers, optional body and status code, which defaults to -1.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.request

class HttpChannelResponse {
    var headers: Map<String, String> = emptyMap()

    var body: String? = null

    var statusCode = -1

}
