package com.galvonex.voiceassistant.skill.request

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

object SkillRequestPath {
    /**
     * Encodes as UTF-8. For example, "a b" becomes "a%20b" and "/" becomes "%2F".
     */
    fun encodeSegment(segment: String): String {
        // URLEncoder encodes spaces as "+"; path segments use "%20" instead.
        return URLEncoder.encode(segment, StandardCharsets.UTF_8.name()).replace("+", "%20")
    }
}
