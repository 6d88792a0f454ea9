/*
 * Request with method code 3 to the user-skill path, with the skill name percent-encoded as one
 * segment; parse returns Unit, so any response body is ignored.
 */
package com.galvonex.voiceassistant.skill.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.Request

class SkillDeleteRequest(
    skillName: String
) : Request<Unit>(
    3,
    UrlUtils.getDefaultServerUrl(
        "/skillmarket/api/user-skills/${SkillRequestPath.encodeSegment(skillName)}"
    ),
    null
) {
    override fun parse(result: String) = Unit
}
