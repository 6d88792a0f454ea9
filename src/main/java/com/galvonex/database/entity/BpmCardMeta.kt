/*
 * Plain value with a card's id, template, update state and version fields.
 */
package com.galvonex.database.entity

data class BpmCardMeta(
    val cardId: String,
    val templateId: String,
    val updateTime: Long,
    val needUpdate: Boolean,
    val interfaceVersion: String,
    val fdVersionId: String
)
