/*
 * Requests one page of the skill management list by sending a JSON body with type, keyword, paging
 * and filter values, and parses the reply into SkillManagementListPageDto. The visibility and
 * category filters default to "all" when the constructor is called without them.
 */
package com.galvonex.voiceassistant.skill.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.voiceassistant.skill.data.SkillManagementListPageDto
import org.json.JSONException
import org.json.JSONObject

class SkillManagementListRequest(
    private val type: String,
    private val keyword: String,
    private val pageNum: Int,
    private val pageSize: Int,
    private val showVisibledType: String = "all",
    private val skillCategory: String = "all"
) : PureJSONRequest<SkillManagementListPageDto>(
    UrlUtils.getDefaultServerUrl("/skillmarket/api/skill-management/list"),
    null
) {
    /**
     * Malformed JSON or a mismatched structure surfaces as ParseException, which the repository
     * turns into an error result.
     */
    @Throws(ParseException::class)
    override fun parse(result: String): SkillManagementListPageDto? {
        return try {
            GsonUtils.fromJson(result, SkillManagementListPageDto::class.java)
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }

    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        return JSONObject().apply {
            put("type", type)
            // The keyword is trimmed, so "  weather " is sent as "weather" and an all-blank
            // keyword becomes an empty string.
            put("keyword", keyword.trim())
            // Page number and size are clamped to at least 1, so 0 or -5 is sent as 1 while larger
            // values pass unchanged.
            put("pageNum", pageNum.coerceAtLeast(1))
            put("pageSize", pageSize.coerceAtLeast(1))
            put("showVisibledType", showVisibledType)
            put("skillCategory", skillCategory)
        }.toString()
    }
}
