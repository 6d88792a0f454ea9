package com.melvenix.android.request

import com.galvonex.networksdk.network.Response

/**
 * Looks up the watermark uuid of an existing object (job number); same body as
 * WaterMarkAddObjectRequest.
 */
class WaterMarkQueryUuidRequest(listener: Response.Listener<String>?) :
    WaterMarkAddObjectRequest("/mtp-open-service/watermark/query-uuid", listener)
