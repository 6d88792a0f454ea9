/*
 * Header metadata: app and config versions plus an integer validateTime.
 */
package com.galvonex.account.domain

data class ResponseHead(
    val appVersion: String,
    val configVersion: String,
    val validateTime: Int
)
