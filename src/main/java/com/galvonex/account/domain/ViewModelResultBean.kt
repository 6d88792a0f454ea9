/*
 * Mutable holder with a success flag, an optional message and an optional response that defaults
 * to null.
 */
package com.galvonex.account.domain

data class ViewModelResultBean(
    var isSuccess: Boolean,
    var msg: String?,
    var dataBean: BaseOppoResponse? = null
)
