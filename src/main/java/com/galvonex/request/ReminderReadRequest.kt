/*
 * Asks the server which users have read a strong-reminder message, and turns the two returned id
 * arrays into PersonDetail lists. Set msgId before the body is built and group before parse runs.
 * parseUsers copies group and uses it to choose how each id is resolved. In an external group,
 * each id is a participant id that the group maps to ComUserIds. Otherwise it is a plain user id
 * looked up directly through XTPersonDataHelper.
 */
package com.galvonex.request

import com.melvenix.android.dao.XTPersonDataHelper
import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.cooperation.present.ComUserIds
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class ReminderReadRequest(listener: Response.Listener<Resp>) : PureJSONRequest<ReminderReadRequest.Resp>(
        UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/chg/strongReminderReadDetail.action"), listener) {
   var msgId: String? = null
   var group: Group? = null;
    override fun parse(result: String): Resp {
        val resp = Resp()
        resp.group = group
        // getJSONArray throws if unreadUsers or readUsers is absent, and nothing here catches it.
        resp.parseUsers(JSONObject(result))
        return resp
    }


    override fun getPureJSON(): String {
        val bodyJSON = JSONObject()
        bodyJSON.put("msgId", msgId)
        return bodyJSON.toString()
    }


    class Resp {
        var group: Group? = null
        var unreadUsers: List<PersonDetail> = ArrayList()
        var readUsers: List<PersonDetail> = ArrayList()
        /**
         * Entry i of each array becomes one lookup key, in array order.
         */
        fun parseUsers(bodyJSON: JSONObject) {
            val noReads = bodyJSON.getJSONArray("unreadUsers")
            val reads = bodyJSON.getJSONArray("readUsers")

            var ids = mutableListOf<String>()
            var comIds = mutableListOf<ComUserIds>()
            for (i in 0 until noReads.length()) {
                if (group != null && group!!.isExtGroup()) {
                    comIds.add(group!!.getComUserIdsByParticipantId(noReads.getString(i)))
                } else {
                    val mUserId = noReads.getString(i)
                    ids.add(mUserId)
                }
            }
            // With an empty array no lookup happens, and the list keeps its empty default.
            if (ids.size > 0 || comIds.size > 0) {
                unreadUsers = if (group != null && group!!.isExtGroup()) {
                    XTPersonDataHelper.getInstance().getPersonsByComUserIds(comIds)!!
                } else {
                    XTPersonDataHelper.getInstance().getPersonsByIds(ids)!!
                }
            }
            // Fresh lists, so the read users are not mixed with the unread ids gathered above.
            ids = mutableListOf()
            comIds = mutableListOf()
            for (i in 0 until reads.length()) {
                if (group != null && group!!.isExtGroup()) {
                    comIds.add(group!!.getComUserIdsByParticipantId(reads.getString(i)))
                } else {
                    val mUserId = reads.getString(i)
                    ids.add(mUserId)
                }
            }
            if (ids.size > 0 || comIds.size > 0) {
                readUsers = if (group != null && group!!.isExtGroup()) {
                    XTPersonDataHelper.getInstance().getPersonsByComUserIds(comIds)!!
                } else {
                    XTPersonDataHelper.getInstance().getPersonsByIds(ids)!!
                }
            }
        }
    }
}
