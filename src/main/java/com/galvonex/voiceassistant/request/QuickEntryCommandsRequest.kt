/*
 * Asks the server for the commands of one quick entry, sending entryKey as a request parameter.
 * The reply's "list" array is parsed into QuickEntryCommand objects through
 * QuickEntryCommand.fromJson. An empty reply or a missing array gives an empty list, and malformed
 * JSON becomes a ParseException.
 */
package com.galvonex.voiceassistant.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import com.galvonex.voiceassistant.data.QuickEntryCommand
import org.json.JSONObject

/**
 * 获取快捷入口指令
 * /assistant-buddy/api/v1/quick-entries/entryKey/commands，entryKey 作为参数传递
 */
class QuickEntryCommandsRequest(
    private val entryKey: String,
    listener: Response.Listener<List<QuickEntryCommand>>?
) : Request<List<QuickEntryCommand>>(
    0,
    UrlUtils.getDefaultServerUrl("/assistant-buddy/api/v1/quick-entries/entryKey/commands"),
    listener
) {

    override fun getParams(): Map<String, String> {
        // This map is the only place the key is sent; the URL path is fixed and the key is never
        // put into it.
        return mapOf("entryKey" to entryKey)
    }

    override fun parse(result: String): List<QuickEntryCommand> {
        if (result.isEmpty()) return emptyList()
        return try {
            val json = JSONObject(result)
            val listArray = json.optJSONArray("list")
            if (listArray == null) {
                emptyList()
            } else {
                val commands = mutableListOf<QuickEntryCommand>()
                for (i in 0 until listArray.length()) {
                    // A non-object element comes back as null from optJSONObject and is still
                    // passed to fromJson; any command returned as null is skipped, so the list can
                    // be shorter than the array.
                    val obj = listArray.optJSONObject(i)
                    val command = QuickEntryCommand.fromJson(obj)
                    if (command != null) commands.add(command)
                }
                commands
            }
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
