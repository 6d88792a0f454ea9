/*
 * Immutable event payload holding a list of person id strings.
 */
package com.galvonex.contact.event

data class PersonUpdateEvent(
    val personIds: List<String>
)
