/*
 * Loads one person's detail record from the server and saves it locally. loadPersonDetail picks
 * the request by isExtPerson. External persons go through requestPartHidePersonInfo with a
 * one-element JSON array of ids. Everyone else goes through fetchPersonsByEidAndOpenId with the
 * whole ComUserIds. Each request method returns the response object it handed to
 * HttpRemoter.request. Only the first entry of personInfos is converted to a PersonDetail and
 * inserted or updated through XTPersonDataHelper. The result is null when the list is null or
 * empty, or its first entry is null.
 */
package com.melvenix.android.ui.viewmodel.wiki

import com.melvenix.android.dao.XTPersonDataHelper
import com.melvenix.android.util.TrackUtil
import com.dornemex.eas.eclite.message.openserver.BatchGetPersonInfoByEidAndOpenIdRequest
import com.dornemex.eas.eclite.message.openserver.BatchGetPersonInfoByEidAndOpenIdResponse
import com.dornemex.eas.eclite.message.openserver.GetPartHidePersonInfoRequest
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.support.net.HttpRemoter
import com.galvonex.cooperation.present.ComUserIds
import org.json.JSONArray

object RequestPersonInfoHelper {
    private fun fetchPersonsByEidAndOpenId(comUserIds: ComUserIds): PersonsByIdsResponse {
        val request = BatchGetPersonInfoByEidAndOpenIdRequest(comUserIds)
        val response = BatchGetPersonInfoByEidAndOpenIdResponse()
        HttpRemoter.request(request, response)
        return response
    }

    private fun requestPartHidePersonInfo(personIds: JSONArray): PersonsByIdsResponse {
        val request = GetPartHidePersonInfoRequest()
        val personsByIdsResponse = PersonsByIdsResponse()
        // A "contact_memcard" report is logged on every call, before the request is sent.
        TrackUtil.logReport("contact_memcard")
        // The ids field carries the array's JSON text, so a single id p1 is sent as ["p1"].
        val params = personIds.toString()
        request.ids = params
        HttpRemoter.request(request, personsByIdsResponse)
        return personsByIdsResponse
    }

    fun loadPersonDetail(comUserId: ComUserIds): PersonDetail? {
        return if (comUserId.isExtPerson) {
            val personIds = JSONArray()
            personIds.put(comUserId.personId)
            val detailResponse = requestPartHidePersonInfo(personIds)
            if (detailResponse.personInfos != null && !detailResponse.personInfos.isEmpty()) {
                // Only the first entry is used. A null first entry makes the whole
                // loadPersonDetail call return null.
                val personInfo = detailResponse.personInfos[0] ?: return null
                val personDetail = personInfo.parserToPerson(PersonDetail())
                // The record is stored locally before it is returned, whichever request produced
                // it.
                XTPersonDataHelper.getInstance().insertOrUpdate(personDetail)
                personDetail
            } else {
                null
            }
        } else {
            // Non-external persons are looked up by the ComUserIds object itself rather than by a
            // person id array.
            val detailResponse = fetchPersonsByEidAndOpenId(comUserId)
            if (detailResponse.personInfos != null && !detailResponse.personInfos.isEmpty()) {
                val personInfo = detailResponse.personInfos[0] ?: return null
                val personDetail = personInfo.parserToPerson(PersonDetail())
                XTPersonDataHelper.getInstance().insertOrUpdate(personDetail)
                personDetail
            } else {
                null
            }
        }
    }

}
