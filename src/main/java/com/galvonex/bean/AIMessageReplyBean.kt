/*
 * Holds an id, a name and a description as one immutable value.
 */
package com.galvonex.bean

data class AIMessageReplyBean(
    val id: Int,
    val name: String,
    val description: String,
)
