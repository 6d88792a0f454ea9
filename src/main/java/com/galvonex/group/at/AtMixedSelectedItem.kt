/*
 * Pairs a selected person with a type and a unique id.
 */
package com.galvonex.group.at

import com.dornemex.eas.eclite.model.PersonDetail

internal data class AtMixedSelectedItem(
    val type: Int,
    val uniqueId: String,
    val personDetail: PersonDetail
)
