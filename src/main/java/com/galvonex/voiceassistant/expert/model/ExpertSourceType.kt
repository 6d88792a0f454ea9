/*
 * Marks where an expert comes from; PERSONAL items count as mine.
 */
package com.galvonex.voiceassistant.expert.model

enum class ExpertSourceType {
    OFFICIAL, PERSONAL
}
