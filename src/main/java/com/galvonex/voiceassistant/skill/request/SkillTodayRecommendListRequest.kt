/*
 * Fetches today's recommended skills with the parameter clientType=mobile and parses the JSON
 * array reply into a list of SkillTodayRecommendDto.
 */
package com.galvonex.voiceassistant.skill.request

import com.google.gson.reflect.TypeToken
import com.melvenix.android.util.UrlUtils
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.Request
import com.galvonex.voiceassistant.skill.data.SkillTodayRecommendDto

class SkillTodayRecommendListRequest : Request<List<SkillTodayRecommendDto>>(
    0,
    UrlUtils.getDefaultServerUrl("/skillmarket/api/home/today-recommends"),
    null
) {
    @Throws(ParseException::class)
    override fun parse(result: String): List<SkillTodayRecommendDto>? {
        // The anonymous TypeToken subclass keeps the generic element type that a plain class
        // literal would lose, so Gson builds SkillTodayRecommendDto items instead of generic maps.
        val type = object : TypeToken<List<SkillTodayRecommendDto>>() {}
        return try {
            GsonUtils.fromJsonWithType(result, type)
        } catch (e: Exception) {
            // Wrapping every failure in ParseException keeps to the single exception type that
            // parse declares.
            throw ParseException(e)
        }
    }

    override fun getParams(): Map<String, String> {
        return mapOf("clientType" to "mobile")
    }
}
