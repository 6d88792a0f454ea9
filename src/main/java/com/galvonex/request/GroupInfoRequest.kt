/*
 * Loads one group's details by its id. Both the string body and a parsed JsonElement go through
 * the same group info Gson, so the two paths map fields the same way.
 */
package com.galvonex.request

import com.google.gson.JsonElement
import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Group
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.utils.GsonBuilders
import org.json.JSONObject

class GroupInfoRequest(val groupId: String) :
    PureJSONRequest<Group>(
        UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/v2/groupInfo.action"),
        null
    ) {

    /**
     * The result string is non-null here, unlike the nullable data in the other requests.
     */
    override fun parse(result: String): Group {
        return GsonBuilders.getGroupInfoGson().fromJson(result, Group::class.java)
    }

    override fun parse(data: JsonElement): Group {
        return GsonBuilders.getGroupInfoGson().fromJson(data, Group::class.java)
    }

    override fun getPureJSON(): String {
        // The body holds only the id, for example {"groupId":"g1"} for groupId g1.
        return JSONObject().apply {
            put("groupId", groupId)
        }.toString()
    }
}
