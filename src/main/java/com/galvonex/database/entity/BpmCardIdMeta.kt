/*
 * Plain value holding a card's message id, card id and interface version.
 */
package com.galvonex.database.entity

data class BpmCardIdMeta(
    val msgId: String,
    val cardId: String,
    val interfaceVersion: String
)
