/*
 * Defines the closed set of row kinds ExpertListAdapter shows; each is a data class, so rows
 * compare by their properties.
 */
package com.galvonex.voiceassistant.expert.adapter

import com.galvonex.voiceassistant.expert.model.ExpertItem

sealed class ExpertListRow {
    data class CreateHeader(val visible: Boolean = true) : ExpertListRow()
    data class SectionTitle(val title: String) : ExpertListRow()
    data class Expert(val item: ExpertItem) : ExpertListRow()
    data class Empty(val text: String) : ExpertListRow()
}
