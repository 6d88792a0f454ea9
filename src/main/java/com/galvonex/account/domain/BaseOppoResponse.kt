/*
 * Top-level envelope: status, message, head metadata, and an optional body.
 */
package com.galvonex.account.domain

data class BaseOppoResponse(
    val message: String,
    val responseBody: ResponseBody?,
    val responseHead: ResponseHead,
    val status: String
)
