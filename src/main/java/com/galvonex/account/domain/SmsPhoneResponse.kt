/*
 * Result holding a success flag, an error code and details, an account and Data.
 */
package com.galvonex.account.domain

data class SmsPhoneResponse(
    val errorCode: String,
    val data: Data,
    val error: String,//错误详细信息
    val success: Boolean,//是否成功
    val account: String,
)
