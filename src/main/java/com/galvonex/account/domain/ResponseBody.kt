/*
 * The throwable field uses this package's own Throwable class, not Kotlin's.
 */
package com.galvonex.account.domain

data class ResponseBody(
    val code: String,
    val data: Data,
    val message: String,
    val success: Boolean,
    val throwable: Throwable
)
