/*
 * Fetches the changes recorded for a task's messages since startTime and applies them per message:
 * edits, stream edits and stream vote replacements. It returns the server's change timestamp,
 * which a caller can pass back as the next startTime.
 */
package com.alnedex.assistant.repository

import com.alnedex.assistant.api.request.AssistantMsgChgDetailsRequest
import com.galvonex.networksdk.network.NetManagerKt
import org.json.JSONArray
import org.json.JSONObject

suspend fun AssistantMessageRepository.queryAndApplyMessageChanges(taskId: String, startTime: Long): Long {
    val msgObj: JSONObject = NetManagerKt.request(AssistantMsgChgDetailsRequest(taskId, startTime)).result
    // With no msgChgData nothing is applied, and startTime is returned if msgChgUpdateTime is also
    // absent.
    val msgChgData = msgObj.optJSONObject("msgChgData") ?: return msgObj.optLong("msgChgUpdateTime", startTime)

    val msgIds = msgChgData.keys()
    while (msgIds.hasNext()) {
        val msgId = msgIds.next()
        val changeList = msgChgData.optJSONArray(msgId) ?: continue
        var voteListData: JSONArray? = null
        var hasVoteChange = false
        // Changes apply in list order, and if several msgStreamVote entries appear, only the last
        // one's data is kept.
        for (i in 0 until changeList.length()) {
            val change = changeList.optJSONObject(i) ?: continue
            when (change.optString("dataKey")) {
                "msgEdit" -> applyMsgEdit(msgId, change.opt("data"))
                "msgStreamEdit" -> applyStreamEditChange(taskId, msgId, change)
                "msgStreamVote" -> {
                    // This is null when data is not an array, and replaceStreamVotes still runs
                    // with null because hasVoteChange is set.
                    voteListData = change.optJSONArray("data")
                    hasVoteChange = true
                }
            }
        }
        // Without a msgStreamVote entry the stored votes are kept.
        val streamVoteFromChanges = if (hasVoteChange) {
            voteListData
        } else {
            continue
        }
        replaceStreamVotes(msgId, streamVoteFromChanges)
    }

    return msgObj.optLong("msgChgUpdateTime", startTime)
}
