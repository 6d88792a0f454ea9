/*
 * Fetches one skill's detail by putting the percent-encoded name in the path, sending source and
 * an optional version as parameters, and parsing the JSON reply into UserSkillDetailDto.
 */
package com.galvonex.voiceassistant.skill.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.Request
import com.galvonex.voiceassistant.skill.data.UserSkillDetailDto

class SkillDetailRequest(
    skillName: String,
    private val source: String,
    private val version: String
) : Request<UserSkillDetailDto>(
    0,
    UrlUtils.getDefaultServerUrl(
        "/skillmarket/api/skill-management/${SkillRequestPath.encodeSegment(skillName)}/detail"
    ),
    null
) {
    @Throws(ParseException::class)
    override fun parse(result: String): UserSkillDetailDto? {
        // Any Gson failure is rethrown as ParseException, the type this method declares.
        return try {
            GsonUtils.fromJson(result, UserSkillDetailDto::class.java)
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }

    override fun getParams(): Map<String, String> {
        return mutableMapOf<String, String>().apply {
            put("source", source)
            // Version is trimmed and sent only if non-empty, so " 1.2 " is sent as "1.2" while a
            // blank version omits the parameter; source is always sent unchanged.
            version.trim().takeIf { it.isNotEmpty() }?.let { put("version", it) }
        }
    }
}
