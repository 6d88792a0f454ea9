/*
 * Selects which paged list, official or personal, the list state shows.
 */
package com.galvonex.voiceassistant.expert.model

enum class ExpertFilterType {
    OFFICIAL, PERSONAL
}
