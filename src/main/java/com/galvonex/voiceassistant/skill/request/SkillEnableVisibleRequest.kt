/*
 * Sends a JSON body to switch a skill's visibility on or off and ignores the reply. The skill name
 * appears twice: percent-encoded in the path and raw in the body.
 */
package com.galvonex.voiceassistant.skill.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONException
import org.json.JSONObject

class SkillEnableVisibleRequest(
    private val skillName: String,
    private val skillSource: String,
    private val enabled: Boolean
) : PureJSONRequest<Unit>(
    UrlUtils.getDefaultServerUrl(
        "/skillmarket/api/skill-management/${SkillRequestPath.encodeSegment(skillName)}/enableSkillVisible"
    ),
    null
) {
    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        // Produces {"skillName":..., "skillSource":..., "enabled":true|false}, with enabled
        // written as a JSON boolean rather than a string.
        return JSONObject().apply {
            put("skillName", skillName)
            put("skillSource", skillSource)
            put("enabled", enabled)
        }.toString()
    }

    override fun parse(result: String) = Unit
}
