/*
 * Holds a phone number and a job number from a response.
 */
package com.galvonex.account.domain

class Data(
    val phone: String,//手机号
    val jobNo: String,
)
